package com.talbevia.android.widget;

import static org.junit.Assert.assertArrayEquals;

import com.talbevia.android.R;

import org.junit.Test;

/** RoundImageView reads its attributes by index 0..3: radius, border width, border colour, circle. */
public class RoundImageViewTest {

    @Test
    public void styleableIndexesAreTheOnesTheWidgetReads() {
        assertArrayEquals(new int[] {0, 1, 2, 3}, new int[] {R.styleable.RoundImageView_riv_corner_radius,
                R.styleable.RoundImageView_riv_stroke, R.styleable.RoundImageView_riv_stroke_color,
                R.styleable.RoundImageView_riv_use_circle});
    }
}
