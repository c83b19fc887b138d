/*
 * Posts a mobile number, new password and verification code to /v1/user/reset_password. Success
 * reports only the raw response, and no stored session is touched.
 */
package com.talbevia.android.request;

import com.talbevia.android.api.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordRequest extends BaseRequest<ResetPasswordRequest.OnFinishedListener> {

    private String mMobile;
    /**
     * Sent under "new_password", not "password".
     */
    private String mPassword;
    /**
     * Sent under "verify_code".
     */
    private String mCaptcha;

    public ResetPasswordRequest() {
        super("/v1/user/reset_password", 1);
    }

    public void setMobile(String mobile) {
        mMobile = mobile;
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
        jsonRequest.put("mobile", mMobile);
        jsonRequest.put("new_password", mPassword);
        // Any field left null is dropped from the body under org.json.
        jsonRequest.put("verify_code", mCaptcha);

        return jsonRequest;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        // The reply body is not parsed.
        mListener.onSuccess(response);
    }

    public static interface OnFinishedListener extends BaseRequest.OnFinishedListener {

        public void onSuccess(Response response);

    }
}
