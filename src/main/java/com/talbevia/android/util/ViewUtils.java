package com.talbevia.android.util;

import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

public class ViewUtils {

	/**
	 * Determines whether the list is scrolled to its top (pull start).
	 *
	 * @param listView A listView you wanna to determine.
	 */
	public static boolean isReadyForPullStart(AbsListView listView) {
		// An empty list counts as being at the top.
		boolean isReady = true;
		if (listView.getChildCount() != 0) {
			// The first item must be visible and its top edge must not sit above the top padding.
			isReady = (listView.getFirstVisiblePosition() <= 0)
					&& listView.getChildAt(0).getTop() >= listView
					.getPaddingTop();
		}
		return isReady;
	}

	/**
	 * Determines whether the list is scrolled to its bottom (pull end).
	 *
	 * @param listView A listView you wanna to determine.
	 */
	public static boolean isReadyForPullEnd(AbsListView listView) {
		boolean isReady = true;
		if (listView.getChildCount() != 0) {
			// Child views are indexed from the first visible position. E.g. with 20 items and the
			// first visible at 15, the last item is child 4.
			int lastItemPosition = listView.getCount() - 1;
			isReady = lastItemPosition == listView.getLastVisiblePosition()
					&& listView
					.getChildAt(
							lastItemPosition
									- listView.getFirstVisiblePosition()
					).getBottom()
					<= listView.getBottom()
					- listView.getPaddingBottom();
		}
		return isReady;
	}

	/**
	 * Determines whether the ScrollView is scrolled to its top (pull start).
	 *
	 * @param scrollView A ScrollView you wanna to determine.
	 */
	public static boolean isReadyForPullStart(ScrollView scrollView) {
		return scrollView.getScrollY() == 0;
	}

	/**
	 * Determines whether the ScrollView is scrolled to its bottom (pull end).
	 *
	 * @param scrollView A ScrollView you wanna to determine.
	 */
	public static boolean isReadyForPullEnd(ScrollView scrollView) {
		// With no child the content height is 0, so any scroll position counts as the end.
		int scrollViewContentHeight = scrollView.getChildCount() == 0
				? 0
				: scrollView.getChildAt(0).getHeight();
		return scrollView.getScrollY() >=
				(scrollViewContentHeight - scrollView.getHeight());
	}

	/**
	 * Determines whether the WebView is scrolled to its top (pull start).
	 *
	 * @param webView A WebView you wanna to determine.
	 */
	public static boolean isReadyForPullStart(WebView webView) {
		return webView.getScrollY() == 0;
	}

	/**
	 * Determines whether the WebView is scrolled to its bottom (pull end).
	 *
	 * @param webView A WebView you wanna to determine.
	 */
	@SuppressWarnings("deprecation")
	public static boolean isReadyForPullEnd(WebView webView) {
		// getContentHeight is unscaled, so it is multiplied by the current zoom before being
		// compared with the scroll offset in view pixels.
		double webViewContentHeight = Math.floor(
				webView.getContentHeight() * webView.getScale()
		);
		return webView.getScrollY() >=
				(webViewContentHeight - webView.getHeight());
	}

}
