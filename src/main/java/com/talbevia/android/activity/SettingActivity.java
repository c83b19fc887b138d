/*
 * Settings screen whose log-out button shows the progress dialog and sends a LogoutRequest with
 * this screen as its context. On failure the listener reports the error and hides the dialog. On
 * success it toasts the server's message, brings MainActivity back on the mall tab and closes this
 * screen.
 */
package com.talbevia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.talbevia.android.R;
import com.talbevia.android.api.Response;
import com.talbevia.android.request.LogoutRequest;
import com.talbevia.android.util.AppUtils;

/**
 * Settings screen opened from the profile tab. Its log-out button ends the session on the server;
 * LogoutRequest resets the stored login state, and the main screen comes back on its mall tab.
 */
public class SettingActivity extends BaseActivity {

    private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };
    private View.OnClickListener mBtnLogoutOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Shown before sending; both listener branches hide it again.
            showProgressDialog();

            LogoutRequest logoutRequest = new LogoutRequest();
            logoutRequest.setListener(mOnLogoutFinishedListener);
            logoutRequest.send(SettingActivity.this);
        }
    };
    private LogoutRequest.OnFinishedListener mOnLogoutFinishedListener = new LogoutRequest.OnFinishedListener() {
        @Override
        public void onFailure(Response response) {
            // Error display is left to AppUtils, and this screen stays open, so the button can be
            // pressed again.
            AppUtils.handleErrorResponse(SettingActivity.this, response);

            hideProgressDialog();
        }

        @Override
        public void onSuccess(Response response) {
            AppUtils.showToast(SettingActivity.this, response.getMessage());

            // Back to the mall tab: the profile tab is login-gated, so the next visit logs in first.
            Intent intent = new Intent(SettingActivity.this, MainActivity.class);
            intent.putExtra("index", MainActivity.TAB_MALL);
            // CLEAR_TOP finishes every screen above an existing MainActivity, this one included.
            // SINGLE_TOP then hands the intent to that instance instead of creating a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);

            // Hidden before finish so the dialog is dismissed while this window is still alive.
            hideProgressDialog();

            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        ImageView btnBack = (ImageView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);
        Button btnLogout = (Button) findViewById(R.id.btn_logout);
        btnLogout.setOnClickListener(mBtnLogoutOnClickListener);
    }
}
