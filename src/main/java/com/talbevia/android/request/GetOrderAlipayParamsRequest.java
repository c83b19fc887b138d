/*
 * Requests Alipay payment parameters for one order from "/v1/alipay/pay". The order number from
 * setOrderNumber is sent as "order_sn". The whole reply object is built into a PayAlipay and
 * passed to the listener.
 */
package com.talbevia.android.request;

import com.talbevia.android.api.PayAlipay;
import com.talbevia.android.api.Response;
import com.talbevia.android.builder.BuilderUnit;
import com.talbevia.android.builder.PayAlipayBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class GetOrderAlipayParamsRequest extends
		BaseRequest<GetOrderAlipayParamsRequest.OnFinishedListener> {

	/**
	 * Sent under the key "order_sn". When setOrderNumber is never called it stays null and
	 * org.json leaves the key out.
	 */
	private String mOrderNumber;

	public GetOrderAlipayParamsRequest() {
		super("/v1/alipay/pay", 0);
	}

	public void setOrderNumber(String orderNumber) {
		mOrderNumber = orderNumber;
	}

	@Override
	public JSONObject onBuildRequest() throws JSONException {
		JSONObject request = new JSONObject();
		request.put("order_sn", mOrderNumber);

		return request;
	}

	@Override
	public void onRequestSuccess(Response response) throws JSONException {
		// The top-level object goes to PayAlipayBuilder as a whole. A body that is not a JSON
		// object throws JSONException here.
		JSONObject obj = new JSONObject(response.getBody());
		PayAlipay payAlipay = BuilderUnit.build(PayAlipayBuilder.class, obj);
		mListener.onSuccess(response, payAlipay);
	}

	public interface OnFinishedListener extends
			BaseRequest.OnFinishedListener {
		public abstract void onSuccess(Response response, PayAlipay payAlipay);
	}
}
