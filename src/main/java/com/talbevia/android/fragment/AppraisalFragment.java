/*
 * Shows a paged, pull-to-refresh list of appraisals and lets a logged-in user publish, like,
 * comment on or delete them. Every load goes through getAppraisalIndex, and its single listener
 * decides by the returned page number whether to replace or append rows in mAppraisalList, which
 * the adapter renders directly. Refresh, load-more, the initial posted runnable and the broadcast
 * receiver all feed that same path. Row buttons open either a floating operate dialog (like or
 * comment) or a delete confirmation, and each action's result comes back through its own listener,
 * which patches the shared list or triggers a reload.
 */
package com.talbevia.android.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbevia.android.R;
import com.talbevia.android.activity.ActivityHelper;
import com.talbevia.android.activity.AppraisalPublishActivity;
import com.talbevia.android.adapter.AppraisalAdapter;
import com.talbevia.android.api.Appraisal;
import com.talbevia.android.api.Comment;
import com.talbevia.android.api.Page;
import com.talbevia.android.api.Response;
import com.talbevia.android.request.DeleteAppraisalRequest;
import com.talbevia.android.request.GetAppraisalIndexRequest;
import com.talbevia.android.request.PraiseAppraisalRequest;
import com.talbevia.android.request.ReplyAppraisalRequest;
import com.talbevia.android.util.AppUtils;
import com.talbevia.android.widget.LoadMoreListView;
import com.talbevia.android.wrap.OnItemViewClickListener;

import java.util.ArrayList;
import java.util.List;

public class AppraisalFragment extends BaseFragment {
    /**
     * Backing list owned by the fragment and handed to the adapter by reference, so mutating it
     * and then notifying the adapter is how rows change.
     */
    private List<Appraisal> mAppraisalList;
    private AppraisalAdapter mAppraisalAdapter;
    /**
     * Last page number confirmed by the server; load-more asks for this plus one, so after page 2
     * arrives the next request is page 3.
     */
    private int mCurrentPage = 0;
    private SwipeRefreshLayout mLayoutRefresh;
    private LoadMoreListView mListView;

