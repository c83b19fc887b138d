/*
 * Stacks its children at full size one above the other and shows one screen at a time by scrolling
 * this view. onInterceptTouchEvent records the down point; once checkStartDrag finds a vertical
 * pull that the listener allows, it takes the gesture from the children. onTouchEvent then follows
 * the finger and, on release, animates to a screen with the Scroller and mScrollRunnable.
 * mCurrentScreen is the screen settled on, and onLayout snaps back to it whenever no animation is
 * running.
 */
package com.talbevia.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Holds two parts, each as large as this view, one above the other: child 0 on top and child 1
 * below. Pulling up at the end of the upper part shows the lower part, and pulling down at the
 * start of the lower part goes back. The OnPullScreenListener tells whether a part is at its start
 * or end (position 0 is the upper part, 1 the lower part). The lower part is measured only from
 * the first pull on, so views in it (such as pager pages) are made when it is first revealed.
 */
public class SplitScrollView extends ViewGroup {

    private OnPullScreenListener mOnPullScreenListener;
    private Scroller mScroller;
    private int mTouchSlop;
    /**
     * Either 0 or 1, flipped with 1 - value; scrolling is clamped to one height, so a third child
     * is laid out but never shown.
     */
    private int mCurrentScreen = 0;
    private boolean mLowerShown;
    /**
     * Set by a pull that passes checkStartDrag, and cleared on release, on cancel or on a new
     * down.
     */
    private boolean mIsDragging;
    private float mDownX;
    private float mDownY;
    private float mLastY;

    private Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                scrollTo(0, mScroller.getCurrY());
                // Reposts itself on every animation frame until the Scroller reports its end.
                postOnAnimation(mScrollRunnable);
            }
        }
    };

    public SplitScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnPullScreenListener(OnPullScreenListener listener) {
        mOnPullScreenListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < (mLowerShown ? getChildCount() : 1); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, i * height, r - l, (i + 1) * height);
        }
        // A layout pass during a release animation must not jump to the final screen, so the snap
        // waits until the Scroller is done.
        if (mScroller.isFinished()) {
            scrollTo(0, mCurrentScreen * height);
        }
    }

    /**
     * Counts as scrollable upwards while the lower part shows or the upper part is not at its
     * top, so a parent pull-to-refresh starts only at the very top.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        if (direction < 0) {
            return getScrollY() > 0 || getChildAt(0).canScrollVertically(direction);
        }
        return super.canScrollVertically(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mIsDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mIsDragging) {
            checkStartDrag(ev);
        }
        // Once a drag has started, the rest of the gesture goes to onTouchEvent instead of the
        // children.
        return mIsDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!mIsDragging) {
                    checkStartDrag(ev);
                } else {
                    // Moving the finger down by 30 px lowers scrollY by 30; the result is kept
                    // between 0 and one height, the positions of the two screens.
                    int y = getScrollY() - (int) (ev.getY() - mLastY);
                    scrollTo(0, Math.max(0, Math.min(y, getHeight())));
                    mLastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With a height of 800 the threshold is 200: releasing from screen 0 at scrollY
                // 250 switches to screen 1 and animates the remaining 550 px, while releasing at
                // 150 animates 150 px back to 0.
                if (mIsDragging) {
                    // A drag over a quarter of the height switches the part, a shorter one goes back.
                    if (Math.abs(getScrollY() - mCurrentScreen * getHeight()) > getHeight() / 4) {
                        mCurrentScreen = 1 - mCurrentScreen;
                    }
                    mScroller.startScroll(0, getScrollY(), 0, mCurrentScreen * getHeight() - getScrollY());
                    postOnAnimation(mScrollRunnable);
                    mIsDragging = false;
                }
                break;
        }
        // Always true, so the view keeps receiving the gesture even when it got here through a
        // down that no child took.
        return true;
    }

    private void checkStartDrag(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        // Needs a listener, a move past the touch slop, and more vertical than horizontal
        // movement; otherwise the children keep the gesture and later moves are checked again.
        if (mOnPullScreenListener == null || Math.abs(dy) < mTouchSlop
                || Math.abs(dy) < Math.abs(ev.getX() - mDownX)) {
            return;
        }
        // Only an upward pull on the upper part or a downward pull on the lower part can start a
        // drag, and each only when the listener reports that part to be at its edge.
        if (mCurrentScreen == 0 && dy < 0 && mOnPullScreenListener.isReadyForPullEnd(0)
                || mCurrentScreen == 1 && dy > 0 && mOnPullScreenListener.isReadyForPullStart(1)) {
            mIsDragging = true;
            // Tracking from here, not from the down point, keeps the slop distance from showing as
            // a jump.
            mLastY = ev.getY();
            if (!mLowerShown) {
                mLowerShown = true;
                // The layout pass measures the lower part, so it has a size while it slides in.
                requestLayout();
            }
        }
    }


    public interface OnPullScreenListener {
        boolean isReadyForPullStart(int position);

        boolean isReadyForPullEnd(int position);
    }
}
