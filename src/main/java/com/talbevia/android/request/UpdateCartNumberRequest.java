/*
 * Sends one cart item's id and new quantity as a JSON body to the cart-number endpoint, then
 * returns that id and number to the listener on success. setId and setNumber should be called
 * before the body is built, because onBuildRequest reads the fields as they stand.
 */
package com.talbevia.android.request;

import com.talbevia.android.api.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateCartNumberRequest
		extends BaseRequest<UpdateCartNumberRequest.OnFinishedListener> {

	private String mId;
	private int mNumber;

	public UpdateCartNumberRequest() {
		super("/v1/user/cart_number", 1);
	}

	public void setId(String id) {
		this.mId = id;
	}

	public void setNumber(int number) {
		this.mNumber = number;
	}

	@Override
	public JSONObject onBuildRequest() throws JSONException {
		JSONObject requestBody = new JSONObject();
		requestBody.put("id", this.mId);
		requestBody.put("number", this.mNumber);
		return requestBody;
	}

	@Override
	public void onRequestSuccess(Response response) throws JSONException {
		// The id and number come from this object's fields, not from the response, so the listener
		// can tell which item the reply belongs to.
		this.mListener.onSuccess(response, this.mId, this.mNumber);
	}

	public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
		public void onSuccess(Response response, String id, int number);
	}

}
