package com.lanlafen.android.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.lanlafen.android.activity.RedTipsActivity;
import com.lanlafen.android.activity.ReleaseAdPreviewActivity;
import com.lanlafen.android.activity.UserRechargeActivity;
import com.lanlafen.android.activity.UserReleaseAdPreviewActivity;
import com.lanlafen.android.logic.AppMgr;
import com.lanlafen.android.utils.LogUtils;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat pay result screen: WeChat starts it with the payment answer. It hands the answer to the paying screens,
 * each on the refresh channel and message it waits on, and closes. Only an open screen listens there.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = WXPayEntryActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        AppMgr.getInstance().refreshActivityData(new int[]{8, 11, 20, 24},
                new int[]{UserRechargeActivity.wxpay_pay_result_refresh_type,
                        ReleaseAdPreviewActivity.wxpay_pay_result_refresh_type,
                        UserReleaseAdPreviewActivity.wxpay_pay_result_refresh_type,
                        RedTipsActivity.wxpay_pay_result_refresh_type},
                new Object[]{resp, resp, resp, resp});
    }
}
