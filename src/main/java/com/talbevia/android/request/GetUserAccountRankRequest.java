/*
 * Reads a User from the response object's "user" member and a text description from "desc", with
 * no request fields added, and hands both to the listener once they are built.
 */
package com.talbevia.android.request;

import com.talbevia.android.api.Response;
import com.talbevia.android.api.User;
import com.talbevia.android.builder.BuilderUnit;
import com.talbevia.android.builder.UserBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserAccountRankRequest extends BaseRequest<GetUserAccountRankRequest.OnFinishedListener> {

    public GetUserAccountRankRequest() {
        super("/v1/user/account_rank", 0);
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        // A body that is not a JSON object throws JSONException here, so onSuccess is skipped.
        JSONObject body = new JSONObject(response.getBody());
        User user = BuilderUnit.build
                (UserBuilder.class, body.optJSONObject("user"));
        String desc = body.optString("desc");
        mListener.onSuccess(response, user, desc);
    }

    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response, User user, String desc);
    }
}
