/*
 * Signs a user in with a phone number and an SMS code. The send-code button posts the number to
 * the code endpoint. A successful reply starts a 60-second TimeCount that disables the button and
 * shows the seconds left. The login button posts the number and code. A successful reply is saved
 * in the local account table and set as Global.currentAccountModel, may open a profile screen,
 * finishes this screen and notifies AppMgr. Each request shows a progress dialog that its reply
 * branch dismisses first.
 */
package com.lanlafen.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.lanlafen.android.R;
import com.lanlafen.android.comm.Global;
import com.lanlafen.android.dao.DBHelper;
import com.lanlafen.android.logic.AppMgr;
import com.lanlafen.android.logic.NotifyMgr;
import com.lanlafen.android.model.AccountModel;
import com.lanlafen.android.model.ResponseModel;
import com.lanlafen.android.utils.AppUtils;
import com.lanlafen.android.utils.LogUtils;
import com.lanlafen.android.utils.SystemUtils;
import com.google.gson.reflect.TypeToken;

import java.net.URLEncoder;
import java.util.HashMap;

public class LoginPhoneActivity extends BaseActivity {

    /**
     * Reply codes handled in the same switch as the button view ids, so they must not equal any
     * other case label.
     */
    private static final int sendPhoneCode_network_refresh_type = 100;
    private static final int userlogin_network_refresh_type = 101;
    EditText phoneEt;
    EditText codeEt;
    Button sendCodeButton;

