/*
 * Draws its image clipped to a rounded rectangle, or by default a circle, with an optional stroked
 * border. The image is painted through a BitmapShader whose matrix scales the bitmap to cover the
 * area inside half the border width and centers it, cropping whatever overflows. Image, size and
 * border changes only set mRebuildShader, and onDraw rebuilds the shader and paints before the
 * next draw.
 */
package com.talbevia.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.talbevia.android.R;

public class RoundImageView extends ImageView {

    /**
     * Starts as true, so the first draw builds the shader.
     */
    private boolean mRebuildShader = true;

    private float mCornerRadius;
    private float mBorderWidth;
    private int mBorderColor;
    private boolean mIsCircle;

    private RectF mDrawableRect = new RectF();
    private RectF mBorderRect = new RectF();

    private Paint mBitmapPaint = new Paint();
    private Paint mBorderPaint = new Paint();

    public RoundImageView(Context context) {
        // Keeps the field defaults, so this view has zero radius, no border and mIsCircle false,
        // and draws square corners.
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.RoundImageView, defStyle, 0);

        mCornerRadius = a.getDimensionPixelSize(R.styleable.RoundImageView_riv_corner_radius, 0);
        mBorderWidth = a.getDimensionPixelSize(R.styleable.RoundImageView_riv_stroke, 0);
        mBorderColor = a.getColor(R.styleable.RoundImageView_riv_stroke_color, 0);
        // A missing attribute defaults to circle mode, while radius, stroke and color default to
        // 0.
        mIsCircle = a.getBoolean(R.styleable.RoundImageView_riv_use_circle, true);

        // The TypedArray must not be read after it is recycled.
        a.recycle();
    }

    /**
     * Set the view's corner radius, in pixels.
     *
     * @param radius - Corner radius for the view, in pixels
     */
    public void setCornerRadius(float radius) {
        // onDraw reads the radius on every draw, so no rebuild is needed; in circle mode onDraw
        // overwrites it.
        mCornerRadius = radius;
        invalidate();
    }

    /**
     * Set the view's border width, in pixels.
     *
     * @param width - Border width for the view, in pixels
     */
    public void setBorderWidth(float width) {
        mBorderWidth = width;
        // The border width sets both the inset rects and the stroke paint, and both are set only
        // in updateShaderMatrix.
        mRebuildShader = true;
        invalidate();
    }

    /**
     * Set the view's border color.
     *
     * @param color - color value to be used for the border
     */
    public void setBorderColor(int color) {
        mBorderColor = color;
        mRebuildShader = true;
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // super runs first, so getDrawable returns the new image when the shader is rebuilt.
        mRebuildShader = true;
        invalidate();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        mRebuildShader = true;
        invalidate();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        mRebuildShader = true;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mRebuildShader = true;
    }

    @Override
    public void invalidateDrawable(Drawable dr) {
        super.invalidateDrawable(dr);
        // For a drawable that is not a BitmapDrawable, a rebuild takes a fresh bitmap snapshot of
        // its current content.
        mRebuildShader = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without a drawable nothing is drawn, border included.
        if (null == getDrawable()) {
            return;
        }

        if (mRebuildShader) {
            updateShaderMatrix();
        }

        if (mIsCircle) {
            // Integer division: an 101x81 view gets radius 40, fitting the circle to the shorter
            // side.
            mCornerRadius = Math.min(getWidth(), getHeight()) / 2;
        }

        canvas.drawRoundRect(mDrawableRect, mCornerRadius, mCornerRadius, mBitmapPaint);

        if (mBorderWidth > 0) {
            // The stroke is centered on mBorderRect, which is inset by half its width, so its
            // outer edge meets the view bounds.
            canvas.drawRoundRect(mBorderRect, mCornerRadius, mCornerRadius, mBorderPaint);
        }
    }

    /**
     * Updates the shader matrix.
     */
    private void updateShaderMatrix() {
        mRebuildShader = false;

        Drawable drawable = getDrawable();
        Bitmap srcBitmap = getBitmapFromDrawable(drawable);
        int srcBitmapWidth = srcBitmap.getWidth();
        int srcBitmapHeight = srcBitmap.getHeight();

        // Calculate the bounds of the drawable rect from the dimensions of the
        // ImageView, inset by half the border width.
        mBorderRect.set(0.0F, 0.0F, getWidth(), getHeight());
        mBorderRect.inset(mBorderWidth / 2.0F, mBorderWidth / 2.0F);
        mDrawableRect.set(mBorderRect);

        // Get the width and height from the drawable rect.
        final float width = mDrawableRect.width();
        final float height = mDrawableRect.height();

        // Compares aspect ratios without dividing. Example: a 200x100 bitmap in a 100x100 area
        // gives 20000 > 10000, so it is scaled to the height, with scale 1.
        boolean verticallyAligned =
                (srcBitmapWidth * height) > (srcBitmapHeight * width);

        final float scale;
        if (verticallyAligned) {
            scale = height / (float) srcBitmapHeight;
        } else {
            scale = width / (float) srcBitmapWidth;
        }

        float dx = 0;
        float dy = 0;
        if (verticallyAligned) {
            // In that example dx = (100 - 200) * 0.5 = -50, cropping 50 pixels from each side.
            dx = (width - srcBitmapWidth * scale) * 0.5f;
        } else {
            dy = (height - srcBitmapHeight * scale) * 0.5f;
        }

        Matrix shaderMatrix = new Matrix();
        // Scaling comes first, so the following translation is in view pixels. For negative
        // offsets the cast truncates toward zero: -50 + 0.5 becomes -49.
        shaderMatrix.setScale(scale, scale);
        // Adding 0.5 and truncating rounds positive offsets to the nearest pixel (2.6 becomes 3);
        // then the rect's inset of half the border width is added.
        shaderMatrix.postTranslate((int) (dx + 0.5f) + mDrawableRect.left,
                (int) (dy + 0.5f) + mDrawableRect.top);

        // Create the shader.
        BitmapShader shader = new BitmapShader(srcBitmap,
                Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // CLAMP repeats the bitmap's edge pixels wherever the rect extends beyond the bitmap.
        shader.setLocalMatrix(shaderMatrix);

        mBitmapPaint.setShader(shader);
        mBitmapPaint.setAntiAlias(true);

        // Border color and width reach the paint only here, which is why their setters set the
        // rebuild flag.
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setColor(mBorderColor);
        mBorderPaint.setStrokeWidth(mBorderWidth);
    }

    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (null == drawable) {
            return null;
        }

        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        // Create Bitmap object out of the drawable
        Bitmap bitmap = null;
        // Drawables without an intrinsic size report -1, so the floor of 2 keeps createBitmap from
        // getting a non-positive size; a ColorDrawable becomes a 2x2 bitmap that the shader scales
        // up.
        int width = Math.max(drawable.getIntrinsicWidth(), 2);
        int height = Math.max(drawable.getIntrinsicHeight(), 2);

        try {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            // On OutOfMemoryError the stack trace is printed and null is returned.
            e.printStackTrace();
        }

        if (bitmap != null) {
            Canvas canvas = new Canvas();
            canvas.setBitmap(bitmap);

            // The bounds cover the whole bitmap, so the drawable renders into all of it.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);

            canvas.setBitmap(null);
        }

        return bitmap;
    }

}
