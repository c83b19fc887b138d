/*
 * Builds the body for adding one goods item to the user's cart and passes the raw Response
 * straight to the listener on success, so setGoodsId and setListener both come before send.
 */
package com.talbevia.android.request;

import com.talbevia.android.api.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCartRequest extends BaseRequest<AddCartRequest.OnFinishedListener> {

    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response);
    }

    private String mGoodsId;

    public AddCartRequest() {
        super("/v1/user/cart_add", 1);
    }

    public void setGoodsId(String goodsId) {
        mGoodsId = goodsId;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        // If setGoodsId was never called, put with a null value removes the key, so the body goes
        // out without goods_id.
        jsonObject.put("goods_id", mGoodsId);

        return jsonObject;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        mListener.onSuccess(response);
    }
}