    @Override
    protected void initView(Bundle savedInstanceState) {
        try {
            setContentView(R.layout.activity_login_phone);
            phoneEt = (EditText) getViewById(R.id.phoneEt);
            codeEt = (EditText) getViewById(R.id.codeEt);
            sendCodeButton = (Button) getViewById(R.id.sendCodeButton);

        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    public void handleMessage(int what, Object obj) {
        super.handleMessage(what, obj);
        switch (what) {
            case R.id.navigationBack:
                try {
                    finish();
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.loginButton:
                try {
                    // Only emptiness after trimming is checked; number format and code length are
                    // left to the server.
                    String phonestr = phoneEt.getText().toString().trim();
                    if (TextUtils.isEmpty(phonestr)) {
                        NotifyMgr.showShortToast("请输入手机号");
                        return;
                    }

                    String codestr = codeEt.getText().toString().trim();
                    if (TextUtils.isEmpty(codestr)) {
                        NotifyMgr.showShortToast("请输入验证码");
                        return;
                    }

                    HashMap<String, String> params = new HashMap<>();
                    params.put("channelId", "2");
                    params.put("phone", phonestr);
                    params.put("telCode", codestr);
                    params.put("loginType", "0");
                    params.put("lastdeviceid", SystemUtils.getPhoneIMEI(this));

                    // The reply is parsed as ResponseModel<AccountModel> and comes back as
                    // userlogin_network_refresh_type.
                    sendExbHttpPost("https://api.service.example/api/user/login", params, new
                            TypeToken<ResponseModel<AccountModel>>() {
                            }
                            .getType(), userlogin_network_refresh_type);
                    showProgressDialog();

                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.sendCodeButton:
                try {
                    String mobilestr = phoneEt.getText().toString().trim();
                    if (TextUtils.isEmpty(mobilestr)) {
                        NotifyMgr.showShortToast("请输入手机号");
                        return;
                    }

                    // The number is URL-encoded as UTF-8 into the query string and no body params
                    // are sent. An encoding exception would land in the catch with no request and
                    // no dialog.
                    String url = String.format("https://api.service.example/api/user/sendPhoneCode?telLogin=%1$s", URLEncoder.encode(mobilestr, "UTF-8"));

                    sendExbHttpPost(url, null, new TypeToken<ResponseModel<String>>() {
                    }.getType(), sendPhoneCode_network_refresh_type);
                    showProgressDialog();

                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            // Handles the send-code reply.
            case sendPhoneCode_network_refresh_type:
                try {
                    dismissProgressDialog();
                    if (obj != null) {
                        ResponseModel<String> sendCodeResponseModel = (ResponseModel<String>) obj;
                        // A true result from verifyStatus means failure: the message is toasted,
                        // no countdown starts, and the button stays usable.
                        if (verifyStatus(sendCodeResponseModel)) {
                            NotifyMgr.showShortToast(sendCodeResponseModel.getValue());
                            return;
                        }
                        //倒计时
                        if (time != null) {
                            // Cancels any earlier countdown so that two timers never write to the
                            // button at once.
                            time.cancel();
                        }
                        // 60000 ms in total with a tick every 1000 ms, so the label counts down
                        // roughly once a second for a minute.
                        time = new TimeCount(60000, 1000);
                        time.start();
                        NotifyMgr.showShortToast(sendCodeResponseModel.getValue());
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case userlogin_network_refresh_type:
                try {
                    dismissProgressDialog();
                    // Hides the keyboard before any result toast or navigation.
                    AppUtils.hideSoftInput(this);
                    if (obj != null) {
                        ResponseModel<AccountModel> responseModel = (ResponseModel<AccountModel>)
                                obj;
                        if (verifyStatus(responseModel)) {
                            NotifyMgr.showShortToast(responseModel.getValue());
                            return;
                        }
                        AccountModel account = responseModel.getObjValue();

                        // Looks up the account by id: an existing row is updated, otherwise a new
                        // one is inserted.
                        if (DBHelper.getInstance(this).getByIdUser(account.getId()) != null) {
                            DBHelper.getInstance(this).updateAccountModel(account);
                        } else {
                            DBHelper.getInstance(this).insertAccountModel(account);
                        }

                        Global.currentAccountModel = account;
                        // The phone is not checked here because this login just used it; an empty
                        // gender, then an empty launch object id, picks the follow-up screen, and
                        // with both set no screen opens.
                        if (TextUtils.isEmpty(Global.currentAccountModel.getGender())) {
                            startActivity(new Intent(this, UserSexActivity.class));
                        } else if (TextUtils.isEmpty(Global.currentAccountModel.getLaunchObjectId())) {
                            startActivity(new Intent(this, AgeGroupActivity.class));
                        }
                        // Finishes before notifying AppMgr. The pair 2 and 105 matches
                        // LoginActivity's registration slot and its close_activity_refresh_type.
                        this.finish();
                        AppMgr.getInstance().refreshActivityData(3 ,100 ,null);
                        AppMgr.getInstance().refreshActivityData(2 ,105 ,null);
                        AppMgr.getInstance().refreshActivityData(1 ,111 ,null);
                        NotifyMgr.showShortToast("登录成功");
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void setListener() {
        try {
            setOnClickListener(R.id.loginButton);
            // Registered directly with this activity as its click listener, unlike the login
            // button, which goes through the base helper.
            sendCodeButton.setOnClickListener(this);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }


    /**
     * Nothing is fetched on open; both requests wait for a tap.
     */
    @Override
    protected void processLogic(Bundle savedInstanceState) {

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
        return R.string.activity_loginphone_title;
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer before super so that onTick and onFinish stop touching the button
        // after destroy. Nulling the field lets a new countdown start cleanly.
        if (time != null) {
            time.cancel();
            time = null;
        }
        super.onDestroy();
    }


    /*定义一个倒计时的内部类*/
    TimeCount time = null;

    /**
     * An inner class so its callbacks can reach sendCodeButton; only one instance runs at a time,
     * held in time.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Restores a resend label and makes the button tappable again once the full minute has
            // passed.
            sendCodeButton.setText("重新发送");
            sendCodeButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Each tick disables the button and shows whole seconds by integer division, so both
            // 59000 and 59999 ms remaining display 59.
            sendCodeButton.setClickable(false);
            sendCodeButton.setText(millisUntilFinished / 1000 + " s后重试");
        }
    }
}
