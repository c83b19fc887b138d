/*
 * Fetches a User alone: no request fields are added, and only the response object's "user" member
 * is built, without the "desc" string read by the other account requests.
 */
package com.talbevia.android.request;

import com.talbevia.android.api.Response;
import com.talbevia.android.api.User;
import com.talbevia.android.builder.BuilderUnit;
import com.talbevia.android.builder.UserBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserAccountRequest extends BaseRequest<GetUserAccountRequest.OnFinishedListener> {

    public GetUserAccountRequest() {
        super("/v1/user/info", 0);
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        JSONObject body = new JSONObject(response.getBody());
        // A missing "user" key gives null from optJSONObject, which the builder then receives.
        User user = BuilderUnit.build(
                UserBuilder.class, body.optJSONObject("user"));
        mListener.onSuccess(response, user);
    }

    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response, User user);
    }
}
