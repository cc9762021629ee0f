/*
 * Shows the user's system messages in a vertical RecyclerView, loaded ten at a time. processLogic
 * sets up the list and requests page 1. Pull-down and pull-up gestures request page 1 or the
 * following page, each with its own request code. handleMessage reads that code to decide whether
 * the returned messages replace the adapter's contents (100) or extend them (101). All three
 * request paths share pageNum as the page cursor.
 */
package com.lanlafen.android.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.lanlafen.android.R;
import com.lanlafen.android.adapter.UserMessageSystemAdapter;
import com.lanlafen.android.logic.NotifyMgr;
import com.lanlafen.android.model.ResponseModel;
import com.lanlafen.android.model.SystemMessageModel;
import com.lanlafen.android.utils.LogUtils;
import com.google.gson.reflect.TypeToken;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;
import com.jiuli.library.ui.pulltorefresh.extras.PullToRefreshRecyclerView;

import java.util.List;

public class UserMessageSystemFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2{

    /**
     * Codes matched in handleMessage: 100 is a page-1 load that replaces the list, and 101 is a
     * further page that is appended.
     */
    private static final int myMessage_network_refresh_type = 100;
    private static final int myMessage_add_network_refresh_type = 101;

    PullToRefreshRecyclerView pullToRefreshRecyclerView;
    UserMessageSystemAdapter userMessageSystemAdapter;
    /**
     * Current page. Reset to 1 by processLogic and by pull-down, raised by pull-up, and lowered
     * again if an appended page comes back with a failing status.
     */
    int pageNum = 1;
    int pageSize = 10;


    @Override
    public void handleMessage(int what, Object obj) {
        super.handleMessage(what, obj);

        switch(what) {
            case myMessage_network_refresh_type:
                try {
                    pullToRefreshRecyclerView.onRefreshComplete();
                    dismissProgressDialog();
                    if(obj != null) {
                        ResponseModel<List<SystemMessageModel>> response = (ResponseModel<List<SystemMessageModel>>) obj;

                        // When verifyStatus returns true, the reply's message text is toasted and
                        // the adapter is not touched.
                        if(verifyStatus(response)) {
                            NotifyMgr.showShortToast(response.getValue());
                        }else{
                            userMessageSystemAdapter.setData(response.getObjValue());
                        }
                    }
                }catch(Throwable e){
                    LogUtils.e(TAG, e);
                }
                break;
            case myMessage_add_network_refresh_type:
                try {
                    pullToRefreshRecyclerView.onRefreshComplete();
                    dismissProgressDialog();
                    if(obj != null) {
                        ResponseModel<List<SystemMessageModel>> response = (ResponseModel<List<SystemMessageModel>>) obj;

                        if(verifyStatus(response)) {
                            // Rolls the cursor back so a retry requests the page that failed. For
                            // example, a pull-up moves pageNum from 1 to 2, page 2 fails, pageNum
                            // returns to 1, and the next pull-up asks for page 2 again.
                            pageNum--;
                            NotifyMgr.showShortToast(response.getValue());
                        }else{
                            userMessageSystemAdapter.addMoreData(response.getObjValue());
                        }
                    }
                }catch(Throwable e){
                    LogUtils.e(TAG, e);
                }
                break;
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Uses the fragment_user_message_system layout. Its pullToRefreshRecyclerView id is what
        // getViewById looks up on the next line.
        setContentView(R.layout.fragment_user_message_system);
        pullToRefreshRecyclerView = (PullToRefreshRecyclerView) getViewById(R.id.pullToRefreshRecyclerView);
    }

    @Override
    protected void setListener() {
        pullToRefreshRecyclerView.setOnRefreshListener(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        // 设置recylceView 布局 为ListView状
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        pullToRefreshRecyclerView.getRefreshableView().setLayoutManager(mLayoutManager);

        // Built around the RecyclerView it is attached to. handleMessage needs it set before any
        // reply arrives.
        userMessageSystemAdapter = new UserMessageSystemAdapter(pullToRefreshRecyclerView.getRefreshableView());
        pullToRefreshRecyclerView.getRefreshableView().setAdapter(userMessageSystemAdapter);

        // Resets the cursor so this first request always fetches page 1 with the replace code.
        pageNum = 1;
        String myMessage_network_refresh_url = String.format("https://api.promo-board.example/api/user/myMessage?PageNum=%1$s&PageSize=%2$s", pageNum, pageSize);
        sendExbHttpPost(myMessage_network_refresh_url, null, new TypeToken<ResponseModel<List<SystemMessageModel>>>() {}.getType(), myMessage_network_refresh_type);
        // Shown only for the initial load; pull gestures rely on the pull indicator, and
        // handleMessage hides the dialog on either code.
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
        // Restarts at page 1 and sends the replace code, so the reply discards every page loaded
        // before it.
        pageNum = 1;
        String myMessage_network_refresh_url = String.format("https://api.promo-board.example/api/user/myMessage?PageNum=%1$s&PageSize=%2$s", pageNum, pageSize);
        sendExbHttpPost(myMessage_network_refresh_url, null, new TypeToken<ResponseModel<List<SystemMessageModel>>>() {}.getType(), myMessage_network_refresh_type);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Advanced before the URL is formatted so the request names the next page; a failing reply
        // brings it back down.
        pageNum++;
        String myMessage_network_refresh_url = String.format("https://api.promo-board.example/api/user/myMessage?PageNum=%1$s&PageSize=%2$s", pageNum, pageSize);
        sendExbHttpPost(myMessage_network_refresh_url, null, new TypeToken<ResponseModel<List<SystemMessageModel>>>() {}.getType(), myMessage_add_network_refresh_type);
    }
}
