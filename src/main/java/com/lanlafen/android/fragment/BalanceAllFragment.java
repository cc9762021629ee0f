/*
 * Shows the balance records as a list in a pull-to-refresh RecyclerView, ten records per page.
 * initView builds the list and posts the request for the first page. Pulling down starts again
 * from page 1, and pulling up asks for the next page. Each request carries one of two refresh
 * types. BaseFragment's response dispatch passes the reply to handleMessage, which replaces the
 * adapter data for type 100 and appends to it for type 101. pageNum is the only paging state, and
 * it is rolled back when loading a next page fails.
 */
package com.lanlafen.android.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;

import com.lanlafen.android.R;
import com.lanlafen.android.adapter.BalanceAdapter;
import com.lanlafen.android.logic.NotifyMgr;
import com.lanlafen.android.model.BalanceInfoModel;
import com.lanlafen.android.model.ResponseModel;
import com.lanlafen.android.utils.LogUtils;
import com.google.gson.reflect.TypeToken;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;
import com.jiuli.library.ui.pulltorefresh.extras.PullToRefreshRecyclerView;

import java.util.List;

public class BalanceAllFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2{
	/* 刷新列表 */
	private static final int yueRecord_network_refresh_type = 100;
	/**
	 * Append type: responses tagged with it are added to the end of the list instead of replacing
	 * it.
	 */
	private static final int yueRecord_add_network_refresh_type = 101;
	PullToRefreshRecyclerView pullToRefreshRecyclerView;
	BalanceAdapter balanceAdapter;
	/**
	 * One-based page index sent as PageNum. It is raised before a next-page request and lowered
	 * again on failure, so it always names the last page that loaded.
	 */
	int pageNum = 1;
	int pageSize = 10;

	@Override
	protected void initView(Bundle savedInstanceState) {
		try {
			setContentView(R.layout.fragment_balance_all);
			pullToRefreshRecyclerView = (PullToRefreshRecyclerView) getViewById(R.id.pullToRefreshRecyclerView);
			balanceAdapter = new BalanceAdapter(pullToRefreshRecyclerView.getRefreshableView());
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
			linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
			pullToRefreshRecyclerView.getRefreshableView().setLayoutManager(linearLayoutManager);
			pullToRefreshRecyclerView.getRefreshableView().setAdapter(balanceAdapter);
			// The first request is sent here in initView, not in processLogic. With pageNum 1 and
			// pageSize 10 the query is PageNum=1&PageSize=10.
			String url = String.format("https://api.shop.example/api/user/yueRecord?PageNum=%1$s&PageSize=%2$s", pageNum, pageSize);
			sendExbHttpPost(url, null, new TypeToken<ResponseModel<List<BalanceInfoModel>>>(){}.getType(), yueRecord_network_refresh_type);
			// The dialog is closed by either handleMessage branch once the reply arrives.
			showProgressDialog();
		} catch (Throwable e) {
			LogUtils.e(TAG, e);
		}
	}

	@Override
	protected void setListener() {
		try {
			pullToRefreshRecyclerView.setOnRefreshListener(this);
		} catch (Throwable e) {
			LogUtils.e(TAG, e);
		}
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {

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
		pageNum = 1;
		String url = String.format("https://api.shop.example/api/user/yueRecord?PageNum=%1$s&PageSize=%2$s", pageNum, pageSize);
		sendExbHttpPost(url, null, new TypeToken<ResponseModel<List<BalanceInfoModel>>>(){}.getType(), yueRecord_network_refresh_type);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Ends the pull-up indicator right away, before the request goes out, so the list is not
		// held in the refreshing state while the page loads.
		pullToRefreshRecyclerView.onRefreshComplete();
		// Raised before the URL is built, so from page 1 this asks for page 2. The failure
		// branches below lower it back to 1, and the next pull-up then retries the same page.
		pageNum++;
		String url = String.format("https://api.shop.example/api/user/yueRecord?PageNum=%1$s&PageSize=%2$s", pageNum, pageSize);
		sendExbHttpPost(url, null, new TypeToken<ResponseModel<List<BalanceInfoModel>>>(){}.getType(), yueRecord_add_network_refresh_type);
	}

	@Override
	public void handleMessage(int what, Object msg) {
		super.handleMessage(what, msg);
		switch (what) {
			case yueRecord_network_refresh_type : {
				try {
					pullToRefreshRecyclerView.onRefreshComplete();
					dismissProgressDialog();
					if(msg != null){
						ResponseModel<List<BalanceInfoModel>> yueRecordResponseModel = (ResponseModel<List<BalanceInfoModel>>) msg;
						// verifyStatus returns true when the response's result flag is false. In
						// that case the server message is shown as a toast and the list keeps its
						// current data.
						if(verifyStatus(yueRecordResponseModel)){
							NotifyMgr.showShortToast(yueRecordResponseModel.getValue());
							return;
						}
						balanceAdapter.setData(yueRecordResponseModel.getObjValue());
					}
				} catch (Throwable e) { 
					LogUtils.e(TAG, e);
				}
				break;
			}
			case yueRecord_add_network_refresh_type : {
				try {
					pullToRefreshRecyclerView.onRefreshComplete();
					dismissProgressDialog();
					if(msg != null){
						ResponseModel<List<BalanceInfoModel>> yueaddRecordResponseModel = (ResponseModel<List<BalanceInfoModel>>) msg;
						if(verifyStatus(yueaddRecordResponseModel)){
							// Takes back the increment from onPullUpToRefresh, because this page
							// was not added.
							pageNum--;
							NotifyMgr.showShortToast(yueaddRecordResponseModel.getValue());
							return;
						}
						balanceAdapter.addMoreData(yueaddRecordResponseModel.getObjValue());
					} else {
						// A null reply also counts as a failed page and takes back the increment.
						pageNum--;
					}
				} catch (Throwable e) {
					LogUtils.e(TAG, e);
				}
				break;
			}
		}
	}
}
