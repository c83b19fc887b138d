/*
 * Shows a paged goods search for the channel text passed in the intent, with pull-to-refresh,
 * load-more and an empty-state view. The first load, a refresh and each load-more all go through
 * getMallSearch with a page number. The shared finished listener replaces or appends rows in
 * mGoodsList, the list the adapter was built on. It then shows the empty layout when no goods are
 * held.
 */
package com.talbevia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talbevia.android.R;
import com.talbevia.android.adapter.GoodsAdapter;
import com.talbevia.android.api.Goods;
import com.talbevia.android.api.Page;
import com.talbevia.android.api.Response;
import com.talbevia.android.request.GetMallSearchRequest;
import com.talbevia.android.util.AppUtils;
import com.talbevia.android.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class CategoryResultActivity extends BaseActivity {

    private SwipeRefreshLayout mLayoutRefresh;
    private LinearLayout mLayoutEmpty;
    private LoadMoreListView mListView;

    private List<Goods> mGoodsList;
    private GoodsAdapter mGoodsAdapter;

    private String mChannel;
    /**
     * Last page number a reply reported; 0 until the first success. A failure keeps it, so the
     * next load-more asks for the same page again.
     */
    private int mCurrentPage = 0;

    /**
     * Posted to the refresh layout so the spinner is set from the message queue after onCreate
     * returns.
     */
    private Runnable mInitDataRunnable = new Runnable() {

        @Override
        public void run() {
            mLayoutRefresh.setRefreshing(true);
            getMallSearch(1);
        }
    };

    private GetMallSearchRequest.OnFinishedListener mOnGetMallSearchFinishedListener
            = new GetMallSearchRequest.OnFinishedListener() {

        @Override
        public void onFailure(Response response) {
            // Rows already shown stay, and the empty layout keeps its last visibility. Load-more
            // stops and both spinners are cleared.
            AppUtils.handleErrorResponse(CategoryResultActivity.this, response);

            mListView.setHasMore(false);
            mListView.setLoadingMore(false);
            mLayoutRefresh.setRefreshing(false);
        }

        @Override
        public void onSuccess(Response response, Page page, List<Goods> goodsList) {
            // Page 1 in the reply means a fresh result that replaces the rows; any other page is
            // appended to them.
            mCurrentPage = page.getCurrentPage();
            if (mCurrentPage == 1) {
                mGoodsList.clear();
                mGoodsList.addAll(goodsList);

                mGoodsAdapter.notifyDataSetInvalidated();
            } else {
                mGoodsList.addAll(goodsList);

                mGoodsAdapter.notifyDataSetChanged();
            }

            // Checked after merging, so it reflects the whole list. For example, an empty page 1
            // shows the empty layout, but an empty page 2 after ten goods does not.
            mLayoutEmpty.setVisibility(mGoodsList.size() == 0 ? View.VISIBLE : View.GONE);
            mListView.setHasMore(page.hasMore());
            mListView.setLoadingMore(false);
            mLayoutRefresh.setRefreshing(false);
        }
    };

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener
            = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            getMallSearch(1);
        }
    };

    private LoadMoreListView.OnLoadMoreListener mOnLoadMoreListener
            = new LoadMoreListView.OnLoadMoreListener() {

        @Override
        public void onLoadMore() {
            getMallSearch(mCurrentPage + 1);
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
        setContentView(R.layout.activity_category_result);

        Intent intent = getIntent();
        // The joined "channel.categoryId" text from the categories screen, sent unchanged with
        // every request.
        mChannel = intent.getStringExtra("channel");

        ImageView btnBack = (ImageView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);

        mLayoutEmpty = (LinearLayout) findViewById(R.id.layout_empty);

        ImageView imgEmpty = (ImageView) findViewById(R.id.img_empty);
        imgEmpty.setImageResource(R.drawable.img_empty_search_goods);

        mGoodsList = new ArrayList<>();
        // The adapter wraps this same list, so the listener's changes reach it through the notify
        // calls.
        mGoodsAdapter = new GoodsAdapter(this, mGoodsList);

        mListView = (LoadMoreListView) findViewById(R.id.list_view);
        mListView.setOnLoadMoreListener(mOnLoadMoreListener);
        mListView.setAdapter(mGoodsAdapter);

        mLayoutRefresh = (SwipeRefreshLayout) findViewById(R.id.layout_refresh);
        mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
        mLayoutRefresh.post(mInitDataRunnable);
    }

    /**
     * Each call builds a new request for the given page, and its reply goes to the shared
     * listener.
     */
    private void getMallSearch(int currentPage) {
        GetMallSearchRequest getMallSearchRequest = new GetMallSearchRequest();
        getMallSearchRequest.setChannel(mChannel);
        getMallSearchRequest.setPage(currentPage);
        getMallSearchRequest.setListener(mOnGetMallSearchFinishedListener);
        getMallSearchRequest.send(this);
    }
}
