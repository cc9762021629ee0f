/*
 * Shows ad type groups from the server in a pull-to-refresh list and returns the user's choices as
 * the adTypeModelList of a ReleaseAdModel under "data" with RESULT_OK. initView seeds the adapter
 * with the previously chosen types. processLogic registers a data-refresh listener under key 7 and
 * posts the group request, whose response fills the adapter in handleMessage. sureButton collects
 * the one selected type from each group, and onDestroy clears the listener under the same key.
 */
package com.lanlafen.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanlafen.android.R;
import com.lanlafen.android.adapter.ReleaseTypeTagAdapater;
import com.lanlafen.android.logic.AppMgr;
import com.lanlafen.android.logic.NotifyMgr;
import com.lanlafen.android.model.AdTypeGroupModel;
import com.lanlafen.android.model.AdTypeModel;
import com.lanlafen.android.model.ReleaseAdModel;
import com.lanlafen.android.model.ResponseModel;
import com.lanlafen.android.utils.LogUtils;
import com.google.gson.reflect.TypeToken;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ReleaseTypeTagActivity extends BaseActivity {

    /**
     * May be null when no "data" extra arrives; sureButton then creates a fresh model to return.
     */
    ReleaseAdModel mReleaseAdModel;
    PullToRefreshListView pullToRefreshListView;
    ReleaseTypeTagAdapater releaseTypeTagAdapater;

    /**
     * Message code for the group list response, kept apart from the view ids in the same switch.
     */
    private static final int getAdTypeGroup_network_refresh_type = 100;

    @Override
    public void handleMessage(int what,
                              Object obj) {
        super.handleMessage(what, obj);

        try {

            switch (what) {
                case R.id.navigationBack:
                    finish();
                    break;

                // Gathers each group's selectAdTypeModel and skips groups with none, so the list
                // holds at most one type per group and may be empty.
                case R.id.sureButton:

                    List<AdTypeModel> adTypeModelList = new ArrayList<AdTypeModel>();
                    List<AdTypeGroupModel> tempadTypeGroupModellist = releaseTypeTagAdapater.getData();
                    for (AdTypeGroupModel adTypeGroupModel : tempadTypeGroupModellist) {
                        if (adTypeGroupModel.selectAdTypeModel != null) {
                            adTypeModelList.add(adTypeGroupModel.selectAdTypeModel);
                        }
                    }

                    if (mReleaseAdModel == null) {
                        mReleaseAdModel = new ReleaseAdModel();
                    }
                    // The new list replaces any earlier selection rather than adding to it.
                    mReleaseAdModel.adTypeModelList = adTypeModelList;

                    Intent intent = new Intent();
                    intent.putExtra("data", mReleaseAdModel);
                    setResult(Activity.RESULT_OK, intent);
                    finish();

                    break;

                case getAdTypeGroup_network_refresh_type:

                    dismissProgressDialog();

                    if (obj != null) {
                        ResponseModel<List<AdTypeGroupModel>> tempResponseModel = (ResponseModel<List<AdTypeGroupModel>>) obj;

                        // A false result from verifyStatus means success and replaces the adapter
                        // data; a true result shows the server text as a toast.
                        if (!verifyStatus(tempResponseModel)) {

                            List<AdTypeGroupModel> adTypeGroupModelList = tempResponseModel.getObjValue();
                            releaseTypeTagAdapater.setData(adTypeGroupModelList);
                        } else {
                            NotifyMgr.showShortToast(tempResponseModel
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
            setContentView(R.layout.activity_release_type_tag);

            pullToRefreshListView = getViewById(R.id.pullToRefreshListView);
            releaseTypeTagAdapater = new ReleaseTypeTagAdapater(this);
            pullToRefreshListView.setAdapter(releaseTypeTagAdapater);

            mReleaseAdModel = (ReleaseAdModel) getIntent().getSerializableExtra("data");

            // Earlier choices are wrapped in a throwaway group and passed to the adapter so it can
            // mark them as selected once the groups load.
            if (mReleaseAdModel != null) {
                AdTypeGroupModel selectAdTypeGroupModel = new AdTypeGroupModel();
                selectAdTypeGroupModel.adTypeList = mReleaseAdModel.adTypeModelList;
                releaseTypeTagAdapater.setSelectAdTypeGroupModel(selectAdTypeGroupModel);
            }


        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        try {
            // Key 7 ties this registration to the null reset in onDestroy; both calls must use the
            // same key.
            AppMgr.getInstance().setActivtyDataRefreshListener(this, 7);

            // The response comes back through handleMessage under
            // getAdTypeGroup_network_refresh_type, where the progress dialog opened next is
            // closed.
            sendExbHttpPost("https://api.adplatform.example/api/adType/getAdTypeGroup", null, new TypeToken<ResponseModel<List<AdTypeGroupModel>>>() {
            }.getType(), getAdTypeGroup_network_refresh_type);
            showProgressDialog();

        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    public int getActivityMenuRes() {
        return R.menu.menu_releasetypetag;
    }


    @Override
    public int gethomeAsUpIndicatorIcon() {
        return R.mipmap.back;
    }

    @Override
    public int getActivityTitleContent() {
        return R.string.activity_typetag_title;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the listener registered in processLogic so AppMgr keeps no reference to this
        // finished activity.
        AppMgr.getInstance().setActivtyDataRefreshListener(null, 7);
    }
}
