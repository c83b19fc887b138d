// Stand-in for the WeChat SDK's IWXAPIEventHandler: receives the answer to a request.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    /**
     * The WeChat SDK's handler also has onReq, which this one lacks.
     */
    void onResp(BaseResp resp);
}
