/*
 * Receives the payment response that WeChat delivers through this activity's intent, sends the
 * WXPAY_FINISH broadcast and finishes.
 */
package com.talbevia.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Opened by WeChat with the outcome of a payment. It tells the pay screens through the
 * WXPAY_FINISH broadcast and closes at once; whether the payment went through is learnt from the
 * server.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // handleIntent reads the launching intent and calls onResp on this activity with the
        // response.
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onResp(BaseResp resp) {
        // The broadcast is sent whatever the response holds: success, failure and cancel alike.
        sendBroadcast(new Intent("com.talbevia.android.WXPAY_FINISH"));
        finish();
    }
}
