/*
 * Sends an order id to cancel that order, using HTTP method code 0 where the cart requests use 1,
 * and forwards only the raw Response to the listener's onSuccess.
 */
package com.talbevia.android.request;

import com.talbevia.android.api.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelOrderRequest extends BaseRequest<CancelOrderRequest.OnFinishedListener> {

    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response);
    }

    private String mOrderId;

    public CancelOrderRequest() {
        super("/v1/user/order_cancel", 0);
    }

    public void setOrderId(String orderId) {
        mOrderId = orderId;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        // A null order id is dropped from the body by put rather than sent as a value.
        jsonObject.put("order_id", mOrderId);

        return jsonObject;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        mListener.onSuccess(response);
    }
}
