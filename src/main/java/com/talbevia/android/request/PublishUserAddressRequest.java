/*
 * Posts a new address to /v1/user/addresses_add. onBuildRequest flattens an Address and its region
 * info into an "address" object, renaming the telephone field to "tel". The id the server assigns
 * is read back and passed to the listener.
 */
package com.talbevia.android.request;

import com.talbevia.android.api.Address;
import com.talbevia.android.api.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishUserAddressRequest extends
        BaseRequest<PublishUserAddressRequest.OnFinishedListener> {

    /**
     * Must be set before the body is built; every field below reads from it.
     */
    private Address mAddress;

    public PublishUserAddressRequest() {
        super("/v1/user/addresses_add", 1);
    }

    public void setAddress(Address address) {
        mAddress = address;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject jsonRequest = new JSONObject();

        JSONObject jsonAddress = new JSONObject();
        jsonAddress.put("consignee", mAddress.getConsignee());
        // The telephone value goes out under the shorter key "tel".
        jsonAddress.put("tel", mAddress.getTelephone());
        jsonAddress.put("zipcode", mAddress.getZipcode());
        jsonAddress.put("address", mAddress.getAddress());
        // Province, city, district and country are sent as ids taken from the address's region
        // info.
        jsonAddress.put("province", mAddress.getRegionInfo().getProvinceId());
        jsonAddress.put("city", mAddress.getRegionInfo().getCityId());
        jsonAddress.put("district", mAddress.getRegionInfo().getDistrictId());
        jsonAddress.put("country", mAddress.getRegionInfo().getCountryId());

        jsonRequest.put("address", jsonAddress);

        return jsonRequest;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response.getBody());
        // optString returns an empty string rather than throwing when "address_id" is missing.
        String addressId = jsonObject.optString("address_id");

        mListener.onSuccess(response, addressId);
    }

    public static interface OnFinishedListener extends BaseRequest.OnFinishedListener {

        /**
         * Receives the response and the new address id.
         */
        public void onSuccess(Response response, String addressId);

    }
}
