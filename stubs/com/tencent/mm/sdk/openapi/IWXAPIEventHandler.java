// Stand-in for the WeChat SDK's IWXAPIEventHandler: receives what IWXAPI.handleIntent reads from an intent of the stand-in WeChat.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
