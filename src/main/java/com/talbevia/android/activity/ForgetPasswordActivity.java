/*
 * Resets a forgotten password in two steps: the user requests a verification code for a phone
 * number, then submits the phone number, the code and a new password. A successful code request
 * locks the phone field and the code button and starts CountdownTask. That task reschedules itself
 * every second on mCountdownHandler to show the seconds left, and unlocks both controls after 60
 * seconds. mCountdownStartTime is the reference time the task measures from. A successful reset
 * shows the server's message and closes the screen.
 */
package com.talbevia.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbevia.android.R;
import com.talbevia.android.api.Response;
import com.talbevia.android.request.GetVerifyCodeRequest;
import com.talbevia.android.request.ResetPasswordRequest;
import com.talbevia.android.util.AppUtils;

/**
 * 忘记密码。
 */
public class ForgetPasswordActivity extends BaseActivity {

    private EditText mEditPassword; // 输入框——新密码
    private EditText mEditPhone; // 输入框——手机号
    private EditText mEditCode; // 输入框——验证码
    private TextView mBtnCode; // 按钮——获取验证码

    /**
     * Wall-clock time of the last successful code request; CountdownTask derives the seconds left
     * from it, so a late tick still shows the right value.
     */
    private long mCountdownStartTime; // 获取验证码的起始时间
    private CountdownTask mCountdownTask; // 倒计时
    private Handler mCountdownHandler; // 倒计时的消息处理器

    private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    }; // 监听器——返回按钮

    private View.OnClickListener mBtnCodeOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String phone = mEditPhone.getText().toString().trim();
            // Only emptiness is checked here; the format of the number is left to the server.
            if (TextUtils.isEmpty(phone)) {
                AppUtils.showAlertDialog(ForgetPasswordActivity.this, R.string.phone_hint);
                return;
            }

            showProgressDialog();
            GetVerifyCodeRequest getVerifyCodeRequest = new GetVerifyCodeRequest();
            getVerifyCodeRequest.setMobile(phone);
            // Every code request from this screen is sent with this fixed type.
            getVerifyCodeRequest.setType("reset_password"); // 密码重置
            getVerifyCodeRequest.setListener(mOnGetVerifyCodeFinishedListener);
            getVerifyCodeRequest.send(ForgetPasswordActivity.this);
        }
    }; // 监听器——获取验证码

    private GetVerifyCodeRequest.OnFinishedListener mOnGetVerifyCodeFinishedListener = new GetVerifyCodeRequest.OnFinishedListener() {
        @Override
        public void onFailure(Response response) {
            AppUtils.handleErrorResponse(ForgetPasswordActivity.this, response);
            hideProgressDialog();
        }

        @Override
        public void onSuccess(Response response) {
            AppUtils.showToast(ForgetPasswordActivity.this, response.getMessage());

            // 焦点移动至验证码
            mBtnCode.setEnabled(false);
            mEditPhone.setEnabled(false);
            mEditCode.requestFocus();

            // 倒计时
            mCountdownStartTime = System.currentTimeMillis();
            // Cancels any pending tick first, so a second success does not run two countdown
            // chains at once.
            mCountdownHandler.removeCallbacks(mCountdownTask);
            // The first tick comes after one second; until then the button keeps its old text.
            mCountdownHandler.postDelayed(mCountdownTask, 1000);
            hideProgressDialog();
        }
    }; // 获取验证码完成

    private View.OnClickListener mBtnResetOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // 手机号
            String phone = mEditPhone.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                AppUtils.showAlertDialog(ForgetPasswordActivity.this, R.string.phone_hint);
                return;
            }

            // 验证码
            String code = mEditCode.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                AppUtils.showAlertDialog(ForgetPasswordActivity.this, R.string.code_hint);
                return;
            }

            // 新密码
            String password = mEditPassword.getText().toString().trim();
            if (TextUtils.isEmpty(password)) {
                AppUtils.showAlertDialog(ForgetPasswordActivity.this, R.string.password_hint);
                return;
            }

            showProgressDialog();

            ResetPasswordRequest resetPasswordRequest = new ResetPasswordRequest();
            resetPasswordRequest.setMobile(phone);
            resetPasswordRequest.setCaptcha(code);
            resetPasswordRequest.setPassword(password);
            resetPasswordRequest.setListener(mOnResetPasswordFinishedListener);
            resetPasswordRequest.send(ForgetPasswordActivity.this);
        }
    }; // 监听器——重置密码

    private ResetPasswordRequest.OnFinishedListener mOnResetPasswordFinishedListener = new ResetPasswordRequest.OnFinishedListener() {
        @Override
        public void onFailure(Response response) {
            AppUtils.handleErrorResponse(ForgetPasswordActivity.this, response);
            hideProgressDialog();
        }

        @Override
        public void onSuccess(Response response) {
            AppUtils.showToast(ForgetPasswordActivity.this, response.getMessage());
            hideProgressDialog();

            // The screen closes only on success; on failure the fields stay filled for another
            // try.
            finish();
        }
    }; // 重置密码完成

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the content view
        setContentView(R.layout.activity_forget_password);

        // Initialize variables
        mCountdownHandler = new Handler();
        // A single task instance is reused so that removeCallbacks can find and cancel it.
        mCountdownTask = new CountdownTask();

        // Initialize views

        ImageView btnBack = (ImageView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);

        mEditPhone = (EditText) findViewById(R.id.edit_phone);
        mEditCode = (EditText) findViewById(R.id.edit_code);
        mEditPassword = (EditText) findViewById(R.id.edit_password);

        mBtnCode = (TextView) findViewById(R.id.btn_code);
        mBtnCode.setOnClickListener(mBtnCodeOnClickListener);

        Button btnReset = (Button) findViewById(R.id.btn_reset);
        btnReset.setOnClickListener(mBtnResetOnClickListener);
    }

    @Override
    protected void onDestroy() {
        // 销毁倒计时
        mCountdownHandler.removeCallbacks(mCountdownTask);

        super.onDestroy();
    }

    /**
     * 倒计时
     */
    private class CountdownTask implements Runnable {
        @Override
        public void run() {
            // Countdown length: 60 seconds in milliseconds.
            long interval = 60 * 1000L;
            long now = System.currentTimeMillis();

            long duration = now - mCountdownStartTime;
            if (duration < interval) {
                // Whole seconds left. Example: a duration of 12,400 ms gives 60 - 12 = 48. The
                // value reaches 1 in the last second and is never 0, since duration is below
                // 60,000 here.
                int leftTime = (int) (interval / 1000L - duration / 1000L);
                mBtnCode.setText(getString(R.string.second_unit, leftTime));
                // Reschedules itself every second until 60 seconds have passed.
                mCountdownHandler.postDelayed(this, 1000);
            } else {
                // Time is up: both controls are re-enabled, the button text is restored, and no
                // further tick is posted.
                mBtnCode.setEnabled(true);
                mEditPhone.setEnabled(true);

                mBtnCode.setText(R.string.get_code);
            }
        }
    }

}
