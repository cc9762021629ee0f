/*
 * Shows the user's ads fetched with status "2" in a pull-to-refresh list, ten per page, and
 * reopens an ad for editing or preview. processLogic, pull-down and code 100 all request page one,
 * whose reply replaces the list; pull-up requests the next page, whose reply is appended. Replies
 * reach handleMessage under code 101 or 102. Code 100 is what UserReleaseInFragment passes for key
 * 19, the key this fragment registers under with AppMgr in processLogic and clears in onDestroy.
 * Tapping a row or its right button starts another activity with the ad and finishes the host one.
 */
package com.lanlafen.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lanlafen.android.R;
import com.lanlafen.android.activity.ReleaseActivity;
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

public class UserReleaseUnderShelfFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2, LibraryOnItemChildClickListener, AdapterView.OnItemClickListener
{
	private static final int myAdList_add_network_refresh_type = 102;
	private static final int myAdList_network_refresh_type = 101;
	PullToRefreshListView pullToRefreshListView;
	UserReleaseAdapter userReleaseAdapter;
	/**
	 * Public so other code can ask for a reload; handleMessage answers it by requesting page one.
	 */
	public static final int datarefresh_network_refresh_type = 100;
	int pageNum = 1;
	int pageSize = 10;
	/**
	 * Sent as the status query parameter on every myAdList request in this class.
	 */
	String adStatus = "2";
	@Override
	public void handleMessage(int what, Object obj) {
		super.handleMessage(what, obj);
		// An exception in any case, including a failed cast of obj, is logged instead of thrown.
		try {
            switch (what){
            case datarefresh_network_refresh_type:
            	// Reset before building the URL so the reload asks for page one and later pull-ups
            	// continue from page two; the reply comes back as code 101, which replaces the
            	// list.
            	pageNum = 1;
        		String url = String.format("https://api.adservice.example/api/ad/myAdList?PageNum=%1$s&PageSize=%2$s&status=%3$s", String.valueOf(pageNum), String.valueOf(pageSize), adStatus);
        		sendExbHttpPost(url, null, new TypeToken<ResponseModel<List<ReleaseAdModel>>>(){}.getType(), myAdList_network_refresh_type);
        		showProgressDialog();
            	break;
                case myAdList_network_refresh_type:
                    dismissProgressDialog();
                    // Stops the refresh indicator even if the reply turns out null or flagged.
                    pullToRefreshListView.onRefreshComplete();
                    if (obj != null) {
                    	ResponseModel<List<ReleaseAdModel>> responseModel = (ResponseModel<List<ReleaseAdModel>>) obj;
						// A flagged reply is toasted and the current rows are kept.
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
						// A flagged page is toasted and pageNum stepped back: at page 2 a pull-up
						// asks for 3, fails, and pageNum returns to 2.
						if (verifyStatus(addresponseModel)) {
							pageNum--;
							NotifyMgr.showShortToast(addresponseModel.getValue());
							return;
						}
						// Appends the page below the rows already shown.
						userReleaseAdapter.addMoreData(addresponseModel.getObjValue());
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
		pullToRefreshListView.setOnRefreshListener(this);
		pullToRefreshListView.setOnItemClickListener(this);
		// userReleaseAdapter is created in processLogic, so that must have run first.
		userReleaseAdapter.setOnItemChildClickListener(this);
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
		// Key 19 is the target UserReleaseInFragment notifies with code 100 after a removal.
		AppMgr.getInstance().setActivtyDataRefreshListener(this, 19);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		userReleaseAdapter = new UserReleaseAdapter(getActivity());
		pullToRefreshListView.getRefreshableView().setAdapter(userReleaseAdapter);
		// Explicit reset to page one before the first request.
		pageNum = 1;
		// Formats to ...PageNum=1&PageSize=10&status=2; parameters go in the query and the POST
		// body is null.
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
		// Back to page one so the following pull-up requests page two.
		pageNum = 1;
		String url = String.format("https://api.adservice.example/api/ad/myAdList?PageNum=%1$s&PageSize=%2$s&status=%3$s", String.valueOf(pageNum), String.valueOf(pageSize), adStatus);
		sendExbHttpPost(url, null, new TypeToken<ResponseModel<List<ReleaseAdModel>>>(){}.getType(), myAdList_network_refresh_type);

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Raised before the request so the URL names the next page; case 102 undoes it on a
		// flagged reply.
		pageNum++;
		String url = String.format("https://api.adservice.example/api/ad/myAdList?PageNum=%1$s&PageSize=%2$s&status=%3$s", String.valueOf(pageNum), String.valueOf(pageSize), adStatus);
		sendExbHttpPost(url, null, new TypeToken<ResponseModel<List<ReleaseAdModel>>>(){}.getType(), myAdList_add_network_refresh_type);
	}
	@Override
	public void onItemChildClick(ViewGroup parent, View childView, int position) {
		ReleaseAdModel model = userReleaseAdapter.getItem(position);
		switch (childView.getId()) {
		case R.id.operationRightBtn:
			// The model's isAgainSave flag is cleared before it goes into the intent, so
			// ReleaseActivity receives it as false.
			model.isAgainSave = false;
			Intent intent = new Intent(getActivity(), ReleaseActivity.class);
			intent.putExtra("releaseAdModel", model);
			startActivity(intent);
			// The host activity closes once ReleaseActivity has been started.
			getActivity().finish();
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// list positions include the pull-to-refresh header
		ReleaseAdModel model = userReleaseAdapter.getItem(position - 1);
		Intent intent = new Intent(getActivity(), UserReleaseAdPreviewActivity.class);
		intent.putExtra("user_release_ad_preview_data", model);
		startActivity(intent);
		// Unlike UserReleaseInFragment, the host activity is finished after opening the preview.
		getActivity().finish();
	}
	
	@Override
	public void onDestroy() {
    	super.onDestroy();
    	AppMgr.getInstance().setActivtyDataRefreshListener(null, 19);
    }
}
