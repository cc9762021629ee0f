/*
 * Lets the user top up an account balance by entering an amount and paying through Alipay or
 * WeChat Pay. processLogic loads the allowed minimum, maximum and a description text from a config
 * endpoint. After that, every click, network reply and payment callback arrives in handleMessage,
 * keyed by the refresh ids declared below. A valid amount opens UserRechargeDialog, and a pay
 * channel arriving under id 100 posts a charge request. The signed order that comes back goes to
 * the Alipay SDK on a worker thread or to WeChat through msgApi, and the final payment result
 * opens the success or failure screen with the formatted amount.
 */
package com.lanlafen.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lanlafen.android.R;
import com.lanlafen.android.comm.Global;
import com.lanlafen.android.logic.AppMgr;
import com.lanlafen.android.logic.NotifyMgr;
import com.lanlafen.android.model.ConfigByKeyModel;
import com.lanlafen.android.model.PayResult;
import com.lanlafen.android.model.ResponseModel;
import com.lanlafen.android.model.WechatSignModel;
import com.lanlafen.android.ui.UserRechargeDialog;
import com.lanlafen.android.utils.LogUtils;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * 用户充值界面
 */
public class UserRechargeActivity extends BaseActivity {
    /**
     * Amount input, read and validated when the recharge button is clicked; its hint is rewritten
     * once the maximum arrives.
     */
    EditText amountEt;
    /**
     * Public, so code outside this class can post it; handleMessage matches it as the literal case
     * 100, where msg is the chosen channel. The ids below count up from it so that each
     * asynchronous result has its own case.
     */
    public static final int dialog_pay_refresh_type = 100;
    private static final int alipay_paycharge_network_refresh_type = 100 + 1;
    private static final int wx_paycharge_network_refresh_type = 100 + 2;
    private static final int alipay_pay_result_refresh_type = 100 + 3;
    public static final int wxpay_pay_result_refresh_type = 100 + 4;
    private static final int rechargeAmtMinUrl_network_refresh_type = 100 + 5;
    private static final int rechargeAmtMaxUrl_network_refresh_type = 100 + 6;
    private static final int recharge_description_url = 100 + 7;
    /**
     * Amount formatted with two decimals once the button click passes validation. It is reused in
     * the charge request and in the extra passed to the result screens, so it must be set before
     * case 100 runs.
     */
    String rechargeAmount = "";
    /**
     * Bounds filled in from the config responses. Both start at 0, so until the maximum arrives
     * any positive amount fails the upper check: 5 gives "充值金额不得高于0.0".
     */
    float min = 0.0F;
    float max = 0.0F;
    /**
     * WeChat API handle created and registered in processLogic; wxpay relies on that having
     * happened first.
     */
    private IWXAPI msgApi;
    /**
     * Shows the rechargeDescription config value.
     */
    private TextView showTv;

