/*
 * Shows a paged list of comments of one type, fetched with GetUserCommentsRequest into
 * mCommentList. onCreateView builds the views, then posts a runnable that turns on the spinner and
 * requests page 1. Pull-to-refresh also requests page 1, and load-more requests mCurrentPage + 1.
 * Every reply goes through one listener, which replaces rows for page 1 and appends them
 * otherwise, then shows or hides the empty layout and stops both loading indicators. Tapping a row
 * opens a goods or article detail screen, and the empty-state button returns to MainActivity on
 * the matching tab.
 */
package com.talbevia.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talbevia.android.R;
import com.talbevia.android.activity.ArticleDetailActivity;
import com.talbevia.android.activity.GoodsDetailActivity;
import com.talbevia.android.activity.MainActivity;
import com.talbevia.android.adapter.UserCommentAdapter;
import com.talbevia.android.api.Comment;
import com.talbevia.android.api.Page;
import com.talbevia.android.api.Response;
import com.talbevia.android.request.GetUserCommentsRequest;
import com.talbevia.android.util.AppUtils;
import com.talbevia.android.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class UserCommentsFragment extends BaseFragment {

    /**
     * Read from the "type" argument and sent with every request; when it equals "1" the
     * empty-state button gets the mall text and target.
     */
    private String mType;

    /**
     * Page number reported by the last successful reply, not the last one asked for; it stays 0
     * before any success, so a load-more then asks for page 1.
     */
    private int mCurrentPage = 0;

    // 下拉列表
    private SwipeRefreshLayout mLayoutRefresh;
    private LoadMoreListView mListView;
    private LinearLayout mLayoutEmpty;

    /**
     * Created in onCreateView and shared with mCommentAdapter; replies clear and fill it in place,
     * so the adapter built on it sees each change.
     */
    private List<Comment> mCommentList;
    private UserCommentAdapter mCommentAdapter;

    private Runnable mInitDataRunnable = new Runnable() {
        @Override
        public void run() {
            // The spinner is set by hand, because only a user swipe turns it on and calls
            // onRefresh.
            mLayoutRefresh.setRefreshing(true);
            getUserComments(1);
        }

    };

    private GetUserCommentsRequest.OnFinishedListener mOnGetUserCommentsFinishedListener =
            new GetUserCommentsRequest.OnFinishedListener() {

                @Override
                public void onFailure(Response response) {
                    AppUtils.handleErrorResponse(getActivity(), response);

                    // hasMore is set false on any failure, and only a later success sets it from
                    // the page again.
                    mListView.setHasMore(false);
                    mListView.setLoadingMore(false);
                    mLayoutRefresh.setRefreshing(false);
                }

                @Override
                public void onSuccess(Response response, Page page, List<Comment> commentList) {
                    // For example, a reply for page 1 replaces the rows. A later reply for page 2
                    // appends its rows and sets mCurrentPage to 2, so the next load-more asks for
                    // page 3.
                    mCurrentPage = page.getCurrentPage();
                    if (mCurrentPage == 1) {
                        mCommentList.clear();
                        mCommentList.addAll(commentList);
                        mCommentAdapter.notifyDataSetInvalidated();
                    } else {
                        mCommentList.addAll(commentList);
                        mCommentAdapter.notifyDataSetChanged();
                    }
                    // The check runs on the merged list, so an empty later page keeps the layout
                    // hidden while earlier rows remain.
                    mLayoutEmpty.setVisibility(mCommentList.size() == 0
                            ? View.VISIBLE
                            : View.GONE);

                    mListView.setHasMore(page.hasMore());
                    mListView.setLoadingMore(false);
                    mLayoutRefresh.setRefreshing(false);
                }

            };

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener =
            new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    getUserComments(1);
                }

            };

    private LoadMoreListView.OnLoadMoreListener mOnLoadMoreListener =
            new LoadMoreListView.OnLoadMoreListener() {

                @Override
                public void onLoadMore() {
                    getUserComments(mCurrentPage + 1);
                }

            };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes mCommentList directly, and the row's own type decides the target,
            // not mType.
            Comment comment = mCommentList.get(position);

            // Type "1" opens GoodsDetailActivity, and any other value, null included, opens
            // ArticleDetailActivity; either one gets the related id under "id".
            boolean isProduct = TextUtils.equals(comment.getType(), "1");
            Class<?> cls = isProduct
                    ? GoodsDetailActivity.class
                    : ArticleDetailActivity.class;
            Intent intent = new Intent(getActivity(), cls);
            intent.putExtra("id", comment.getRelatedId());
            startActivity(intent);
        }

    };

    private View.OnClickListener mBtnLookatOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            boolean isProduct = TextUtils.equals(mType, "1");
            Intent activityIntent = new Intent(getActivity(), MainActivity.class);
            activityIntent.putExtra("index", isProduct
                    ? MainActivity.TAB_MALL
                    : MainActivity.TAB_ARTICLE);
            // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity in the task back to the
            // top, closes the screens above it, and delivers this intent to it instead of creating
            // another instance.
            activityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(activityIntent);
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here. A missing "type" leaves mType null, which acts
        // like any value other than "1".
        mType = getArguments().getString("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_comments, container, false);

        boolean isProduct = TextUtils.equals(mType, "1");

        mLayoutEmpty = (LinearLayout) view.findViewById(R.id.layout_empty);
        ImageView imgEmpty = (ImageView) view.findViewById(R.id.img_empty);
        imgEmpty.setImageResource(R.drawable.img_empty_comment);
        Button btnLookAt = (Button) view.findViewById(R.id.btn_lookat);
        btnLookAt.setOnClickListener(mBtnLookatOnClickListener);
        btnLookAt.setText(isProduct
                ? R.string.lookat_mall
                : R.string.lookat_article);
        btnLookAt.setVisibility(View.VISIBLE);

        mCommentList = new ArrayList<Comment>();
        mCommentAdapter = new UserCommentAdapter(getActivity(), mCommentList);

        mListView = (LoadMoreListView) view.findViewById(R.id.list_view);
        mListView.setOnItemClickListener(mOnItemClickListener);
        mListView.setOnLoadMoreListener(mOnLoadMoreListener);
        mListView.setAdapter(mCommentAdapter);

        mLayoutRefresh = (SwipeRefreshLayout) view.findViewById(R.id.layout_refresh);
        mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
        // Posted rather than run now, so the spinner and the first request start once the view
        // hierarchy is attached.
        mLayoutRefresh.post(mInitDataRunnable);

        return view;
    }

    /**
     * Sends a request for one page; the result comes back only through
     * mOnGetUserCommentsFinishedListener.
     */
    private void getUserComments(int page) {
        GetUserCommentsRequest request = new GetUserCommentsRequest();
        request.setType(mType);
        request.setPage(page);
        request.setListener(mOnGetUserCommentsFinishedListener);
        request.send(getActivity());
    }

}
