/*
 * Shows the wallet: a withdrawable balance and a total that adds the balance, gifted money and
 * recharged money, all read from Global.currentAccountModel. refreshData fills both views from the
 * global account. processLogic calls it once, and a userinf_data_refresh_type message fetches the
 * user info again; that reply is saved to the database and the global account before refreshData
 * runs again. handleMessage opens the recharge, withdrawal and balance detail screens for their
 * button ids. The activity registers with AppMgr under key 10 while alive.
 */
package com.lanlafen.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.lanlafen.android.R;
import com.lanlafen.android.comm.Global;
import com.lanlafen.android.dao.DBHelper;
import com.lanlafen.android.logic.AppMgr;
import com.lanlafen.android.logic.NotifyMgr;
import com.lanlafen.android.model.AccountModel;
import com.lanlafen.android.model.ResponseModel;
import com.lanlafen.android.utils.ArithUtils;
import com.lanlafen.android.utils.LogUtils;
import com.google.gson.reflect.TypeToken;

import java.text.DecimalFormat;

/**我的钱包
 */
public class UserWalletActivity extends BaseActivity {

    /**
     * Request code for the user info fetch; its reply arrives in handleMessage under this value,
     * which must differ from the view ids and from 100 in the same switch.
     */
    private static final int getUserInfo_network_refresh_type = 101;  // 获取用户信息（余额）
    public static final int userinf_data_refresh_type = 100;  // 界面数据刷新

    TextView totalAmountTv;   // 总金额
    TextView yueAmountTv;     // 余额

    @Override
    public void handleMessage(int what, Object obj) {
        super.handleMessage(what, obj);
        switch (what) {
            // Message 0 carries a ResponseModel; only a true verifyStatus result does anything,
            // toasting the server's message.
            case 0: {
                try {
                    dismissProgressDialog();
                    if (obj != null) {
                        ResponseModel responseModel = (ResponseModel)obj;
                        if (verifyStatus(responseModel)) {
                            NotifyMgr.showShortToast(responseModel.getValue());
                            return;
                        }
                    }
                }
                catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            }

            case R.id.navigationBack: {
                try {
                    finish();
                }
                catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            }

            case R.id.rechargeButton: {  // 充值
                try {
                    Intent intent = new Intent(this, UserRechargeActivity.class);
                    startActivity(intent);
                }
                catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            }

            case R.id.withdrawalsButton: {  // 提现
                try {
                    Intent intent = new Intent(this, UserWithdrawalsActivity.class);
                    startActivity(intent);
                }
                catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            }

            case R.id.balanceInfoButton: {  // 余额明细
                try {
                    Intent intent = new Intent(this, BalanceInfoActivity.class);
                    startActivity(intent);
                }
                catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            }

            case userinf_data_refresh_type: {  // 界面数据刷新
                try {
                    // 获取用户信息
                    String path = "https://api.service.example/api/user/getUserInfo";
                    // The fetch runs without a progress dialog, and its reply, typed as
                    // ResponseModel<AccountModel>, lands in the getUserInfo_network_refresh_type
                    // branch below.
                    sendExbHttpPost(path, null, new TypeToken<ResponseModel<AccountModel>>(){}.getType(), getUserInfo_network_refresh_type);
                }
                catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            }

            case getUserInfo_network_refresh_type: {  // 获取用户信息（余额）
                try {
                    dismissProgressDialog();
                    if (obj != null) {
                        ResponseModel<AccountModel> responseModel = (ResponseModel<AccountModel>)obj;
                        if (verifyStatus(responseModel)) {
                            NotifyMgr.showShortToast(responseModel.getValue());
                            return;
                        }

                        AccountModel accountModel = responseModel.getObjValue();
                        // The database and the global account are updated before refreshData,
                        // which reads only from Global.currentAccountModel; reversing the order
                        // would show the old amounts.
                        DBHelper.getInstance(Global.mContext).updateAccountModel(accountModel);
                        Global.currentAccountModel = accountModel;

                        refreshData();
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
            setContentView(R.layout.activity_user_wallet);

            totalAmountTv = (TextView)getViewById(R.id.totalAmountTv);
            yueAmountTv = (TextView)getViewById(R.id.yueAmountTv);
        }
        catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    protected void setListener() {
        try {
            setOnClickListener(R.id.rechargeButton);
            setOnClickListener(R.id.withdrawalsButton);
        }
        catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        try {
            // Key 10 must match the one cleared in onDestroy.
            AppMgr.getInstance().setActivtyDataRefreshListener(this, 10);  // 界面数据刷新

            // The first draw uses whatever account is already global; no fetch is made on start.
            refreshData();
        }
        catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**计算"总金额"
     */
    private void refreshData() {
        try {
            // The #0.00 pattern gives at least one integer digit and exactly two decimals, so 0
            // prints as 0.00.
            DecimalFormat df = new DecimalFormat("#0.00");

            // 余额（可提现）
            float price_yue = 0;
            // Each amount is parsed in its own try, so an empty or unparseable value, or a null
            // current account, counts as 0 without stopping the other amounts.
            try {
                if (!TextUtils.isEmpty(Global.currentAccountModel.getYue()))
                    price_yue = Float.parseFloat(Global.currentAccountModel.getYue());
            }
            catch (Throwable e) {
                LogUtils.e(TAG, e);
            }

            // The withdrawable text shows the balance alone; the gifted and recharged amounts only
            // enter the total.
            yueAmountTv.setText("(可提现 " + df.format(price_yue) + "元)");

            // 送钱
            float price_songyue = 0;
            try {
                if (!TextUtils.isEmpty(Global.currentAccountModel.getSongYue()))
                    price_songyue = Float.parseFloat(Global.currentAccountModel.getSongYue());
            }
            catch (Throwable e) {
                LogUtils.e(TAG, e);
            }

            // 充值钱
            float price_chongyue = 0;
            try {
                if (!TextUtils.isEmpty(Global.currentAccountModel.getChongYue()))
                    price_chongyue = Float.parseFloat(Global.currentAccountModel.getChongYue());
            }
            catch (Throwable e) {
                LogUtils.e(TAG, e);
            }

            // 总价
            double price_add = ArithUtils.add(price_yue, price_songyue);
            // Example: a balance of "12.5", a gifted amount of "3" and an empty recharge give 12.5
            // + 3 + 0, shown as ¥ 15.50, with (可提现 12.50元) on the balance line.
            double price_float = ArithUtils.add(price_add, price_chongyue);

            // Only the total carries the ¥ prefix; the balance line uses 元 in its text instead.
            totalAmountTv.setText("¥ " + df.format(price_float));

        }
        catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    public int getActivityMenuRes() {
        return R.menu.menu_userwallet;
    }

    @Override
    public int gethomeAsUpIndicatorIcon() {
        return R.mipmap.back;
    }

    @Override
    public int getActivityTitleContent() {
        return R.string.activity_userwallet_title;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the key-10 registration made in processLogic.
        AppMgr.getInstance().setActivtyDataRefreshListener(null, 10);
    }

}
