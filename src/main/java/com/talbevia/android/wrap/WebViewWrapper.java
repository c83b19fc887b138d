/*
 * Builds a FixedWebView with JavaScript enabled, fills the container with it, and attaches a
 * client for links and a chrome client for titles and file choosers. A file-chooser request keeps
 * the page's callback in mFilePathCallback until the host passes its activity result to
 * onActivityResult, which answers the page once. destroy must come last, because every other
 * method uses the web view.
 */
package com.talbevia.android.wrap;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.talbevia.android.activity.ActivityHelper;
import com.talbevia.android.widget.FixedWebView;

/**
 * Puts a FixedWebView into the given container. Links tapped in the page go through
 * ActivityHelper.skipLink, so shop links open their screens and other links load in this view. A
 * file input of the page opens a picker, whose result the host hands back through
 * onActivityResult.
 */
public class WebViewWrapper {
    /**
     * The host forwards its results here, so this request code must differ from the host's own
     * codes.
     */
    private static final int REQUEST_FILE_CHOOSER = 1;

    private Activity mActivity;
    private FrameLayout mContainer;
    private FixedWebView mWebView;
    private ValueCallback<Uri[]> mFilePathCallback;
    private OnUpdateTitleListener mOnUpdateTitleListener;

    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            ActivityHelper.skipLink(mActivity, url, view);
            // Returning true stops the web view from loading the link itself, so skipLink alone
            // decides what happens to it.
            return true;
        }
    };

    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (mOnUpdateTitleListener != null) {
                mOnUpdateTitleListener.onUpdateTitle(title);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                FileChooserParams fileChooserParams) {
            mFilePathCallback = filePathCallback;
            mActivity.startActivityForResult(fileChooserParams.createIntent(), REQUEST_FILE_CHOOSER);
            // Returning true tells the web view that the callback will be answered, which happens
            // in onActivityResult.
            return true;
        }
    };

    public WebViewWrapper(Activity activity, FrameLayout container) {
        mActivity = activity;
        mContainer = container;
        mWebView = new FixedWebView(activity);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mWebChromeClient);
        mContainer.addView(mWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public FixedWebView getWebView() {
        return mWebView;
    }

    public void setOnUpdateTitleListener(OnUpdateTitleListener listener) {
        mOnUpdateTitleListener = listener;
    }

    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_FILE_CHOOSER && mFilePathCallback != null) {
            // parseResult gives null when the picker was cancelled, which tells the page that no
            // file was chosen; clearing the field keeps a later result from answering the page
            // twice.
            mFilePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            mFilePathCallback = null;
        }
    }

    /**
     * Takes the web view out of its container and releases it. The wrapper is not usable after.
     */
    public void destroy() {
        // The view is removed first, so the container never holds a destroyed view.
        mContainer.removeView(mWebView);
        mWebView.destroy();
    }

    public interface OnUpdateTitleListener {
        void onUpdateTitle(String title);
    }
}
