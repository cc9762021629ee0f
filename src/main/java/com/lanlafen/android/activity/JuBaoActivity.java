/*
 * Lets the user pick one report type and submit a report for the TopAdModel passed under the
 * intent extra DATA. processLogic reads that extra, attaches JuBaoAdapter and fetches the type
 * list. handleMessage fills the adapter from that list and preselects its first entry. Tapping a
 * row changes the selection, and the sureButton case posts the ad id and type id to the submit
 * endpoint. The submit response is toasted and closes the screen. Network results and the
 * navigation and sureButton actions all reach handleMessage under separate codes, and each method
 * logs and swallows any Throwable.
 */
package com.lanlafen.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lanlafen.android.R;
import com.lanlafen.android.adapter.JuBaoAdapter;
import com.lanlafen.android.logic.NotifyMgr;
import com.lanlafen.android.model.JuBaoModel;
import com.lanlafen.android.model.ResponseModel;
import com.lanlafen.android.model.TopAdModel;
import com.lanlafen.android.utils.LogUtils;
import com.google.gson.reflect.TypeToken;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshListView;

import java.util.List;

/**
 * 举报
 */
public class JuBaoActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Intent extra key; the caller puts a Serializable TopAdModel under it, whose id becomes adId
     * on submit.
     */
    public static final String DATA = "jubao_data";
    /**
     * Request codes handed to the HTTP calls and matched in handleMessage, one for the type list
     * and one for the submit.
     */
    private static final int jubaotypelist_network_refresh_type = 100;
    private static final int jubaosubmit_network_refresh_type = 101;

    PullToRefreshListView pullToRefreshListView;

    JuBaoAdapter juBaoAdapter;

    TopAdModel mTopAdModel;

    @Override
    protected void initView(Bundle savedInstanceState) {
        try {
            setContentView(R.layout.activity_ju_bao);
            pullToRefreshListView = (PullToRefreshListView) getViewById(R.id.pullToRefreshListView);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    protected void setListener() {
        try {
            pullToRefreshListView.setOnItemClickListener(this);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        try {
            // Read here so the model is already set when the sureButton case builds the submit
            // URL.
            mTopAdModel = (TopAdModel) getIntent().getSerializableExtra(DATA);
            juBaoAdapter = new JuBaoAdapter(this);
            pullToRefreshListView.getRefreshableView().setAdapter(juBaoAdapter);
            //获取举报列表
            sendExbHttpGet("https://api.shop-app.example/api/juBao/typeList", null, new TypeToken<ResponseModel<List<JuBaoModel>>>() {
            }.getType(), jubaotypelist_network_refresh_type);
            // Dismissed by either response case in handleMessage.
            showProgressDialog();
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    public int getActivityMenuRes() {
        return R.menu.menu_jubao;
    }

    @Override
    public int gethomeAsUpIndicatorIcon() {
        return R.mipmap.back;
    }

    @Override
    public int getActivityTitleContent() {
        return R.string.activity_jubao_title;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(int what, Object obj) {
        super.handleMessage(what, obj);
        try {
            switch (what) {
                case jubaotypelist_network_refresh_type:///举报列表
                    dismissProgressDialog();
                    if (obj != null) {
                        ResponseModel<List<JuBaoModel>> responseModel = (ResponseModel<List<JuBaoModel>>) obj;
                        if (verifyStatus(responseModel)) {
                            NotifyMgr.showShortToast(responseModel.getValue());
                            return;
                        }
                        List<JuBaoModel> juBaoModelList = responseModel.getObjValue();
                        // A null or empty list leaves the adapter untouched with no selection, so
                        // sureButton then shows the choose-a-type prompt.
                        if (juBaoModelList != null
                                && juBaoModelList.size() > 0) {
                            // Preselecting the first type lets the user submit without tapping a
                            // row.
                            juBaoAdapter.setSelectJuBaoModel(juBaoModelList.get(0));
                            juBaoAdapter.setData(juBaoModelList);
                        }
                    }
                    break;
                case jubaosubmit_network_refresh_type://举报提交
                    dismissProgressDialog();
                    if (obj != null) {
                        ResponseModel<String> submitresponseModel = (ResponseModel<String>) obj;
                        if (verifyStatus(submitresponseModel)) {
                            NotifyMgr.showShortToast(submitresponseModel.getValue());
                            return;
                        }
                        // On success the response value is also toasted, and then the screen
                        // closes.
                        NotifyMgr.showShortToast(submitresponseModel.getValue());
                        finish();
                    }
                    break;
                case R.id.navigationBack:
                    finish();
                    break;
                case R.id.sureButton:
                    // Guards against submitting with no chosen type; break keeps the user on the
                    // screen.
                    if (juBaoAdapter.getSelectJuBaoModel() == null) {
                        NotifyMgr.showShortToast("请选择举报类型");
                        break;
                    }
                    // For example, ad id 7 and type id 3 give submit?adId=7&typeId=3.
                    String url = String.format("https://api.shop-app.example/api/juBao/submit?adId=%1$s&typeId=%2$s", mTopAdModel.id, juBaoAdapter.getSelectJuBaoModel().id);
                    sendExbHttpPost(url, null, new TypeToken<ResponseModel<String>>() {
                    }.getType(), jubaosubmit_network_refresh_type);
                    showProgressDialog();
                    break;
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list's position is one higher than the adapter index, so the tapped row at position
        // 1 maps to item 0.
        JuBaoModel juBaoModel = juBaoAdapter.getItem(position - 1);
        juBaoAdapter.setSelectJuBaoModel(juBaoModel);
        // Redraws the rows so the new selection is shown.
        juBaoAdapter.notifyDataSetChanged();
    }
}
