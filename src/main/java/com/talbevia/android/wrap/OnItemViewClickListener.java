/*
 * Receives a clicked view plus the parameter ItemViewClickWrap bound to it.
 */
package com.talbevia.android.wrap;

import android.view.View;

public interface OnItemViewClickListener<T> {
    void onClick(View view, T t);
}
