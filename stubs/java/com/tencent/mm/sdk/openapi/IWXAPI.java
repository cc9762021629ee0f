// Stand-in for the WeChat open API handle (com.tencent.mm.sdk.openapi.IWXAPI), made by WXAPIFactory.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    /** Asks WeChat to pay; the answer comes back by starting the app's wxapi.WXPayEntryActivity. */
    boolean sendReq(PayReq req);

    /** Hands the answer in the intent that started WXPayEntryActivity to the handler; false if it has none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
