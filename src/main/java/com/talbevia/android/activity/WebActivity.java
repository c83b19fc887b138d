/*
 * Shows one web page, loading the "url" intent extra into a WebViewWrapper hosted in the
 * layout_web frame. The wrapper's title callbacks overwrite the header text, activity results are
 * forwarded to the wrapper, and the wrapper is destroyed with the activity.
 */
package com.talbevia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbevia.android.R;
import com.talbevia.android.wrap.WebViewWrapper;

public class WebActivity extends BaseActivity {
	private TextView mTxtTitle;

	private WebViewWrapper mWebViewWrapper;
	
	private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	private WebViewWrapper.OnUpdateTitleListener mOnUpdateTitleListener = new WebViewWrapper.OnUpdateTitleListener() {
		@Override
		public void onUpdateTitle(String title) {
			// Each reported title replaces the previous one, so the header shows the most recent
			// title.
			mTxtTitle.setText(title);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		
		// Null if the extra is missing. It is passed unchanged to loadUrl.
		String url = getIntent().getStringExtra("url");
		
		ImageView btnBack = (ImageView) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(mBtnBackOnClickListener);
		
		mTxtTitle = (TextView) findViewById(R.id.txt_title);
		
		mWebViewWrapper = new WebViewWrapper(this, (FrameLayout) findViewById(R.id.layout_web));
		mWebViewWrapper.setOnUpdateTitleListener(mOnUpdateTitleListener);
		// The listener is set before loading, so title reports for this page reach the header.
		mWebViewWrapper.loadUrl(url);
	}

	@Override
	protected void onDestroy() {
		// The wrapper is torn down before the activity's own destruction.
		mWebViewWrapper.destroy();
		
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		// Every result is forwarded whatever its request code. Any filtering is left to the
		// wrapper.
		mWebViewWrapper.onActivityResult(requestCode, resultCode, intent);
	}
}
