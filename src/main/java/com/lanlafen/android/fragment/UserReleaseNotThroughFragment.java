/*
 * Shows the user's ads fetched with status "-1" in a pull-to-refresh list, ten per page, with no
 * action on row buttons. processLogic loads page one, pull-down reloads it and pull-up asks for
 * the next page; replies reach handleMessage under code 101, which replaces the list, or 102,
 * which appends. Tapping a row passes its ad to AppMgr under key 1 with code 106 and closes the
 * host activity. The fragment registers with AppMgr under key 17 in processLogic and clears it in
 * onDestroy.
 */
package com.lanlafen.android.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lanlafen.android.R;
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

public class UserReleaseNotThroughFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2, LibraryOnItemChildClickListener, AdapterView.OnItemClickListener
{
	/**
	 * Codes handed to sendExbHttpPost and matched in handleMessage: 101 replaces the list, 102
	 * appends a page.
	 */
	private static final int myAdList_add_network_refresh_type = 102;
	private static final int myAdList_network_refresh_type = 101;
	PullToRefreshListView pullToRefreshListView;
	UserReleaseAdapter userReleaseAdapter;
	/**
	 * Current page; reset to 1 on pull-down, raised before each pull-up request and lowered again
	 * when that request fails.
	 */
	int pageNum = 1;
	int pageSize = 10;
	/**
	 * Sent as the status query parameter on every myAdList request in this class.
	 */
	String adStatus = "-1";
	@Override
	public void handleMessage(int what, Object obj) {
		super.handleMessage(what, obj);
		// An exception in any case, such as a failed cast of obj, is logged rather than thrown.
		try {
            switch (what){
                case myAdList_network_refresh_type:
                    dismissProgressDialog();
                    // Stops the refresh indicator even when the reply is null or flagged below.
                    pullToRefreshListView.onRefreshComplete();
                    if (obj != null) {
                    	ResponseModel<List<ReleaseAdModel>> responseModel = (ResponseModel<List<ReleaseAdModel>>) obj;
						// A flagged reply is toasted and the rows already shown are kept.
						if (verifyStatus(responseModel)) {
							NotifyMgr.showShortToast(responseModel.getValue());
							return;
						}
						userReleaseAdapter.setData(responseModel.getObjValue());
                    }
                    break;
                case myAdList_add_network_refresh_type:
                	dismissProgressDialog();
                    pullToRefreshListView.onRefreshComplete();
                    if (obj != null) {
                    	ResponseModel<List<ReleaseAdModel>> addresponseModel = (ResponseModel<List<ReleaseAdModel>>) obj;
						// A flagged page is toasted and pageNum stepped back: at page 3 a failed
						// pull-up to 4 leaves pageNum 3, so the next pull-up asks for 4 again.
						if (verifyStatus(addresponseModel)) {
							NotifyMgr.showShortToast(addresponseModel.getValue());
							pageNum--;
							return;
						}
						userReleaseAdapter.addMoreData(addresponseModel.getObjValue());
                    } else {
                    	// A null reply is rolled back the same way.
                    	pageNum--;
                    }
                    break;
            }
         }catch(Throwable e){
			LogUtils.e(TAG, e);
		}
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_user_release_drafts);
		pullToRefreshListView = (PullToRefreshListView) mContentView;
	}

	@Override
	protected void setListener() {
		// Needs userReleaseAdapter, which processLogic creates.
		pullToRefreshListView.setOnRefreshListener(this);
		pullToRefreshListView.setOnItemClickListener(this);
		userReleaseAdapter.setOnItemChildClickListener(this);
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
		// Key 17 is cleared again in onDestroy.
		AppMgr.getInstance().setActivtyDataRefreshListener(this, 17);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		userReleaseAdapter = new UserReleaseAdapter(getActivity());
		pullToRefreshListView.getRefreshableView().setAdapter(userReleaseAdapter);
		// Formats to ...PageNum=1&PageSize=10&status=-1 for the first load; the POST body is null.
		String url = String.format("https://api.adservice.example/api/ad/myAdList?PageNum=%1$s&PageSize=%2$s&status=%3$s", String.valueOf(pageNum), String.valueOf(pageSize), adStatus);
		sendExbHttpPost(url, null, new TypeToken<ResponseModel<List<ReleaseAdModel>>>(){}.getType(), myAdList_network_refresh_type);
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
	public void onPullDownToRefresh(
			PullToRefreshBase refreshView) {
		// Back to page one, so the following pull-up requests page two.
		pageNum = 1;
		String url = String.format("https://api.adservice.example/api/ad/myAdList?PageNum=%1$s&PageSize=%2$s&status=%3$s", String.valueOf(pageNum), String.valueOf(pageSize), adStatus);
		sendExbHttpPost(url, null, new TypeToken<ResponseModel<List<ReleaseAdModel>>>(){}.getType(), myAdList_network_refresh_type);

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Raised first so the request names the next page.
		pageNum++;
		String url = String.format("https://api.adservice.example/api/ad/myAdList?PageNum=%1$s&PageSize=%2$s&status=%3$s", String.valueOf(pageNum), String.valueOf(pageSize), adStatus);
		sendExbHttpPost(url, null, new TypeToken<ResponseModel<List<ReleaseAdModel>>>(){}.getType(), myAdList_add_network_refresh_type);
	}
	@Override
	public void onItemChildClick(ViewGroup parent, View childView, int position) {
		// No child button is handled; every id falls through to default.
		switch (childView.getId()) {
			default:break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// list positions include the pull-to-refresh header
		ReleaseAdModel model = userReleaseAdapter.getItem(position - 1);
		// Same hand-off as the right button in UserReleaseInFragment: key 1, code 106, then the
		// host activity is closed.
		AppMgr.getInstance().refreshActivityData(1, 106, model);
        getActivity().finish();
	}
	
	@Override
	public void onDestroy() {
    	super.onDestroy();
    	AppMgr.getInstance().setActivtyDataRefreshListener(null, 17);
    }
}
