/*
 * Shows a paged list of account log records, filtered by the "type" intent extra. Page 1 is
 * requested by a posted runnable at startup and again on each swipe. Later pages are requested by
 * the list's load-more callback, using the page number stored from the last success. A success for
 * page 1 replaces the shared record list, and any other page appends to it. The adapter is
 * notified either way, and the empty placeholder follows the list size. A failure turns off
 * further load-more.
 */
package com.talbevia.android.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talbevia.android.R;
import com.talbevia.android.adapter.RecordAdapter;
import com.talbevia.android.api.Page;
import com.talbevia.android.api.Record;
import com.talbevia.android.api.Response;
import com.talbevia.android.request.GetUserAccountLogsRequest;
import com.talbevia.android.util.AppUtils;
import com.talbevia.android.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class UserRecordActivity extends BaseActivity {
    /**
     * The adapter holds this same instance, so it is changed in place. Reassigning it would leave
     * the adapter showing the old list.
     */
    private List<Record> mRecordList;
    private RecordAdapter mRecordAdapter;
    private LoadMoreListView mListView;
    private LinearLayout mLayoutEmpty;
    private SwipeRefreshLayout mLayoutRefresh;
    /**
     * Null when the extra is absent. It is passed unchanged to every request.
     */
    private String mType;

    /**
     * Holds the page number from the latest successful response. It stays 0 until then, so a
     * load-more before the first success asks for page 1.
     */
    private int mCurrentPage = 0;

    private Runnable mInitDataRunnable = new Runnable() {
        @Override
        public void run() {
            mLayoutRefresh.setRefreshing(true);
            getUserAccountLogs(1);
        }
    };

    private GetUserAccountLogsRequest.OnFinishedListener mOnGetUserAccountLogsFinishedListener = new GetUserAccountLogsRequest.OnFinishedListener() {
        @Override
        public void onFailure(Response response) {
            AppUtils.handleErrorResponse(UserRecordActivity.this, response);

            // Clearing hasMore stops further load-more calls until a later success sets it from
            // the page.
            mListView.setHasMore(false);
            mListView.setLoadingMore(false);
            mLayoutRefresh.setRefreshing(false);
        }

        @Override
        public void onSuccess(Response response, Page page, List<Record> recordList) {
            // The page number comes from the response, not from the value that was requested.
            mCurrentPage = page.getCurrentPage();

            // A page-1 result replaces the list. For example, after three pages of 10, a swipe
            // refresh leaves 10 items, not 40.
            if (mCurrentPage == 1) {
                mRecordList.clear();
                mRecordList.addAll(recordList);

                mRecordAdapter.notifyDataSetInvalidated();
            } else {
                mRecordList.addAll(recordList);

                mRecordAdapter.notifyDataSetChanged();
            }

            // The placeholder is shown only when the whole list, not just this page, is empty.
            mLayoutEmpty.setVisibility(mRecordList.size() == 0 ? View.VISIBLE : View.GONE);

            mListView.setHasMore(page.hasMore());
            // Clearing the loading flag lets the next scroll to the end trigger another load.
            mListView.setLoadingMore(false);
            mLayoutRefresh.setRefreshing(false);
        }
    };

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            getUserAccountLogs(1);
        }
    };

    private LoadMoreListView.OnLoadMoreListener mOnLoadMoreListener = new LoadMoreListView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // For example, after page 2 has loaded this requests page 3.
            getUserAccountLogs(mCurrentPage + 1);
        }
    };

    private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_record);

        mType = getIntent().getStringExtra("type");

        ImageView btnBack = (ImageView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);

        mLayoutEmpty = (LinearLayout) findViewById(R.id.layout_empty);

        ImageView imgEmpty = (ImageView) findViewById(R.id.img_empty);
        // The shared empty layout gets a record-specific image.
        imgEmpty.setImageResource(R.drawable.img_empty_record);

        mRecordList = new ArrayList<>();
        mRecordAdapter = new RecordAdapter(this, mRecordList);

        mListView = (LoadMoreListView) findViewById(R.id.list_view);
        mListView.setOnLoadMoreListener(mOnLoadMoreListener);
        mListView.setAdapter(mRecordAdapter);

        mLayoutRefresh = (SwipeRefreshLayout) findViewById(R.id.layout_refresh);
        mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
        mLayoutRefresh.post(mInitDataRunnable);
    }

    private void getUserAccountLogs(int currentPage) {
        GetUserAccountLogsRequest getUserAccountLogsRequest = new GetUserAccountLogsRequest();
        getUserAccountLogsRequest.setPage(currentPage);
    	getUserAccountLogsRequest.setType(mType);
    	// All pages report to one listener, and the page number in the response tells first-page
    	// replacement apart from appending.
    	getUserAccountLogsRequest.setListener(mOnGetUserAccountLogsFinishedListener);

    	getUserAccountLogsRequest.send(this);
    }
}
