/*
 * Turns the pay reply into a PayAlipay by copying order_info unchanged. A missing key gives an
 * empty string, not null.
 */
package com.talbevia.android.builder;

import com.talbevia.android.api.PayAlipay;

import org.json.JSONObject;

/**
 * Maps the Alipay pay reply to the order string.
 */
public class PayAlipayBuilder extends BaseBuilder<PayAlipay> {

    @Override
    protected PayAlipay onBuild(JSONObject json) {
        PayAlipay payAlipay = new PayAlipay();
        payAlipay.setOrderInfo(json.optString("order_info"));
        return payAlipay;
    }

}
