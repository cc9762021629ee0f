/*
 * Shows a paged list of records from the myList endpoint in a pull-to-refresh RecyclerView.
 * processLogic loads page 1 at start. Pulling down reloads page 1, and pulling up asks for the
 * next page. Each request carries a code, red_my_list or add_red_my_list, and handleMessage
 * switches on it to either replace or append to mList. mList is the one list handed to the adapter
 * in initView, so each response changes it in place and then notifies the adapter. pageNum is
 * raised before a load-more request and stepped back when that request brings nothing usable.
 */
package com.lanlafen.android.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;

import com.lanlafen.android.R;
import com.lanlafen.android.adapter.IndianaRdcordsAdapter;
import com.lanlafen.android.logic.NotifyMgr;
import com.lanlafen.android.model.IndianaRdcordsModel;
import com.lanlafen.android.model.ResponseModel;
import com.lanlafen.android.utils.LogUtils;
import com.google.gson.reflect.TypeToken;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;
import com.jiuli.library.ui.pulltorefresh.extras.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 夺宝记录页
 */
public class IndianaRdcordsActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {

    private PullToRefreshRecyclerView rdcordsRv; //夺宝记录列表
    private IndianaRdcordsAdapter mIndianaRdcordsAdapter;
    /**
     * The adapter holds this same list instance after setData, so the clear and addAll calls below
     * must be followed by notifyDataSetChanged rather than a fresh setData.
     */
    private List<IndianaRdcordsModel> mList = new ArrayList<>();
    /**
     * The page most recently requested, starting at 1; for example, after two successful pull-ups
     * it is 3.
     */
    int pageNum = 1;
    int pageSize = 10;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_indiana_rdcords);
        rdcordsRv = (PullToRefreshRecyclerView) getViewById(R.id.rdcordsRv);
        mIndianaRdcordsAdapter = new IndianaRdcordsAdapter(rdcordsRv.getRefreshableView());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rdcordsRv.getRefreshableView().setLayoutManager(layoutManager);
        rdcordsRv.getRefreshableView().setAdapter(mIndianaRdcordsAdapter);
        // Binds the still-empty shared list, so the adapter shows nothing until the first response
        // fills it.
        mIndianaRdcordsAdapter.setData(mList);
        mIndianaRdcordsAdapter.notifyDataSetChanged();
    }

    @Override
    protected void setListener() {
        rdcordsRv.setOnRefreshListener(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // The first load formats to pageNum=1&pageSize=10, and code red_my_list marks its result
        // as a full replacement.
        String url = String.format("https://api.shop-app.example/api/grab/myList?pageNum=%1$s&pageSize=%2$s", pageNum, pageSize);
        sendExbHttpPost(url, null, new TypeToken<ResponseModel<List<IndianaRdcordsModel>>>() {
        }.getType(), red_my_list);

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
        return R.string.activity_indiana_edcords_title;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(int what, Object obj) {
        super.handleMessage(what, obj);
        try {
            switch (what) {
                case red_my_list:
                    // Stops the refresh indicator before any check, so it clears even when the
                    // response is null or rejected.
                    rdcordsRv.onRefreshComplete();
                    if (obj != null) {
                        ResponseModel<List<IndianaRdcordsModel>> indianaModel = (ResponseModel<List<IndianaRdcordsModel>>) obj;
                        // When verifyStatus returns true, the response's value is toasted and the
                        // current list is kept as it was.
                        if (verifyStatus(indianaModel)) {
                            NotifyMgr.showShortToast(indianaModel.getValue());
                            return;
                        }
                        Log.e("json", "json = " + obj.toString() + ", modle = " + indianaModel);
                        // A page-1 reload replaces everything rather than appending, so a
                        // pull-down after paging drops the later pages.
                        mList.clear();
                        mList.addAll(indianaModel.getObjValue());
                        mIndianaRdcordsAdapter.notifyDataSetChanged();
                    }
                    break;
                case add_red_my_list:
                    rdcordsRv.onRefreshComplete();
                    if (obj != null) {
                        ResponseModel<List<IndianaRdcordsModel>> addIndianaModel = (ResponseModel<List<IndianaRdcordsModel>>) obj;
                        if (verifyStatus(addIndianaModel)) {
                            NotifyMgr.showShortToast(addIndianaModel.getValue());
                            // Undoes the increment from onPullUpToRefresh, so the next pull-up
                            // asks for the same page again; for example, 3 goes back to 2.
                            pageNum--;
                            return;
                        }
                        Log.e("json", "json = " + obj.toString() + ", modle = " + addIndianaModel);
                        mList.addAll(addIndianaModel.getObjValue());
                        mIndianaRdcordsAdapter.notifyDataSetChanged();
                    } else {
                        // A null result also rolls the page back, so that page is retried on the
                        // next pull-up.
                        pageNum--;
                    }
                    break;
                case R.id.navigationBack:
                    finish();
                    break;
            }
        } catch (Throwable e) {
            // Any failure while handling, including a failed cast, is logged and swallowed, so the
            // list stays as it was.
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Request codes passed to sendExbHttpPost and matched in handleMessage; red_my_list replaces
     * the list and add_red_my_list appends to it.
     */
    private static final int red_my_list = 100;
    private static final int add_red_my_list = 101;

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resets to the first page, so the red_my_list response replaces the whole list.
        pageNum = 1;
        String url = String.format("https://api.shop-app.example/api/grab/myList?pageNum=%1$s&pageSize=%2$s", pageNum, pageSize);
        sendExbHttpPost(url, null, new TypeToken<ResponseModel<List<IndianaRdcordsModel>>>() {
        }.getType(), red_my_list);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Hides the pull-up indicator at once; the add_red_my_list case calls this again when the
        // response arrives.
        rdcordsRv.onRefreshComplete();
        // Incremented before the URL is built, so with pageNum 1 the request asks for page 2.
        pageNum++;
        String url = String.format("https://api.shop-app.example/api/grab/myList?pageNum=%1$s&pageSize=%2$s", pageNum, pageSize);
        sendExbHttpPost(url, null, new TypeToken<ResponseModel<List<IndianaRdcordsModel>>>() {
        }.getType(), add_red_my_list);
    }
}