    /**
     * Registered in onCreate for login changes and appraisal updates, and unregistered in
     * onDestroy; any matching broadcast reloads from page 1.
     */
    private BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getAppraisalIndex(1);
        }
    };

    /**
     * Posted rather than run directly so the spinner is turned on only once the refresh layout is
     * attached to a window.
     */
    private Runnable mInitDataRunnable = new Runnable() {
        @Override
        public void run() {
            mLayoutRefresh.setRefreshing(true);
            getAppraisalIndex(1);
        }
    };

    private GetAppraisalIndexRequest.OnFinishedListener mOnGetAppraisalIndexFinishedListener
            = new GetAppraisalIndexRequest.OnFinishedListener() {
        @Override
        public void onFailure(Response response) {
            AppUtils.handleErrorResponse(getActivity(), response);
            mListView.setHasMore(false);
            mListView.setLoadingMore(false);
            mLayoutRefresh.setRefreshing(false);
        }

        @Override
        public void onSuccess(Response response, Page page, List<Appraisal> appraisalRows) {
            // Page 1 means a fresh load (initial, refresh or broadcast), so the list is replaced
            // and the adapter invalidated; any later page is appended to what is already shown.
            mCurrentPage = page.getCurrentPage();
            if (mCurrentPage == 1) {
                mAppraisalList.clear();
                mAppraisalList.addAll(appraisalRows);
                mAppraisalAdapter.notifyDataSetInvalidated();
            } else {
                mAppraisalList.addAll(appraisalRows);
                mAppraisalAdapter.notifyDataSetChanged();
            }
            // Both the load-more footer and the pull spinner are reset here, because either one
            // may have started the request.
            mListView.setHasMore(page.hasMore());
            mListView.setLoadingMore(false);
            mLayoutRefresh.setRefreshing(false);
        }
    };

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener
            = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            getAppraisalIndex(1);
        }
    };

    private LoadMoreListView.OnLoadMoreListener mOnLoadMoreListener
            = new LoadMoreListView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            getAppraisalIndex(mCurrentPage + 1);
        }
    };

    private View.OnClickListener mBtnAddOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (ActivityHelper.checkLogined(getActivity())) {
                Intent intent = new Intent(getActivity(), AppraisalPublishActivity.class);
                startActivity(intent);
            }
        }
    };

    /**
     * Clicks from the adapter's row buttons pass the row position; nothing happens unless the
     * login check passes, and views other than the two buttons are ignored.
     */
    private OnItemViewClickListener<Integer> mOnItemViewClickListener
            = new OnItemViewClickListener<Integer>() {
        @Override
        public void onClick(View view, final Integer position) {
            if (ActivityHelper.checkLogined(getActivity())) {
                if (view.getId() == R.id.btn_operate) {
                    onOperateAppraisal(view, position);
                } else if (view.getId() == R.id.btn_delete) {
                    onDeleteAppraisal(position);
                }
            }
        }
    };

    private DeleteAppraisalRequest.OnFinishedListener mOnDeleteAppraisalFinishedListener
            = new DeleteAppraisalRequest.OnFinishedListener() {
        @Override
        public void onFailure(Response response) {
            AppUtils.handleErrorResponse(getActivity(), response);
        }

        @Override
        public void onSuccess(Response response, Appraisal appraisal) {
            AppUtils.showToast(getActivity(), response.getMessage());
            getActivity().sendBroadcast(new Intent("com.talbevia.android.UPDATE_APPRAISAL"));
            mAppraisalList.remove(appraisal);
            mAppraisalAdapter.notifyDataSetChanged();
        }
    };

    private PraiseAppraisalRequest.OnFinishedListener mOnPraiseAppraisalFinishedListener
            = new PraiseAppraisalRequest.OnFinishedListener() {
        @Override
        public void onFailure(Response response) {
            AppUtils.handleErrorResponse(getActivity(), response);
        }

        @Override
        public void onSuccess(Response response) {
            AppUtils.showToast(getActivity(), response.getMessage());
        }
    };

    private ReplyAppraisalRequest.OnFinishedListener mOnReplyAppraisalFinishedListener
            = new ReplyAppraisalRequest.OnFinishedListener() {
        @Override
        public void onFailure(Response response) {
            AppUtils.handleErrorResponse(getActivity(), response);
        }

        @Override
        public void onSuccess(Response response, Appraisal appraisal, Comment comment) {
            AppUtils.showToast(getActivity(), response.getMessage());
            appraisal.getComments().add(comment);
            mAppraisalAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.talbevia.android.UPDATE_LOGIN");
        intentFilter.addAction("com.talbevia.android.UPDATE_APPRAISAL");
        getActivity().registerReceiver(mHandleMessageReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_appraisal, container, false);

        ImageView btnAdd = (ImageView) view.findViewById(R.id.btn_add);
        btnAdd.setOnClickListener(mBtnAddOnClickListener);

        // List and adapter are rebuilt each time the view is created, so a recreated view starts
        // empty until the posted runnable loads page 1.
        mAppraisalList = new ArrayList<Appraisal>();
        mAppraisalAdapter = new AppraisalAdapter(getActivity(), mAppraisalList);
        mAppraisalAdapter.setOnItemViewClickListener(mOnItemViewClickListener);

        mListView = (LoadMoreListView) view.findViewById(R.id.list_view);
        mListView.setOnLoadMoreListener(mOnLoadMoreListener);
        mListView.setAdapter(mAppraisalAdapter);

        mLayoutRefresh = (SwipeRefreshLayout) view.findViewById(R.id.layout_refresh);
        mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
        mLayoutRefresh.post(mInitDataRunnable);

        return view;
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(mHandleMessageReceiver);
        super.onDestroy();
    }

    /**
     * Sends one index request for the given page; the outcome is handled by
     * mOnGetAppraisalIndexFinishedListener.
     */
    private void getAppraisalIndex(int page) {
        GetAppraisalIndexRequest getAppraisalIndexRequest = new GetAppraisalIndexRequest();
        getAppraisalIndexRequest.setPage(page);
        getAppraisalIndexRequest.setListener(mOnGetAppraisalIndexFinishedListener);
        getAppraisalIndexRequest.send(getActivity());
    }

    /**
     * Opens a small operate dialog next to the tapped button, whose two actions act on the
     * appraisal captured at opening and dismiss the dialog.
     */
    private void onOperateAppraisal(View view, final int position) {
        // The row is taken when the dialog opens, as a reload meanwhile may move it.
        final Appraisal appraisal = mAppraisalList.get(position);
        final Dialog dialog = new Dialog(getActivity(), R.style.Custom_Dialog_Operate);
        dialog.setContentView(R.layout.dialog_appraisal);

        TextView btnLike = (TextView) dialog.findViewById(R.id.btn_like);
        btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLikeAppraisal(appraisal);
                dialog.dismiss();
            }
        });

        TextView btnComment = (TextView) dialog.findViewById(R.id.btn_comment);
        btnComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCommentAppraisal(appraisal);
                dialog.dismiss();
            }
        });

        // The anchor's position on screen and the visible display frame are read so the dialog can
        // be placed in window coordinates.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Rect activityRect = new Rect();
        view.getWindowVisibleDisplayFrame(activityRect);

        // Measuring the dialog's root with unspecified specs gives its natural size before it is
        // shown, which the offset math needs.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        btnLike.getRootView().measure(widthMeasureSpec, heightMeasureSpec);

        // Place the dialog to the left of the anchor, vertically centred on it
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // The right edge ends 10dp left of the anchor; y subtracts the frame top and half the
        // height difference, e.g. anchor at 500, frame top 50, dialog 120 tall, anchor 40 tall
        // gives 500 - 50 - 40 = 410.
        layoutParams.x = location[0] - btnLike.getRootView().getMeasuredWidth() - AppUtils.dip2px(getActivity(), 10.0F);
        layoutParams.y = location[1] - activityRect.top
                - (btnLike.getRootView().getMeasuredHeight() - view.getHeight()) / 2;
        // TOP|START gravity makes x and y absolute offsets from the top-left instead of from the
        // centre.
        layoutParams.gravity = Gravity.TOP | Gravity.START;
        dialog.show();
    }

    /**
     * Asks for confirmation; only the positive button sends the delete request, and cancel just
     * closes the dialog.
     */
    private void onDeleteAppraisal(final int position) {
        // The row is taken when the dialog opens, as a reload meanwhile may move it.
        final Appraisal appraisal = mAppraisalList.get(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.ask_delete_appraisal);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DeleteAppraisalRequest deleteAppraisalRequest = new DeleteAppraisalRequest();
                deleteAppraisalRequest.setAppraisal(appraisal);
                deleteAppraisalRequest.setListener(mOnDeleteAppraisalFinishedListener);
                deleteAppraisalRequest.send(getActivity());
            }
        });

        builder.setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }

    /**
     * Sends a like for the appraisal's id; the result goes to mOnPraiseAppraisalFinishedListener.
     */
    private void onLikeAppraisal(Appraisal appraisal) {
        PraiseAppraisalRequest praiseAppraisalRequest = new PraiseAppraisalRequest();
        praiseAppraisalRequest.setId(appraisal.getId());
        praiseAppraisalRequest.setListener(mOnPraiseAppraisalFinishedListener);
        praiseAppraisalRequest.send(getActivity());
    }

    /**
     * Opens a bottom input dialog with the keyboard forced visible; pressing the editor action
     * sends a reply for the given appraisal.
     */
    private void onCommentAppraisal(final Appraisal appraisal) {
        final Dialog dialog = new Dialog(getActivity(), R.style.Custom_Dialog_Animation);
        dialog.setContentView(R.layout.dialog_input);

        EditText editContent = (EditText) dialog.findViewById(R.id.edit_content);
        editContent.setHint(R.string.comment_hint);
        editContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Input is trimmed, so blank or whitespace-only text sends nothing and leaves the
                // dialog open.
                String content = textView.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    ReplyAppraisalRequest replyAppraisalRequest = new ReplyAppraisalRequest();
                    replyAppraisalRequest.setAppraisal(appraisal);
                    replyAppraisalRequest.setContent(content);
                    replyAppraisalRequest.setListener(mOnReplyAppraisalFinishedListener);
                    replyAppraisalRequest.send(getActivity());
                    dialog.dismiss();
                }

                // The action is always reported as handled, even when nothing was sent.
                return true;
            }
        });

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }
}
