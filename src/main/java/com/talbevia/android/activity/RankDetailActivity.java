/*
 * Shows one ranking's detail page. It fetches the ranking by the id in the intent, loads the
 * returned URL in a wrapped web view, and enables sharing only when share content came back.
 * Pull-to-refresh repeats the fetch. The web view's scroll listener allows the pull gesture only
 * while the page is at the top. Title updates from the page are copied into the header.
 */
package com.talbevia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbevia.android.R;
import com.talbevia.android.api.RankDetail;
import com.talbevia.android.api.Response;
import com.talbevia.android.dialog.ShareDialog;
import com.talbevia.android.request.GetRankDetailRequest;
import com.talbevia.android.util.AppUtils;
import com.talbevia.android.widget.FixedWebView;
import com.talbevia.android.wrap.WebViewWrapper;

public class RankDetailActivity extends BaseActivity {
	
	private String mRankId;
	
	/**
	 * Null until the first successful fetch; the share button stays disabled until then, so its
	 * click handler only reads this after it is set.
	 */
	private RankDetail mRankDetail;
	
	private SwipeRefreshLayout mLayoutRefresh;
	private WebViewWrapper mWebViewWrapper;
	
	private TextView mTxtTitle;
	private ImageView mBtnShare;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rank_detail);

		mRankId = getIntent().getStringExtra("id");
		
		ImageView btnBack = (ImageView) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(mBtnBackOnClickListener);
		mBtnShare = (ImageView) findViewById(R.id.btn_share);
		mBtnShare.setOnClickListener(mBtnShareOnClickListener);
		
		mTxtTitle = (TextView) findViewById(R.id.txt_title);
		mWebViewWrapper = new WebViewWrapper(this, (FrameLayout) findViewById(R.id.layout_web));
		mWebViewWrapper.setOnUpdateTitleListener(mOnUpdateTitleListener);
		mWebViewWrapper.getWebView().setOnScrollListener(mOnScrollListener);
		
		mLayoutRefresh = (SwipeRefreshLayout) findViewById(R.id.layout_refresh);
		mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
		// Posted rather than run at once, so the spinner is turned on after the layout has been
		// attached.
		mLayoutRefresh.post(mInitDataRunnable);
		
		mBtnShare.setEnabled(false);
	}
	
	@Override
	protected void onDestroy() {
		// Releases the wrapper's web view before the activity goes away.
		mWebViewWrapper.destroy();
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded so the wrapper gets the results of activities it started.
		mWebViewWrapper.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Used for both the first load and each pull-to-refresh; both listener callbacks turn the
	 * spinner off.
	 */
	private void getRankDetail() {
		GetRankDetailRequest getRankDetailRequest = new GetRankDetailRequest();
		getRankDetailRequest.setId(mRankId);
		getRankDetailRequest.setListener(mOnGetRankDetailFinishedListener);
		getRankDetailRequest.send(this);
	}
	
	private Runnable mInitDataRunnable = new Runnable() {
		
		@Override
		public void run() {
			mLayoutRefresh.setRefreshing(true);
			getRankDetail();
		}
	};
	
	private OnClickListener mBtnBackOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	private OnClickListener mBtnShareOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ShareDialog dialog = new ShareDialog(RankDetailActivity.this, R.style.Custom_Dialog_Animation);
			// mRankDetail is set here, because the button is only enabled after a successful
			// fetch.
			dialog.setShareContent(mRankDetail.getShare());
			dialog.getWindow().setGravity(Gravity.BOTTOM);
			dialog.show();
		}
	};
	
	private GetRankDetailRequest.OnFinishedListener mOnGetRankDetailFinishedListener = new GetRankDetailRequest.OnFinishedListener() {
		
		@Override
		public void onSuccess(Response response, RankDetail rankDetail) {
			mRankDetail = rankDetail;
			// Each refresh reloads the page, even if the URL has not changed.
			mWebViewWrapper.loadUrl(rankDetail.getUrl());
			// Sharing stays disabled when the server sends no share content.
			mBtnShare.setEnabled(rankDetail.getShare() != null);
			mLayoutRefresh.setRefreshing(false);
		}
		
		@Override
		public void onFailure(Response response) {
			AppUtils.handleErrorResponse(RankDetailActivity.this, response);
			mLayoutRefresh.setRefreshing(false);
		}
	};
	
	private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		
		@Override
		public void onRefresh() {
			// No setRefreshing(true) here, because the pull gesture already shows the spinner.
			getRankDetail();
		}
	};
	
	private WebViewWrapper.OnUpdateTitleListener mOnUpdateTitleListener = new WebViewWrapper.OnUpdateTitleListener() {
		
		@Override
		public void onUpdateTitle(String title) {
			mTxtTitle.setText(title);
		}
	};
	
	private FixedWebView.OnScrollListener mOnScrollListener = new FixedWebView.OnScrollListener() {
		
		@Override
		public void onScroll(int currentX, int currentY) {
			// Pull-to-refresh works only at the top: currentY 0 enables it, while 120 disables it,
			// so a downward swipe scrolls the page instead.
			mLayoutRefresh.setEnabled(currentY == 0);
		}
	};
}
