/*
 * Deletes one of the user's addresses by id using method code 1, where the order requests use 0.
 * On success the listener gets only the raw Response.
 */
package com.talbevia.android.request;

import com.talbevia.android.api.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteUserAddressRequest extends BaseRequest<DeleteUserAddressRequest.OnFinishedListener> {

    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response);
    }

    private String mId;

    public DeleteUserAddressRequest() {
        super("/v1/user/addresses_delete", 1);
    }

    public void setId(String id) {
        mId = id;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        // An unset id leaves the body empty, because put with null removes the key.
        jsonObject.put("id", mId);

        return jsonObject;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        mListener.onSuccess(response);
    }
}
