/*
 * Draws a row of dots, each with a radius of 3 dp, and fills the dot of the current page.
 * setViewPager registers the indicator as a page listener on the pager and reads the pager's state
 * at once. onPageSelected then updates mCurrentPage and redraws, and all three page callbacks are
 * passed on to the outer listener with positions reduced by toPage. The page count is read from
 * the pager's adapter on every measure and draw, so notifyDataSetChanged must be called after the
 * adapter changes for the view to size itself again.
 */
package com.talbevia.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws one dot per page of a ViewPager, the current one filled. It listens to the pager itself
 * and forwards every page change to the listener given to setOnPageChangeListener. With a
 * LoopViewPager the positions are reduced to the real pages.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;
    /**
     * Index among the real pages, in 0 to count-1 once toPage has run; onDraw does no range check,
     * so a value past the end fills no dot.
     */
    private int mCurrentPage;
    private float mRadius;
    private Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 3 dp in pixels: at density 2 this is 6 px, so each dot is 12 px across and dots are 24
        // px apart.
        mRadius = 3 * getResources().getDisplayMetrics().density;
        mPaintPage.setColor(0x88FFFFFF);
        mPaintFill.setColor(Color.WHITE);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    /**
     * Reads the page count and the current page again after the pager's adapter changed.
     */
    public void notifyDataSetChanged() {
        // A pager must be set first, since mViewPager is dereferenced here without a check.
        mCurrentPage = toPage(mViewPager.getCurrentItem());
        requestLayout();
        invalidate();
    }

    private int getPageCount() {
        PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    private int toPage(int position) {
        int count = getPageCount();
        // A LoopViewPager's getAdapter gives the real adapter, so with 5 pages the looped position
        // 2502 maps to page 2; with no adapter or no pages every position maps to 0.
        return count == 0 ? 0 : position % count;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrolled(toPage(position), positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = toPage(position);
        invalidate();
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageSelected(mCurrentPage);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Four radii per dot: 5 dots at 6 px need 120 px plus padding, which is 12 px more than
        // onDraw's row of 108 px, so the row has one radius of room at each end.
        int width = (int) (getPaddingLeft() + getPaddingRight() + getPageCount() * 4 * mRadius);
        // The height is one dot's diameter plus one pixel, e.g. 13 px at a radius of 6.
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        // Dots are 4 radii apart and centred in the view.
        float left = (getWidth() - (count * 4 - 2) * mRadius) / 2 + mRadius;
        // Vertical centre of the padded area, computed in float so that an odd height keeps its
        // half pixel.
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * 4 * mRadius, y, mRadius, i == mCurrentPage ? mPaintFill : mPaintPage);
        }
    }
}
