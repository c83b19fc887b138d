/*
 * Calls /v1/user/logout and, on success, clears the stored login state before telling the
 * listener.
 */
package com.talbevia.android.request;

import com.talbevia.android.api.Response;
import com.talbevia.android.api.Session;
import com.talbevia.android.base.BaseApplication;

import org.json.JSONException;

public class LogoutRequest extends BaseRequest<LogoutRequest.OnFinishedListener> {

    public LogoutRequest() {
        super("/v1/user/logout", 1);
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        // Stores a fresh Session object rather than null, then clears the logged-in flag.
        BaseApplication.getConfigManager().setSession(new Session());
        BaseApplication.getConfigManager().setLogined(false);

        mListener.onSuccess(response);
    }

    public static interface OnFinishedListener extends BaseRequest.OnFinishedListener {

        /**
         * Called after the session and flag have already been reset.
         */
        public void onSuccess(Response response);

    }
}
