/*
 * Adapts Android's click callback to an item callback: each click passes the view plus the
 * parameter fixed at construction, so one listener serves many items.
 */
package com.talbevia.android.wrap;

import android.view.View;

public class ItemViewClickWrap<T> implements View.OnClickListener {

    private OnItemViewClickListener<T> mListener;
    private T mParams;

    public ItemViewClickWrap(T params, OnItemViewClickListener<T> listener) {
        this.mParams = params;
        this.mListener = listener;
    }

    @Override
    public void onClick(View v) {
        this.mListener.onClick(v, this.mParams);
    }

}
