/*
 * Registers an account from a phone number, a verification code and a password. The code button
 * sends a code request of type "register". On success it locks the phone field and the button and
 * starts a 60-second countdown, driven by a Handler that re-posts CountdownTask every second. The
 * register button checks the three fields in order and sends a RegisterRequest. On success it
 * broadcasts a login-update action, sets RESULT_OK and finishes. A progress dialog is shown before
 * each request and hidden in both its callbacks.
 */
package com.talbevia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbevia.android.R;
import com.talbevia.android.api.Response;
import com.talbevia.android.api.Session;
import com.talbevia.android.request.GetVerifyCodeRequest;
import com.talbevia.android.request.RegisterRequest;
import com.talbevia.android.util.AppUtils;

public class RegisterActivity extends BaseActivity {

    private EditText mEditPhone;

    private EditText mEditCode;

    private EditText mEditPassword;

    private TextView mBtnCode;

    private ImageView mBtnShow;

    /**
     * Main-thread Handler that runs CountdownTask; onDestroy removes any pending post.
     */
    private Handler mCountdownHandler;

    private CountdownTask mCountdownTask;

    /**
     * Wall-clock time of the last successful code request; each countdown tick measures elapsed
     * time from here.
     */
    private long mCountdownStartTime;

    private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * An empty phone number (after trimming) shows an alert and sends nothing.
     */
    private View.OnClickListener mBtnCodeOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String mobile = mEditPhone.getText().toString().trim();
            if (TextUtils.isEmpty(mobile)) {
                AppUtils.showAlertDialog(RegisterActivity.this, R.string.phone_hint);
            } else {
                showProgressDialog();
                GetVerifyCodeRequest request = new GetVerifyCodeRequest();
                request.setType("register");
                request.setMobile(mobile);
                request.setListener(mOnGetVerifyCodeFinishedListener);
                request.send(RegisterActivity.this);
            }
        }
    };

    private GetVerifyCodeRequest.OnFinishedListener mOnGetVerifyCodeFinishedListener = new GetVerifyCodeRequest.OnFinishedListener() {
        @Override
        public void onFailure(Response error) {
            AppUtils.handleErrorResponse(RegisterActivity.this, error);
            hideProgressDialog();
        }

        @Override
        public void onSuccess(Response response) {
            AppUtils.showToast(RegisterActivity.this, response.getMessage());
            // Disabling the phone field keeps the number fixed while the countdown runs;
            // CountdownTask enables both views again at the end.
            mBtnCode.setEnabled(false);
            mEditPhone.setEnabled(false);
            mEditCode.requestFocus();
            mCountdownStartTime = System.currentTimeMillis();
            // Any pending tick is removed before posting, so a second success restarts the
            // countdown and never runs two chains side by side.
            mCountdownHandler.removeCallbacks(mCountdownTask);
            mCountdownHandler.postDelayed(mCountdownTask, 1000);
            hideProgressDialog();
        }
    };

    private View.OnClickListener mBtnShowOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The selected state of the eye button records whether the password is currently
            // visible; each tap flips it and sets the input type to match.
            boolean isSelected = !mBtnShow.isSelected();
            mBtnShow.setSelected(isSelected);
            mEditPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD |
                    (isSelected ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD)
            );
        }
    };

    /**
     * Fields are checked in order (phone, then code, then password); the first empty one shows its
     * alert and stops, and only trimmed values are sent.
     */
    private View.OnClickListener mBtnRegisterOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String username = mEditPhone.getText().toString().trim();
            if (TextUtils.isEmpty(username)) {
                AppUtils.showAlertDialog(RegisterActivity.this, R.string.phone_hint);
                return;
            }
            String captcha = mEditCode.getText().toString().trim();
            if (TextUtils.isEmpty(captcha)) {
                AppUtils.showAlertDialog(RegisterActivity.this, R.string.code_hint);
                return;
            }
            String password = mEditPassword.getText().toString().trim();
            if (TextUtils.isEmpty(password)) {
                AppUtils.showAlertDialog(RegisterActivity.this, R.string.password_hint);
                return;
            }
            showProgressDialog();
            RegisterRequest request = new RegisterRequest();
            request.setUsername(username);
            request.setCaptcha(captcha);
            request.setPassword(password);
            request.setListener(mOnRegisterFinishedListener);
            request.send(RegisterActivity.this);
        }
    };


    private RegisterRequest.OnFinishedListener mOnRegisterFinishedListener = new RegisterRequest.OnFinishedListener() {
        @Override
        public void onFailure(Response error) {
            AppUtils.handleErrorResponse(RegisterActivity.this, error);
            hideProgressDialog();
        }

        @Override
        public void onSuccess(Response response, Session session) {
            AppUtils.showToast(RegisterActivity.this, response.getMessage());
            // Tells any registered receiver that the login state changed before this screen
            // closes.
            Intent intent = new Intent("com.talbevia.android.UPDATE_LOGIN");
            sendBroadcast(intent);
            hideProgressDialog();
            // RESULT_OK lets the caller know the registration succeeded.
            setResult(RESULT_OK);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        mCountdownHandler = new Handler();
        mCountdownTask = new CountdownTask();

        ImageView btnBack = (ImageView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);

        mEditPhone = (EditText) findViewById(R.id.edit_phone);
        mEditCode = (EditText) findViewById(R.id.edit_code);
        mEditPassword = (EditText) findViewById(R.id.edit_password);

        mBtnCode = (TextView) findViewById(R.id.btn_code);
        mBtnCode.setOnClickListener(mBtnCodeOnClickListener);

        mBtnShow = (ImageView) findViewById(R.id.btn_show);
        mBtnShow.setOnClickListener(mBtnShowOnClickListener);

        Button btnRegister = (Button) findViewById(R.id.btn_register);
        btnRegister.setOnClickListener(mBtnRegisterOnClickListener);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending tick stops CountdownTask from touching views after the activity is
        // destroyed.
        mCountdownHandler.removeCallbacks(mCountdownTask);
        super.onDestroy();
    }

    /**
     * Derives the remaining seconds from the recorded start time rather than counting ticks, so
     * delayed posts do not skew the display. Example: 1,000 ms elapsed gives 60 - 1 = 59, and
     * 59,500 ms gives 60 - 59 = 1. From 60,000 ms on, it stops re-posting and restores the button,
     * its text and the phone field.
     */
    private class CountdownTask implements Runnable {
        @Override
        public void run() {
            long currentTime = System.currentTimeMillis();
            if (currentTime - mCountdownStartTime < 60 * 1000) {
                int seconds = 60 - (int) ((currentTime - mCountdownStartTime) / 1000);
                mBtnCode.setText(getString(R.string.second_unit, seconds));
                mCountdownHandler.postDelayed(this, 1000);
            } else {
                mBtnCode.setEnabled(true);
                mEditPhone.setEnabled(true);
                mBtnCode.setText(R.string.get_code);
            }
        }
    }

}
