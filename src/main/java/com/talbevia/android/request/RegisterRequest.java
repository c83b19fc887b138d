/*
 * Posts a username, password and verification code to /v1/user/register. Success is handled like
 * login: the whole reply is built into a Session, stored in the config manager with the logged-in
 * flag set, and only then passed to the listener.
 */
package com.talbevia.android.request;

import com.talbevia.android.api.Response;
import com.talbevia.android.api.Session;
import com.talbevia.android.base.BaseApplication;
import com.talbevia.android.builder.BuilderUnit;
import com.talbevia.android.builder.SessionBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterRequest extends BaseRequest<RegisterRequest.OnFinishedListener> {

    private String mUsername;
    private String mPassword;
    /**
     * Verification code, sent under the key "verify_code".
     */
    private String mCaptcha;

    public RegisterRequest() {
        super("/v1/user/register", 1);
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public void setCaptcha(String captcha) {
        mCaptcha = captcha;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("username", mUsername);
        jsonRequest.put("password", mPassword);
        // The field named captcha here goes out as "verify_code", the same key the reset-password
        // request uses.
        jsonRequest.put("verify_code", mCaptcha);

        return jsonRequest;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response.getBody());
        // SessionBuilder gets the whole reply object, as in LoginRequest.
        Session session = BuilderUnit.build(SessionBuilder.class, jsonObject);
        // Storing the session and flag before the callback means a new registration leaves the app
        // logged in before the listener runs.
        BaseApplication.getConfigManager().setSession(session);
        BaseApplication.getConfigManager().setLogined(true);

        mListener.onSuccess(response, session);
    }

    public static interface OnFinishedListener extends BaseRequest.OnFinishedListener {

        /**
         * Receives the response and the stored session.
         */
        public void onSuccess(Response response, Session session);

    }
}
