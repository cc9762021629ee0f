/*
 * Looks up the drainage red packet that applies to a typed consumption amount. The confirm click
 * posts the trimmed amount to getRedBagMa. The response either opens RedCodeActivity with the id
 * it found or, when no rule with an id comes back, asks whether to add one, and confirming that
 * dialog opens RedRuleActivity. The found id, or null, is also saved in the "data" preferences
 * under redBagId.
 */
package com.lanlafen.android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.lanlafen.android.R;
import com.lanlafen.android.logic.NotifyMgr;
import com.lanlafen.android.model.AmountModel;
import com.lanlafen.android.model.ResponseModel;
import com.lanlafen.android.utils.LogUtils;
import com.google.gson.reflect.TypeToken;

public class ConsumptionAmountActivity extends BaseActivity {
    /**
     * Request code for the getRedBagMa response. add_dialog_sure_refresh_type is passed to
     * showAlertDialog next to the confirm label, and its case opens RedRuleActivity.
     */
    private static final int red_bag_ma = 10100;
    private static final int add_dialog_sure_refresh_type = 102;
    private EditText rmbEdt;
    String rmbstr1;
    AmountModel mAmountModel;

    @Override
    public void handleMessage(int what, Object obj) {
        super.handleMessage(what, obj);
        switch (what) {
            case add_dialog_sure_refresh_type: {
                try {
                    Intent intent = new Intent(this, RedRuleActivity.class);
                    startActivity(intent);
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }

                break;
            }
            case red_bag_ma: {
                try {
                    if (obj != null) {
                        ResponseModel<AmountModel> adDdrainageModel = (ResponseModel<AmountModel>) obj;
                        // A true verifyStatus result counts as a failure: the server message is
                        // shown, no screen is opened and nothing is stored.
                        if (verifyStatus(adDdrainageModel)) {
                            NotifyMgr.showShortToast(adDdrainageModel.getValue());
                            return;
                        }
                        mAmountModel = adDdrainageModel.getObjValue();
                        // A response with no object, or with an object that has no id, means no
                        // rule exists for this amount, so the user is offered to create one
                        // instead.
                        if (mAmountModel != null && mAmountModel.getId() != null) {
                            Intent intent = new Intent(this, RedCodeActivity.class);
                            intent.putExtra("redBagId", mAmountModel.getId());
                            startActivity(intent);
                        } else {
                            showAlertDialog("提示", "您还未添加引流红包规则，是否前去添加？", "确定", "取消", add_dialog_sure_refresh_type, 100000, null, null);
                        }
                        // Runs in both branches, so a miss overwrites any earlier saved id with
                        // null. Mode 0 is private, and commit writes synchronously on this thread.
                        SharedPreferences sharedPreferences = getSharedPreferences("data", 0);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("redBagId", mAmountModel != null ? mAmountModel.getId() : null);
                        editor.commit();
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            }

            case R.id.navigationBack: {
                try {
                    finish();
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            }
            case R.id.btn_sure: {
                try {
                    // Kept in a field. The amount goes into the URL as typed, with only an
                    // emptiness check.
                    rmbstr1 = rmbEdt.getText().toString().trim();
                    if (TextUtils.isEmpty(rmbstr1)) {
                        NotifyMgr.showShortToast("请输入消费金额");
                        return;
                    }
                    String url = String.format("https://api.shop.example/api/merchDrainage/getRedBagMa?consumAmt=%1$s", rmbstr1);
                    sendExbHttpPost(url, null, new TypeToken<ResponseModel<AmountModel>>() {
                    }.getType(), red_bag_ma);
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;

            }
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_consumption_amount);
        rmbEdt = getViewById(R.id.rmbEdt);
    }

    @Override
    protected void setListener() {
        setOnClickListener(R.id.btn_sure);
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
        return R.string.activity_consumption_amount_title;
    }
}
