/*
 * Lets the user pick a region one level at a time, with each instance of this screen listing the
 * child regions of the parent chosen on the level above. The list is loaded by a region request
 * keyed on the id that getRegionId reads from the shared RegionInfo for the current level. Tapping
 * an item writes its id and name into that RegionInfo. If the current level matches the target
 * level, the screen returns the RegionInfo as its result. Otherwise it opens a deeper instance of
 * itself, and when that instance returns OK, this one finishes with the same RegionInfo, so the
 * choice passes back up the chain.
 */
package com.talbevia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbevia.android.R;
import com.talbevia.android.api.Region;
import com.talbevia.android.api.RegionInfo;
import com.talbevia.android.api.Response;
import com.talbevia.android.request.GetRegionsRequest;
import com.talbevia.android.util.AppUtils;
import com.talbevia.android.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class RegionsActivity extends BaseActivity {

    /**
     * Request code for the deeper picker started by startSelectAreaActivity; onActivityResult acts
     * only on this code.
     */
    private static final int REQUEST_REGION = 1;

    /**
     * Level at which a tap ends the whole chain; it comes from the "target" extra (default 3) and
     * is passed unchanged to every deeper screen.
     */
    private int mTargetRegionType;

    /**
     * Level this screen lists, 1 to 3 (from "current", default 1); it picks both the parent id
     * queried in getRegionId and which RegionInfo fields a tap fills.
     */
    private int mCurrentRegionType;

    /**
     * Selection built up across levels and handed from screen to screen; onCreate makes sure it is
     * never null.
     */
    private RegionInfo mRegionInfo;

    private LoadMoreListView mListView;

    /**
     * Backing list read directly by RegionAdapter; it is cleared and refilled in place, so the
     * adapter never needs a new reference.
     */
    private List<Region> mRegionList;

    private SwipeRefreshLayout mLayoutRefresh;

    private RegionAdapter mRegionAdapter;

    /**
     * Posted from onCreate so the first load runs on the UI thread once onCreate has returned,
     * showing the refresh indicator before the request goes out.
     */
    private Runnable mInitDataRunnable = new Runnable() {
        @Override
        public void run() {
            mLayoutRefresh.setRefreshing(true);
            getRegions();
        }
    };

    /**
     * Both outcomes stop the refresh indicator; a failure leaves the previously shown list
     * untouched.
     */
    private GetRegionsRequest.OnFinishedListener mOnGetRegionsFinishedListener = new GetRegionsRequest.OnFinishedListener() {
        @Override
        public void onFailure(Response error) {
            AppUtils.handleErrorResponse(RegionsActivity.this, error);
            mLayoutRefresh.setRefreshing(false);
        }

        @Override
        public void onSuccess(Response response, List<Region> list) {
            // The list is replaced wholesale, so repeated refreshes never duplicate entries.
            mRegionList.clear();
            mRegionList.addAll(list);
            mRegionAdapter.notifyDataSetInvalidated();
            mLayoutRefresh.setRefreshing(false);
        }
    };

    private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            getRegions();
        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes mRegionList directly, which matches the adapter's item order.
            Region region = mRegionList.get(position);
            // A level outside 1 to 3 matches no case, so the tap does nothing.
            switch (mCurrentRegionType) {
                case 1:
                    mRegionInfo.setProvinceId(region.getId());
                    mRegionInfo.setProvinceName(region.getName());
                    if (mTargetRegionType == 1) {
                        finishForResult();
                    } else {
                        // 所选区域不是目标区域时，跳转至该区域的下一级区域页
                        startSelectAreaActivity(2);
                    }
                    break;
                case 2:
                    mRegionInfo.setCityId(region.getId());
                    mRegionInfo.setCityName(region.getName());
                    if (mTargetRegionType == 2) {
                        finishForResult();
                    } else {
                        // 所选区域不是目标区域时，跳转至该区域的下一级区域页
                        startSelectAreaActivity(3);
                    }
                    break;
                // Level 3 finishes whatever the target is, because no deeper level is ever opened.
                case 3:
                    mRegionInfo.setDistrictId(region.getId());
                    mRegionInfo.setDistrictName(region.getName());
                    finishForResult();
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regions);

        Intent data = getIntent();
        mTargetRegionType = data.getIntExtra("target", 3);
        mCurrentRegionType = data.getIntExtra("current", 1);
        // A caller that passes no region starts from an empty RegionInfo, whose country id is then
        // used for the level-1 query.
        mRegionInfo = data.getParcelableExtra("region");
        mRegionInfo = mRegionInfo == null ? new RegionInfo() : mRegionInfo;

        ImageView btnBack = (ImageView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);

        mRegionList = new ArrayList<Region>();
        mRegionAdapter = new RegionAdapter();

        mListView = (LoadMoreListView) findViewById(R.id.list_view);
        mListView.setOnItemClickListener(mOnItemClickListener);
        mListView.setAdapter(mRegionAdapter);

        mLayoutRefresh = (SwipeRefreshLayout) findViewById(R.id.layout_refresh);
        mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
        // Runs mInitDataRunnable after this method returns (see the field above).
        mLayoutRefresh.post(mInitDataRunnable);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child closed with back returns RESULT_CANCELED, so this screen stays open and the user
        // can pick again at this level.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_REGION:
                    // The child's RegionInfo already holds this level's choice plus the deeper
                    // ones, so it replaces ours before finishing.
                    mRegionInfo = data.getParcelableExtra("region");
                    finishForResult();
                    break;

            }
        }
    }

    /**
     * Returns the parent id for the level listed here: level 1 queries by country, 2 by province
     * and 3 by city; any other value falls back to country.
     */
    private int getRegionId() {
        int id;
        switch (mCurrentRegionType) {
            case 1:
                id = mRegionInfo.getCountryId();
                break;
            case 2:
                id = mRegionInfo.getProvinceId();
                break;
            case 3:
                id = mRegionInfo.getCityId();
                break;
            default:
                id = mRegionInfo.getCountryId();
                break;
        }
        return id;
    }

    /**
     * Sends one request per call; both the first load and pull-to-refresh go through here and
     * share the same listener.
     */
    private void getRegions() {
        GetRegionsRequest request = new GetRegionsRequest();
        request.setId(getRegionId());
        request.setListener(mOnGetRegionsFinishedListener);
        request.send(this);
    }

    /**
     * Returns the accumulated RegionInfo under the "region" key, which is also the key
     * onActivityResult reads on the way up.
     */
    private void finishForResult() {
        Intent data = new Intent();
        data.putExtra("region", mRegionInfo);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Example: with target 3, a province tap on level 1 opens level 2 here, a city tap there opens
     * level 3, and a district tap on level 3 finishes, passing the result back through both
     * screens.
     */
    private void startSelectAreaActivity(int current) {
        Intent intent = new Intent(this, RegionsActivity.class);
        intent.putExtra("current", current);
        intent.putExtra("target", mTargetRegionType);
        intent.putExtra("region", mRegionInfo);
        startActivityForResult(intent, REQUEST_REGION);
    }

    /**
     * Shows mRegionList by name; getItem and getItemId return the position, and the click handler
     * uses that position to index the list.
     */
    private class RegionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mRegionList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when one is given; the item layout's root has to be a TextView
            // because of the cast below.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.layout_region_item, parent, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(mRegionList.get(position).getName());
            return convertView;
        }
    }

}
