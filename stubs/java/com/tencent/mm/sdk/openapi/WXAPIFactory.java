// Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi): billing through WeChat pay. No payment
// is made here: sendReq starts the app's <package>.wxapi.WXPayEntryActivity (as WeChat would after the user acts)
// with the answer "user cancelled" (ERR_USER_CANCEL), unless a test has set another answer with setPayAnswer.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
    private static final String EXTRA_ERR_CODE = "wxapi_baseresp_errcode";
    private static volatile int payAnswer = BaseResp.ErrCode.ERR_USER_CANCEL;

    /** For tests only: the errCode every later payment answers with (BaseResp.ErrCode values). */
    public static void setPayAnswer(int errCode) {
        payAnswer = errCode;
    }

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean sendReq(PayReq req) {
                String screen = context.getPackageName() + ".wxapi.WXPayEntryActivity";
                Intent intent = new Intent().setClassName(context, screen);
                intent.putExtra(EXTRA_ERR_CODE, payAnswer);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
