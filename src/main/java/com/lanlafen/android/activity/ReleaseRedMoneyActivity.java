/*
 * Edits the per-day count, per-share price and number of days for a red-packet ad, and returns the
 * updated ReleaseAdModel to the caller as the "data" extra with RESULT_OK. processLogic copies any
 * values already in the incoming model into the views, then requests the server's limits list
 * under getAllLimit_network_refresh_type. When that response reaches handleMessage, the ad's
 * pointType and region ids choose one range key, and the matching AllLimitModel is kept. That kept
 * entry supplies the input hints and the minimums that okButton checks before it writes the fields
 * back and finishes.
 */
package com.lanlafen.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlafen.android.R;
import com.lanlafen.android.logic.NotifyMgr;
import com.lanlafen.android.model.AllLimitModel;
import com.lanlafen.android.model.ReleaseAdModel;
import com.lanlafen.android.model.ResponseModel;
import com.lanlafen.android.utils.AppUtils;
import com.lanlafen.android.utils.LogUtils;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class ReleaseRedMoneyActivity extends BaseActivity {

    /**
     * Model passed in as the "data" extra; processLogic reads it, okButton writes three fields
     * into it and sends the same object back.
     */
    ReleaseAdModel mReleaseAdModel;
    TextView numberTv;
    EditText fenshuEt;
    EditText danjiaEt;

    /**
     * Message code for the limits response; it shares one switch with the view ids, so its value
     * has to differ from all of them.
     */
    private static final int getAllLimit_network_refresh_type = 100;
    List<AllLimitModel> allLimitModelList;
    /**
     * Stays null until a limits entry matches the ad's range; while null, okButton applies no
     * minimum count or price.
     */
    AllLimitModel allLimitModel = null;

    @Override
    public void handleMessage(int what,
                              Object obj) {
        super.handleMessage(what, obj);

        try {

            switch (what) {
                case R.id.navigationBack:
                    AppUtils.hideSoftInput(this);
                    finish();
                    break;
                // Steps the day count down but never below 1: "3" becomes "2", while "1" stays
                // "1". Text that is not an integer makes parseInt throw, which the outer catch
                // logs.
                case R.id.jianTv:
                    String jianNumber = numberTv.getText().toString().trim();
                    if (!TextUtils.isEmpty(jianNumber)) {
                        int jianN = Integer.parseInt(jianNumber);
                        if (jianN > 1) {
                            numberTv.setText(String.valueOf(jianN - 1));
                        }
                    }
                    break;
                // Steps the day count up with no upper bound.
                case R.id.jiaTv:
                    String jiaNumber = numberTv.getText().toString().trim();
                    if (!TextUtils.isEmpty(jiaNumber)) {
                        int jiaN = Integer.parseInt(jiaNumber);
                        numberTv.setText(String.valueOf(jiaN + 1));
                    }
                    break;
                // Checks run in order (count, then price) and stop at the first problem, so
                // nothing is written to the model until both pass.
                case R.id.okButton:

                    String fenshustr = fenshuEt.getText().toString().trim();
                    if (TextUtils.isEmpty(fenshustr)) {
                        NotifyMgr.showShortToast("请输入发送份数");
                        return;
                    }

                    try {
                        // Non-numeric input such as "abc" makes parseInt throw; the catch only
                        // logs and returns, so the user sees no toast in that case.
                        int fen = Integer.parseInt(fenshustr);
                        if (allLimitModel != null && !TextUtils.isEmpty(allLimitModel.minNum)) {
                            int minnum = Integer.parseInt(allLimitModel.minNum);
                            // With minNum "10", an entry of 5 shows the minimum-count toast and
                            // stops; 10 or more passes.
                            if (fen < minnum) {
                                NotifyMgr.showShortToast("红包个数需要大于" + allLimitModel.minNum + "份");
                                return;
                            }
                        }
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                        return;
                    }


                    String danjiastr = danjiaEt.getText().toString().trim();
                    if (TextUtils.isEmpty(danjiastr)) {
                        NotifyMgr.showShortToast("请输入单价");
                        return;
                    }
                    try {
                        // Price is compared as a float: with minPrice "0.5", "0.3" is refused and
                        // "0.5" passes.
                        float danjia = Float.parseFloat(danjiastr);
                        if (allLimitModel != null && !TextUtils.isEmpty(allLimitModel.minPrice)) {
                            float price = Float.parseFloat(allLimitModel.minPrice);
                            if (danjia < price) {
                                NotifyMgr.showShortToast("每份出价金额需要大于" + allLimitModel.minPrice + "元");
                                return;
                            }
                        }
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                        return;
                    }

                    String numberstr = numberTv.getText().toString().trim();

                    // The trimmed strings are stored as typed, not the parsed numbers, so "05" is
                    // kept as "05".
                    mReleaseAdModel.launchDays = numberstr;
                    mReleaseAdModel.dayFenshu = fenshustr;
                    mReleaseAdModel.danjia = danjiastr;

                    AppUtils.hideSoftInput(this);
                    Intent backintent = new Intent();
                    backintent.putExtra("data", mReleaseAdModel);
                    setResult(Activity.RESULT_OK, backintent);
                    finish();
                    break;
                case getAllLimit_network_refresh_type:

                    // Closes the dialog that processLogic opened before the request.
                    dismissProgressDialog();

                    if (obj != null) {
                        ResponseModel<List<AllLimitModel>> tempallLimitModeResponseModel = (ResponseModel<List<AllLimitModel>>) obj;

                        // A false result from verifyStatus is treated as success here; a true
                        // result falls through to the toast below.
                        if (!verifyStatus(tempallLimitModeResponseModel)) {

                            allLimitModelList = tempallLimitModeResponseModel.getObjValue();

                            // Builds the range key: pointType "2" takes the most specific id
                            // present (area, then city, then province), and "1" gives "location".
                            // For pointType "2" with an empty areaId and a set cityId the key is
                            // "city"; any other pointType leaves the key empty.
                            String type = "";
                            if (mReleaseAdModel != null && !TextUtils.isEmpty(mReleaseAdModel.pointType)) {
                                if (mReleaseAdModel.pointType.equals("2")) {
                                    if (!TextUtils.isEmpty(mReleaseAdModel.areaId)) {
                                        type = "area";
                                    } else if (!TextUtils.isEmpty(mReleaseAdModel.cityId)) {
                                        type = "city";
                                    } else if (!TextUtils.isEmpty(mReleaseAdModel.provinceId) && !mReleaseAdModel.provinceId.equals("100000")) {
                                        type = "province";
                                    } else {
                                        type = "country";
                                    }
                                } else if (mReleaseAdModel.pointType.equals("1")) {
                                    type = "location";
                                }
                            }

                            // Probe object carrying only the range key, used for the lookup below.
                            AllLimitModel tempAllLimitModel = new AllLimitModel();
                            tempAllLimitModel.range = type;

                            // indexOf relies on AllLimitModel.equals, so whether an entry matches
                            // depends on how that class compares a model whose only set field is
                            // range.
                            int index = allLimitModelList.indexOf(tempAllLimitModel);
                            if (index != -1) {
                                allLimitModel = allLimitModelList.get(index);

                                // Hints show each minimum so the user sees it before okButton
                                // enforces it.
                                if (!TextUtils.isEmpty(allLimitModel.minNum)) {
                                    fenshuEt.setHint("填写红包个数需≥" + allLimitModel.minNum);
                                }
                                if (!TextUtils.isEmpty(allLimitModel.minPrice)) {
                                    danjiaEt.setHint("填写金额需≥" + allLimitModel.minPrice);
                                }

                            }


                        } else {
                            NotifyMgr.showShortToast(tempallLimitModeResponseModel
                                    .getValue());
                        }

                    }
                    break;
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        try {
            setContentView(R.layout.activity_release_red_money);

            numberTv = getViewById(R.id.numberTv);
            fenshuEt = getViewById(R.id.fenshuEt);
            danjiaEt = getViewById(R.id.danjiaEt);

        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    protected void setListener() {
        try {
            setOnClickListener(R.id.jianTv);
            setOnClickListener(R.id.jiaTv);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        try {

            // The whole method assumes the "data" extra is present; if the cast or the field reads
            // throw, the catch logs and the limits request is never sent.
            mReleaseAdModel = (ReleaseAdModel) getIntent().getSerializableExtra("data");
            if (!TextUtils.isEmpty(mReleaseAdModel.launchDays)) {
                numberTv.setText(String.valueOf(mReleaseAdModel.launchDays));
            }

            if (!TextUtils.isEmpty(mReleaseAdModel.dayFenshu)) {
                fenshuEt.setText(String.valueOf(mReleaseAdModel.dayFenshu));
            }

            if (!TextUtils.isEmpty(mReleaseAdModel.danjia)) {
                danjiaEt.setText(mReleaseAdModel.danjia);
            }

            // The parsed response is later delivered to handleMessage under
            // getAllLimit_network_refresh_type, where the progress dialog is dismissed.
            sendExbHttpGet("https://api.adplatform.example/api/config/getAllLimit", null, new TypeToken<ResponseModel<List<AllLimitModel>>>() {
            }.getType(), getAllLimit_network_refresh_type);
            showProgressDialog();

        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    public int getActivityMenuRes() {
        return R.menu.menu_release_red_money;
    }


    @Override
    public int gethomeAsUpIndicatorIcon() {
        return R.mipmap.back;
    }

    @Override
    public int getActivityTitleContent() {
        return R.string.activity_releaseregmoney_title;
    }
}
