/*
 * Shows a paged goods list. mCurrentPage records the last page number the server returned. The
 * first load and each refresh ask for page 1, while load-more asks for mCurrentPage + 1. Page 1
 * replaces the list and later pages append to it, and the server's hasMore flag decides whether
 * more can be loaded. Every outcome stops both the load-more footer and the refresh spinner.
 */
package com.talbevia.android.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;

import com.talbevia.android.R;
import com.talbevia.android.adapter.GoodsAdapter;
import com.talbevia.android.api.Goods;
import com.talbevia.android.api.Page;
import com.talbevia.android.api.Response;
import com.talbevia.android.request.GetMallMuseumRequest;
import com.talbevia.android.util.AppUtils;
import com.talbevia.android.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class MallMuseumActivity extends BaseActivity {
    /**
     * Stays 0 until the first success; it is read from the response, not the request, so a failed
     * request leaves it unchanged.
     */
    private int mCurrentPage = 0;
    private SwipeRefreshLayout mLayoutRefresh;
    private LoadMoreListView mListView;
    private GoodsAdapter mGoodsAdapter;
    private List<Goods> mGoodsList;

    private Runnable mInitDataRunnable = new Runnable() {
        @Override
        public void run() {
            mLayoutRefresh.setRefreshing(true);
            getMallMuseum(1);
        }
    };
    private GetMallMuseumRequest.OnFinishedListener mOnGetMallMuseumFinishedListener = new GetMallMuseumRequest.OnFinishedListener() {
        @Override
        public void onFailure(Response response) {
            AppUtils.handleErrorResponse(MallMuseumActivity.this, response);

            // A failure also switches load-more off, so later pages can only be reached again
            // after a refresh succeeds.
            mListView.setHasMore(false);
            mListView.setLoadingMore(false);
            mLayoutRefresh.setRefreshing(false);
        }

        @Override
        public void onSuccess(Response response, Page page, List<Goods> results) {
            mCurrentPage = page.getCurrentPage();

            // Example: page 1 replaces the 20 rows already shown with its own, while a following
            // page 2 of 20 rows appends them for 40 in all.
            if (mCurrentPage == 1) {
                mGoodsList.clear();
                mGoodsList.addAll(results);
                mGoodsAdapter.notifyDataSetInvalidated();
            } else {
                mGoodsList.addAll(results);
                mGoodsAdapter.notifyDataSetChanged();
            }

            // The server's flag decides whether scrolling to the end will ask for mCurrentPage +
            // 1.
            mListView.setHasMore(page.hasMore());
            mListView.setLoadingMore(false);
            mLayoutRefresh.setRefreshing(false);
        }
    };
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            getMallMuseum(1);
        }
    };
    private LoadMoreListView.OnLoadMoreListener mOnLoadMoreListener = new LoadMoreListView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // After page 2 has arrived this asks for page 3.
            getMallMuseum(mCurrentPage + 1);
        }
    };
    private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_museum);

        ImageView btnBack = (ImageView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);

        mGoodsList = new ArrayList<Goods>();
        mGoodsAdapter = new GoodsAdapter(this, mGoodsList);

        mListView = (LoadMoreListView) findViewById(R.id.list_view);
        // The load-more listener is set before the adapter, so it is in place before any rows are
        // shown.
        mListView.setOnLoadMoreListener(mOnLoadMoreListener);
        mListView.setAdapter(mGoodsAdapter);

        mLayoutRefresh = (SwipeRefreshLayout) findViewById(R.id.layout_refresh);
        mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
        mLayoutRefresh.post(mInitDataRunnable);
    }

    /**
     * The page number is sent as given; the list's new state comes only from the page reported in
     * the response.
     */
    private void getMallMuseum(int page) {
        GetMallMuseumRequest getMallMuseumRequest = new GetMallMuseumRequest();
        getMallMuseumRequest.setPage(page);
        getMallMuseumRequest.setListener(mOnGetMallMuseumFinishedListener);
        getMallMuseumRequest.send(this);
    }
}
