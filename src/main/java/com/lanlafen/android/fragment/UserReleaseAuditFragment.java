/*
 * Lists the user's ads that have status "4" in a pull-to-refresh ListView, ten per page, and opens
 * a preview screen for a tapped row. processLogic registers this fragment with AppMgr under key
 * 16, creates the adapter and requests the first page. Pull-down and pull-up request page 1 or the
 * next page, and handleMessage replaces or appends rows according to the request code. onDestroy
 * clears the AppMgr registration under the same key.
 */
package com.lanlafen.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lanlafen.android.R;
import com.lanlafen.android.activity.UserReleaseAdPreviewActivity;
import com.lanlafen.android.adapter.UserReleaseAdapter;
import com.lanlafen.android.logic.AppMgr;
import com.lanlafen.android.logic.NotifyMgr;
import com.lanlafen.android.model.ReleaseAdModel;
import com.lanlafen.android.model.ResponseModel;
import com.lanlafen.android.utils.LogUtils;
import com.google.gson.reflect.TypeToken;
import com.jiuli.library.adapter.LibraryOnItemChildClickListener;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshListView;

import java.util.List;

public class UserReleaseAuditFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2, LibraryOnItemChildClickListener, AdapterView.OnItemClickListener{

    private static final int load_more_refresh_type = 100;//加载更多
    /**
     * 101 marks a load whose rows replace the list; 102 marks a next-page load whose rows are
     * appended.
     */
    private static final int myAdList_network_refresh_type = 101;
    private static final int myAdList_add_network_refresh_type = 102;

    PullToRefreshListView pullToRefreshListView;
    UserReleaseAdapter userReleaseAdapter;
    /**
     * Page cursor. Pull-down sets it to 1, pull-up raises it, and it drops back by one when an
     * appended page fails verifyStatus.
     */
    int pageNum = 1;
    int pageSize = 10;
    /**
     * Sent in the status query parameter of every list request, so all pages come from the same
     * filtered set.
     */
    String adStatus = "4";


    @Override
    public void handleMessage(int what, Object obj) {
        super.handleMessage(what, obj);

        switch(what) {
            case myAdList_network_refresh_type:
                try {
                    dismissProgressDialog();
                    pullToRefreshListView.onRefreshComplete();
                    if(obj != null) {
                        ResponseModel<List<ReleaseAdModel>> response = (ResponseModel<List<ReleaseAdModel>>)obj;
                        // A true verifyStatus is the error path: the server message is toasted and
                        // the rows stay as they were.
                        if(verifyStatus(response)) {
                            NotifyMgr.showShortToast(response.getValue());
                        }else{
                            userReleaseAdapter.setData(response.getObjValue());
                        }
                    }
                }catch(Throwable e){
                    LogUtils.e(TAG, e);
                }
                break;
            case myAdList_add_network_refresh_type:
                try {
                    dismissProgressDialog();
                    pullToRefreshListView.onRefreshComplete();
                    if(obj != null) {
                        ResponseModel<List<ReleaseAdModel>> response = (ResponseModel<List<ReleaseAdModel>>)obj;
                        if(verifyStatus(response)) {
                            // Undoes the increment from onPullUpToRefresh so the failed page is
                            // requested again on the next pull-up. For example, 3 goes back to 2
                            // and the retry asks for page 3.
                            pageNum--;
                            NotifyMgr.showShortToast(response.getValue());
                        }else{
                            userReleaseAdapter.addMoreData(response.getObjValue());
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
        setContentView(R.layout.fragment_user_release_drafts);
        // The inflated content view is itself the pull-to-refresh list, so it is cast directly
        // instead of being found by id.
        pullToRefreshListView = (PullToRefreshListView)mContentView;
    }

    @Override
    protected void setListener() {
        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.setOnItemClickListener(this);
        // Needs userReleaseAdapter to be non-null; that field is assigned in processLogic.
        userReleaseAdapter.setOnItemChildClickListener(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // Registers this fragment with AppMgr under key 16. onDestroy passes null under the same
        // key, so both calls must keep the same number.
        AppMgr.getInstance().setActivtyDataRefreshListener(this, 16);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        userReleaseAdapter = new UserReleaseAdapter(getActivity());
        // The adapter goes on the inner ListView returned by getRefreshableView, not on the
        // pull-to-refresh wrapper.
        pullToRefreshListView.getRefreshableView().setAdapter(userReleaseAdapter);

        // Uses the field's current pageNum, which is 1 unless a pull-up has already run.
        String myAdList_network_refresh_url = String.format("https://api.promo-board.example/api/ad/myAdList?PageNum=%1$s&PageSize=%2$s&status=%3$s", String.valueOf(pageNum), String.valueOf(pageSize), adStatus);
        sendExbHttpPost(myAdList_network_refresh_url, null, new TypeToken<ResponseModel<List<ReleaseAdModel>>>(){}.getType(), myAdList_network_refresh_type);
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
        // Restarts at page 1 with code 101, so the reply replaces every row loaded before it.
        pageNum = 1;
        String myAdList_network_refresh_url = String.format("https://api.promo-board.example/api/ad/myAdList?PageNum=%1$s&PageSize=%2$s&status=%3$s", String.valueOf(pageNum), String.valueOf(pageSize), adStatus);
        sendExbHttpPost(myAdList_network_refresh_url, null, new TypeToken<ResponseModel<List<ReleaseAdModel>>>(){}.getType(), myAdList_network_refresh_type);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Raised before the URL is built so the request names the next page; handleMessage lowers
        // it again if that reply fails.
        pageNum++;
        String myAdList_network_refresh_url = String.format("https://api.promo-board.example/api/ad/myAdList?PageNum=%1$s&PageSize=%2$s&status=%3$s", String.valueOf(pageNum), String.valueOf(pageSize), adStatus);
        sendExbHttpPost(myAdList_network_refresh_url, null, new TypeToken<ResponseModel<List<ReleaseAdModel>>>(){}.getType(), myAdList_add_network_refresh_type);
    }

    @Override
    public void onItemChildClick(ViewGroup parent, View view, int position) {
        switch(view.getId()) {
            case R.id.operationRightBtn: {
                break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list's click position runs one ahead of the adapter index, so one is subtracted.
        // Tapping position 1 opens adapter item 0.
        ReleaseAdModel data = userReleaseAdapter.getItem(position - 1);
        Intent intent = new Intent(getActivity(), UserReleaseAdPreviewActivity.class);
        // The whole ReleaseAdModel travels as an Intent extra under user_release_ad_preview_data,
        // so the model must be a type an Intent can carry.
        intent.putExtra("user_release_ad_preview_data", data);
        startActivity(intent);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the registration made in processLogic, using the same key 16.
        AppMgr.getInstance().setActivtyDataRefreshListener(null, 16);
    }
}
