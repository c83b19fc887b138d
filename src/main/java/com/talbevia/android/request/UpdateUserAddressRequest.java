/*
 * Sends one edited address to the address-update endpoint as an object nested under an "address"
 * key, and on success calls the listener with only the response. setAddress must be called first,
 * because onBuildRequest reads the address and its region info without null checks.
 */
package com.talbevia.android.request;

import com.talbevia.android.api.Address;
import com.talbevia.android.api.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUserAddressRequest
		extends BaseRequest<UpdateUserAddressRequest.OnFinishedListener> {

	private Address mAddress;

	public UpdateUserAddressRequest() {
		super("/v1/user/addresses_update", 1);
	}

	public void setAddress(Address address) {
		this.mAddress = address;
	}

	@Override
	public JSONObject onBuildRequest() throws JSONException {
		JSONObject requestBody = new JSONObject();

		JSONObject address = new JSONObject();
		// The address id tells the server which stored address the other fields replace.
		address.put("address_id", this.mAddress.getId());
		address.put("consignee", this.mAddress.getConsignee());
		address.put("tel", this.mAddress.getTelephone());
		address.put("zipcode", this.mAddress.getZipcode());
		address.put("address", this.mAddress.getAddress());
		// Province, city, district and country are all read from the same region info object, each
		// through its own id getter.
		address.put("province", this.mAddress.getRegionInfo().getProvinceId());
		address.put("city", this.mAddress.getRegionInfo().getCityId());
		address.put("district", this.mAddress.getRegionInfo().getDistrictId());
		address.put("country", this.mAddress.getRegionInfo().getCountryId());

		// All fields sit under the single "address" key rather than at the top level of the body.
		requestBody.put("address", address);

		return requestBody;
	}

	@Override
	public void onRequestSuccess(Response response) throws JSONException {
		this.mListener.onSuccess(response);
	}

	public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
		public void onSuccess(Response response);
	}

}
