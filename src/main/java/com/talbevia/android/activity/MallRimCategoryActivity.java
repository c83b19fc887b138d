/*
 * Lets the user pick one category from grouped category sets fetched from the server, and hands
 * the chosen category's id back to the calling activity. One list instance is shared with the
 * adapter. The request listener refills it in place and notifies the adapter, and the item-click
 * listener reads it back by group and child position. Loading starts once after onCreate and again
 * on every pull-to-refresh. Both success and failure turn the refresh spinner off.
 */
package com.talbevia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;

import com.talbevia.android.R;
import com.talbevia.android.adapter.RimCategoryAdapter;
import com.talbevia.android.api.Category;
import com.talbevia.android.api.CategorySet;
import com.talbevia.android.api.Response;
import com.talbevia.android.request.GetMallRimCategoriesRequest;
import com.talbevia.android.util.AppUtils;
import com.talbevia.android.widget.LoadMoreListView;
import com.talbevia.android.wrap.OnItemViewClickListener;

import java.util.ArrayList;
import java.util.List;

public class MallRimCategoryActivity extends BaseActivity {

    /**
     * Posted to the refresh layout from onCreate, so the spinner is switched on and the first load
     * starts from the view's message queue after onCreate returns.
     */
    private Runnable mInitDataRunnable = new Runnable() {
        @Override
        public void run() {
            mLayoutRefresh.setRefreshing(true);
            getMallRimCategories();
        }
    };

    private GetMallRimCategoriesRequest.OnFinishedListener mOnGetMallRimCategoriesFinishedListener = new
            GetMallRimCategoriesRequest.OnFinishedListener() {
        @Override
        public void onFailure(Response response) {
            AppUtils.handleErrorResponse(MallRimCategoryActivity.this, response);
            mLayoutRefresh.setRefreshing(false);
        }

        @Override
        public void onSuccess(Response response, List<CategorySet> categorySetList) {
            // The adapter holds this same list instance, so the list is cleared and refilled in
            // place; assigning a new list here would leave the adapter showing the old data.
            mCategorySetList.clear();
            mCategorySetList.addAll(categorySetList);
            // Runs after the list has been refilled and before the adapter is invalidated.
            mRimCategoryAdapter.refreshPositionMetadataList();
            mRimCategoryAdapter.notifyDataSetInvalidated();
            mLayoutRefresh.setRefreshing(false);
        }
    };

    private OnItemViewClickListener<Bundle> mOnItemViewClickListener = new OnItemViewClickListener<Bundle>() {
        @Override
        public void onClick(View v, Bundle item) {
            // The adapter packs both indexes into the Bundle. For example, groupPosition 1 and
            // childrenPosition 2 pick the third category of the second set, and that category's id
            // is returned under the "id" extra with RESULT_OK.
            int groupPosition = item.getInt("groupPosition");
            int childrenPosition = item.getInt("childrenPosition");
            CategorySet categorySet = mCategorySetList.get(groupPosition);
            Category category = categorySet.getCategories().get(childrenPosition);
            String categoryId = category.getId();

            Intent data = new Intent();
            data.putExtra("id", categoryId);
            setResult(RESULT_OK, data);
            finish();
        }
    };

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            getMallRimCategories();
        }
    };

    private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };

    /**
     * Created once in onCreate and passed to the adapter; the request listener only mutates it and
     * never replaces it.
     */
    private List<CategorySet> mCategorySetList;

    private LoadMoreListView mListView;
    private SwipeRefreshLayout mLayoutRefresh;

    private RimCategoryAdapter mRimCategoryAdapter;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_rim_category);

        ImageView btnBack = (ImageView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);

        mCategorySetList = new ArrayList<CategorySet>();
        mRimCategoryAdapter = new RimCategoryAdapter(this, mCategorySetList);
        mRimCategoryAdapter.setOnItemViewClickListener(mOnItemViewClickListener);

        mListView = (LoadMoreListView) findViewById(R.id.list_view);
        mListView.setAdapter(mRimCategoryAdapter);

        mLayoutRefresh = (SwipeRefreshLayout) findViewById(R.id.layout_refresh);
        mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
        mLayoutRefresh.post(mInitDataRunnable);
    }

    /**
     * Each call sends a fresh request, so the initial load and every pull-to-refresh take the same
     * path through the shared finished listener.
     */
    private void getMallRimCategories() {
        GetMallRimCategoriesRequest request = new GetMallRimCategoriesRequest();
        request.setListener(mOnGetMallRimCategoriesFinishedListener);
        request.send(this);
    }
}
