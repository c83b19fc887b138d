/*
 * Base screen class that keeps each screen registered with ActivityHelper from onCreate to
 * onDestroy. It also owns one progress dialog, created only when first needed, which subclasses
 * show before a request and hide when the request ends.
 */
package com.talbevia.android.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base of every screen. Registers the screen with ActivityHelper while it exists and offers one
 * progress dialog, which may be shown or hidden any number of times.
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Null until the first showProgressDialog call, then kept and reused for the life of the
     * screen.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the screen goes, so no dialog stays attached to a destroyed window.
        hideProgressDialog();
        ActivityHelper.popActivity(this);
        super.onDestroy();
    }

    public void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }

        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
