/*
 * Asks /v1/user/get_verify_code to send a verification code to a mobile number. The type field
 * says what the code is for, and the two constants give the values callers pass to setType.
 * Success reports only the raw response.
 */
package com.talbevia.android.request;

import com.talbevia.android.api.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class GetVerifyCodeRequest extends
        BaseRequest<GetVerifyCodeRequest.OnFinishedListener> {

    /**
     * Type value passed to setType when the code is wanted for registering.
     */
    public static final String REGISTER = "register";
    /**
     * Type value passed to setType when the code is wanted for resetting a password.
     */
    public static final String RESET_PASSWORD = "reset_password";

    private String mMobile;
    private String mType;

    public GetVerifyCodeRequest() {
        super("/v1/user/get_verify_code", 1);
    }

    public void setMobile(String mobile) {
        mMobile = mobile;
    }

    public void setType(String type) {
        mType = type;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("mobile", mMobile);
        // A null type drops the key from the body under org.json.
        jsonRequest.put("type", mType);

        return jsonRequest;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        // The reply body is not parsed; the listener gets only the response.
        mListener.onSuccess(response);
    }

    public static interface OnFinishedListener extends BaseRequest.OnFinishedListener {

        public void onSuccess(Response response);

    }
}
