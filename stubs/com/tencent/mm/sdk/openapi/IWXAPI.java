// Stand-in for the WeChat SDK's IWXAPI: sends a pay request and reads the answer delivered to the
// app's callback activity.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
    /**
     * The WeChat SDK's sendReq takes any BaseReq; this one takes only a PayReq.
     */
    boolean sendReq(PayReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
