/*
 * Builds a PayWechat from the pay reply JSON by copying six string values. Each one is read with
 * optString, so a missing key leaves an empty string and never throws.
 */
package com.talbevia.android.builder;

import com.talbevia.android.api.PayWechat;

import org.json.JSONObject;

/**
 * Maps the WeChat pay reply. The keys are the names of the WeChat pay request values.
 */
public class PayWechatBuilder extends BaseBuilder<PayWechat> {

    @Override
    protected PayWechat onBuild(JSONObject json) {
        PayWechat payWechat = new PayWechat();
        payWechat.setPartnerId(json.optString("partnerid"));
        payWechat.setPrepayId(json.optString("prepayid"));
        payWechat.setNonceStr(json.optString("noncestr"));
        // The timestamp is kept as the reply's text. It is not parsed into a number here.
        payWechat.setTimeStamp(json.optString("timestamp"));
        payWechat.setPackageValue(json.optString("package"));
        payWechat.setSign(json.optString("sign"));
        return payWechat;
    }

}
