/*
 * Fetches a PayWechat object for one order: setOrderNumber stores the order number, onBuildRequest
 * sends it as "order_sn", and onRequestSuccess parses the whole response body as a JSON object,
 * builds the PayWechat and passes it to the listener.
 */
package com.talbevia.android.request;

import com.talbevia.android.api.PayWechat;
import com.talbevia.android.api.Response;
import com.talbevia.android.builder.BuilderUnit;
import com.talbevia.android.builder.PayWechatBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class GetOrderWechatParamsRequest extends BaseRequest<GetOrderWechatParamsRequest.OnFinishedListener> {
    /**
     * Null until setOrderNumber is called; org.json's put drops a null value, so the body would
     * then carry no "order_sn" key.
     */
    private String mOrderNumber;

    public GetOrderWechatParamsRequest() {
        super("/v1/we/pay", 0);
    }

    public void setOrderNumber(String orderNumber) {
        mOrderNumber = orderNumber;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("order_sn", mOrderNumber);
        return json;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        JSONObject body = new JSONObject(response.getBody());
        PayWechat wechat = BuilderUnit.build
                (PayWechatBuilder.class, body);
        mListener.onSuccess(response, wechat);
    }

    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response, PayWechat params);
    }
}
