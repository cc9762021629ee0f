/*
 * Lets the signed-in user pick one launch object from a grid and saves that choice to their
 * account on the server. processLogic creates the adapter, sets the gender icon and posts a
 * request for the launch-object list. The reply comes back through handleMessage under code 100,
 * which fills the grid and preselects its first entry. Checkbox taps in onItemChildClick move the
 * selection. The complete button posts the user id and chosen launchObjectId; the reply, under
 * code 101, is written to the local database and Global.currentAccountModel before the screen
 * closes.
 */
package com.lanlafen.android.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.lanlafen.android.R;
import com.lanlafen.android.adapter.AgeGroupAdapter;
import com.lanlafen.android.comm.Global;
import com.lanlafen.android.dao.DBHelper;
import com.lanlafen.android.logic.AppMgr;
import com.lanlafen.android.logic.NotifyMgr;
import com.lanlafen.android.model.AccountModel;
import com.lanlafen.android.model.LaunchModel;
import com.lanlafen.android.model.LaunchObjectModel;
import com.lanlafen.android.model.ResponseModel;
import com.lanlafen.android.utils.LogUtils;
import com.google.gson.reflect.TypeToken;
import com.jiuli.library.adapter.LibraryOnItemChildClickListener;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * 选择所属人群
 */
public class AgeGroupActivity extends BaseActivity implements LibraryOnItemChildClickListener {
    /**
     * Request code for the list fetch; it comes back as the what argument of handleMessage along
     * with the parsed ResponseModel.
     */
    private static final int getlaunchobjectlist_network_refresh_type = 100;
    /**
     * Request code for the profile update sent by the complete button.
     */
    private static final int updateUserInfo_network_refresh_type = 101;

    /**
     * One switch serves both network replies, keyed by the request codes above, and view clicks,
     * keyed by R.id values; Android resource ids are large generated numbers, so they do not
     * collide with 100 or 101.
     */
    @Override
    public void handleMessage(int what, Object msg) {
        super.handleMessage(what, msg);
        try {
            switch (what) {
                case getlaunchobjectlist_network_refresh_type:
                    try {
                        dismissProgressDialog();
                        if (msg != null) {
                            ResponseModel<List<LaunchModel>> responseModel = (ResponseModel<List<LaunchModel>>) msg;
                            // When verifyStatus returns true, only the server's value text is
                            // toasted and the grid is left unchanged.
                            if (verifyStatus(responseModel)) {
                                NotifyMgr.showShortToast(responseModel.getValue());
                                return;
                            }

                            List<LaunchModel> launchModelList = responseModel.getObjValue();
                            LaunchModel launchModel = new LaunchModel();
                            launchModel.type = 1;
                            // indexOf matches a probe whose type is 1, so the result depends on
                            // LaunchModel's equals; if no entry matches, indexOf gives -1, get
                            // throws, and the catch below only logs it.
                            launchModel = launchModelList.get(launchModelList.indexOf(launchModel));

                            List<LaunchObjectModel> launchObjectList = launchModel.launchObjectList;
                            if (launchObjectList != null && launchObjectList.size() > 0) {
                                // Preselecting the first entry means the complete button has a
                                // selection even if the user never taps a checkbox; an empty or
                                // null list leaves the grid and selection untouched.
                                ageGroupAdapter.setSelectLaunchObjectModel(launchObjectList.get(0));
                                ageGroupAdapter.setData(launchObjectList);
                            }
                        }
                    } catch (Throwable throwable) {
                        LogUtils.e(TAG, throwable);
                    }
                    break;
                case updateUserInfo_network_refresh_type:
                    try {
                        dismissProgressDialog();
                        if (msg != null) {
                            ResponseModel<AccountModel> accoutnResponseModel = (ResponseModel<AccountModel>) msg;
                            if (verifyStatus(accoutnResponseModel)) {
                                NotifyMgr.showShortToast(accoutnResponseModel.getValue());
                                return;
                            }

                            AccountModel accountModel = accoutnResponseModel.getObjValue();
                            // The lookup by the returned id decides between updating an existing
                            // local row and inserting a new one.
                            AccountModel accountModelForID = DBHelper.getInstance(AgeGroupActivity.this).getByIdUser(accountModel.getId());
                            if (accountModelForID != null) {
                                DBHelper.getInstance(AgeGroupActivity.this).updateAccountModel(accountModel);
                            } else {
                                DBHelper.getInstance(AgeGroupActivity.this).insertAccountModel(accountModel);
                            }

                            // Other screens read the signed-in account from this global, so it is
                            // replaced with the server's copy carrying the new launch object.
                            Global.currentAccountModel = accountModel;
                            //通知相关页面刷新
                            AppMgr.getInstance().refreshActivityData(1, 111, null);
                            AppMgr.getInstance().refreshActivityData(3, 100, null);

                            finish();
                        }
                    } catch (Throwable throwable) {
                        LogUtils.e(TAG, throwable);
                    }
                    break;

                case R.id.navigationBack:
                    finish();
                    break;
                case R.id.completeButton:
                    try {
                        // With no signed-in account there is no id to send, so the screen just
                        // closes.
                        if (Global.currentAccountModel == null) {
                            finish();
                            return;
                        }

                        // This is the first list entry set on load, or the entry from the most
                        // recent checkbox tap.
                        LaunchObjectModel launchObjectModel = ageGroupAdapter.getSelectLaunchObjectModel();
                        HashMap<String, String> updateMap = new HashMap<>();
                        updateMap.put("id", Global.currentAccountModel.getId());
                        updateMap.put("launchObjectId", launchObjectModel.id);

                        Type responseType = new TypeToken<ResponseModel<AccountModel>>() {
                        }.getType();
                        sendExbHttpPost("https://api.shop.example/api/user/updateUserInfo", updateMap, responseType, updateUserInfo_network_refresh_type);
                        // The dialog is dismissed when the code 101 reply reaches handleMessage.
                        showProgressDialog();
                    } catch (Throwable throwable) {
                        LogUtils.e(TAG, throwable);
                    }
                    break;
            }

        } catch (Throwable throwable) {
            LogUtils.e(TAG, throwable);
        }
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        try {
            setContentView(R.layout.activity_age_group);
            mGridView = (GridView) getViewById(R.id.mGridView);
            sexIv = (ImageView) getViewById(R.id.sexIv);
        } catch (Throwable throwable) {
            LogUtils.e(TAG, throwable);
        }
    }

