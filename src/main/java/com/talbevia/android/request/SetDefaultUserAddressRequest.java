/*
 * Posts an address id to /v1/user/addresses_set_default; the reply body is not read, and the
 * listener gets only the raw response.
 */
package com.talbevia.android.request;

import com.talbevia.android.api.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SetDefaultUserAddressRequest extends
        BaseRequest<SetDefaultUserAddressRequest.OnFinishedListener> {

    /**
     * Id of the address to make the default, sent as "id".
     */
    private String mId;

    public SetDefaultUserAddressRequest() {
        super("/v1/user/addresses_set_default", 1);
    }

    public void setId(String id) {
        mId = id;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject jsonRequest = new JSONObject();
        // A null id leaves the key out of the body under org.json.
        jsonRequest.put("id", mId);

        return jsonRequest;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        // Success carries no parsed data.
        mListener.onSuccess(response);
    }

    public static interface OnFinishedListener extends BaseRequest.OnFinishedListener {

        public void onSuccess(Response response);

    }
}
