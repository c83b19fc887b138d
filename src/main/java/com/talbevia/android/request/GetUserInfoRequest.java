/*
 * Asks /v1/user/info for the user's profile. It sets no request fields of its own, and on success
 * builds a User from the reply's "user" object and passes it to the listener.
 */
package com.talbevia.android.request;

import com.talbevia.android.api.Response;
import com.talbevia.android.api.User;
import com.talbevia.android.builder.BuilderUnit;
import com.talbevia.android.builder.UserBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserInfoRequest extends BaseRequest<GetUserInfoRequest.OnFinishedListener> {

    public GetUserInfoRequest() {
        super("/v1/user/info", 0);
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response.getBody());
        // optJSONObject gives null instead of throwing when "user" is absent.
        User user = BuilderUnit.build(UserBuilder.class, jsonObject.optJSONObject("user"));

        mListener.onSuccess(response, user);
    }

    public static interface OnFinishedListener extends BaseRequest.OnFinishedListener {

        /**
         * Receives the response and the parsed user.
         */
        public void onSuccess(Response response, User user);

    }
}
