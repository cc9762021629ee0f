/*
 * Shows the notice list in a RecyclerView, loaded once when the fragment starts. processLogic
 * wires a vertical LinearLayoutManager and the adapter, sends the getNoticeList POST and shows a
 * progress dialog. The reply arrives in handleMessage, which dismisses the dialog and hands the
 * list to the adapter. Pull-to-refresh is disabled in initView and both refresh callbacks are
 * empty, so this code never reloads the list afterwards.
 */
package com.lanlafen.android.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.lanlafen.android.R;
import com.lanlafen.android.adapter.UserMessageNoticeAdapter;
import com.lanlafen.android.logic.NotifyMgr;
import com.lanlafen.android.model.NoticeModel;
import com.lanlafen.android.model.ResponseModel;
import com.lanlafen.android.utils.LogUtils;
import com.google.gson.reflect.TypeToken;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;
import com.jiuli.library.ui.pulltorefresh.extras.PullToRefreshRecyclerView;

import java.util.List;

public class UserMessageNoticeFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2{

    //通知列表
    private static final int getNoticeList_netowrk_refresh_type = 100;

    PullToRefreshRecyclerView pullToRefreshRecyclerView;

    UserMessageNoticeAdapter userMessageNoticeAdapter;

    /**
     * On a reply, verifyStatus returning true is the error path that toasts the server message;
     * otherwise the returned notice list is passed to the adapter's setData.
     */
    @Override
    public void handleMessage(int what, Object obj) {
        super.handleMessage(what, obj);
        switch (what){
            case getNoticeList_netowrk_refresh_type:
                try {
                    dismissProgressDialog();
                    if(obj != null) {
                        ResponseModel<List<NoticeModel>> model = (ResponseModel<List<NoticeModel>>) obj;
                        if(this.verifyStatus(model)) {
                            NotifyMgr.showShortToast(model.getValue());
                        } else {
                            this.userMessageNoticeAdapter.setData(model.getObjValue());
                        }
                    }
                }catch (Throwable e){
                    LogUtils.e(TAG,e);
                }
                break;
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        this.setContentView(R.layout.fragment_user_message_system);
        pullToRefreshRecyclerView = (com.jiuli.library.ui.pulltorefresh.extras.PullToRefreshRecyclerView)this.getViewById(R.id.pullToRefreshRecyclerView);
        // DISABLED turns off both pull directions, and the OnRefreshListener2 callbacks at the end
        // stay empty.
        pullToRefreshRecyclerView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        pullToRefreshRecyclerView.getRefreshableView().setLayoutManager(layoutManager);

        // The adapter is created and attached before the request goes out, because the reply
        // handler calls setData on it.
        userMessageNoticeAdapter = new UserMessageNoticeAdapter(pullToRefreshRecyclerView.getRefreshableView());
        pullToRefreshRecyclerView.getRefreshableView().setAdapter(userMessageNoticeAdapter);
        // 通知列表地址
        String getCarModelListUrl = "https://api.demo-backend.example/api/notice/getNoticeList";

        this.sendExbHttpPost(getCarModelListUrl, null,
                new TypeToken<ResponseModel<List<NoticeModel>>>() {
                }.getType(), getNoticeList_netowrk_refresh_type);

        // Shown after the request is sent and dismissed in handleMessage when the reply arrives.
        showProgressDialog();
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    public int getActivityMenuRes() {
        return 0;
    }

    @Override
    public int gethomeAsUpIndicatorIcon() {
        return 0;
    }

    @Override
    public int getActivityTitleContent() {
        return 0;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }
}
