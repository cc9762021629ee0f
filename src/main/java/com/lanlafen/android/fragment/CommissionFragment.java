/*
 * Shows the commission records as a list in a pull-to-refresh RecyclerView, ten records per page.
 * The first request is sent from processLogic, which BaseFragment calls after initView has set up
 * the list and adapter. Pulling down reloads page 1 with refresh type 100. Pulling up requests the
 * next page with type 101. handleMessage replaces the adapter data for type 100 and appends to it
 * for type 101. pageNum is the shared paging state: it is raised before each next-page request and
 * lowered again when the server reports a failure.
 */
package com.lanlafen.android.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;

import com.lanlafen.android.R;
import com.lanlafen.android.adapter.CommissionAdapter;
import com.lanlafen.android.logic.NotifyMgr;
import com.lanlafen.android.model.CommissionModel;
import com.lanlafen.android.model.ResponseModel;
import com.lanlafen.android.utils.LogUtils;
import com.google.gson.reflect.TypeToken;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;
import com.jiuli.library.ui.pulltorefresh.extras.PullToRefreshRecyclerView;

import java.util.List;

public class CommissionFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2{
	/* 刷新列表 */
	private static final int yjRecord_network_refresh_type = 100;
	/**
	 * Append type: rows from responses tagged with it are added after the rows already shown.
	 */
	private static final int yjRecord_add_network_refresh_type = 101;
	PullToRefreshRecyclerView pullToRefreshRecyclerView;
	CommissionAdapter commissionAdapter;
	/**
	 * One-based page number sent as pageNum in the query. Pull-down resets it to 1.
	 */
	int pageNum = 1;
	int pageSize = 10;

	@Override
	protected void initView(Bundle savedInstanceState){
		try {
			setContentView(R.layout.fragment_commission);
			pullToRefreshRecyclerView = (PullToRefreshRecyclerView) getViewById(R.id.pullToRefreshRecyclerView);
			commissionAdapter = new CommissionAdapter(pullToRefreshRecyclerView.getRefreshableView());
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
			linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
			pullToRefreshRecyclerView.getRefreshableView().setLayoutManager(linearLayoutManager);
			pullToRefreshRecyclerView.getRefreshableView().setAdapter(commissionAdapter);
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
		// Starts from page 1: with pageSize 10 the query is pageNum=1&pageSize=10.
		String url = String.format("https://api.shop.example/api/user/yjRecord?pageNum=%1$s&pageSize=%2$s", pageNum, pageSize);
		sendExbHttpPost(url, null, new TypeToken<ResponseModel<List<CommissionModel>>>(){}.getType(), yjRecord_network_refresh_type);
		// Both handleMessage branches close this dialog.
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
		pageNum = 1;
		String url = String.format("https://api.shop.example/api/user/yjRecord?pageNum=%1$s&pageSize=%2$s", pageNum, pageSize);
		sendExbHttpPost(url, null, new TypeToken<ResponseModel<List<CommissionModel>>>(){}.getType(), yjRecord_network_refresh_type);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Stops the pull-up indicator before the request is sent, so the list does not wait in the
		// refreshing state.
		pullToRefreshRecyclerView.onRefreshComplete();
		// Moves from page n to n+1 before building the URL. A failed result below returns it to n.
		pageNum++;
		String url = String.format("https://api.shop.example/api/user/yjRecord?pageNum=%1$s&pageSize=%2$s", pageNum, pageSize);
		sendExbHttpPost(url, null, new TypeToken<ResponseModel<List<CommissionModel>>>(){}.getType(), yjRecord_add_network_refresh_type);
	}

	@Override
	public void handleMessage(int what, Object msg) {
		super.handleMessage(what, msg);
		switch (what) {
			case yjRecord_network_refresh_type : {
				try {
					pullToRefreshRecyclerView.onRefreshComplete();
					dismissProgressDialog();
					if (msg != null) {
						ResponseModel<List<CommissionModel>> yjRecordResponseModel = (ResponseModel<List<CommissionModel>>) msg;
						// A true result means the response flag was false. The message is shown as
						// a toast and the adapter keeps its current rows.
						if(verifyStatus(yjRecordResponseModel)){
							NotifyMgr.showShortToast(yjRecordResponseModel.getValue());
							return;
						}
						commissionAdapter.setData(yjRecordResponseModel.getObjValue());
					}
				} catch (Throwable e) {
					LogUtils.e(TAG, e);
				}
				break;
			}
			case yjRecord_add_network_refresh_type : {
				try {
					pullToRefreshRecyclerView.onRefreshComplete();
					dismissProgressDialog();
					if(msg != null){
						ResponseModel<List<CommissionModel>> yjaddRecordResponseModel = (ResponseModel<List<CommissionModel>>) msg;
						if(verifyStatus(yjaddRecordResponseModel)){
							// Returns to the previous page number so that the next pull-up asks
							// for the same page again.
							pageNum--;
							NotifyMgr.showShortToast(yjaddRecordResponseModel.getValue());
							return;
						}
						commissionAdapter.addMoreData(yjaddRecordResponseModel.getObjValue());
					}
				} catch (Throwable e) {
					LogUtils.e(TAG, e);
				}
				break;
			}
		}
	}
}
