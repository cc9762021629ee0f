/*
 * Lets the user withdraw an amount to a WeChat wallet after the server confirms, or the user
 * creates, a WeChat binding. handleMessage is the single hub. Network replies, the bind dialog,
 * ShareSDK results forwarded through aidsendMessage and view clicks each arrive there as an int
 * code. processLogic fetches the minimum amount and the withdrawal-time text. onResume asks
 * wxIsBand for the binding state, which sets isBand. The withdraw button reads isBand, formats the
 * entered amount and calls the pay endpoint; a successful reply opens
 * UserWithdrawalsSuccessActivity and closes this screen.
 */
package com.lanlafen.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.lanlafen.android.R;
import com.lanlafen.android.comm.Global;
import com.lanlafen.android.logic.AppMgr;
import com.lanlafen.android.logic.NotifyMgr;
import com.lanlafen.android.model.ConfigByKeyModel;
import com.lanlafen.android.model.ResponseModel;
import com.lanlafen.android.utils.LogUtils;
import com.google.gson.reflect.TypeToken;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * Implements PlatformActionListener so the ShareSDK WeChat user-info request started in the bind
 * case reports back to onComplete, onError and onCancel below.
 */
public class UserWithdrawalsActivity extends BaseActivity implements PlatformActionListener{
    EditText withdrawalsEt;
    EditText withdrawalsAccountEt;
    /**
     * Holds the amount exactly as formatted and sent to the pay endpoint, for example "5.00". The
     * transfer reply hands it to the success screen, so it is set before the request goes out.
     */
    String amountstr1 = "";
    /**
     * -1 until a wxIsBand reply arrives, 0 when the reply's objValue is "0", 1 when it is "1", and
     * 2 when verifyStatus returns false for that reply. Only 0 blocks the withdraw click.
     */
    int isBand = -1;

    /**
     * These message codes share one switch with view ids such as R.id.withdrawalsButton, so each
     * case label must stay distinct from the others.
     */
    private final static int wxIsBand_network_refresh_type = 100;
    private final static int band_wechat_dialog_refresh_type = 101;
    private final static int platform_type = 102;
    private final static int weixin_tishi_type = 103;
    private final static int linkWX_network_refresh_type = 104;
    private final static int transferwx_network_refresh_type = 105;
    private final static int getConfigByKey_network_refresh_type = 106;
    private final static int cash_withdrawal_time = 107;
    private TextView timeTv;

