/*
 * Fetches the detail of one order from "/v1/user/order_detail". The id from setOrderId is sent as
 * "order_id". The whole reply object is built into an Order and passed to the listener.
 */
package com.talbevia.android.request;

import com.talbevia.android.api.Order;
import com.talbevia.android.api.Response;
import com.talbevia.android.builder.BuilderUnit;
import com.talbevia.android.builder.OrderBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class GetOrderDetailRequest extends
		BaseRequest<GetOrderDetailRequest.OnFinishedListener> {

	private String mOrderId;

	public GetOrderDetailRequest() {
		super("/v1/user/order_detail", 0);
	}

	public void setOrderId(String orderId) {
		mOrderId = orderId;
	}

	@Override
	public JSONObject onBuildRequest() throws JSONException {
		JSONObject request = new JSONObject();
		// If setOrderId was never called, mOrderId is null and org.json omits the key, so the body
		// is an empty object.
		request.put("order_id", mOrderId);

		return request;
	}

	@Override
	public void onRequestSuccess(Response response) throws JSONException {
		// The entire reply object goes to OrderBuilder. A non-object body throws JSONException
		// here.
		JSONObject obj = new JSONObject(response.getBody());
		Order order = BuilderUnit.build(OrderBuilder.class, obj);
		mListener.onSuccess(response, order);
	}

	public interface OnFinishedListener extends
			BaseRequest.OnFinishedListener {
		public abstract void onSuccess(Response response, Order order);
	}
}
