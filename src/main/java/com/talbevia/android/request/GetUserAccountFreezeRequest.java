/*
 * Adds no request fields of its own; it reads the response object's "user" member into a User and
 * its "desc" member as a string, delivering both to the listener in that order.
 */
package com.talbevia.android.request;

import com.talbevia.android.api.Response;
import com.talbevia.android.api.User;
import com.talbevia.android.builder.BuilderUnit;
import com.talbevia.android.builder.UserBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserAccountFreezeRequest extends BaseRequest<GetUserAccountFreezeRequest.OnFinishedListener> {

    public GetUserAccountFreezeRequest() {
        super("/v1/user/account_freeze", 0);
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        JSONObject body = new JSONObject(response.getBody());
        // optJSONObject returns null for a missing "user", so the builder may be handed null.
        User user = BuilderUnit.build
                (UserBuilder.class, body.optJSONObject("user"));
        String desc = body.optString("desc");
        mListener.onSuccess(response, user, desc);
    }

    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response, User user, String desc);
    }
}
