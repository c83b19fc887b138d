/*
 * Deletes an order by id under method code 0, with the same body shape as cancelling an order or
 * confirming delivery, and forwards only the raw Response.
 */
package com.talbevia.android.request;

import com.talbevia.android.api.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteOrderRequest extends BaseRequest<DeleteOrderRequest.OnFinishedListener> {

    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response);
    }

    private String mOrderId;

    public DeleteOrderRequest() {
        super("/v1/user/order_delete", 0);
    }

    public void setOrderId(String orderId) {
        mOrderId = orderId;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        // If setOrderId was not called, put drops the key and the body becomes an empty object.
        jsonObject.put("order_id", mOrderId);

        return jsonObject;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        mListener.onSuccess(response);
    }
}
