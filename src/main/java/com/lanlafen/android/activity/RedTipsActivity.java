/*
 * Drives a screen opened from a JPush notification, choosing one of three layouts from the push
 * extras' "type" value. Type 13 asks the server who received a red packet and shows that person.
 * Type 12 shows an amount still owed and lets the user pay it by Alipay, WeChat or account
 * balance. Type 11 shows a packet's title and amount and offers sharing to WeChat, Moments, QQ or
 * Weibo. Network replies, payment results and button ids all come back as integer codes into
 * handleMessage. totalAmount, set only by type 12, feeds the charge request and the result
 * screens.
 */
package com.lanlafen.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.lanlafen.android.R;
import com.lanlafen.android.comm.Global;
import com.lanlafen.android.logic.AppMgr;
import com.lanlafen.android.logic.NotifyMgr;
import com.lanlafen.android.model.PayResult;
import com.lanlafen.android.model.RedTipsModel;
import com.lanlafen.android.model.ResponseModel;
import com.lanlafen.android.model.WechatSignModel;
import com.lanlafen.android.ui.UserRechargeDialog;
import com.lanlafen.android.utils.ArithUtils;
import com.lanlafen.android.utils.CircleTransform;
import com.lanlafen.android.utils.LogUtils;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the listener on each share platform it uses, so every share outcome is
 * reported to the three callbacks below.
 */
public class RedTipsActivity extends BaseActivity implements PlatformActionListener {

    /** 获取领取红包 */
    private static final int get_receive_red_bag = 100;

    /** 充值 dialog 选择支付方式 */
    public static final int dialog_pay_refresh_type = 104;

    /** 支付宝充值 */
    private static final int alipay_paycharge_network_refresh_type = 105;

    /** 微信充值 */
    private static final int wx_paycharge_network_refresh_type = 106;

    /** 支付宝支付回调 */
    private static final int alipay_pay_result_refresh_type = 107;

    /** 微信支付回调 */
    public static final int wxpay_pay_result_refresh_type = 108;

    /** 我的余额充值 */
    private static final int mymoney_paycharge_network_refresh_type = 109;

    private static final int show_dialog_refresh_type = 110;

    /** 余额不够去充值 */
    private static final int rech_dailog_refresh_type = 111;

    private ImageView imgHead;
    private TextView nameTv;
    private TextView rmbTv;
    private TextView redError;
    private Button payBtn;

    private FrameLayout showRed;
    private LinearLayout suessLin;
    private LinearLayout fillLin;

    private TextView titel;
    private TextView showRmb;

    /**
     * Filled from the receive-packet response and read only to fill the head, name and amount
     * views.
     */
    RedTipsModel redTipsModel;

    /**
     * Created and registered in processLogic, so wxpay can only send a request after that has run.
     */
    private IWXAPI msgApi;

    /**
     * Stays empty unless a type 12 push set it; the dialog, the charge request and both result
     * screens read it.
     */
    String totalAmount = "";

    private String mesg;

