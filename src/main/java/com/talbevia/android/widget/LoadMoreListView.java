/*
 * Extends ListView with a footer that shows either a "load more" text or a progress bar, and fires
 * a callback when the user scrolls to the end. The view registers itself as its own scroll
 * listener, passes each event on to any outside listener, and then checks whether the end is in
 * view during an active scroll. Two flags drive this: mHasMore, set by the caller, and
 * mIsLoadingMore, set when a load starts. The caller must call setLoadingMore(false) once the data
 * arrives, or no further load can start.
 */
package com.talbevia.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talbevia.android.R;

public class LoadMoreListView extends ListView
		implements AbsListView.OnScrollListener {

	private OnScrollListener mOnScrollListener;
    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean mHasMore = false;
    private boolean mIsLoadingMore = false;
    private int mCurrentScrollState;

	private ProgressBar mProgressBar;
	private TextView mTextView;

	public LoadMoreListView(Context context) {
		super(context);
		initListView(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initListView(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initListView(context);
	}

	private void initListView(Context context) {
		// Registering on super keeps the overriding setOnScrollListener below from storing this
		// view as the outside listener.
		super.setOnScrollListener(this);

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.layout_load_more_footer, this, false);
		mProgressBar = (ProgressBar)view.findViewById(R.id.load_more_progress_bar);
		mTextView = (TextView) view.findViewById(R.id.load_more_text_view);
		mTextView.setOnClickListener(mBtnMoreOnClickListener);
		// The footer is not selectable and counts toward totalItemCount, so scrolling onto the
		// footer is what sets off loading.
		addFooterView(view, null, false);
		setFooterDividersEnabled(false);
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		// Stores the listener so events can be passed on to it, without replacing this view's own
		// registration.
		mOnScrollListener = listener;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		mOnLoadMoreListener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
		// Saved after passing the event on; onScroll uses it to ignore scroll calls that arrive
		// while idle, so loading starts only from touch or fling scrolling.
		mCurrentScrollState = scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}

		if (mOnLoadMoreListener != null) {
            // Example: with item 7 first visible, 5 items visible and 12 in total, 7 + 5 = 12 >=
            // 12, so the end is in view.
            boolean lastItemReached = (firstVisibleItem + visibleItemCount >= totalItemCount);
			// setLoadingMore(true) does nothing while a load is running, so repeated scroll events
			// fire onLoadMore only once per load.
			if (lastItemReached && mHasMore && mCurrentScrollState != SCROLL_STATE_IDLE) {
                setLoadingMore(true);
			}
		}
	}

    public void setHasMore(boolean hasMore) {
        // The footer is updated only when the value actually changes.
        if (mHasMore != hasMore) {
            mHasMore = hasMore;
            updateLoadMoreView();
        }
    }

    public void setLoadingMore(boolean loadingMore) {
        if (mIsLoadingMore != loadingMore) {
            mIsLoadingMore = loadingMore;
            updateLoadMoreView();
            // This also runs when loading is set to false, but it calls the listener only while
            // mIsLoadingMore is true.
            onLoadMore();
        }
    }

    private void updateLoadMoreView() {
        // The text shows when more data exists and nothing is loading, and the progress bar shows
        // while loading. Both hide when mHasMore is false, even during a load.
        mTextView.setVisibility((!mIsLoadingMore && mHasMore) ? View.VISIBLE
                : View.GONE);
        mProgressBar.setVisibility((mIsLoadingMore && mHasMore) ? View.VISIBLE
                : View.GONE);
    }

    private void onLoadMore() {
        if (mIsLoadingMore && mOnLoadMoreListener != null) {
            mOnLoadMoreListener.onLoadMore();
        }
    }

    /**
     * Field initializers run before the constructors call initListView, so this listener already
     * exists when the footer text is wired to it.
     */
    private OnClickListener mBtnMoreOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            setLoadingMore(true);
        }
    };


    /**
     * Called each time mIsLoadingMore turns from false to true while a listener is set, whether by
     * scrolling or by tapping the text.
     */
    public interface OnLoadMoreListener {


        void onLoadMore();
    }

}
