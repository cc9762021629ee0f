/*
 * Lets the user pick a gender by tapping one of two text views, then posts that choice with the
 * current account id and stores the account the server returns. Taps and the network reply both
 * arrive in handleMessage. The view id selects the request branch, and the reply comes back under
 * updateUserInfo_network_refresh_type. When the reply is accepted, the account is updated or
 * inserted in the database, Global.currentAccountModel is set and the screen closes, opening
 * AgeGroupActivity first when the account has no launch object id.
 */
package com.lanlafen.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanlafen.android.R;
import com.lanlafen.android.comm.Global;
import com.lanlafen.android.dao.DBHelper;
import com.lanlafen.android.logic.NotifyMgr;
import com.lanlafen.android.model.AccountModel;
import com.lanlafen.android.model.ResponseModel;
import com.lanlafen.android.utils.LogUtils;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**性别设置
 */
public class UserSexActivity extends BaseActivity {

    /**
     * Request code passed to sendExbHttpPost and received back as the message id in handleMessage,
     * so it must not equal either view id handled in the same switch.
     */
    private static final int updateUserInfo_network_refresh_type = 101;  // 设置用户信息

    TextView manTv;     // 男
    TextView womanTv;   // 女

    @Override
    public void handleMessage(int what, Object obj) {
        super.handleMessage(what, obj);
        switch (what) {
            case R.id.navigationBack: {
                try {
                    // Backing out removes every stored account and clears the global one before
                    // closing, so leaving without choosing a gender leaves no current account.
                    DBHelper.getInstance(this).deleteAllUser();  // 清除账户
                    Global.currentAccountModel = null;

                    finish();
                }
                catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            }

            case R.id.manTv:
            case R.id.womanTv: {
                try {
                    // Without a current account there is no id to send, so the screen simply
                    // closes.
                    if (Global.currentAccountModel == null) {
                        finish();
                        return;
                    }

                    View vw = (View)obj;
                    // Both views share this branch; the gender value is whatever tag the tapped
                    // view carries, sent as-is.
                    String gender = (String)vw.getTag();

                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("id", Global.currentAccountModel.getId());
                    params.put("gender", gender);
                    sendExbHttpPost("https://api.service.example/api/user/updateUserInfo", params, new TypeToken<ResponseModel<AccountModel>>(){}.getType(), updateUserInfo_network_refresh_type);
                    // The dialog stays up until the reply branch below dismisses it.
                    showProgressDialog();
                }
                catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            }

            case updateUserInfo_network_refresh_type: {  // 设置用户信息
                try {
                    dismissProgressDialog();
                    if (obj != null) {
                        ResponseModel<AccountModel> responseModel = (ResponseModel<AccountModel>)obj;
                        // A true result is handled as a failed request: the server's message is
                        // toasted and nothing is stored.
                        if (verifyStatus(responseModel)) {
                            NotifyMgr.showShortToast(responseModel.getValue());
                            return;
                        }

                        AccountModel model = responseModel.getObjValue();
                        // Looking up the returned id decides between update and insert, so the
                        // same account is not inserted twice.
                        AccountModel temp = DBHelper.getInstance(this).getByIdUser(model.getId());
                        if (temp != null) {
                            DBHelper.getInstance(this).updateAccountModel(model);
                        }
                        else {
                            DBHelper.getInstance(this).insertAccountModel(model);
                        }
                        Global.currentAccountModel = model;

                        // An empty or null launch object id sends the user on to the age group
                        // screen; otherwise the screen just closes.
                        if (TextUtils.isEmpty(model.getLaunchObjectId())) {
                            Intent intent = new Intent(this, AgeGroupActivity.class);
                            startActivity(intent);
                        }
                        finish();
                    }
                }
                catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            }

            default: {
                break;
            }
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        try {
            setContentView(R.layout.activity_user_sex);

            manTv = (TextView)getViewById(R.id.manTv);
            womanTv = (TextView)getViewById(R.id.womanTv);
        }
        catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    protected void setListener() {
        try {
            manTv.setOnClickListener(this);
            womanTv.setOnClickListener(this);
        }
        catch (Throwable e) {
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
        return R.string.activity_usersex_title;
    }

}
