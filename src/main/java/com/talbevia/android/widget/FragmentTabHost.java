/*
 * A subclass that adds nothing to the support library's FragmentTabHost except the constructor
 * layout inflation uses, so the tab host can be named under this package in XML.
 */
package com.talbevia.android.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Tab host whose tabs are fragments, shown one at a time in the container given to setup. It
 * behaves as the support library's FragmentTabHost: the layout must hold a TabWidget with id
 * android:id/tabs, a FrameLayout with id android:id/tabcontent and the container FrameLayout.
 */
public class FragmentTabHost extends android.support.v4.app.FragmentTabHost {

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
