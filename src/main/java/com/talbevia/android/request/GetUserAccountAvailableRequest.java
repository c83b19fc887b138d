/*
 * Fetches a User and a description string with no request fields of its own: the response object's
 * "user" member is built into a User and its "desc" member read as text, both passed to the
 * listener.
 */
package com.talbevia.android.request;

import com.talbevia.android.api.Response;
import com.talbevia.android.api.User;
import com.talbevia.android.builder.BuilderUnit;
import com.talbevia.android.builder.UserBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserAccountAvailableRequest extends BaseRequest<GetUserAccountAvailableRequest.OnFinishedListener> {

    public GetUserAccountAvailableRequest() {
        super("/v1/user/account_available", 0);
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        JSONObject body = new JSONObject(response.getBody());
        User user = BuilderUnit.build
                (UserBuilder.class, body.optJSONObject("user"));
        // optString yields an empty string rather than null when "desc" is absent.
        String desc = body.optString("desc");
        mListener.onSuccess(response, user, desc);
    }

    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response, User user, String desc);
    }
}
