/*
 * Shows the appraisals returned by GetUserAppraisalsRequest in a paged list with pull-to-refresh
 * and load-more, and lets a logged-in user like, comment on or delete an entry. onCreate wires the
 * views and posts the first page-1 load; the request listener replaces the list for page 1 or
 * appends for later pages. mAppraisalList is the same instance the adapter renders, so every
 * result handler edits it in place and then notifies the adapter. Item clicks open either an
 * operate popup (like or comment) or a delete confirmation, and each action's outcome comes back
 * through its own finished listener.
 */
package com.talbevia.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbevia.android.R;
import com.talbevia.android.adapter.AppraisalAdapter;
import com.talbevia.android.api.Appraisal;
import com.talbevia.android.api.Comment;
import com.talbevia.android.api.Page;
import com.talbevia.android.api.Response;
import com.talbevia.android.request.DeleteAppraisalRequest;
import com.talbevia.android.request.GetUserAppraisalsRequest;
import com.talbevia.android.request.PraiseAppraisalRequest;
import com.talbevia.android.request.ReplyAppraisalRequest;
import com.talbevia.android.util.AppUtils;
import com.talbevia.android.widget.LoadMoreListView;
import com.talbevia.android.wrap.OnItemViewClickListener;

import java.util.ArrayList;
import java.util.List;

public class UserAppraisalsActivity extends BaseActivity {

	private LoadMoreListView mListView;
	private SwipeRefreshLayout mLayoutRefresh;
	private LinearLayout mLayoutEmpty;