    @Override
    public void handleMessage(int msgId, Object msg) {
        super.handleMessage(msgId, msg);
        // Any exception inside a case, such as a cast of an unexpected msg type, is logged by the
        // outer catch instead of escaping.
        try {
            switch (msgId) {
                case R.id.rechargeButton: {
                    String amountstr = amountEt.getText().toString().trim();
                    if (TextUtils.isEmpty(amountstr)) {
                        NotifyMgr.showShortToast("请输入充值金额");
                        return;
                    }
                    // Always two fixed decimals: 5 becomes "5.00" and 0.5 becomes "0.50".
                    DecimalFormat df = new DecimalFormat("#0.00");
                    float amount = 0.0F;
                    try {
                        amount = Float.parseFloat(amountstr);
                    } catch (Throwable tr) {
                        LogUtils.e(this.TAG, tr);
                        NotifyMgr.showShortToast("请输入充值金额格式错误");
                        return;
                    }
                    // The upper bound is checked before the lower one, and both are inclusive, so
                    // an amount equal to max or min passes.
                    if (amount > max) {
                        NotifyMgr.showShortToast("充值金额不得高于" + max);
                        return;
                    }
                    if (amount < min) {
                        NotifyMgr.showShortToast("充值金额不得低于" + min);
                        return;
                    }
                    rechargeAmount = df.format(amount);
                    UserRechargeDialog dialog = new UserRechargeDialog(this, rechargeAmount);
                    dialog.show();
                }
                break;
                case R.id.navigationBack:
                    finish();
                    break;
                case 100: {
                    // msg is the pay channel string. Only "alipay" and "wx" send a request, each
                    // with its own response TypeToken and refresh id, so that the matching case
                    // below parses the reply. The type field is sent as the fixed value "1".
                    String payType = String.valueOf(msg);
                    HashMap<String, String> payMap = new HashMap<String, String>();
                    payMap.put("type", "1");
                    payMap.put("amount", rechargeAmount);
                    payMap.put("channel", payType);
                    payMap.put("userId", Global.currentAccountModel.getId());
                    if (payType.equals("alipay")) {
                        sendExbHttpPost("https://api.shop.example/api/pay/charge", payMap, new TypeToken<ResponseModel<String>>() {
                        }.getType(), alipay_paycharge_network_refresh_type);
                    } else if (payType.equals("wx")) {
                        sendExbHttpPost("https://api.shop.example/api/pay/charge", payMap, new TypeToken<ResponseModel<WechatSignModel>>() {
                        }.getType(), wx_paycharge_network_refresh_type);
                    }
                    showProgressDialog();
                }
                break;
                // Alipay order reply. When verifyStatus returns false, the payload is the order
                // string handed to the SDK; otherwise the response's getValue text is shown.
                case alipay_paycharge_network_refresh_type:
                    dismissProgressDialog();
                    if (msg != null) {
                        ResponseModel<String> responseModel = (ResponseModel<String>) msg;
                        if (!verifyStatus(responseModel)) {
                            String signalipay = responseModel.getObjValue();
                            alipay(signalipay);
                        } else {
                            NotifyMgr.showShortToast(responseModel.getValue());
                        }

                    }
                    break;
                // WeChat order reply. The signed fields of WechatSignModel are passed to wxpay by
                // position, so their order must match its parameter list (packageX feeds
                // packageValue, Sign feeds sign).
                case wx_paycharge_network_refresh_type:
                    dismissProgressDialog();
                    if (msg != null) {
                        ResponseModel<WechatSignModel> wxresponseModel = (ResponseModel<WechatSignModel>) msg;
                        if (!verifyStatus(wxresponseModel)) {
                            WechatSignModel wxSignModel = wxresponseModel.getObjValue();
                            wxpay(wxSignModel.appid, wxSignModel.partnerid, wxSignModel.prepayid, wxSignModel.packageX, wxSignModel.noncestr, wxSignModel.timestamp, wxSignModel.Sign);

                        } else {
                            NotifyMgr.showShortToast(wxresponseModel.getValue());
                        }
                    }
                    break;
                // msg is the raw result string from PayTask.pay, posted from the worker thread
                // started in alipay; PayResult splits resultStatus out of it.
                case alipay_pay_result_refresh_type:
                    if (msg != null) {
                        LogUtils.info(msg.toString());
                        String msgalipay = (String) msg;
                        PayResult payResult = new PayResult(msgalipay);
                        payResult.getResult();
                        String resultStatus = payResult.getResultStatus();
                        // resultStatus 为"9000"代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            NotifyMgr.showShortToast("支付成功");
                            // On success the registered screens are asked to refresh, the success
                            // screen opens, and this screen finishes so Back does not return to
                            // it. The return skips the failure screen below.
                            AppMgr.getInstance().refreshActivityData(new int[]{10, 3}, new int[]{100, 102}, new Object[]{null, null});
                            startActivityRechargeSuccess();
                            finish();
                            return;
                        } else {
                            // "8000"代表支付结果确认中
                            if (TextUtils.equals(resultStatus, "8000")) {
                                NotifyMgr.showShortToast("支付结果确认中");

                            } else {
                                // 其他值视为支付失败
                                NotifyMgr.showShortToast("支付失败");

                            }
                        }
                        // Reached for "8000" (still confirming) and for every other status, so
                        // both open the failure screen while this screen stays open.
                        startActivityRechargeFail();
                    }

                    break;
                // msg is the WeChat SDK BaseResp. Only ERR_OK counts as success; every other
                // errCode opens the failure screen, and the toast shows the matching text.
                case wxpay_pay_result_refresh_type:
                    String result = "";
                    if (msg != null) {
                        BaseResp resp = (BaseResp) msg;
                        switch (resp.errCode) {
                            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                                result = "ERR_AUTH_DENIED";
                                startActivityRechargeFail();
                                break;
                            case BaseResp.ErrCode.ERR_USER_CANCEL:
                                result = "取消";
                                startActivityRechargeFail();
                                break;
                            case BaseResp.ErrCode.ERR_OK:
                                result = "支付成功";
                                AppMgr.getInstance().refreshActivityData(new int[]{10, 3}, new int[]{100, 102}, new Object[]{null, null});
                                startActivityRechargeSuccess();
                                finish();
                                break;
                            default:
                                result = "未知错误";
                                startActivityRechargeFail();
                                break;
                        }
                        NotifyMgr.showShortToast(result);
                        LogUtils.info("result===>" + result);
                    }
                    break;
                // A failed parse or an error response leaves min at its previous value.
                case rechargeAmtMinUrl_network_refresh_type:
                    dismissProgressDialog();
                    if (msg != null) {
                        ResponseModel<ConfigByKeyModel> minresponseModel = (ResponseModel<ConfigByKeyModel>) msg;
                        if (!verifyStatus(minresponseModel)) {
                            try {
                                min = Float.parseFloat(minresponseModel.getObjValue().value);
                            } catch (Throwable tr) {
                                LogUtils.e(this.TAG, tr);
                            }
                        } else {
                            NotifyMgr.showShortToast(minresponseModel.getValue());
                        }

                    }
                    break;
                // The hint is updated even when parsing fails, showing whatever max held before.
                case rechargeAmtMaxUrl_network_refresh_type:
                    dismissProgressDialog();
                    if (msg != null) {
                        ResponseModel<ConfigByKeyModel> maxresponseModel = (ResponseModel<ConfigByKeyModel>) msg;
                        if (!verifyStatus(maxresponseModel)) {
                            try {
                                max = Float.parseFloat(maxresponseModel.getObjValue().value);
                            } catch (Throwable tr) {
                                LogUtils.e(this.TAG, tr);
                            }
                            amountEt.setHint("充值金额不得高于" + max + "元");
                        } else {
                            NotifyMgr.showShortToast(maxresponseModel.getValue());
                        }

                    }
                    break;
                // The description text is shown without a verifyStatus check.
                case recharge_description_url:
                    dismissProgressDialog();
                    if (msg != null) {
                        ResponseModel<ConfigByKeyModel> rechargeModel = (ResponseModel<ConfigByKeyModel>) msg;
                        String vealue = rechargeModel.getObjValue().value;
                        showTv.setText(vealue);

                    }
                    break;
            }
        } catch (Throwable tr) {
            LogUtils.e(TAG, tr);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        try {
            setContentView(R.layout.activity_user_recharge);
            amountEt = getViewById(R.id.amountEt);
            showTv = getViewById(R.id.showTv);
        } catch (Throwable tr) {
            LogUtils.e(TAG, tr);
        }
    }

