/*
 * Binds a phone number to the current account in two steps. The send-code click posts the number
 * to sendPhoneCode and, on success, starts a 60-second TimeCount that locks the button; the bind
 * click posts the number, the code and the account id to updateUserInfo. handleMessage has cases
 * both for the click view ids and for the request codes given to sendExbHttpPost. A successful
 * bind stores the returned account in the local database and in Global, then routes to the next
 * profile screen. Backing out deletes all stored users and clears the global account.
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
import com.lanlafen.android.logic.NotifyMgr;
import com.lanlafen.android.model.AccountModel;
import com.lanlafen.android.model.ResponseModel;
import com.lanlafen.android.utils.LogUtils;
import com.lanlafen.android.utils.SystemUtils;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class BindPhoneActivity extends BaseActivity {
    /**
     * Request codes passed to sendExbHttpPost; the matching response is handled in handleMessage
     * under the same value.
     */
    private static final int sendPhoneCode_network_refresh_type = 100;
    private static final int updateUserInfo_network_refresh_type = 101;
    EditText phoneEt;
    EditText codeEt;
    Button sendCodeButton;
    /**
     * Current countdown, or null before the first successful code request and after onDestroy.
     */
    TimeCount time = null;

    @Override
    public void handleMessage(int what, Object obj) {
        super.handleMessage(what, obj);
        switch (what) {
            case sendPhoneCode_network_refresh_type: {
                try {
                    dismissProgressDialog();
                    if (obj != null) {
                        ResponseModel<String> sendcodemodel = (ResponseModel<String>) obj;
                        // A true result from verifyStatus is treated as a failed response: its
                        // message is shown and no countdown starts, so the button stays usable.
                        if (verifyStatus(sendcodemodel)) {
                            NotifyMgr.showShortToast(sendcodemodel.getValue());
                            return;
                        }
                        // If an earlier countdown still exists it is cancelled, so only one timer
                        // updates the button.
                        if (time != null) {
                            time.cancel();
                        }
                        // 60000 ms in total with a 1000 ms tick, so the label counts down about
                        // once a second for a minute.
                        time = new TimeCount(60000, 1000);
                        time.start();
                        NotifyMgr.showShortToast(sendcodemodel.getValue());
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }

                break;
            }
            case updateUserInfo_network_refresh_type: {
                try {
                    dismissProgressDialog();
                    if (obj != null) {
                        ResponseModel<AccountModel> accountmodel = (ResponseModel<AccountModel>) obj;
                        if (verifyStatus(accountmodel)) {
                            NotifyMgr.showShortToast(accountmodel.getValue());
                            return;
                        }
                        AccountModel newuser = accountmodel.getObjValue();
                        // Upserts the returned account by id: an existing row is updated,
                        // otherwise a new one is inserted.
                        if (DBHelper.getInstance(this).getByIdUser(newuser.getId()) != null) {
                            DBHelper.getInstance(this).updateAccountModel(newuser);
                        } else {
                            DBHelper.getInstance(this).insertAccountModel(newuser);
                        }

                        Global.currentAccountModel = newuser;

                        // Profile completion order: a missing gender opens UserSexActivity first,
                        // and only when gender is set does an empty launch object id open
                        // AgeGroupActivity. The screen finishes in every case, including when
                        // neither is missing.
                        if (TextUtils.isEmpty(Global.currentAccountModel.getGender())) {
                            startActivity(new Intent(this, UserSexActivity.class));
                        } else if (TextUtils.isEmpty(Global.currentAccountModel.getLaunchObjectId())) {
                            startActivity(new Intent(this, AgeGroupActivity.class));
                        }

                        finish();
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }

                break;
            }
            case R.id.navigationBack: {
                try {
                    // Leaving without binding discards the login: every stored user row is deleted
                    // and the in-memory account is cleared before closing.
                    DBHelper.getInstance(this).deleteAllUser();
                    Global.currentAccountModel = null;
                    finish();
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            }
            case R.id.sendCodeButton: {
                try {
                    String mobilestr = phoneEt.getText().toString().trim();
                    if (TextUtils.isEmpty(mobilestr)) {
                        NotifyMgr.showShortToast("请输入手机号");
                        return;
                    }
                    // The trimmed number goes into the query string as typed; only emptiness is
                    // checked.
                    String url = String.format("https://api.shop.example/api/user/sendPhoneCode?telLogin=%1$s", mobilestr);
                    sendExbHttpPost(url, null, new TypeToken<ResponseModel<String>>() {
                    }.getType(), sendPhoneCode_network_refresh_type);
                    showProgressDialog();
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            }
            case R.id.bindButton: {
                try {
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

                    HashMap<String, String> loginMap = new HashMap<>();
                    // Requires Global.currentAccountModel to be set, since its id tells the server
                    // which user to update. channelId and loginType are fixed values.
                    loginMap.put("id", Global.currentAccountModel.getId());
                    loginMap.put("channelId", "2");
                    loginMap.put("phone", phonestr);
                    loginMap.put("telCode", codestr);
                    loginMap.put("loginType", "1");
                    loginMap.put("lastdeviceid", SystemUtils.getPhoneIMEI(this));

                    sendExbHttpPost("https://api.shop.example/api/user/updateUserInfo", loginMap, new TypeToken<ResponseModel<AccountModel>>() {
                    }.getType(), updateUserInfo_network_refresh_type);
                    showProgressDialog();
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            }
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        try {
            setContentView(R.layout.activity_bind_phone);
            phoneEt = getViewById(R.id.phoneEt);
            codeEt = getViewById(R.id.codeEt);
            sendCodeButton = getViewById(R.id.sendCodeButton);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }

    }

    @Override
    protected void setListener() {
        try{

            setOnClickListener(R.id.bindButton);
            // The send-code button takes this activity as its listener directly, while the bind
            // button is registered by id; handleMessage has a case for each id.
            sendCodeButton.setOnClickListener(this);

        }catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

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
        return R.string.activity_bindphone_title;
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops further onTick and onFinish calls from touching the button once
        // the activity is gone.
        if (time != null) {
            time.cancel();
            time = null;
        }
        super.onDestroy();
    }

    /**
     * Drives the send-code button: each tick disables it and shows the seconds left, and finishing
     * re-enables it with the resend label.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            sendCodeButton.setText("重新发送");
            sendCodeButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeButton.setClickable(false);
            // Integer division truncates, so 45300 ms left shows 45 s followed by the retry text.
            sendCodeButton.setText(millisUntilFinished / 1000 + " s" + "后重试");
        }
    }

}
