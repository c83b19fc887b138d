/*
 * Fetches the user's Address list: no request fields are added and no Page is built, so only the
 * response object's "entries" array is turned into a list for the listener.
 */
package com.talbevia.android.request;

import com.talbevia.android.api.Address;
import com.talbevia.android.api.Response;
import com.talbevia.android.builder.AddressBuilder;
import com.talbevia.android.builder.BuilderUnit;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserAddressesRequest extends BaseRequest<GetUserAddressesRequest.OnFinishedListener> {

    public GetUserAddressesRequest() {
        super("/v1/user/addresses_index", 0);
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        JSONObject body = new JSONObject(response.getBody());

        // optJSONArray returns null when "entries" is missing or not an array.
        List<Address> addresses = BuilderUnit.build(
                AddressBuilder.class, body.optJSONArray("entries"));

        mListener.onSuccess(response, addresses);
    }

    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response, List<Address> addresses);
    }
}