    @Override
    public void handleMessage(int what, Object obj) {
        super.handleMessage(what, obj);
        // Any Throwable in a case, such as a failed cast or a null objValue, is logged here and
        // that case simply stops.
        try{

            switch (what){
                case wxIsBand_network_refresh_type:{
                    // Dismissed unconditionally, even when onResume sent this request without
                    // showing a dialog.
                    dismissProgressDialog();
                    if(obj != null){
                        ResponseModel<String> responseModel = (ResponseModel<String>)obj;
                        // When verifyStatus is true, the message is toasted and objValue is read
                        // as the binding flag: "0" offers binding and "1" shows the tip.
                        if(verifyStatus(responseModel)) {
                            NotifyMgr.showShortToast(responseModel.getValue());
                            if(responseModel.getObjValue().equals("0")){
                                isBand = 0;
                                // The dialog is given band_wechat_dialog_refresh_type, the code
                                // this switch handles by starting WeChat authorization.
                                showAlertDialog("提示", "是否去绑定微信？", "绑定", "取消", band_wechat_dialog_refresh_type, 100000,
                                        null, null);
                            }else if(responseModel.getObjValue().equals("1")){
                                NotifyMgr.showShortToast("提现到微信钱包 关注\\\"示例服务号\\\"资金可秒速到账");
                                isBand = 1;
                            }
                            // The account field is filled from the cached WeChat number only when
                            // that number is non-empty, so an empty value never clears the field.
                            if(!TextUtils.isEmpty(Global.currentAccountModel.getWxNumber())){
                                withdrawalsAccountEt.setText(Global.currentAccountModel.getWxNumber());
                            }
                        } else {
                            // For this branch the reply's objValue itself is shown as the account.
                            isBand = 2;
                            withdrawalsAccountEt.setText(responseModel.getObjValue());
                        }
                    }
                }break;
                case band_wechat_dialog_refresh_type:{
                    Platform wx = ShareSDK.getPlatform(this, Wechat.NAME);
                    wx.setPlatformActionListener(this);
                    // Stored authorization is cleared first, so each bind goes through WeChat
                    // authorization again. showUser(null) then requests the user's info, and the
                    // result ends in onComplete or onError.
                    wx.removeAccount();
                    wx.showUser(null);
                    NotifyMgr.showShortToast("正在启动微信...");
                }break;
                case platform_type:{
                    if(obj != null){
                        Platform wx = (Platform)obj;
                        PlatformDb db = wx.getDb();
                        if(db != null){
                            LogUtils.info("getName==>" + wx.getName());
                            LogUtils.info("getExpiresIn==>" + db.getExpiresIn());
                            LogUtils.info("getExpiresTime==>" + db.getExpiresTime());
                            LogUtils.info("getPlatformNname==>" + db.getPlatformNname());
                            LogUtils.info("getPlatformVersion==>" + db.getPlatformVersion());
                            LogUtils.info("getUserGender==>" + db.getUserGender());
                            LogUtils.info("getUserIcon==>" + db.getUserIcon());
                            LogUtils.info("getUserId==>" + db.getUserId());
                            LogUtils.info("getUserName==>" + db.getUserName());
                            LogUtils.info("unionid==>" + db.get("unionid"));
                            LogUtils.info("openid==>" + db.get("openid"));
                        }
                        // Only a WeChat result is linked; a Platform for any other name is logged
                        // and left alone.
                        if(wx.getName().equals(Wechat.NAME)) {
                            String nickName = db.getUserName();
                            if(nickName != null){
                                // The nickname goes into a query string and may hold spaces, '&'
                                // or non-ASCII text, so it is URL-encoded as UTF-8. openid and
                                // unionid are inserted as they are.
                                nickName = URLEncoder.encode(nickName, "UTF-8");
                            }
                            String url = String.format("https://api.payout-app.example/api/user/linkWX?wxOpenId=%1$s&unionId=%2$s&nickName=%3$s",
                                    db.get("openid"), db.get("unionid"), nickName);
                            sendExbHttpPost(url, null, new TypeToken<ResponseModel<String>>() {
                            }.getType(), linkWX_network_refresh_type);
                            showProgressDialog();
                        }
                    }
                }break;
                case weixin_tishi_type:{
                    NotifyMgr.showShortToast("目前您的微信版本过低或未安装微信，需要安装微信才能使用");
                }break;
                case linkWX_network_refresh_type:{
                    dismissProgressDialog();
                    if(obj != null){
                        ResponseModel<String> linkwxresponseModel = (ResponseModel<String>)obj;
                        // If verifyStatus is true, its message is shown. Otherwise linking
                        // succeeded, and wxIsBand is asked again so isBand and the account field
                        // reflect the new binding.
                        if(verifyStatus(linkwxresponseModel)) {
                            NotifyMgr.showShortToast(linkwxresponseModel.getValue());
                        } else {
                            String url = "https://api.payout-app.example/api/user/wxIsBand";
                            sendExbHttpPost(url, null,new TypeToken<ResponseModel<String>>() {}.getType(), wxIsBand_network_refresh_type);
                            showProgressDialog();
                        }
                    }
                }break;
                case transferwx_network_refresh_type:{
                    dismissProgressDialog();
                    if(obj != null){
                        ResponseModel<String> transferresponseModel = (ResponseModel<String>)obj;
                        // A true verifyStatus shows the server message and keeps the form open. A
                        // false one is treated as a completed transfer.
                        if(verifyStatus(transferresponseModel)) {
                            NotifyMgr.showShortToast(transferresponseModel.getValue());
                        } else {
                            NotifyMgr.showShortToast(transferresponseModel.getValue());
                            //转账成功
                            Intent intent = new Intent(this, UserWithdrawalsSuccessActivity.class);
                            // The success screen receives the cached WeChat number and amountstr1,
                            // which was set when the request was sent.
                            intent.putExtra(UserWithdrawalsSuccessActivity.WXDATA, Global.currentAccountModel.getWxNumber());
                            intent.putExtra(UserWithdrawalsSuccessActivity.AMOUNTDATA, amountstr1);
                            startActivity(intent);
                            //通知其他页面刷新数据
                            AppMgr.getInstance().refreshActivityData(new int[]{3,10}, new int[]{102,100}, new Object[]{null,null});
                            // Closing this screen after starting the success screen keeps the
                            // filled-in form off the back stack.
                            finish();
                        }
                    }
                }break;
                case getConfigByKey_network_refresh_type:{
                    dismissProgressDialog();
                    if(obj != null){
                        ResponseModel<ConfigByKeyModel> getconfigresponseModel = (ResponseModel<ConfigByKeyModel>)obj;
                        if(verifyStatus(getconfigresponseModel)) {
                            NotifyMgr.showShortToast(getconfigresponseModel.getValue());
                        } else {
                            ConfigByKeyModel configByKeyModel = getconfigresponseModel.getObjValue();
                            // The hint changes only when the config carries a non-empty value; a
                            // value of "10" gives a hint ending in "≥10".
                            if(configByKeyModel != null && !TextUtils.isEmpty(configByKeyModel.value)){
                                withdrawalsEt.setHint("提现金额需要≥" + configByKeyModel.value);
                            }
                        }
                    }
                }break;

                case cash_withdrawal_time:
                    dismissProgressDialog();
                    if (obj != null) {
                        ResponseModel<ConfigByKeyModel> timeModel = (ResponseModel<ConfigByKeyModel>) obj;
                        if(verifyStatus(timeModel)) {
                            NotifyMgr.showShortToast(timeModel.getValue());
                        } else {
                            // objValue is not null-checked here, so a reply without it goes to the
                            // outer catch and the label keeps its layout text.
                            String time = timeModel.getObjValue().value;
                             timeTv.setText("提现时间："+time);
                        }
                    }
                    break;
                case R.id.navigationBack:{
                    finish();
                }break;
                case R.id.withdrawalsButton:{
                    // 0 re-offers binding and stops the withdrawal. 1, or -1 while the binding
                    // reply is still pending, shows the tip and continues. 2 continues silently.
                    if(isBand == 0){
                        showAlertDialog("提示", "是否去绑定微信？", "绑定", "取消", band_wechat_dialog_refresh_type, 100000,
                                null, null);
                        break;
                    }else if(isBand == 1 || isBand == -1){
                        NotifyMgr.showShortToast("提现到微信钱包 关注\\\"示例服务号\\\"资金可秒速到账");
                    }
                    String amountstr = withdrawalsEt.getText().toString().trim();
                    // Input that is empty after trimming stops with a toast before any parsing.
                    if(TextUtils.isEmpty(amountstr)){
                        NotifyMgr.showShortToast("请输入提现金额");
                        break;
                    }
                    // The pattern "#0.00" always gives two decimals and at least one integer
                    // digit, so "5" becomes "5.00", ".5" becomes "0.50" and "3.456" becomes
                    // "3.46".
                    DecimalFormat df = new DecimalFormat("#0.00");
                    float amount1;
                    try{
                        // Non-numeric text makes parseFloat throw NumberFormatException. It is
                        // caught here so the user gets a format toast instead of the outer catch's
                        // silent log.
                        amount1 = Float.parseFloat(amountstr);
                    }catch (Throwable e){
                        LogUtils.e(TAG, e);
                        NotifyMgr.showShortToast("输入提现金额格式错误");
                        break;
                    }
                    amountstr1 = df.format(amount1);
                    // The formatted amount is sent by GET, and the reply returns as
                    // transferwx_network_refresh_type.
                    String transferwxurl = String.format("https://api.payout-app.example/api/pay/tx?amount=%1$s", amountstr1);
                    sendExbHttpGet(transferwxurl, null, new TypeToken<ResponseModel<String>>() {
                    }.getType(), transferwx_network_refresh_type);
                    showProgressDialog();
                }break;
                case R.id.presentationDetailsButton:{
                    Intent intent = new Intent(this, PresentatioDetailsActivity.class);
                    startActivity(intent);
                }break;
                default:break;
            }
        }catch (Throwable e){
            LogUtils.e(TAG, e);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        try{
            setContentView(R.layout.activity_user_withdrawals);
           withdrawalsEt = (EditText) getViewById(R.id.withdrawalsEt);
            withdrawalsAccountEt = (EditText) getViewById(R.id.withdrawalsAccountEt);
            timeTv = (TextView) getViewById(R.id.timeTv);
        }catch (Throwable e){
            LogUtils.e(TAG, e);
        }
    }

    @Override
    protected void setListener() {
        try{
                setOnClickListener(R.id.withdrawalsButton);
        }catch (Throwable e){
            LogUtils.e(TAG, e);
        }
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        try{
            // ShareSDK is initialized here, before any bind attempt can call ShareSDK.getPlatform.
            ShareSDK.initSDK(this);
            // Two config lookups, takeCashMin and takeCashTimeDesc, are sent together and answered
            // under separate codes. Only one progress dialog is shown, and each reply handler
            // dismisses it.
            String url = String.format("https://api.payout-app.example/api/config/getConfigByKey?key=%1$s", "takeCashMin");
            sendExbHttpGet(url, null, new TypeToken<ResponseModel<ConfigByKeyModel>>() {
            }.getType(), getConfigByKey_network_refresh_type);

            String timeUrl = String.format("https://api.payout-app.example/api/config/getConfigByKey?key=%1$s","takeCashTimeDesc");
            sendExbHttpGet(timeUrl,null,new TypeToken<ResponseModel<ConfigByKeyModel>>() {}.getType(),cash_withdrawal_time);
            showProgressDialog();
        }catch (Throwable e){
            LogUtils.e(TAG, e);
        }
    }

    @Override
    public int getActivityMenuRes() {
        return R.menu.menu_presentation_details;
    }

    @Override
    public int gethomeAsUpIndicatorIcon() {
        return  R.mipmap.back;
    }

    @Override
    public int getActivityTitleContent(){
        return R.string.activity_userwithdrawals_title;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // This runs every time the screen returns to the foreground, including after the WeChat
        // app hands control back, so isBand is refreshed after a bind attempt.
        String url = "https://api.payout-app.example/api/user/wxIsBand";
        sendExbHttpPost(url, null ,new TypeToken<ResponseModel<String>>() {}.getType(), wxIsBand_network_refresh_type);
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        LogUtils.info("onComplete=====action===>" + i);
        // Only the user-info action is forwarded; any other action code is just logged. The
        // Platform is posted as a platform_type message so the linking runs inside handleMessage's
        // switch.
        if(i == Platform.ACTION_USER_INFOR){
            LogUtils.info(Global.mGson.toJson(hashMap));
            aidsendMessage(platform_type, platform);
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        throwable.printStackTrace();
        LogUtils.info("onError===platform==>" + platform.toString() + "==i=>" + i);
        // A missing or too-old WeChat client triggers the install-WeChat toast through
        // weixin_tishi_type.
        if(throwable instanceof WechatClientNotExistException){
            LogUtils.info("WechatClientNotExistException");
            aidsendMessage(weixin_tishi_type, null);
        }
        // Authorization is cleared after every error, so the next bind attempt starts from
        // scratch.
        platform.removeAccount();
    }

    @Override
    public void onCancel(Platform platform, int i) {
        // Cancelling only logs and leaves isBand unchanged. If it is still 0, the next withdraw
        // click offers the bind dialog again.
        LogUtils.info("onCancel===platform==>" + platform.toString() + "==i=>" + i);
    }


}
