/*
 * Lets the user pick at most one category per channel, then opens a goods search for those picks.
 * Channels load once from onCreate. The left list shows them with mCurrentChannel marked, and the
 * right list shows the category sets of that channel. mSelectCategories is one map keyed by
 * channel and handed to both adapters, so picks last across channel switches. The complete button
 * turns each pick into "channel.categoryId" and passes the joined text to CategoryResultActivity.
 */
package com.talbevia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbevia.android.R;
import com.talbevia.android.adapter.CategoryAdapter;
import com.talbevia.android.adapter.ChannelAdapter;
import com.talbevia.android.api.Category;
import com.talbevia.android.api.CategorySet;
import com.talbevia.android.api.Channel;
import com.talbevia.android.api.Response;
import com.talbevia.android.request.GetMallCategoriesRequest;
import com.talbevia.android.util.AppUtils;
import com.talbevia.android.util.DataUtils;
import com.talbevia.android.widget.LoadMoreListView;
import com.talbevia.android.wrap.OnItemViewClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoriesActivity extends BaseActivity {

    private ChannelAdapter mChannelAdapter;
    private CategoryAdapter mCategoryAdapter;
    private LoadMoreListView mListChannel;
    private LoadMoreListView mListCategory;

    private List<Channel> mChannelList;
    /**
     * Holds the single picked category per channel, keyed by the channel's getChannel value. Both
     * adapters hold this same map, so they read the same picks.
     */
    private Map<String, Category> mSelectCategories;
    /**
     * Index into mChannelList; 0 until a channel row is tapped. updateCategoryList reads the
     * channel at this index, so the list must hold more than this many entries.
     */
    private int mCurrentChannel = 0;

    private GetMallCategoriesRequest.OnFinishedListener mOnGetMallCategoriesFinishedListener
            = new GetMallCategoriesRequest.OnFinishedListener() {

        @Override
        public void onFailure(Response response) {
            AppUtils.handleErrorResponse(CategoriesActivity.this, response);
        }

        @Override
        public void onSuccess(Response response, List<Channel> channelList) {
            // A reload replaces all channels but keeps mCurrentChannel and the picks already made.
            mChannelList.clear();
            mChannelList.addAll(channelList);

            mChannelAdapter.setSelectIndex(mCurrentChannel);
            mChannelAdapter.notifyDataSetInvalidated();

            // All channels come in a single reply, so load-more is switched off for this list.
            mListChannel.setHasMore(false);
            mListChannel.setLoadingMore(false);

            updateCategoryList();
        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only the shown channel changes. The selection map is not touched, so picks in other
            // channels stay.
            mCurrentChannel = position;
            mChannelAdapter.setSelectIndex(mCurrentChannel);
            mChannelAdapter.notifyDataSetInvalidated();

            updateCategoryList();
        }
    };

    private OnItemViewClickListener<Bundle> mOnItemViewClickListener = new OnItemViewClickListener<Bundle>() {

        @Override
        public void onClick(View view, Bundle data) {
            // The group index picks a category set within the channel, and the child index picks
            // the category within that set.
            int groupPosition = data.getInt("groupPosition");
            int childrenPosition = data.getInt("childrenPosition");

            Channel channel = mChannelList.get(mCurrentChannel);
            CategorySet categorySet = channel.getCategorySets().get(groupPosition);
            Category category = categorySet.getCategories().get(childrenPosition);
            // Works as a toggle. remove returns the old pick for this channel. If that is this
            // same object (compared by reference), it stays removed and the pick is cleared;
            // otherwise the new category is stored. For example, A then A clears it, and A then B
            // leaves B.
            if (mSelectCategories.remove(channel.getChannel()) != category) {
                mSelectCategories.put(channel.getChannel(), category);
            }

            // Both adapters were given the map, so both are told to redraw.
            mChannelAdapter.notifyDataSetChanged();
            mCategoryAdapter.notifyDataSetChanged();
        }
    };

    private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };

    private View.OnClickListener mBtnCompleteOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A key "c1" with category id "7" becomes "c1.7". The entries follow HashMap order,
            // and with no picks the list is empty but the next screen still opens.
            List<String> channelList = new ArrayList<>();
            for (Map.Entry<String, Category> entry : mSelectCategories.entrySet()) {
                channelList.add(String.format("%s.%s", entry.getKey(), entry.getValue().getId()));
            }

            Intent intent = new Intent(CategoriesActivity.this, CategoryResultActivity.class);
            intent.putExtra("channel", DataUtils.jointText(channelList));
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories);

        // Must exist before the adapters are handed it below.
        mSelectCategories = new HashMap<>();

        ImageView btnBack = (ImageView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);

        TextView btnComplete = (TextView) findViewById(R.id.btn_complete);
        btnComplete.setOnClickListener(mBtnCompleteOnClickListener);

        mChannelList = new ArrayList<>();
        mChannelAdapter = new ChannelAdapter(this, mChannelList);
        mChannelAdapter.setSelectCategories(mSelectCategories);

        mListChannel = (LoadMoreListView) findViewById(R.id.list_channel);
        mListChannel.setOnItemClickListener(mOnItemClickListener);
        mListChannel.setAdapter(mChannelAdapter);

        mCategoryAdapter = new CategoryAdapter(this);
        mCategoryAdapter.setSelectCategories(mSelectCategories);
        mCategoryAdapter.setOnItemViewClickListener(mOnItemViewClickListener);

        mListCategory = (LoadMoreListView) findViewById(R.id.list_category);
        mListCategory.setAdapter(mCategoryAdapter);

        // Sent last, once both adapters and all listeners are in place for the reply.
        getMallCategories();
    }

    private void getMallCategories() {
        GetMallCategoriesRequest getMallCategoriesRequest = new GetMallCategoriesRequest();
        getMallCategoriesRequest.setListener(mOnGetMallCategoriesFinishedListener);
        getMallCategoriesRequest.send(this);
    }

    private void updateCategoryList() {
        // The adapter's position data is rebuilt from the newly set channel before the list is
        // invalidated and redrawn.
        mCategoryAdapter.setChannel(mChannelList.get(mCurrentChannel));
        mCategoryAdapter.refreshPositionMetadataList();
        mCategoryAdapter.notifyDataSetInvalidated();

        mListCategory.setHasMore(false);
        mListCategory.setLoadingMore(false);
    }
}
