/*
 * Marks delivery of an order as done by sending its order id under method code 0. The success
 * callback receives only the raw Response, with nothing parsed from the body.
 */
package com.talbevia.android.request;

import com.talbevia.android.api.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmDeliveryRequest extends BaseRequest<ConfirmDeliveryRequest.OnFinishedListener> {

    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response);
    }

    private String mOrderId;

    public ConfirmDeliveryRequest() {
        super("/v1/user/order_confirm_done", 0);
    }

    public void setOrderId(String orderId) {
        mOrderId = orderId;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        // Uses the key order_id, the same key the cancel and delete order requests send.
        jsonObject.put("order_id", mOrderId);

        return jsonObject;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        mListener.onSuccess(response);
    }
}
