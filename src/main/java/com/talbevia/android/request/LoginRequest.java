/*
 * Posts a username and password to /v1/user/login. On success the reply body is built into a
 * Session, which is stored in the application's config manager and marked as logged in before the
 * listener is told, so code run from the callback already sees the new session.
 */
package com.talbevia.android.request;

import com.talbevia.android.api.Response;
import com.talbevia.android.api.Session;
import com.talbevia.android.base.BaseApplication;
import com.talbevia.android.builder.BuilderUnit;
import com.talbevia.android.builder.SessionBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest extends BaseRequest<LoginRequest.OnFinishedListener> {

    private String mUsername;
    private String mPassword;

    public LoginRequest() {
        super("/v1/user/login", 1);
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("username", mUsername);
        // The password goes into the body as given; nothing here transforms it.
        jsonRequest.put("password", mPassword);

        return jsonRequest;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response.getBody());
        // The whole reply object, not a nested key, is handed to SessionBuilder.
        Session session = BuilderUnit.build(SessionBuilder.class, jsonObject);
        // Stores the session and the logged-in flag before notifying, so a listener reading the
        // config manager gets the updated state.
        BaseApplication.getConfigManager().setSession(session);
        BaseApplication.getConfigManager().setLogined(true);

        mListener.onSuccess(response, session);
    }

    public static interface OnFinishedListener extends BaseRequest.OnFinishedListener {

        /**
         * Receives the response and the session that was just stored.
         */
        public void onSuccess(Response response, Session session);

    }
}
