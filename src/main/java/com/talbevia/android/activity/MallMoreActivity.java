/*
 * Shows the goods of one channel, named by the "channel" and "title" extras of the starting
 * intent. There is one unpaged request: it runs once after onCreate through a posted runnable, and
 * again on each pull to refresh. A success replaces the whole list. Both outcomes stop the refresh
 * spinner and switch load-more off.
 */
package com.talbevia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbevia.android.R;
import com.talbevia.android.adapter.GoodsAdapter;
import com.talbevia.android.api.Goods;
import com.talbevia.android.api.Response;
import com.talbevia.android.request.GetMallMoreRequest;
import com.talbevia.android.util.AppUtils;
import com.talbevia.android.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class MallMoreActivity extends BaseActivity {
    /**
     * Taken from the intent and sent with every request; it stays null if the extra is missing.
     */
    private String mChannel;
    private SwipeRefreshLayout mLayoutRefresh;
    private LoadMoreListView mListView;
    private GoodsAdapter mGoodsAdapter;
    private List<Goods> mGoodsList;

    /**
     * Posted from onCreate so it runs on the UI thread after onCreate returns; it shows the
     * spinner by hand, since only a user pull shows it otherwise.
     */
    private Runnable mInitDataRunnable = new Runnable() {
        @Override
        public void run() {
            mLayoutRefresh.setRefreshing(true);
            getMallMore();
        }
    };
    private GetMallMoreRequest.OnFinishedListener mOnGetMallMoreFinishedListener = new GetMallMoreRequest.OnFinishedListener() {
        @Override
        public void onFailure(Response response) {
            AppUtils.handleErrorResponse(MallMoreActivity.this, response);

            mListView.setHasMore(false);
            mListView.setLoadingMore(false);
            mLayoutRefresh.setRefreshing(false);
        }

        @Override
        public void onSuccess(Response response, List<Goods> results) {
            // The list is cleared and refilled in place rather than replaced, because it is the
            // same object handed to the adapter in onCreate.
            mGoodsList.clear();
            mGoodsList.addAll(results);
            mGoodsAdapter.notifyDataSetInvalidated();

            // The response has no paging, and no load-more listener is set, so the list is always
            // told there is nothing more to load.
            mListView.setHasMore(false);
            mListView.setLoadingMore(false);
            mLayoutRefresh.setRefreshing(false);
        }
    };
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            getMallMore();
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
        setContentView(R.layout.activity_mall_more);

        Intent intent = getIntent();
        mChannel = intent.getStringExtra("channel");

        TextView txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTitle.setText(intent.getStringExtra("title"));

        ImageView btnBack = (ImageView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);

        // The list must exist before the adapter, which is built around this instance.
        mGoodsList = new ArrayList<Goods>();
        mGoodsAdapter = new GoodsAdapter(this, mGoodsList);

        mListView = (LoadMoreListView) findViewById(R.id.list_view);
        mListView.setAdapter(mGoodsAdapter);

        mLayoutRefresh = (SwipeRefreshLayout) findViewById(R.id.layout_refresh);
        mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
        mLayoutRefresh.post(mInitDataRunnable);
    }

    /**
     * Each call builds a fresh request bound to the shared listener and the current channel.
     */
    private void getMallMore() {
        GetMallMoreRequest getMallMoreRequest = new GetMallMoreRequest();
        getMallMoreRequest.setChannel(mChannel);
        getMallMoreRequest.setListener(mOnGetMallMoreFinishedListener);
        getMallMoreRequest.send(this);
    }
}
