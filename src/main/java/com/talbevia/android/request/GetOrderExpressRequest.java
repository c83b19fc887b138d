/*
 * Fetches the express information of one order from "/v1/user/order_express". The id from
 * setOrderId is sent as "order_id". The whole reply object is built into an OrderExpress and
 * handed to the listener.
 */
package com.talbevia.android.request;

import com.talbevia.android.api.OrderExpress;
import com.talbevia.android.api.Response;
import com.talbevia.android.builder.BuilderUnit;
import com.talbevia.android.builder.OrderExpressBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class GetOrderExpressRequest extends
		BaseRequest<GetOrderExpressRequest.OnFinishedListener> {

	private String mOrderId;

	public GetOrderExpressRequest() {
		super("/v1/user/order_express", 0);
	}

	public void setOrderId(String orderId) {
		mOrderId = orderId;
	}

	@Override
	public JSONObject onBuildRequest() throws JSONException {
		JSONObject request = new JSONObject();
		// A null order id, when setOrderId was never called, makes org.json drop "order_id",
		// leaving an empty body.
		request.put("order_id", mOrderId);

		return request;
	}

	@Override
	public void onRequestSuccess(Response response) throws JSONException {
		// The entire reply object goes to OrderExpressBuilder. A body that is not a JSON object
		// throws JSONException before the listener is reached.
		JSONObject obj = new JSONObject(response.getBody());
		OrderExpress orderExpress = BuilderUnit.build(
				OrderExpressBuilder.class, obj);
		mListener.onSuccess(response, orderExpress);
	}

	public interface OnFinishedListener extends
			BaseRequest.OnFinishedListener {
		public abstract void onSuccess(Response response,
				OrderExpress orderExpress);
	}
}
