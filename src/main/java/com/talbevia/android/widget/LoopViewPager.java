/*
 * Wraps the caller's adapter in mLoopAdapter, which reports LOOP_COUNT times the real page count
 * and maps each looped position back to a real page with a modulo. The pager itself only sees
 * mLoopAdapter, while getAdapter hands back the real adapter, so code such as a page indicator
 * reads the real count. Changes in the real adapter reach the pager through mDataSetObserver. An
 * optional auto-scroll runnable advances one looped position every AUTO_SCROLL_INTERVAL
 * milliseconds until stopAutoScroll is called.
 */
package com.talbevia.android.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewPager that pages round and round over the pages of its adapter. The adapter given to
 * setAdapter counts only the real pages; it is repeated LOOP_COUNT times, and page numbers given
 * to setCurrentItem and read from getAdapter are those of the real pages.
 */
public class LoopViewPager extends ViewPager {
    private static final int LOOP_COUNT = 1000;
    private static final long AUTO_SCROLL_INTERVAL = 4000;

    private PagerAdapter mAdapter;

    private DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Passing the change on makes the pager read getCount again and, because
            // getItemPosition returns POSITION_NONE, rebuild all its pages.
            mLoopAdapter.notifyDataSetChanged();
        }
    };

    private Runnable mAutoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (mAdapter != null && mAdapter.getCount() > 1) {
                // Calls the base setCurrentItem directly, since the override would add the middle
                // offset again whenever the looped position is below the real count.
                LoopViewPager.super.setCurrentItem(getCurrentItem() + 1, true);
            }
            // Reposts itself even when it did not move, so auto scroll resumes once the adapter
            // holds two or more pages.
            postDelayed(mAutoScrollRunnable, AUTO_SCROLL_INTERVAL);
        }
    };

    /**
     * Hands each looped position to the real adapter as position modulo the real page count.
     */
    private PagerAdapter mLoopAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            int count = mAdapter.getCount();
            // One page or none is not looped: 5 pages give 5000 positions, while 1 page gives 1.
            return count > 1 ? count * LOOP_COUNT : count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return mAdapter.isViewFromObject(view, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return mAdapter.instantiateItem(container, position % mAdapter.getCount());
        }

        // With no pages left the divisor falls back to 1, so position % 1 gives 0 instead of a
        // division by zero.
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are destroyed after the adapter has changed, when it may hold no page at all.
            mAdapter.destroyItem(container, position % Math.max(mAdapter.getCount(), 1), object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are built again on every change, so new data never shows in old pages.
            return POSITION_NONE;
        }
    };

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        mAdapter = adapter;
        // mAdapter must be set before super.setAdapter, because the pager at once calls
        // mLoopAdapter.getCount, which reads mAdapter.
        mAdapter.registerDataSetObserver(mDataSetObserver);
        super.setAdapter(mLoopAdapter);
    }

    /**
     * Returns the adapter of the real pages.
     */
    @Override
    public PagerAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * A real page number is moved to the middle of the loop, so the pager can go either way.
     */
    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        if (count > 1 && item < count) {
            // With 5 pages and a LOOP_COUNT of 1000, page 2 becomes 2 + 5 * 500 = 2502, which
            // leaves 2500 positions on each side; looped positions at or above the count pass
            // through unchanged.
            item += count * (LOOP_COUNT / 2);
        }
        super.setCurrentItem(item, smoothScroll);
    }

    public void startAutoScroll() {
        // Removing the runnable first keeps a repeated start from queuing a second runnable, which
        // would double the pace.
        removeCallbacks(mAutoScrollRunnable);
        postDelayed(mAutoScrollRunnable, AUTO_SCROLL_INTERVAL);
    }

    public void stopAutoScroll() {
        removeCallbacks(mAutoScrollRunnable);
    }
}
