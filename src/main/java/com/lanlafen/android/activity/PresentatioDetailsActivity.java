/*
 * Shows a pull-to-refresh list of BalanceInfoModel records, fetched page by page from the txRecord
 * endpoint. processLogic and pull-down load page 1 under tx_record, which replaces the list
 * contents. Pull-up advances pageNum and loads under tx_record_add, which appends. pageNum is the
 * shared cursor: pull-down resets it, and a failed or null append rolls it back. The same list
 * instance is given to the adapter at setup and is then changed in place, each time followed by
 * notifyDataSetChanged.
 */
package com.lanlafen.android.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;

import com.lanlafen.android.R;
import com.lanlafen.android.adapter.PresentationAdapter;
import com.lanlafen.android.logic.NotifyMgr;
import com.lanlafen.android.model.BalanceInfoModel;
import com.lanlafen.android.model.ResponseModel;
import com.lanlafen.android.utils.LogUtils;
import com.google.gson.reflect.TypeToken;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;
import com.jiuli.library.ui.pulltorefresh.extras.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class PresentatioDetailsActivity extends BaseActivity implements PullToRefreshBase
        .OnRefreshListener2 {

    private PullToRefreshRecyclerView presentationRv;

    //请求提现记录
    private static final int tx_record = 100;
    //加载更多
    private static final int tx_record_add = 101;
    private PresentationAdapter mPresentationAdapter;
    /**
     * Handed to the adapter in initView and never reassigned, only cleared and refilled.
     */
    private List<BalanceInfoModel> list = new ArrayList<>();

    /**
     * A 1-based page cursor; pageSize stays at 10 in every request URL.
     */
    int pageNum = 1;
    int pageSize= 10;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_presentation_details);
        presentationRv = (PullToRefreshRecyclerView) getViewById(R.id.presentationRv);
        // The adapter is built with the RecyclerView inside the pull-to-refresh wrapper, and that
        // same view receives the layout manager and the adapter.
        mPresentationAdapter = new PresentationAdapter(presentationRv.getRefreshableView());

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        presentationRv.getRefreshableView().setLayoutManager(layoutManager);
        presentationRv.getRefreshableView().setAdapter(mPresentationAdapter);
        mPresentationAdapter.setData(list);
        mPresentationAdapter.notifyDataSetChanged();
    }

    @Override
    public void handleMessage(int what, Object obj) {
        super.handleMessage(what, obj);
        switch (what) {
            case R.id.navigationBack:
                try {
                    finish();
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case tx_record:
                try {
                    // Stops the refresh indicator and the dialog first, so both close even when
                    // the reply is a failure or null.
                    presentationRv.onRefreshComplete();
                    dismissProgressDialog();
                    if (obj != null) {
                        ResponseModel<List<BalanceInfoModel>> balanceInfoModel = (ResponseModel<List<BalanceInfoModel>>) obj;
                        if (verifyStatus(balanceInfoModel)) {
                            NotifyMgr.showShortToast(balanceInfoModel.getValue());
                            return;
                        }
                        Log.e("json", "json = " + obj.toString() + ", modle = " + balanceInfoModel);
                        // Clearing before adding makes page 1 replace every row rather than append
                        // to old ones.
                        list.clear();
                        list.addAll(balanceInfoModel.getObjValue());
                        mPresentationAdapter.notifyDataSetChanged();
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case tx_record_add:
                try {
                    presentationRv.onRefreshComplete();
                    dismissProgressDialog();
                    if (obj != null) {
                        ResponseModel<List<BalanceInfoModel>> adDalanceInfoModel = (ResponseModel<List<BalanceInfoModel>>) obj;
                        if (verifyStatus(adDalanceInfoModel)) {
                            // Undoes the increment made in onPullUpToRefresh, so the same page is
                            // asked for again. For example, pageNum 2 becomes 3 on pull-up; a
                            // failure sets it back to 2, and the next pull-up requests page 3
                            // again.
                            pageNum--;
                            NotifyMgr.showShortToast(adDalanceInfoModel.getValue());
                            return;
                        }

                        Log.e("json", "json = " + obj.toString() + ", modle = " + adDalanceInfoModel);
                        // Appends without clearing. An empty page adds no rows but leaves pageNum
                        // advanced.
                        list.addAll(adDalanceInfoModel.getObjValue());
                        mPresentationAdapter.notifyDataSetChanged();
                    } else {
                        // A null reply also rolls the cursor back, the same as a failed status.
                        pageNum--;
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            default:
                break;
        }
    }
    @Override
    protected void setListener() {

        presentationRv.setOnRefreshListener(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // The first load asks for page 1 with 10 rows and shows no dialog; the reply branch still
        // calls dismissProgressDialog.
        String url = String.format("https://api.service.example/api/user/txRecord?pageNum=%1$s&pageSize=%2$s",pageNum,pageSize);

        sendExbHttpPost(url,null, new TypeToken<ResponseModel<List<BalanceInfoModel>>>() {
        }.getType(), tx_record);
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
        return R.string.activity_presentatio_details_title;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
        // Resets to 1 so a later pull-up continues from page 2.
        pageNum = 1;
        String url = String.format("https://api.service.example/api/user/txRecord?pageNum=%1$s&pageSize=%2$s",pageNum,pageSize);
        sendExbHttpPost(url,null, new TypeToken<ResponseModel<List<BalanceInfoModel>>>() {
        }.getType(), tx_record);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
        // Closes the pull-up indicator at once; the reply branch calls onRefreshComplete again.
        presentationRv.onRefreshComplete();
        // Increments before building the URL, so the request asks for the next page.
        pageNum++;
        String url = String.format("https://api.service.example/api/user/txRecord?pageNum=%1$s&pageSize=%2$s",pageNum,pageSize);
        sendExbHttpPost(url,null, new TypeToken<ResponseModel<List<BalanceInfoModel>>>() {
        }.getType(), tx_record_add);
    }
}
