/*
 * Success screen opened after a recharge is paid. processLogic reads the amount string passed
 * under DATA and shows it in amountTv, skipping a null or empty value. handleMessage finishes the
 * screen on navigationBack. For id 0 it closes the progress dialog and toasts the response text
 * when verifyStatus returns true; the branch for a false result does nothing.
 */
package com.lanlafen.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.lanlafen.android.R;
import com.lanlafen.android.logic.NotifyMgr;
import com.lanlafen.android.model.ResponseModel;
import com.lanlafen.android.utils.LogUtils;

public class UserRechargeSuccessActivity extends BaseActivity {
    /**
     * Must match the extra key that UserRechargeActivity uses when it starts this screen.
     */
    public static final String DATA = "amount_data";
    TextView amountTv;

    @Override
    public void handleMessage(int msgId, Object msg) {
        super.handleMessage(msgId, msg);
        try {
            switch (msgId) {
                case 0:
                    dismissProgressDialog();
                    if (msg != null) {
                        ResponseModel<Object> responseModel = (ResponseModel<Object>) msg;
                        if (!verifyStatus(responseModel)) {
                        } else {
                            NotifyMgr.showShortToast(responseModel.getValue());
                        }
                    }
                    break;
                case R.id.navigationBack:
                    finish();
                    break;
            }
        } catch (Throwable tr) {
            LogUtils.e(TAG, tr);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        try {
            setContentView(R.layout.activity_user_recharge_success);
            amountTv = getViewById(R.id.amountTv);
        } catch (Throwable tr) {
            LogUtils.e(TAG, tr);
        }
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        try {
            // Relies on initView having bound amountTv first; a missing extra leaves the layout's
            // own text in place.
            String amount = this.getIntent().getStringExtra(DATA);
            if (!TextUtils.isEmpty(amount)) {
                amountTv.setText(amount);
            }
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
        return R.string.activity_userrechargesuccess_title;
    }
}
