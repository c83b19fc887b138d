/*
 * Shows a paged goods list with no filter or header. onCreate posts mInitDataRunnable so the first
 * page loads after setup. Pull-to-refresh reloads page 1 and load-more asks for the page after
 * mCurrentPage. Both request outcomes go to one listener that replaces or extends mGoodsList and
 * turns off the load-more and refresh indicators.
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
import com.talbevia.android.request.GetMallPotRequest;
import com.talbevia.android.util.AppUtils;
import com.talbevia.android.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class MallPotActivity extends BaseActivity {

    /**
     * Last page number the server reported; 0 until the first success.
     */
    private int mCurrentPage = 0;

    private LoadMoreListView mListView;
    private GoodsAdapter mGoodsAdapter;
    private List<Goods> mGoodsList;
    private SwipeRefreshLayout mLayoutRefresh;


    private Runnable mInitDataRunnable = new Runnable() {
        @Override
        public void run() {
            mLayoutRefresh.setRefreshing(true);
            getMallPot(1);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_pot);

        ImageView btnBack = (ImageView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);

        mGoodsList = new ArrayList<Goods>();
        mGoodsAdapter = new GoodsAdapter(this, mGoodsList);

        mListView = (LoadMoreListView) findViewById(R.id.list_view);
        mListView.setOnLoadMoreListener(mOnLoadMoreListener);
        mListView.setAdapter(mGoodsAdapter);

        mLayoutRefresh = (SwipeRefreshLayout) findViewById(R.id.layout_refresh);
        mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
        // Posting runs the first load on the UI thread once onCreate has finished.
        mLayoutRefresh.post(mInitDataRunnable);
    }


    /**
     * On failure, has-more is cleared so load-more stops, and the spinner is stopped in both
     * outcomes.
     */
    private GetMallPotRequest.OnFinishedListener mOnGetMallPotFinishedListener = new GetMallPotRequest.OnFinishedListener() {
        @Override
        public void onFailure(Response response) {
            AppUtils.handleErrorResponse(MallPotActivity.this, response);
            mListView.setHasMore(false);
            mListView.setLoadingMore(false);
            mLayoutRefresh.setRefreshing(false);
        }

        @Override
        public void onSuccess(Response response, Page page, List<Goods> goodsList) {
            mCurrentPage = page.getCurrentPage();

            // Page 1 replaces the whole list. Example: after three loaded pages, a refresh
            // returning page 1 with 10 items leaves exactly 10 rows and mCurrentPage 1.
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

    private void getMallPot(int page) {
        GetMallPotRequest request = new GetMallPotRequest();
        request.setPage(page);

        request.setListener(mOnGetMallPotFinishedListener);
        request.send(this);
    }


    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            getMallPot(1);
        }
    };

    private LoadMoreListView.OnLoadMoreListener mOnLoadMoreListener = new LoadMoreListView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Next page after the last confirmed one; for example, after page 2 succeeds this asks
            // for page 3.
            getMallPot(mCurrentPage + 1);
        }
    };

    private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

}
