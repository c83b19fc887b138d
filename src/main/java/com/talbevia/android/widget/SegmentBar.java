/*
 * Turns each child into a tab by giving it a shared click listener, and keeps at most one child
 * selected by index. A tap first asks the OnTabShouldSelectListener, if one is set, and then goes
 * through setCurrentTab. Pager page changes also arrive at setCurrentTab, which updates the
 * selected states and reports to the OnTabSelectedListener.
 */
package com.talbevia.android.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A row of tabs where every child view is one tab. The selected child gets setSelected(true).
 * Tabs may be added at any time, also after setupWithViewPager.
 */
public class SegmentBar extends LinearLayout {

    /**
     * Index of the selected tab; it may point past the last child, so a tab added later at that
     * index comes up selected.
     */
    private int mCurrentTab = 0;
    private OnTabSelectedListener mOnTabSelectedListener;
    private OnTabShouldSelectListener mOnTabShouldSelectListener;

    private OnClickListener mTabOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = indexOfChild(v);
            // The should-select listener is asked only for taps, and may cancel the selection.
            if (mOnTabShouldSelectListener == null || mOnTabShouldSelectListener.onTabShouldSelect(index)) {
                setCurrentTab(index);
            }
        }
    };

    private ViewPager.SimpleOnPageChangeListener mOnPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            setCurrentTab(position);
        }
    };

    public SegmentBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The other addView variants of ViewGroup end in this one, so children inflated from XML get
     * the listener too; indexOfChild is used because index may be -1, meaning append.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        child.setOnClickListener(mTabOnClickListener);
        child.setSelected(indexOfChild(child) == mCurrentTab);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mOnTabSelectedListener = listener;
    }

    public void setOnTabShouldSelectListener(OnTabShouldSelectListener listener) {
        mOnTabShouldSelectListener = listener;
    }

    /**
     * Pager swipes select the matching tab. Tab selection moves the pager only through the
     * OnTabSelectedListener.
     */
    public void setupWithViewPager(ViewPager viewPager) {
        viewPager.addOnPageChangeListener(mOnPageChangeListener);
    }

    /**
     * Selects the tab and tells the OnTabSelectedListener, without asking the
     * OnTabShouldSelectListener.
     */
    public void setCurrentTab(int index) {
        // No range check is done: an index with no child, such as a pager position beyond the
        // tabs, leaves every tab unselected but is still reported to the listener.
        mCurrentTab = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
        if (mOnTabSelectedListener != null) {
            mOnTabSelectedListener.onTabSelected(index);
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int index);
    }

    public interface OnTabShouldSelectListener {
        boolean onTabShouldSelect(int index);
    }
}
