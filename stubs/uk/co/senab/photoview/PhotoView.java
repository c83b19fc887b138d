// Stand-in for the PhotoView library's PhotoView: an ImageView that a double tap zooms in to twice
// its fitted size around the tapped point, and a second double tap zooms back out.
package uk.co.senab.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Unlike the library's PhotoView, this one has no pinch zoom or dragging, and a double tap toggles
 * a single zoom level instead of stepping through several.
 */
public class PhotoView extends ImageView {
    private static final float ZOOM = 2f;

    private GestureDetector mGestureDetector;
    private ScaleType mFitScaleType;

    private GestureDetector.SimpleOnGestureListener mOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Taking the down event is needed to see the second tap.
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            Drawable drawable = getDrawable();
            if (mFitScaleType != null) {
                setScaleType(mFitScaleType);
                mFitScaleType = null;
            } else if (drawable != null) {
                Matrix matrix = new Matrix();
                matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                        new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
                matrix.postScale(ZOOM, ZOOM, e.getX(), e.getY());
                mFitScaleType = getScaleType();
                setScaleType(ScaleType.MATRIX);
                setImageMatrix(matrix);
            }
            return true;
        }
    };

    /**
     * Only the layout-inflation constructor exists, whereas the library's PhotoView can also be
     * built from a Context alone.
     */
    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, mOnGestureListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = mGestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event) || handled;
    }
}
