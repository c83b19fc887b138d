/*
 * Shows a paged list of comments for the item named by the "id" and "type" extras, and opens a
 * dialog for writing a new one. Every load goes through getCommentIndex. Its single listener
 * either replaces the list (page 1) or appends to it, then updates the empty view, the load-more
 * state and the refresh spinner. Page 1 is loaded on start, on pull-to-refresh and on an
 * UPDATE_COMMENT broadcast, while load-more asks for mCurrentPage + 1. mCommentList is shared with
 * the adapter, so it is edited in place rather than replaced.
 */
package com.talbevia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talbevia.android.R;
import com.talbevia.android.adapter.CommentAdapter;
import com.talbevia.android.api.Comment;
import com.talbevia.android.api.Page;
import com.talbevia.android.api.Response;
import com.talbevia.android.dialog.CommentDialog;
import com.talbevia.android.request.GetCommentIndexRequest;
import com.talbevia.android.util.AppUtils;
import com.talbevia.android.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Comment Activity
 */
public class CommentActivity extends BaseActivity {

    private String mId; // ID
    private String mType; // 评论类型

    /**
     * Set from the server's reply, not from the requested page number, so load-more continues from
     * the page actually returned; 0 until the first reply.
     */
    private int mCurrentPage = 0; // 当前页数

    private SwipeRefreshLayout mLayoutRefresh; // 刷新区
    private LoadMoreListView mListView; // ListView
    private LinearLayout mLayoutEmpty; // 空白页

    /**
     * The adapter holds this same list object, so it must be changed in place, not reassigned, for
     * the view to see the changes.
     */
    private List<Comment> mCommentList; // 数据列表
    private CommentAdapter mCommentAdapter; // 评论列表的适配器

    private BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads from page 1, which clears and rebuilds the list; the spinner is not switched
            // on for this path.
            getCommentIndex(1);
        }
    }; // 处理消息的广播接收器

    private Runnable mInitDataRunnable = new Runnable() {
        @Override
        public void run() {
            // setRefreshing does not call onRefresh, so the spinner is shown by hand and the first
            // page is requested directly.
            mLayoutRefresh.setRefreshing(true);
            getCommentIndex(1);
        }
    }; // 初始化数据

    private GetCommentIndexRequest.OnFinishedListener mOnGetCommentIndexFinishedListener = new GetCommentIndexRequest.OnFinishedListener() {
        @Override
        public void onFailure(Response response) {
            AppUtils.handleErrorResponse(CommentActivity.this, response);

            // List View
            mListView.setHasMore(false);
            mListView.setLoadingMore(false);

            mLayoutRefresh.setRefreshing(false);
        }

        @Override
        public void onSuccess(Response response, Page page, List<Comment> commentList) {
            // Current page
            mCurrentPage = page.getCurrentPage();
            // Example: after pages 1 and 2 are shown, a refresh returns page 1 again, so the list
            // is cleared and rebuilt; a reply for page 3 is appended instead.
            if (mCurrentPage == 1) {
                mCommentList.clear();
                mCommentList.addAll(commentList);
                // notifyDataSetInvalidated is used for the full replacement, notifyDataSetChanged
                // for appends.
                mCommentAdapter.notifyDataSetInvalidated();
            } else {
                mCommentList.addAll(commentList);
                mCommentAdapter.notifyDataSetChanged();
            }

            // 列表为空时显示空白页
            mLayoutEmpty.setVisibility(mCommentList.size() == 0 ? View.VISIBLE : View.GONE);

            // List View
            mListView.setHasMore(page.hasMore());
            mListView.setLoadingMore(false);

            mLayoutRefresh.setRefreshing(false);
        }
    }; // 事件监听——获取评论列表处理完毕

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            getCommentIndex(1);
        }
    }; // 事件监听——刷新

    private LoadMoreListView.OnLoadMoreListener mOnLoadMoreListener = new LoadMoreListView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Example: with pages 1 and 2 loaded, mCurrentPage is 2 and this asks for page 3.
            getCommentIndex(mCurrentPage + 1);
        }
    }; // 事件监听——加载更多

    private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    }; // 监听器——返回

    private View.OnClickListener mBtnPublishOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CommentDialog dialog = new CommentDialog(CommentActivity.this, R.style.Custom_Dialog_Animation);
            // The dialog gets the same id and type that the list is loaded with.
            dialog.setCommentRelated(mId, mType);
            // Gravity is set on the window before show so the dialog opens at the bottom of the
            // screen.
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.show();
        }
    }; // 监听器——编辑评论

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the content view
        setContentView(R.layout.activity_comment);

        // Receiver broadcast
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.talbevia.android.UPDATE_COMMENT");
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(mHandleMessageReceiver, filter);

        // Get intent data

        Intent intent = getIntent();
        mId = intent.getStringExtra("id");
        mType = intent.getStringExtra("type");

        // Initialize views

        ImageView btnBack = (ImageView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);

        FrameLayout btnPublish = (FrameLayout) findViewById(R.id.btn_publish);
        btnPublish.setOnClickListener(mBtnPublishOnClickListener);

        mLayoutEmpty = (LinearLayout) findViewById(R.id.layout_empty);
        ImageView imgEmpty = (ImageView) findViewById(R.id.img_empty);
        imgEmpty.setImageResource(R.drawable.img_empty_comment);

        mCommentList = new ArrayList<Comment>();
        // Created before the ListView gets its adapter and before the first load is posted,
        // because the listener writes into mCommentList.
        mCommentAdapter = new CommentAdapter(this, mCommentList);

        mListView = (LoadMoreListView) findViewById(R.id.list_view);
        mListView.setOnLoadMoreListener(mOnLoadMoreListener);
        mListView.setAdapter(mCommentAdapter);

        mLayoutRefresh = (SwipeRefreshLayout) findViewById(R.id.layout_refresh);
        mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);

        // Initialize data
        mLayoutRefresh.post(mInitDataRunnable);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mHandleMessageReceiver);

        super.onDestroy();
    }

    /**
     * 获取评论列表。
     * 
     * @param page
     *            数据的页数
     */
    private void getCommentIndex(int page) {
        GetCommentIndexRequest getCommentIndexRequest = new GetCommentIndexRequest();
        getCommentIndexRequest.setId(mId);
        getCommentIndexRequest.setType(mType);
        // Pages count from 1: page 1 replaces the list, higher pages are appended.
        getCommentIndexRequest.setPage(page);
        getCommentIndexRequest.setListener(mOnGetCommentIndexFinishedListener);
        getCommentIndexRequest.send(this);
    }

}
