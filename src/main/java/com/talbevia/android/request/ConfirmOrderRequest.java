/*
 * Submits a new order built from the chosen ids, address, express option and buyer message. It
 * then reads the order id the server returns and passes it to the listener with the Response.
 * onBuildRequest reads each field as it stands, so all five setters should run before send.
 */
package com.talbevia.android.request;

import com.talbevia.android.api.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmOrderRequest extends BaseRequest<ConfirmOrderRequest.OnFinishedListener> {

    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response, String orderId);
    }

    private String mIds;
    /**
     * Defaults to false, so a request that never calls setCart still sends is_cart as false.
     */
    private boolean mIsCart;
    private String mAddressId;
    private String mExpressId;
    private String mMessage;

    public ConfirmOrderRequest() {
        super("/v1/user/order_execute_add", 1);
    }

    public void setIds(String ids) {
        mIds = ids;
    }

    public void setCart(boolean isCart) {
        mIsCart = isCart;
    }

    public void setAddressId(String addressId) {
        mAddressId = addressId;
    }

    public void setExpressId(String expressId) {
        mExpressId = expressId;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("ids", mIds);
        jsonObject.put("is_cart", mIsCart);
        jsonObject.put("address_id", mAddressId);
        jsonObject.put("express_id", mExpressId);
        jsonObject.put("message", mMessage);

        return jsonObject;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        // optString gives an empty string when order_id is absent instead of throwing. A body that
        // is not JSON still throws JSONException before the listener is called.
        String orderId = new JSONObject(response.getBody()).optString("order_id");

        mListener.onSuccess(response, orderId);
    }
}
