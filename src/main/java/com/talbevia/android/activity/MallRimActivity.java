/*
 * Shows a paged goods list that can be narrowed to one category chosen in MallRimCategoryActivity.
 * The first page loads from a runnable posted in onCreate, and pull-to-refresh reloads page 1.
 * Each request carries the page and mCategoryId. A chosen category comes back through
 * onActivityResult, which stores its id and reloads from page 1. One listener replaces or extends
 * mGoodsList and turns off the load-more and refresh indicators in both outcomes.
 */
package com.talbevia.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbevia.android.R;
import com.talbevia.android.adapter.GoodsAdapter;
import com.talbevia.android.api.Goods;
import com.talbevia.android.api.Page;
import com.talbevia.android.api.Response;
import com.talbevia.android.request.GetMallRimRequest;
import com.talbevia.android.util.AppUtils;
import com.talbevia.android.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class MallRimActivity extends BaseActivity {
    /**
     * Request code that tags the category-picker launch so onActivityResult can recognise its
     * reply.
     */
    public static final int REQUEST_CATEGORY = 1;

    /**
     * Last page number the server reported; load-more asks for the one after it.
     */
    private int mCurrentPage = 0;

    private LoadMoreListView mListView;
    private GoodsAdapter mGoodsAdapter;
    private List<Goods> mGoodsList;
    private SwipeRefreshLayout mLayoutRefresh;


    /**
     * Category sent with every request; it stays null until a category is picked, and that null is
     * passed to the request as is.
     */
    private String mCategoryId;


    private Runnable mInitDataRunnable = new Runnable() {
        @Override
        public void run() {
            mLayoutRefresh.setRefreshing(true);
            getMallRim(1);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_rim);

        ImageView btnBack = (ImageView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);

        TextView btnSearch = (TextView) findViewById(R.id.btn_search);
        btnSearch.setOnClickListener(mBtnSearchOnClickListener);

        TextView btnCategory = (TextView) findViewById(R.id.btn_category);
        btnCategory.setOnClickListener(mBtnCategoryOnClickListener);

        mGoodsList = new ArrayList<Goods>();
        mGoodsAdapter = new GoodsAdapter(this, mGoodsList);

        mListView = (LoadMoreListView) findViewById(R.id.list_view);
        mListView.setOnLoadMoreListener(mOnLoadMoreListener);
        mListView.setAdapter(mGoodsAdapter);

        mLayoutRefresh = (SwipeRefreshLayout) findViewById(R.id.layout_refresh);
        mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
        // Posting runs the first load on the UI thread after onCreate returns.
        mLayoutRefresh.post(mInitDataRunnable);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful reply to the category picker changes the filter. A cancelled one keeps
        // the current category, and data is read only on this path.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CATEGORY) {
                mCategoryId = data.getStringExtra("id");
                // Reloads from page 1 so the list shows only the new category; onSuccess clears
                // the old rows when page 1 arrives.
                getMallRim(1);
            }
        }
    }


    private GetMallRimRequest.OnFinishedListener mOnGetMallRimFinishedListener = new GetMallRimRequest.OnFinishedListener() {
        @Override
        public void onFailure(Response response) {
            AppUtils.handleErrorResponse(MallRimActivity.this, response);
            // Clearing has-more after a failure keeps load-more from retrying until a later
            // success sets it again.
            mListView.setHasMore(false);
            mListView.setLoadingMore(false);
            mLayoutRefresh.setRefreshing(false);
        }

        @Override
        public void onSuccess(Response response, Page page, List<Goods> goodsList) {
            mCurrentPage = page.getCurrentPage();

            // Page 1 means a fresh load, after a refresh or a category change, so old rows are
            // dropped. Later pages are appended, for example 10 rows plus 10 from page 2 gives 20.
            if (mCurrentPage == 1) {
                mGoodsList.clear();
                mGoodsList.addAll(goodsList);
                mGoodsAdapter.notifyDataSetInvalidated();

            } else {
                mGoodsList.addAll(goodsList);
                mGoodsAdapter.notifyDataSetChanged();
            }

            mListView.setHasMore(page.hasMore());
            mListView.setLoadingMore(false);
            mLayoutRefresh.setRefreshing(false);
        }
    };

    private void getMallRim(int page) {
        GetMallRimRequest request = new GetMallRimRequest();
        request.setPage(page);
        // Each request uses whatever category is stored when it is built, including load-more
        // requests.
        request.setCategory(mCategoryId);

        request.setListener(mOnGetMallRimFinishedListener);
        request.send(this);
    }

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            getMallRim(1);
        }
    };

    private LoadMoreListView.OnLoadMoreListener mOnLoadMoreListener = new LoadMoreListView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            getMallRim(mCurrentPage + 1);
        }
    };

    private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private View.OnClickListener mBtnSearchOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(MallRimActivity.this, SearchActivity.class);
            // The "rim" type is passed to the search screen.
            intent.putExtra("type", "rim");
            startActivity(intent);
        }
    };

    private View.OnClickListener mBtnCategoryOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(MallRimActivity.this, MallRimCategoryActivity.class);
            // The picked category returns through onActivityResult under REQUEST_CATEGORY.
            startActivityForResult(intent, REQUEST_CATEGORY);
        }
    };
}
