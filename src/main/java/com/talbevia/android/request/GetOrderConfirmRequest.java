/*
 * Requests the order confirmation data from "/v1/user/order_get_add" for the given ids.
 * onBuildRequest sends the ids and a cart flag, and the whole reply object is built into an
 * OrderConfirm for the listener.
 */
package com.talbevia.android.request;

import com.talbevia.android.api.OrderConfirm;
import com.talbevia.android.api.Response;
import com.talbevia.android.builder.BuilderUnit;
import com.talbevia.android.builder.OrderConfirmBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class GetOrderConfirmRequest extends
		BaseRequest<GetOrderConfirmRequest.OnFinishedListener> {

	private String mIds;
	/**
	 * A primitive flag, so "is_cart" is sent in every body and is false when setCart was never
	 * called.
	 */
	private boolean mIsCart;

	public GetOrderConfirmRequest() {
		super("/v1/user/order_get_add", 1);
	}

	public void setIds(String ids) {
		mIds = ids;
	}

	public void setCart(boolean isCart) {
		mIsCart = isCart;
	}

	@Override
	public JSONObject onBuildRequest() throws JSONException {
		JSONObject request = new JSONObject();
		// The ids are sent as one string exactly as given to setIds. If they were never set, the
		// null value makes org.json drop the "ids" key.
		request.put("ids", mIds);
		request.put("is_cart", mIsCart);

		return request;
	}

	@Override
	public void onRequestSuccess(Response response) throws JSONException {
		// A body that is not a JSON object throws before the listener is called.
		JSONObject obj = new JSONObject(response.getBody());
		OrderConfirm orderConfirm = BuilderUnit.build(
				OrderConfirmBuilder.class, obj);
		mListener.onSuccess(response, orderConfirm);
	}

	public interface OnFinishedListener extends
			BaseRequest.OnFinishedListener {
		public abstract void onSuccess(Response response,
				OrderConfirm orderConfirm);
	}
}
