/*
 * Runs the login screen: the account and password are trimmed and checked for emptiness, then sent
 * in a LoginRequest whose result comes back to mOnLoginFinishedListener. A progress dialog covers
 * the request, and both callbacks close it. On success the screen shows the server message,
 * broadcasts a login-update action and closes. Registration is started for a result, so an OK
 * result from it closes this screen too. The edit fields are looked up in onCreate, which must
 * happen before any click reaches the login handler.
 */
package com.talbevia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbevia.android.R;
import com.talbevia.android.api.Response;
import com.talbevia.android.api.Session;
import com.talbevia.android.request.LoginRequest;
import com.talbevia.android.util.AppUtils;

public class LoginActivity extends BaseActivity {
    /**
     * Request code that onActivityResult matches to recognise the result of the register screen.
     */
    public static final int REQUEST_REGISTER = 1;

    private EditText mEditAccount;
    private EditText mEditPassword;

    private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };
    private View.OnClickListener mBtnRegisterOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
            startActivityForResult(intent, REQUEST_REGISTER);
        }
    };
    private View.OnClickListener mBtnForgetOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
            startActivity(intent);
        }
    };
    private View.OnClickListener mBtnLoginOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Trimming makes input of only spaces, such as "   ", count as empty, so the hint
            // dialog appears and no request is sent.
            String account = mEditAccount.getText().toString().trim();
            if (TextUtils.isEmpty(account)) {
                AppUtils.showAlertDialog(LoginActivity.this, R.string.account_hint);
                return;
            }

            // The password is trimmed too, so leading and trailing spaces are never sent to the
            // server.
            String password = mEditPassword.getText().toString().trim();
            if (TextUtils.isEmpty(password)) {
                AppUtils.showAlertDialog(LoginActivity.this, R.string.password_hint);
                return;
            }

            // From here every path must reach one of the two finish callbacks, since only they
            // hide this dialog.
            showProgressDialog();

            LoginRequest loginRequest = new LoginRequest();
            loginRequest.setUsername(account);
            loginRequest.setPassword(password);
            loginRequest.setListener(mOnLoginFinishedListener);
            loginRequest.send(LoginActivity.this);
        }
    };
    /**
     * Shared callback for every login attempt; each path hides the progress dialog, but only
     * success closes the screen.
     */
    private LoginRequest.OnFinishedListener mOnLoginFinishedListener = new LoginRequest.OnFinishedListener() {
        @Override
        public void onFailure(Response response) {
            // On failure the screen stays open with its input kept, so the user can correct it and
            // retry.
            AppUtils.handleErrorResponse(LoginActivity.this, response);

            hideProgressDialog();
        }

        @Override
        public void onSuccess(Response response, Session session) {
            AppUtils.showToast(LoginActivity.this, response.getMessage());

            // Announces the successful login through a broadcast of this action, for any
            // registered receivers, before the screen closes.
            Intent intent = new Intent("com.talbevia.android.UPDATE_LOGIN");
            sendBroadcast(intent);

            hideProgressDialog();

            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);


        ImageView btnBack = (ImageView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);
        TextView btnRegister = (TextView) findViewById(R.id.btn_register);
        btnRegister.setOnClickListener(mBtnRegisterOnClickListener);
        TextView btnForget = (TextView) findViewById(R.id.btn_forget);
        btnForget.setOnClickListener(mBtnForgetOnClickListener);
        Button btnLogin = (Button) findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(mBtnLoginOnClickListener);

        mEditAccount = (EditText) findViewById(R.id.edit_account);
        mEditPassword = (EditText) findViewById(R.id.edit_password);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK from the register request closes this screen as well; cancelled results
        // and other request codes leave it open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_REGISTER:
                    finish();
                    break;
            }
        }
    }
}