    @Override
    protected void setListener() {
        try {
            setOnClickListener(R.id.rechargeButton);
        } catch (Throwable tr) {
            LogUtils.e(TAG, tr);
        }
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        try {
            // Registers this screen for data refreshes under slot 8; onDestroy clears the same
            // slot by passing null.
            AppMgr.getInstance().setActivtyDataRefreshListener(this, 8);
            msgApi = WXAPIFactory.createWXAPI(this, null);
            msgApi.registerApp("YOUR_WX_APP_ID");
            // Three independent GETs to one endpoint with different keys. Their replies can arrive
            // in any order, and each lands in its own case, which sets min, max or the
            // description.
            String rechargeAmtMinUrl = String.format("https://api.shop.example/api/config/getConfigByKey?key=%1$s", "rechargeAmtMin");
            sendExbHttpGet(rechargeAmtMinUrl, null, new TypeToken<ResponseModel<ConfigByKeyModel>>() {
            }.getType(), rechargeAmtMinUrl_network_refresh_type);
            String rechargeAmtMaxUrl = String.format("https://api.shop.example/api/config/getConfigByKey?key=%1$s", "rechargeAmtMax");
            sendExbHttpGet(rechargeAmtMaxUrl, null, new TypeToken<ResponseModel<ConfigByKeyModel>>() {
            }.getType(), rechargeAmtMaxUrl_network_refresh_type);
            String rechargeDescriptionUrl = String.format("https://api.shop.example/api/config/getConfigByKey?key=%1$s", "rechargeDescription");
            sendExbHttpGet(rechargeDescriptionUrl, null, new TypeToken<ResponseModel<ConfigByKeyModel>>() {
            }.getType(), recharge_description_url);
        } catch (Throwable tr) {
            LogUtils.e(TAG, tr);
        }
    }

    @Override
    public int getActivityMenuRes() {
        return 0;
    }

    @Override
    public int gethomeAsUpIndicatorIcon() {
        return R.mipmap.back;
    }

    @Override
    public int getActivityTitleContent() {
        return R.string.activity_userrecharge_title;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppMgr.getInstance().setActivtyDataRefreshListener(null, 8);
    }

    /**
     * Copies the server-signed order fields one to one into a PayReq and sends it through msgApi.
     */
    private void wxpay(String appid, String partnerId, String prepayId, String packageValue, String nonceStr, String timeStamp, String sign) {
        try {
            LogUtils.info(appid + "==" + partnerId + "==" + prepayId + "==" + packageValue + "==" + nonceStr + "==" + timeStamp + "==" + sign);
            PayReq request = new PayReq();
            request.appId = appid;
            request.partnerId = partnerId;
            request.prepayId = prepayId;
            request.packageValue = packageValue;
            request.nonceStr = nonceStr;
            request.timeStamp = timeStamp;
            request.sign = sign;
            msgApi.sendReq(request);
        } catch (Throwable tr) {
            LogUtils.e(TAG, tr);
        }

    }

    /**
     * 支付宝支付业务
     */
    public void alipay(final String payInfo) {

        // PayTask.pay blocks until the user finishes paying, which is why it runs on a separate
        // thread. Its result string is tagged with alipay_pay_result_refresh_type, the id of the
        // handleMessage case that parses it.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(UserRechargeActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);

                aidsendMessage(alipay_pay_result_refresh_type, result);
            }
        };

        // 在子线程中发起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Both helpers pass rechargeAmount under "amount_data", the key that
     * UserRechargeSuccessActivity and UserRechargeFailActivity read as DATA.
     */
    private void startActivityRechargeSuccess() {
        Intent intent = new Intent(this, UserRechargeSuccessActivity.class);
        intent.putExtra("amount_data", rechargeAmount);
        startActivity(intent);
    }

    private void startActivityRechargeFail() {

        Intent intent = new Intent(this, UserRechargeFailActivity.class);
        intent.putExtra("amount_data", rechargeAmount);
        startActivity(intent);
    }

}