	/**
	 * Last page number reported by the server, 0 before any response; load-more asks for this plus
	 * one, so after page 2 arrives the next scroll requests page 3.
	 */
	private int mCurrentPage = 0;
	/**
	 * Handed to the adapter in onCreate and never reassigned, so in-place changes followed by a
	 * notify call are what refresh the rows.
	 */
	private List<Appraisal> mAppraisalList;
	private AppraisalAdapter mAppraisalAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_appraisals);

		ImageView btnBack = (ImageView) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(mBtnBackOnClickListener);

		mLayoutEmpty = (LinearLayout) findViewById(R.id.layout_empty);
		ImageView imgEmpty = (ImageView) findViewById(R.id.img_empty);
		imgEmpty.setImageResource(R.drawable.img_empty_appraisal);

		Button btnLookat = (Button) findViewById(R.id.btn_lookat);
		btnLookat.setOnClickListener(mBtnLookatOnClickListener);
		btnLookat.setText(R.string.lookat_appraisal);
		btnLookat.setVisibility(View.VISIBLE);

		mAppraisalList = new ArrayList<Appraisal>();
		mAppraisalAdapter = new AppraisalAdapter(this, mAppraisalList);
		mAppraisalAdapter.setOnItemViewClickListener(mOnItemViewClickListener);

		mListView = (LoadMoreListView) findViewById(R.id.list_view);
		mListView.setOnLoadMoreListener(mOnLoadMoreListener);
		mListView.setAdapter(mAppraisalAdapter);

		mLayoutRefresh = (SwipeRefreshLayout) findViewById(R.id.layout_refresh);
		mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
		// post runs the first load on the UI thread after onCreate returns instead of inside it.
		mLayoutRefresh.post(mInitDataRunnable);
	}

	private void getUserAppraisals(int page) {
		GetUserAppraisalsRequest request = new GetUserAppraisalsRequest();
		request.setPage(page);
		request.setListener(mOnGetUserAppraisalsFinishedListener);
		request.send(this);
	}

	/**
	 * Builds a like/comment popup placed to the left of the clicked view and centered on it
	 * vertically; each button acts on the position captured here and then dismisses the popup.
	 */
	private void onOperateAppraisal(View view, final int position) {
		final Dialog dialog = new Dialog(this,
				R.style.Custom_Dialog_Operate);
		dialog.setContentView(R.layout.dialog_appraisal);

		TextView btnLike = (TextView) dialog.findViewById(R.id.btn_like);
		btnLike.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onLikeAppraisal(position);
				dialog.dismiss();
			}
		});

		TextView btnComment = (TextView) dialog.findViewById(R.id.btn_comment);
		btnComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onCommentAppraisal(position);
				dialog.dismiss();
			}
		});

		// calculate position
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		Rect rect = new Rect();
		view.getWindowVisibleDisplayFrame(rect); // get status bar height

		int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		// Measuring with UNSPECIFIED specs gives the popup content its natural size before show,
		// which the offsets below need; unmeasured, the sizes read as 0.
		btnLike.getRootView().measure(widthSpec, heightSpec);

		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// Puts the popup's right edge 10dp left of the view: a view at x=600 with a 300px popup
		// and 10dp=30px gives x=600-300-30=270.
		params.x = location[0]
				- btnLike.getRootView()
						.getMeasuredWidth() - AppUtils.dip2px(this, 10);
		// Subtracting rect.top turns screen y into window y, then half the height difference
		// centers the popup: y=500, top=50, popup 120, view 40 gives 500-50-40=410, so both
		// centers sit at 470.
		params.y = location[1]
				- rect.top
				- (btnLike.getRootView().getMeasuredHeight() - view.getHeight())
				/ 2;
		// TOP|START makes x and y offsets from the window's top-left corner, which the values
		// above assume.
		params.gravity = Gravity.TOP | Gravity.START;
		dialog.show();
	}

	/**
	 * Only the positive button sends the delete; the row itself is removed later, in the success
	 * listener.
	 */
	private void onDeleteAppraisal(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.ask_delete_appraisal);
		builder.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						DeleteAppraisalRequest request = new DeleteAppraisalRequest();
						// The appraisal is looked up by position when confirm is pressed, not when
						// the dialog opened.
						request.setAppraisal(mAppraisalList.get(position));
						request.setListener(mOnDeleteAppraisalFinishedListener);
						request.send(UserAppraisalsActivity.this);
					}
				});
		builder.setNegativeButton(R.string.cancel, null);
		builder.create().show();
	}

	/**
	 * Sends only the id; on success the list is left unchanged and just a toast is shown.
	 */
	private void onLikeAppraisal(int position) {
		PraiseAppraisalRequest request = new PraiseAppraisalRequest();
		request.setId(mAppraisalList.get(position).getId());
		request.setListener(mOnPraiseAppraisalFinishedListener);
		request.send(this);
	}

	/**
	 * Opens a full-width input dialog at the bottom of the screen with the keyboard up; the editor
	 * action submits the text as a reply.
	 */
	private void onCommentAppraisal(final int position) {
		final Dialog dialog = new Dialog(this,
				R.style.Custom_Dialog_Animation);
		dialog.setContentView(R.layout.dialog_input);

		EditText editContent = (EditText) dialog.findViewById(R.id.edit_content);
		editContent.setHint(R.string.comment_hint);
		editContent
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						String content = v.getText().toString().trim();
						// Empty or whitespace-only input sends nothing and leaves the dialog open;
						// returning true consumes the action either way.
						if (!TextUtils.isEmpty(content)) {
							ReplyAppraisalRequest request = new ReplyAppraisalRequest();
							request.setAppraisal(mAppraisalList.get(position));
							request.setContent(content);
							request.setListener(mOnReplyAppraisalFinishedListener);
							request.send(UserAppraisalsActivity.this);
							dialog.dismiss();
						}
						return true;
					}
				});

		// set position
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.show();
	}

	/**
	 * The spinner is turned on by hand here; on a swipe the layout shows it itself, so
	 * mOnRefreshListener only sends the request.
	 */
	private Runnable mInitDataRunnable = new Runnable() {

		@Override
		public void run() {
			mLayoutRefresh.setRefreshing(true);
			getUserAppraisals(1);
		}
	};

	private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh() {
			getUserAppraisals(1);
		}
	};

	private LoadMoreListView.OnLoadMoreListener mOnLoadMoreListener = new LoadMoreListView.OnLoadMoreListener() {

		@Override
		public void onLoadMore() {
			getUserAppraisals(mCurrentPage + 1);
		}
	};

	private GetUserAppraisalsRequest.OnFinishedListener mOnGetUserAppraisalsFinishedListener = new GetUserAppraisalsRequest.OnFinishedListener() {

		@Override
		public void onSuccess(Response response, Page page,
				List<Appraisal> list) {
			// Page 1 replaces the whole list, any later page appends; the branch uses the page the
			// server reports, not the one requested.
			mCurrentPage = page.getCurrentPage();
			if (mCurrentPage == 1) {
				mAppraisalList.clear();
				mAppraisalList.addAll(list);
				// Invalidated suits a full replacement, while changed is enough when rows are only
				// appended.
				mAppraisalAdapter.notifyDataSetInvalidated();
			} else {
				mAppraisalList.addAll(list);
				mAppraisalAdapter.notifyDataSetChanged();
			}
			// The empty layout is toggled after either branch, so a page-1 result with no rows
			// shows it.
			mLayoutEmpty.setVisibility(mAppraisalList.size() == 0 ? View.VISIBLE
					: View.GONE);
			mListView.setHasMore(page.hasMore());
			mListView.setLoadingMore(false);
			mLayoutRefresh.setRefreshing(false);
		}

		@Override
		public void onFailure(Response response) {
			AppUtils.handleErrorResponse(UserAppraisalsActivity.this, response);
			// A failure turns off load-more until a later successful response sets it again; the
			// rows already shown stay.
			mListView.setHasMore(false);
			mListView.setLoadingMore(false);
			mLayoutRefresh.setRefreshing(false);
		}
	};

	private OnItemViewClickListener<Integer> mOnItemViewClickListener = new OnItemViewClickListener<Integer>() {

		@Override
		public void onClick(View view, Integer position) {
			// Login is checked before any action; clicks from views other than btn_operate and
			// btn_delete are ignored.
			if (ActivityHelper.checkLogined(UserAppraisalsActivity.this)) {
				if (view.getId() == R.id.btn_operate) {
					onOperateAppraisal(view, position);
				} else if (view.getId() == R.id.btn_delete) {
					onDeleteAppraisal(position);
				}
			}
		}
	};

	private DeleteAppraisalRequest.OnFinishedListener mOnDeleteAppraisalFinishedListener = new DeleteAppraisalRequest.OnFinishedListener() {

		@Override
		public void onSuccess(Response response, Appraisal appraisal) {
			AppUtils.showToast(UserAppraisalsActivity.this,
					response.getMessage());
			// Tells other receivers of this action that appraisals changed.
			sendBroadcast(new Intent("com.talbevia.android.UPDATE_APPRAISAL"));

			// List.remove(Object) drops the appraisal returned by the request, so it must match a
			// list entry by equals.
			mAppraisalList.remove(appraisal);
			mAppraisalAdapter.notifyDataSetChanged();
		}

		@Override
		public void onFailure(Response response) {
			AppUtils.handleErrorResponse(UserAppraisalsActivity.this, response);
		}
	};

	private PraiseAppraisalRequest.OnFinishedListener mOnPraiseAppraisalFinishedListener = new PraiseAppraisalRequest.OnFinishedListener() {

		@Override
		public void onSuccess(Response response) {
			AppUtils.showToast(UserAppraisalsActivity.this,
					response.getMessage());
		}

		@Override
		public void onFailure(Response response) {
			AppUtils.handleErrorResponse(UserAppraisalsActivity.this, response);
		}
	};

	private ReplyAppraisalRequest.OnFinishedListener mOnReplyAppraisalFinishedListener = new ReplyAppraisalRequest.OnFinishedListener() {

		@Override
		public void onSuccess(Response response, Appraisal appraisal,
				Comment comment) {
			AppUtils.showToast(UserAppraisalsActivity.this,
					response.getMessage());

			// The comment is added to the appraisal object the listener received; the adapter
			// redraws from the updated comments.
			appraisal.getComments().add(comment);
			mAppraisalAdapter.notifyDataSetChanged();
		}

		@Override
		public void onFailure(Response response) {
			AppUtils.handleErrorResponse(UserAppraisalsActivity.this, response);
		}
	};

	private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			UserAppraisalsActivity.this.finish();
		}
	};

	private View.OnClickListener mBtnLookatOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(UserAppraisalsActivity.this,
					MainActivity.class);
			intent.putExtra("index", MainActivity.TAB_APPRAISAL);
			// CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task, finishing the
			// activities above it, instead of starting a new instance.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
	};
}