    /**
     * title, rmb and qi are set only by the type 11 branch and are null in the other two layouts.
     */
    String title;
    String rmb;
    String qi;
    /**
     * Link used by all four share platforms.
     */
    String shareUrl = "http://sj.qq.com/myapp/detail.htm?apkName=com.lanlafen.android";

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_red_tips);

        imgHead = getViewById(R.id.imgHead);
        nameTv = getViewById(R.id.nameTv);
        rmbTv = getViewById(R.id.rmbTv);
        redError = getViewById(R.id.redError);
        payBtn = getViewById(R.id.payBtn);

        showRed = getViewById(R.id.showRed);
        suessLin = getViewById(R.id.suessLin);
        fillLin = getViewById(R.id.fillLin);

        titel = getViewById(R.id.titel);
        showRmb = getViewById(R.id.rmb);

    }

    @Override
    protected void setListener() {
        // payBtn takes the listener directly; the other ids go through the base class helper.
        payBtn.setOnClickListener(this);
        setOnClickListener(R.id.sureBtn);

        setOnClickListener(R.id.wechatLayout);
        setOnClickListener(R.id.momentLayout);
        setOnClickListener(R.id.qqLayout);
        setOnClickListener(R.id.weiboLayout);
    }

    /** 获取自定义消息推送的内容 */
    private HashMap<String, Object> getDataMap(Bundle bundle) {
        // Only keys found inside the EXTRA_EXTRA JSON reach the returned map; every other bundle
        // key is skipped.
        HashMap<String, Object> valueMap = new HashMap<>();

        try {
            StringBuilder sb = new StringBuilder();

            // A null bundle throws here; the outer catch logs it and an empty map is returned, so
            // no type branch in processLogic matches.
            for (String key : bundle.keySet()) {
                if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {// 通知编号
                } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {// 获取附加字段中的数据
                    // A null EXTRA_EXTRA string throws on isEmpty; the outer catch then ends the
                    // loop with whatever keys were already stored.
                    if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
                        LogUtils.info(TAG + "This message has no Extra data");
                        continue;
                    }

                    try {
                        JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                        Iterator<String> it = json.keys();
                        while (it.hasNext()) {
                            String myKey = it.next().toString();

                            sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");

                            // Values are stored as optString results, so a JSON number or object
                            // arrives as its text form and the casts to String in processLogic
                            // hold.
                            valueMap.put(myKey, json.optString(myKey));
                        }
                    } catch (JSONException e) {
                        // A malformed extra leaves the map without its keys but does not stop the
                        // loop over the rest of the bundle.
                        LogUtils.info(TAG + "Get message extra JSON error!");
                    }

                } else {
                    sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
                }
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }

        return valueMap;
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // Registers under key 24; onDestroy clears the same key with null.
        AppMgr.getInstance().setActivtyDataRefreshListener(this, 24);

        msgApi = WXAPIFactory.createWXAPI(this, null);
        // The app must be registered with the WeChat API before wxpay's sendReq.
        msgApi.registerApp("YOUR_WECHAT_APP_ID");

        Bundle bundle = getIntent().getExtras();

        Map<String, Object> m = getDataMap(bundle);//JPush

        // Both values are null when the push carried no such keys, and then no branch below runs.
        String msg = (String) m.get("msg");
        String type = (String) m.get("type");

        LogUtils.info("test=========>" + msg + "============>" + type);

        if ("13".equals(type)) {
            /**清空JPush全部消息*/
            JPushInterface.clearAllNotifications(this);

            // For this type msg is the receive id; it is URL-encoded so, for example, "a b&c"
            // becomes "a+b%26c" and cannot break the query.
            String url = String.format("https://api.redpacket.example/api/merchDrainage/getReceiveRedBag?receiveId=%1$s", encodeQueryValue(msg));

            sendExbHttpPost(url, null, new TypeToken<ResponseModel<RedTipsModel>>() {

            }.getType(), get_receive_red_bag);

            // The success layout shows at once; its head, name and amount are filled only when the
            // get_receive_red_bag reply arrives.
            suessLin.setVisibility(View.VISIBLE);
            fillLin.setVisibility(View.GONE);
            showRed.setVisibility(View.GONE);

        } else if ("12".equals(type)) {

            /**清空JPush全部消息*/
            JPushInterface.clearAllNotifications(this);

            // Kept as text; the balance path parses it later and the charge request sends it
            // unchanged.
            totalAmount = msg;

            suessLin.setVisibility(View.GONE);
            fillLin.setVisibility(View.VISIBLE);
            showRed.setVisibility(View.GONE);

            redError.setText("还需支付" + msg + "元才能正常发红包");

        } else if ("11".equals(type)) {
            /**清空JPush全部消息*/
            JPushInterface.clearAllNotifications(this);

            suessLin.setVisibility(View.GONE);
            fillLin.setVisibility(View.GONE);
            showRed.setVisibility(View.VISIBLE);

            mesg = msg;
            mesg.split(",");

            // 消息格式: 标题,金额,其他
            String[] mesgArray = mesg.split(",", 3);

            for (int i = 0; i < mesgArray.length; i++) {
                System.out.println(mesgArray[i]);
            }

            title = mesgArray[0];
            rmb = mesgArray[1];
            qi = mesgArray[2];

            titel.setText(title);
            showRmb.setText(rmb + "元");

        }
    }

    @Override
    public void handleMessage(int what, Object obj) {
        super.handleMessage(what, obj);
        try {
            switch (what) {
                case alipay_paycharge_network_refresh_type:
                    try {
                        // The dialog is dismissed before the null and status checks, so it closes
                        // even when the reply is rejected.
                        dismissProgressDialog();
                        if (obj != null) {

                            ResponseModel<String> mResponseModel = (ResponseModel<String>) obj;

                            // A true result counts as a rejected reply: its value text is toasted
                            // and the method returns before any payment starts.
                            if (verifyStatus(mResponseModel)) {
                                NotifyMgr.showShortToast(mResponseModel.getValue());

                                return;
                            }

                            // For Alipay the payload is the signed order string handed straight to
                            // the Alipay SDK.
                            String signalipay = mResponseModel.getObjValue();
                            alipay(signalipay);
                        }
                    } catch (Throwable th) {
                        LogUtils.e(TAG, th);
                    }
                    break;
                case wx_paycharge_network_refresh_type:
                    try {
                        dismissProgressDialog();
                        if (obj != null) {
                            ResponseModel<WechatSignModel> wxresponseModel = (ResponseModel<WechatSignModel>) obj;

                            if (verifyStatus(wxresponseModel)) {
                                NotifyMgr.showShortToast(wxresponseModel.getValue());

                                return;
                            }

                            WechatSignModel wxSignModel = wxresponseModel.getObjValue();

                            // Every field of the server's signed order is copied into the WeChat
                            // request; the result arrives later under
                            // wxpay_pay_result_refresh_type.
                            wxpay(wxSignModel.appid, wxSignModel.partnerid, wxSignModel.prepayid, wxSignModel.packageX, wxSignModel.noncestr, wxSignModel.timestamp, wxSignModel.Sign);

                        }
                    } catch (Throwable th) {
                        LogUtils.e(TAG, th);
                    }
                    break;
                /** 发送支付信息 */
                case dialog_pay_refresh_type:
                    // obj is the channel the recharge dialog chose; each channel posts the same
                    // map to the same endpoint and differs only in the reply type and code.
                    try {

                        String payType = String.valueOf(obj);
                        HashMap<String, String> payMap = new HashMap<>();
                        payMap.put("type", "2");
                        // Sends totalAmount exactly as received in the push, with no reformatting.
                        payMap.put("amount", totalAmount);
                        payMap.put("channel", payType);
                        payMap.put("userId", Global.currentAccountModel.getId());
                        if (payType.equals("alipay")) {
                            sendExbHttpPost("https://api.redpacket.example/api/pay/charge", payMap, new TypeToken<ResponseModel<String>>() {
                            }.getType(), alipay_paycharge_network_refresh_type);
                            showProgressDialog();
                        } else if (payType.equals("wx")) {
                            sendExbHttpPost("https://api.redpacket.example/api/pay/charge", payMap, new TypeToken<ResponseModel<WechatSignModel>>() {
                            }.getType(), wx_paycharge_network_refresh_type);
                            showProgressDialog();
                        } else if (payType.equals("yue")) {

                            // When totalAmount is still empty this throws NumberFormatException,
                            // the enclosing catch logs it, and nothing is sent.
                            float adTotalAmount = Float.parseFloat(totalAmount);

                            // Each of the three balances falls back to 0 when its text is empty or
                            // fails to parse, so one bad field does not block the others.
                            float yue = 0f;

                            try {
                                if (!TextUtils.isEmpty(Global.currentAccountModel.getYue())) {
                                    yue = Float.parseFloat(Global.currentAccountModel.getYue());
                                }
                            } catch (Throwable th) {
                                LogUtils.e(TAG, th);
                            }

                            float songyue = 0f;
                            try {
                                if (!TextUtils.isEmpty(Global.currentAccountModel.getSongYue())) {
                                    songyue = Float.parseFloat(Global.currentAccountModel.getSongYue());
                                }
                            } catch (Throwable th) {
                                LogUtils.e(TAG, th);
                            }

                            float chongyue = 0f;
                            try {
                                if (!TextUtils.isEmpty(Global.currentAccountModel.getChongYue())) {
                                    chongyue = Float.parseFloat(Global.currentAccountModel.getChongYue());
                                }
                            } catch (Throwable th) {
                                LogUtils.e(TAG, th);
                            }

                            DecimalFormat decimalFormat = new DecimalFormat("#0.00");
                            // The three balances are summed, for example yue "10", songyue "" and
                            // chongyue "2.5" give 12.5; an amount of "15" then opens the top-up
                            // alert, while "12.5" is paid from balance.
                            double total = ArithUtils.add(ArithUtils.add(yue, songyue), chongyue);

                            if (adTotalAmount > total) {

                                // The alert reports back under rech_dailog_refresh_type when a
                                // button is pressed.
                                showAlertDialog("提示", "您的余额不足,请充值后再发布", "充值", "取消", rech_dailog_refresh_type, 100000, null, null);

                            } else {
                                // 余额支付
                                sendExbHttpPost("https://api.redpacket.example/api/pay/charge", payMap, new TypeToken<ResponseModel<String>>() {
                                }.getType(), mymoney_paycharge_network_refresh_type);
                                showProgressDialog();
                            }
                        }
                    } catch (Throwable th) {
                        LogUtils.e(TAG, th);
                    }
                    break;
                /** 支付宝支付回调 */
                case alipay_pay_result_refresh_type:
                    try {

                        if (obj != null) {
                            LogUtils.info(obj.toString());

                            // obj is the raw string the Alipay SDK returned on the worker thread
                            // in alipay.
                            PayResult payResult = new PayResult((String) obj);

                            payResult.getResult();

                            String resultStatus = payResult.getResultStatus();

                            // 判断resultStatus 为9000则代表支付成功
                            if (TextUtils.equals(resultStatus, "9000")) {

                                NotifyMgr.showShortToast("支付成功");
                                // Asks other registered screens to refresh before this one closes;
                                // the three arrays have the same length in each call here.
                                AppMgr.getInstance().refreshActivityData(new int[]{10, 3, 12}, new int[]{100, 102, R.id.clearButton}, new Object[]{null, null, null});
                                finish();

                            } else {
                                // "8000"代表支付结果还在等待确认
                                if (TextUtils.equals(resultStatus, "8000")) {
                                    // Any other status only leaves the screen open, with no toast.
                                    NotifyMgr.showShortToast("支付结果确认中");

                                }
                            }
                        }
                    } catch (Throwable th) {
                        LogUtils.e(TAG, th);
                    }
                    break;
                /** 微信支付回调 */
                case wxpay_pay_result_refresh_type:
                    try {

                        if (obj != null) {

                            String result;

                            // obj must be the WeChat BaseResp; the codes checked match the SDK's
                            // ERR_OK (0), ERR_USER_CANCEL (-2) and ERR_AUTH_DENIED (-4).
                            BaseResp resp = (BaseResp) obj;
                            switch (resp.errCode) {
                                case 0:
                                    result = "支付成功";
                                    //重新刷新页面
                                    AppMgr.getInstance().refreshActivityData(new int[]{10, 3}, new int[]{100, 102}, new Object[]{null, null});
                                    // On success the result screen is started and this one closes;
                                    // the failure cases start the fail screen but keep this one
                                    // open.
                                    startActivityRechargeSuccess();
                                    finish();
                                    break;
                                case -2:
                                    result = "取消";
                                    startActivityRechargeFail();
                                    break;
                                case -4:
                                    result = "ERR_AUTH_DENIED";
                                    startActivityRechargeFail();
                                    break;
                                default:
                                    result = "未知错误";
                                    startActivityRechargeFail();
                                    break;
                            }

                            // Runs for every code, after the result screen was started.
                            NotifyMgr.showShortToast(result);
                            LogUtils.info("result===>" + result);
                        }
                    } catch (Throwable th) {
                        LogUtils.e(TAG, th);
                    }
                    break;
                /** 我的余额充值Response回调 */
                case mymoney_paycharge_network_refresh_type:
                    try {
                        // Closes the progress dialog shown when the balance charge was sent.
                        dismissProgressDialog();

                        if (obj != null) {

                            ResponseModel<String> myMoneyresponseModel = (ResponseModel<String>) obj;

                            if (verifyStatus(myMoneyresponseModel)) {
                                NotifyMgr.showShortToast(myMoneyresponseModel.getValue());
                                return;
                            }

                            //重新刷新页面
                            AppMgr.getInstance().refreshActivityData(new int[]{10, 3, 12, 1}, new int[]{100, 102, R.id.clearButton, 103}, new Object[]{null, null, null, Integer.valueOf(0)});
                            finish();
                        }
                    } catch (Throwable th) {
                        LogUtils.e(TAG, th);
                    }
                    break;

                // This case has no inner try; the outer catch logs any failure, such as a null
                // receive user.
                case get_receive_red_bag:
                /**获取领取红包*/
                    if (obj != null) {
                        ResponseModel<RedTipsModel> responseModel = (ResponseModel<RedTipsModel>) obj;

                        if (verifyStatus(responseModel)) {
                            NotifyMgr.showShortToast(responseModel.getValue());
                            return;
                        }

                        redTipsModel = responseModel.getObjValue();

                        // Loads the receiver's head picture cropped to a circle through the shared
                        // transform.
                        Glide.with(this).load(redTipsModel.getReceiveUser().getHead()).transform(new CircleTransform(this)).into(imgHead);
                        nameTv.setText(redTipsModel.getReceiveUser().getNickName());
                        // The amount is shown as plain text, with no currency suffix unlike the
                        // type 11 layout.
                        rmbTv.setText(String.valueOf(redTipsModel.getAmt()));
                    }

                    break;

                case R.id.navigationBack:
                    try {
                        finish();
                    } catch (Throwable th) {
                        LogUtils.e(TAG, th);
                    }

                    break;

                case R.id.sureBtn:
                    try {
                        finish();
                    } catch (Throwable th) {
                        LogUtils.e(TAG, th);
                    }

                    break;
                case R.id.payBtn:
                    try {
                        // The dialog gets totalAmount and reports the chosen channel back under
                        // dialog_pay_refresh_type.
                        new UserRechargeDialog(this, totalAmount).show();
                    } catch (Throwable th) {
                        LogUtils.e(TAG, th);
                    }
                    break;

                case R.id.wechatLayout:

                    try {
                        Wechat.ShareParams wechatSp = new Wechat.ShareParams();
                        wechatSp.setShareType(4);
                        wechatSp.setTitle(title);
                        // The three parts are joined with no separator, for example "Gift" + "5" +
                        // "x" gives "Gift5x"; outside type 11 this reads "nullnullnull".
                        wechatSp.setText(title + rmb + qi);
                        wechatSp.setUrl(shareUrl);

                        // Each share looks up its platform, attaches this activity as listener,
                        // then shares; the listener must be set before share to receive the
                        // callback.
                        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                        wechat.setPlatformActionListener(this);
                        wechat.share(wechatSp);

                    } catch (Throwable th) {
                        LogUtils.e(TAG, th);
                    }

                    break;

                case R.id.momentLayout:

                    try {
                        WechatMoments.ShareParams wechatMomentSp = new WechatMoments.ShareParams();
                        wechatMomentSp.setShareType(4);
                        wechatMomentSp.setTitle(title);
                        wechatMomentSp.setText(title + rmb + qi);
                        wechatMomentSp.setUrl(shareUrl);

                        Platform weChatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
                        weChatMoments.setPlatformActionListener(this);
                        weChatMoments.share(wechatMomentSp);

                    } catch (Throwable th) {
                        LogUtils.e(TAG, th);
                    }

                    break;

                case R.id.qqLayout:

                    try {

                        QQ.ShareParams qqSp = new QQ.ShareParams();
                        qqSp.setTitle(title);
                        // QQ takes the same link as title link, site name and site link.
                        qqSp.setTitleUrl(shareUrl);
                        qqSp.setText(title + rmb + qi);
                        qqSp.setSite(shareUrl);
                        qqSp.setSiteUrl(shareUrl);

                        Platform qq = ShareSDK.getPlatform(QQ.NAME);
                        qq.setPlatformActionListener(this);
                        qq.SSOSetting(false);
                        qq.share(qqSp);

                    } catch (Throwable th) {
                        LogUtils.e(TAG, th);
                    }

                    break;

                case R.id.weiboLayout:
                    try {
                        SinaWeibo.ShareParams sinaSp = new SinaWeibo.ShareParams();
                        // Weibo gets only the title followed by the link; its length is logged.
                        String text = title + shareUrl;
                        LogUtils.info("text leng ==>" + text.length());
                        sinaSp.setText(text);

                        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                        weibo.setPlatformActionListener(this);
                        weibo.share(sinaSp);

                    } catch (Throwable th) {
                        LogUtils.e(TAG, th);
                    }

                    break;
            }
        } catch (Throwable th) {
            LogUtils.e(TAG, th);
        }
    }

    public void alipay(final String payInfo) {
        // PayTask.pay blocks until the user finishes in Alipay, so it runs on a new thread rather
        // than the UI thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(RedTipsActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);
                // result就是支付结果了
                aidsendMessage(RedTipsActivity.alipay_pay_result_refresh_type, result);
            }
        };
        // 在子线程中发起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Builds and sends the WeChat pay request; it returns at once and the outcome arrives
     * separately as a BaseResp.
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
            // Uses the API object registered in processLogic.
            msgApi.sendReq(request);
        } catch (Throwable th) {
            LogUtils.e(TAG, th);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the key-24 registration made in processLogic so refresh requests stop reaching
        // this closed screen.
        AppMgr.getInstance().setActivtyDataRefreshListener(null, 24);
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

    }

    @Override
    public void onCancel(Platform platform, int i) {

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
        return R.string.activity_red_code_title;
    }

    /**
     * Returns null for null, which String.format then writes into the URL as the text "null".
     */
    private static String encodeQueryValue(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is required on every Java platform, so this branch does not run in
            // practice.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Both result screens receive totalAmount under the "amount_data" extra, so they show the
     * amount from the type 12 push.
     */
    private void startActivityRechargeSuccess() {
        Intent intent = new Intent(this, UserRechargeSuccessActivity.class);
        intent.putExtra("amount_data", totalAmount);
        startActivity(intent);
    }

    private void startActivityRechargeFail() {
        Intent intent = new Intent(this, UserRechargeFailActivity.class);
        intent.putExtra("amount_data", totalAmount);
        startActivity(intent);
    }

}
