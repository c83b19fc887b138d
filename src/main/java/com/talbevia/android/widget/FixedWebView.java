/*
 * A WebView that passes each new scroll offset on to a single listener after the WebView has
 * handled the change itself.
 */
package com.talbevia.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that reports its scroll position to an OnScrollListener after every scroll change.
 */
public class FixedWebView extends WebView {

    private OnScrollListener mOnScrollListener;

    public FixedWebView(Context context) {
        super(context);
    }

    public FixedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The super call comes first, so the view has already moved when the listener runs; the
        // old offsets are not passed on.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(l, t);
        }
    }

    public interface OnScrollListener {
        /**
         * Gives the current scroll position, so y is 0 while the page is at its top.
         */
        void onScroll(int x, int y);
    }
}
