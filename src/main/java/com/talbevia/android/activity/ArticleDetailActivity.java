/*
 * Shows one article. Its page loads in a web view, while the title, comment count, follow state
 * and share data come from a detail request. That request runs at start, on pull-to-refresh and
 * whenever an UPDATE_COMMENT broadcast arrives. Opening the screen marks the article read and
 * broadcasts READ_ARTICLE. The first successful response fills mArticleDetail and enables the
 * share and favourite buttons, whose listeners read that field. A follow toggle sends the opposite
 * of the stored state and updates the stored article only on success.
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
import android.widget.TextView;

import com.talbevia.android.R;
import com.talbevia.android.api.ArticleDetail;
import com.talbevia.android.api.Response;
import com.talbevia.android.dialog.CommentDialog;
import com.talbevia.android.dialog.ShareDialog;
import com.talbevia.android.request.GetArticleDetailRequest;
import com.talbevia.android.request.SetArticleFollowRequest;
import com.talbevia.android.util.AppUtils;
import com.talbevia.android.util.DataUtils;
import com.talbevia.android.widget.FixedWebView;
import com.talbevia.android.wrap.WebViewWrapper;

public class ArticleDetailActivity extends BaseActivity {
	private SwipeRefreshLayout mLayoutRefresh;
	private WebViewWrapper mWebViewWrapper;
	private TextView mTxtTitle;
	private TextView mTxtCount;
	private ImageView mBtnShare;
	private ImageView mBtnFavourite;
	
	/**
	 * Null until the first detail response; share and favourite stay disabled until then because
	 * their listeners dereference it.
	 */
	private ArticleDetail mArticleDetail;
	private String mArticleId;
	
	/**
	 * Reloads the details when a comment update is broadcast, so the comment count shown here
	 * follows new comments.
	 */
	private BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			getArticleDetail();
		}
	};
	
	/**
	 * Posted from onCreate, so the refresh indicator is set from the message queue after setup has
	 * finished rather than inside onCreate.
	 */
	private Runnable mInitDataRunnable = new Runnable() {
		public void run() {
			mLayoutRefresh.setRefreshing(true);
			getArticleDetail();
		}
	};
	
	private GetArticleDetailRequest.OnFinishedListener mOnGetArticleDetailFinishedListener = new GetArticleDetailRequest.OnFinishedListener() {
		public void onFailure(Response response) {
			AppUtils.handleErrorResponse(ArticleDetailActivity.this, response);
			mLayoutRefresh.setRefreshing(false);
		}

		public void onSuccess(Response response, ArticleDetail data) {
			mArticleDetail = data;
			// Every successful load, refreshes included, reloads the page URL and resets the
			// follow state from the response.
			mWebViewWrapper.loadUrl(data.getUrl());
			mTxtTitle.setText(data.getArticle().getTitle());
			mTxtCount.setText(DataUtils.getUnreadCountText(99, data.getArticle().getCommentCount()));
			mTxtCount.setVisibility(data.getArticle().getCommentCount() > 0 ? View.VISIBLE : View.GONE);
			mBtnFavourite.setSelected(data.getArticle().isFollow());
			mBtnFavourite.setEnabled(true);
			// Share stays disabled when the response carries no share content, because the share
			// dialog is given exactly that content.
			mBtnShare.setEnabled(data.getShare() != null);
			mLayoutRefresh.setRefreshing(false);
		}
	};
	
	private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		public void onRefresh() {
			getArticleDetail();
		}
	};
	
	private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};
	
	private View.OnClickListener mBtnPublishOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			CommentDialog dialog = new CommentDialog(ArticleDetailActivity.this, R.style.Custom_Dialog_Animation);
			// The same type string "2" and the same article id go to the comment dialog here and
			// to CommentActivity below.
			dialog.setCommentRelated(mArticleId, "2");
			dialog.getWindow().setGravity(Gravity.BOTTOM);
			dialog.show();
		}
	};

	private View.OnClickListener mBtnCommentOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(ArticleDetailActivity.this, CommentActivity.class);
			intent.putExtra("type", "2");
			intent.putExtra("id", mArticleId);
			startActivity(intent);
		}
	};
	
	private FixedWebView.OnScrollListener mOnScrollListener = new FixedWebView.OnScrollListener() {
		public void onScroll(int x, int y) {
			// Pull-to-refresh only while the page is scrolled to the top
			mLayoutRefresh.setEnabled(y == 0);
		}
	};
	
	private View.OnClickListener mBtnShareOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			ShareDialog dialog = new ShareDialog(ArticleDetailActivity.this, R.style.Custom_Dialog_Animation);
			dialog.setShareContent(mArticleDetail.getShare());
			dialog.getWindow().setGravity(Gravity.BOTTOM);
			dialog.show();
		}
	};
	
	private View.OnClickListener mBtnFavouriteOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (ActivityHelper.checkLogined(ArticleDetailActivity.this)) {
				SetArticleFollowRequest setArticleFollowRequest = new SetArticleFollowRequest();
				setArticleFollowRequest.setId(mArticleDetail.getArticle().getId());
				// Asks for the opposite of the stored follow state. The button changes only on
				// success, so a failed request leaves it as it was.
				setArticleFollowRequest.setType(mArticleDetail.getArticle().isFollow() ? "unfollow" : "follow");
				setArticleFollowRequest.setListener(mOnSetArticleFollowFinishedListener);
				setArticleFollowRequest.send(ArticleDetailActivity.this);
			}
		}
	};
	
	private SetArticleFollowRequest.OnFinishedListener mOnSetArticleFollowFinishedListener = new SetArticleFollowRequest.OnFinishedListener() {
		public void onFailure(Response response) {
			AppUtils.handleErrorResponse(ArticleDetailActivity.this, response);
		}

		public void onSuccess(Response response, int count,
				boolean isFollow) {
			AppUtils.showToast(ArticleDetailActivity.this, response.getMessage());
			// The local article is updated too, so that the next click sends the correct type.
			sendBroadcast(new Intent("com.talbevia.android.UPDATE_FOLLOW"));
			
			mArticleDetail.getArticle().setFollow(isFollow);
			mBtnFavourite.setSelected(isFollow);
		}
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_detail);

		IntentFilter filter = new IntentFilter();
		// Registered here and unregistered in onDestroy; the two calls must stay paired so the
		// receiver does not outlive the screen.
		filter.addAction("com.talbevia.android.UPDATE_COMMENT");
		registerReceiver(mHandleMessageReceiver, filter);
		
		mArticleId = getIntent().getStringExtra("id");
		ActivityHelper.updateArticleRead(mArticleId);
		sendBroadcast(new Intent("com.talbevia.android.READ_ARTICLE"));
		
		ImageView btnBack = (ImageView) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(mBtnBackOnClickListener);
		FrameLayout btnPublish = (FrameLayout) findViewById(R.id.btn_publish);
		btnPublish.setOnClickListener(mBtnPublishOnClickListener);
		ImageView btnComment = (ImageView) findViewById(R.id.btn_comment);
		btnComment.setOnClickListener(mBtnCommentOnClickListener);
		mBtnShare = (ImageView) findViewById(R.id.btn_share);
		mBtnShare.setOnClickListener(mBtnShareOnClickListener);
		mBtnFavourite = (ImageView) findViewById(R.id.btn_favourite);
		mBtnFavourite.setOnClickListener(mBtnFavouriteOnClickListener);
		
		mTxtTitle = (TextView) findViewById(R.id.txt_title);
		mTxtCount = (TextView) findViewById(R.id.txt_count);
		
		mWebViewWrapper = new WebViewWrapper(this, (FrameLayout) findViewById(R.id.layout_web));
		mWebViewWrapper.getWebView().setOnScrollListener(mOnScrollListener);
		
		mLayoutRefresh = (SwipeRefreshLayout) findViewById(R.id.layout_refresh);
		mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
		mLayoutRefresh.post(mInitDataRunnable);
		
		// These stay hidden or disabled until the detail response arrives and sets them.
		mTxtCount.setVisibility(View.GONE);
		mBtnFavourite.setEnabled(false);
		mBtnShare.setEnabled(false);
	}

	protected void onDestroy() {
		unregisterReceiver(mHandleMessageReceiver);
		mWebViewWrapper.destroy();
		super.onDestroy();
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is also passed on to the web view wrapper.
		mWebViewWrapper.onActivityResult(requestCode, resultCode, data);
	}
	
	private void getArticleDetail() {
		GetArticleDetailRequest getArticleDetailRequest = new GetArticleDetailRequest();
		getArticleDetailRequest.setId(mArticleId);
		getArticleDetailRequest.setListener(mOnGetArticleDetailFinishedListener);
		getArticleDetailRequest.send(this);
	}
	
}
