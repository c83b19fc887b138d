/*
 * Asks the server for Alipay payment parameters for a charge of the given amount. The whole
 * response body is built into a PayAlipay and passed to the listener.
 */
package com.talbevia.android.request;

import com.talbevia.android.api.PayAlipay;
import com.talbevia.android.api.Response;
import com.talbevia.android.builder.BuilderUnit;
import com.talbevia.android.builder.PayAlipayBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class GetChargeAlipayParamsRequest extends BaseRequest<GetChargeAlipayParamsRequest.OnFinishedListener> {

    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response, PayAlipay pay);
    }

    /**
     * Kept as a string and sent unchanged, so its format, for example the number of decimal
     * places, is whatever the caller passes.
     */
    private String mAmount;

    public GetChargeAlipayParamsRequest() {
        super("/v1/user/charge_alipay", 0);
    }

    public void setAmount(String amount) {
        mAmount = amount;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("amount", mAmount);

        return jsonObject;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        // A body that is not JSON throws JSONException here, so onSuccess is never reached.
        JSONObject jsonObject = new JSONObject(response.getBody());

        // The builder receives the root object, not a nested field.
        PayAlipay pay = BuilderUnit.build(PayAlipayBuilder.class, jsonObject);

        mListener.onSuccess(response, pay);
    }
}
