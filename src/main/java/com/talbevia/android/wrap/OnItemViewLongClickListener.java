/*
 * Receives a long-pressed view and its bound parameter; the returned boolean reaches Android
 * unchanged.
 */
package com.talbevia.android.wrap;

import android.view.View;

public interface OnItemViewLongClickListener<T> {
    boolean onLongClick(View view, T t);
}
