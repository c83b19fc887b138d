/*
 * Adapts Android's long-press callback by pairing each pressed view with the parameter fixed at
 * construction.
 */
package com.talbevia.android.wrap;

import android.view.View;

public class ItemViewLongClickWrap<T> implements View.OnLongClickListener {

    private T mParams;
    private OnItemViewLongClickListener<T> mListener;

    public ItemViewLongClickWrap(T params, OnItemViewLongClickListener<T> listener) {
        this.mListener = listener;
        this.mParams = params;
    }

    @Override
    public boolean onLongClick(View v) {
        // The listener's boolean goes straight back to Android, which reads true as the long press
        // being consumed.
        return this.mListener.onLongClick(v, this.mParams);
    }

}
