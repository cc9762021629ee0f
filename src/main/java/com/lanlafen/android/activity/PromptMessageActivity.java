/*
 * Tells the user their ad recharge succeeded and shows the amount passed in through the DATA
 * extra. Back navigation leaves for ReleaseActivity instead of simply closing, passing along the
 * type value. A reply with code 0 gets a toast when verifyStatus reports a problem.
 */
package com.lanlafen.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.lanlafen.android.R;
import com.lanlafen.android.logic.NotifyMgr;
import com.lanlafen.android.model.ResponseModel;
import com.lanlafen.android.utils.LogUtils;

/**
 * 广告充值金额  提示信息
 */
public class PromptMessageActivity extends BaseActivity {
    TextView amountTv;
    /**
     * Passed as the "type" extra to ReleaseActivity on back; nothing shown here changes it from
     * "0".
     */
    String type = "0";
    /**
     * Intent extra key the caller uses to pass the amount text.
     */
    public static final String DATA = "amount_data" ;

    @Override
    public void handleMessage(int what, Object msg) {
        super.handleMessage(what, msg);
        switch (what) {

            case 0:
                try {
                    dismissProgressDialog();
                    if (null != msg) {
                        ResponseModel responseModel = (ResponseModel) msg;
                        if (verifyStatus(responseModel)) {
                            NotifyMgr.showShortToast(responseModel.getValue());
                            return;
                        }
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.navigationBack:
                try {
                    // Starts ReleaseActivity and then finishes, so back leads to the release
                    // screen rather than to whatever opened this prompt.
                    Intent intent = new Intent(PromptMessageActivity.this, ReleaseActivity.class);
                    intent.putExtra("type", type);
                    startActivity(intent);
                    finish();
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;

        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_prompt_message);
        amountTv = getViewById(R.id.amountTv);
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        try{
            String amount = getIntent().getStringExtra(DATA);
            // A missing or empty amount leaves whatever text the layout gives amountTv.
            if(!TextUtils.isEmpty(amount)){
                amountTv.setText(amount);
            }
        }catch (Throwable e){
            LogUtils.e(TAG, e);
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
        return R.string.activity_releaseregmoney_success;
    }
}
