// Stand-in for WeChat's BaseResp (com.tencent.mm.sdk.modelbase): WeChat's answer, with the error codes the app checks.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public int errCode;

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }
}