    @Override
    protected void setListener() {
        try {
            // ageGroupAdapter is created in processLogic; if this runs before it, the call throws
            // and is only logged.
            ageGroupAdapter.setOnItemChildClickListener(this);
        } catch (Throwable throwable) {
            LogUtils.e(TAG, throwable);
        }
    }

    @Override
    protected void processLogic(@Nullable Bundle savedInstanceState) {
        try {
            ageGroupAdapter = new AgeGroupAdapter(this);
            mGridView.setAdapter(ageGroupAdapter);

            if (null != Global.currentAccountModel) {
                // Only the exact value "m" picks the male icon; an empty, null or other gender
                // shows the female icon, and with no account the icon is left as laid out.
                if (!TextUtils.isEmpty(Global.currentAccountModel.getGender()) && Global.currentAccountModel.getGender().equals("m")) {
                    sexIv.setImageResource(R.mipmap.user_male);
                } else {
                    sexIv.setImageResource(R.mipmap.user_female);
                }
            }

            Type responseType = new TypeToken<ResponseModel<List<LaunchModel>>>() {
            }.getType();
            // The list request carries no parameters; its reply is handled under
            // getlaunchobjectlist_network_refresh_type.
            sendExbHttpPost("https://api.shop.example/api/adType/getLaunchObjectList", null, responseType, getlaunchobjectlist_network_refresh_type);
            showProgressDialog();
        } catch (Throwable throwable) {
            LogUtils.e(TAG, throwable);
        }
    }

    @Override
    public int getActivityMenuRes() {
        return R.menu.menu_age_group;
    }

    @Override
    public int gethomeAsUpIndicatorIcon() {
        return R.mipmap.back;
    }

    @Override
    public int getActivityTitleContent() {
        return R.string.activity_agegroup_title;
    }

    /**
     * The two views are found in initView; the adapter is built in processLogic.
     */
    GridView mGridView;
    AgeGroupAdapter ageGroupAdapter;
    ImageView sexIv;

    @Override
    public void onItemChildClick(ViewGroup parent, View childView, int position) {
        LaunchObjectModel launchObjectModel = null;
        switch (childView.getId()) {
            // Only the checkbox child reacts; the tapped item becomes the selection and
            // notifyDataSetChanged redraws the grid so the check mark moves to it.
            case R.id.checkBox:
                launchObjectModel = ageGroupAdapter.getItem(position);
                ageGroupAdapter.setSelectLaunchObjectModel(launchObjectModel);
                ageGroupAdapter.notifyDataSetChanged();
                break;
        }
    }
}
