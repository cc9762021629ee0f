/*
 * Confirmation screen opened after a successful WeChat withdrawal. processLogic reads the WeChat
 * number and formatted amount that UserWithdrawalsActivity put into the Intent under WXDATA and
 * AMOUNTDATA and shows them. In handleMessage, case 0 toasts the reply message when verifyStatus
 * returns true, and the view-account text or back navigation closes the screen.
 */
package com.lanlafen.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.lanlafen.android.R;
import com.lanlafen.android.logic.NotifyMgr;
import com.lanlafen.android.model.ResponseModel;
import com.lanlafen.android.utils.LogUtils;

public class UserWithdrawalsSuccessActivity extends BaseActivity {
    /**
     * Extra keys shared with the sending activity; both sides must use these constants for the
     * values to arrive.
     */
    public static final String WXDATA = "wx_data";
    public static final String AMOUNTDATA = "amount_data";


    TextView wxNumberTv;
    TextView amountTv;

    @Override
    public void handleMessage(int what, Object obj) {
        super.handleMessage(what, obj);
        try{

            switch (what){
                case 0:{
                    dismissProgressDialog();
                    if(obj != null){
                        ResponseModel responseModel = (ResponseModel)obj;
                        if(verifyStatus(responseModel)) {
                            NotifyMgr.showShortToast(responseModel.getValue());
                        }
                    }
                }break;
                // Both ids fall through to the same finish, so tapping the view-account text just
                // closes this screen and returns to whatever lies below it in the task.
                case R.id.lookAccountTv:
                case R.id.navigationBack:{
                    finish();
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
            setContentView(R.layout.activity_user_withdrawals_success);
            wxNumberTv = (TextView) getViewById(R.id.wxNumberTv);
            amountTv = (TextView) getViewById(R.id.amountTv);
        }catch (Throwable e){
            LogUtils.e(TAG, e);
        }
    }

    @Override
    protected void setListener() {
        try{
            setOnClickListener(R.id.lookAccountTv);
        }catch (Throwable e){
            LogUtils.e(TAG, e);
        }
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        try{
            // Either extra may be absent, in which case getStringExtra yields null.
            String wxnumber = getIntent().getStringExtra(WXDATA);
            String amount = getIntent().getStringExtra(AMOUNTDATA);
            // Each value is set only when non-empty; otherwise the view keeps the text from the
            // layout.
            if(!TextUtils.isEmpty(wxnumber)){
                wxNumberTv.setText(wxnumber);
            }
            if(!TextUtils.isEmpty(amount)){
                amountTv.setText(amount);
            }

        }catch (Throwable e){
            LogUtils.e(TAG, e);
        }
    }

    @Override
    public int getActivityMenuRes() {
        return R.menu.menu_user_withdrawals_success;
    }

    @Override
    public int gethomeAsUpIndicatorIcon() {
        return  0;
    }

    @Override
    public int getActivityTitleContent(){
        return R.string.activity_userwithdrawalssuccess_title;
    }


}
