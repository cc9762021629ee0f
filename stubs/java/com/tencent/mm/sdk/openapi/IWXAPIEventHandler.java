// Stand-in for WeChat's IWXAPIEventHandler (com.tencent.mm.sdk.openapi): receives WeChat's answer.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onResp(BaseResp resp);
}
