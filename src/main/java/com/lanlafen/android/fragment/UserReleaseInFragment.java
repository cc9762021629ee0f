/*
 * Shows the user's ads fetched with status "1" in a pull-to-refresh list, ten per page, and lets a
 * row's ad be removed through an offAd request. processLogic loads page one, pull-down reloads it
 * and pull-up asks for the next page. Each reply reaches handleMessage under the code given to
 * sendExbHttpPost, where code 101 replaces the adapter data and 102 appends to it. Removal takes
 * two steps in handleMessage: the confirm code posts the ad's id, and the reply code removes that
 * ad and notifies key 19 with code 100. The fragment registers with AppMgr under key 18 in
 * processLogic and clears that key in onDestroy.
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

import java.util.HashMap;
import java.util.List;

public class UserReleaseInFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2, LibraryOnItemChildClickListener, AdapterView.OnItemClickListener
{
	/**
	 * Codes routed into handleMessage: 101 and 102 tag list replies (replace or append), 103 is
	 * the take-down dialog's confirm, 104 tags the offAd reply, and 100 is passed on to key 19
	 * after a removal.
	 */
	private static final int downad_dialog_sure_refresh_type = 103;
	private static final int load_more_refresh_type = 100;
	private static final int myAdList_add_network_refresh_type = 102;
	private static final int myAdList_network_refresh_type = 101;
	private static final int offAd_network_refresh_type = 104;
	PullToRefreshListView pullToRefreshListView;
	UserReleaseAdapter userReleaseAdapter;
	/**
	 * Page currently shown; pull-down resets it to 1, pull-up raises it before requesting, and a
	 * failed append lowers it again.
	 */
	int pageNum = 1;
	int pageSize = 10;
	/**
	 * Sent as the status query parameter on every myAdList request in this class.
	 */
	String adStatus = "1";
	@Override
	public void handleMessage(int what, Object obj) {
		super.handleMessage(what, obj);
		// An exception in any case, including a failed unchecked cast of obj, is logged rather
		// than thrown.
		try {
            switch (what){
                case myAdList_network_refresh_type:
                    dismissProgressDialog();
                    // The refresh indicator is stopped before any check, so it also stops when the
                    // reply is null or flagged.
                    pullToRefreshListView.onRefreshComplete();
                    if (obj != null) {
                    	ResponseModel<List<ReleaseAdModel>> responseModel = (ResponseModel<List<ReleaseAdModel>>) obj;
						// When verifyStatus flags the reply, its value text is toasted and the
						// current rows are kept.
						if (verifyStatus(responseModel)) {
							NotifyMgr.showShortToast(responseModel.getValue());
							return;
						}
						// A page-one reply replaces the whole list.
						userReleaseAdapter.setData(responseModel.getObjValue());
                    }
                    break;
                case myAdList_add_network_refresh_type:
                	dismissProgressDialog();
                    pullToRefreshListView.onRefreshComplete();
                    if (obj != null) {
                    	ResponseModel<List<ReleaseAdModel>> addresponseModel = (ResponseModel<List<ReleaseAdModel>>) obj;
						if (verifyStatus(addresponseModel)) {
							// Undoes the increment from onPullUpToRefresh: at page 2 a pull-up
							// asks for 3, this fails, pageNum returns to 2, and the next pull-up
							// asks for 3 again.
							pageNum--;
							NotifyMgr.showShortToast(addresponseModel.getValue());
							return;
						}
						userReleaseAdapter.addMoreData(addresponseModel.getObjValue());
                    } else {
                    	// A null reply is treated as a failed page and rolled back the same way.
                    	pageNum--;
                    }
                    break;
                case downad_dialog_sure_refresh_type:
                    if (obj != null) {
                    	// obj is the model given to showAlertDialog in onItemChildClick; it is
                    	// kept in downReleaseAdModel so the reply case can remove it.
                    	downReleaseAdModel = (ReleaseAdModel) obj;
        				HashMap<String, String> delMap = new HashMap<String, String>();
        				delMap.put("id", downReleaseAdModel.id);
        				// Only the ad id is posted; the reply is typed as ResponseModel<String>
        				// and tagged with code 104.
        				sendExbHttpPost("https://api.adservice.example/api/ad/offAd", delMap, new TypeToken<ResponseModel<String>>(){}.getType(), offAd_network_refresh_type);
        				showProgressDialog("下架中...");
                    }
                    break;
                case offAd_network_refresh_type:
                	dismissProgressDialog();
                    if (obj != null) {
                    	ResponseModel<String> delresponseModel = (ResponseModel<String>) obj;
                    	if (verifyStatus(delresponseModel)) {
    						NotifyMgr.showShortToast(delresponseModel.getValue());
    						return;
    					}
                    	NotifyMgr.showShortToast(delresponseModel.getValue());
                		// Key 19 is the one UserReleaseUnderShelfFragment registers under, and 100
                		// is its code for reloading page one.
                		AppMgr.getInstance().refreshActivityData(19, load_more_refresh_type, null);
                		// Removes the ad recorded at confirm time from the adapter; the list is
                		// not fetched again.
                		userReleaseAdapter.removeItem(downReleaseAdModel);
                    }
                    break;
            }
         }catch(Throwable e){
			LogUtils.e(TAG, e);
		}
	}
	/**
	 * Ad awaiting the offAd reply; set in the confirm case and read in the reply case.
	 */
	ReleaseAdModel downReleaseAdModel;
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_user_release_drafts);
		// The layout's root view is the pull-to-refresh list itself.
		pullToRefreshListView = (PullToRefreshListView) mContentView;
	}

	@Override
	protected void setListener() {
		// Uses userReleaseAdapter, so it relies on processLogic having created it already.
		pullToRefreshListView.setOnRefreshListener(this);
		pullToRefreshListView.setOnItemClickListener(this);
		userReleaseAdapter.setOnItemChildClickListener(this);
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
		// Registers this fragment with AppMgr under key 18; onDestroy clears the same key.
		AppMgr.getInstance().setActivtyDataRefreshListener(this, 18);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		userReleaseAdapter = new UserReleaseAdapter(getActivity());
		pullToRefreshListView.getRefreshableView().setAdapter(userReleaseAdapter);
		// With pageNum 1, pageSize 10 and status "1" this formats to
		// ...myAdList?PageNum=1&PageSize=10&status=1; parameters travel in the query and the POST
		// body is null.
		String url = String.format("https://api.adservice.example/api/ad/myAdList?PageNum=%1$s&PageSize=%2$s&status=%3$s", String.valueOf(pageNum), String.valueOf(pageSize), adStatus);
		sendExbHttpPost(url, null, new TypeToken<ResponseModel<List<ReleaseAdModel>>>(){}.getType(), myAdList_network_refresh_type);
		// Of the list loads, only this first one opens a progress dialog; pull refreshes use the
		// list's own indicator.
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
		// Back to page one so a later pull-up continues from page two.
		pageNum = 1;
		String url = String.format("https://api.adservice.example/api/ad/myAdList?PageNum=%1$s&PageSize=%2$s&status=%3$s", String.valueOf(pageNum), String.valueOf(pageSize), adStatus);
		sendExbHttpPost(url, null, new TypeToken<ResponseModel<List<ReleaseAdModel>>>(){}.getType(), myAdList_network_refresh_type);

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Raised before sending so the URL names the next page; case 102 undoes it on failure.
		pageNum++;
		String url = String.format("https://api.adservice.example/api/ad/myAdList?PageNum=%1$s&PageSize=%2$s&status=%3$s", String.valueOf(pageNum), String.valueOf(pageSize), adStatus);
		sendExbHttpPost(url, null, new TypeToken<ResponseModel<List<ReleaseAdModel>>>(){}.getType(), myAdList_add_network_refresh_type);
	}
	@Override
	public void onItemChildClick(ViewGroup parent, View childView, int position) {
		ReleaseAdModel model = userReleaseAdapter.getItem(position);
		switch (childView.getId()) {
		case R.id.operationLeftBtn:
			// Opens a confirm dialog carrying this model and code 103, the handleMessage case that
			// casts obj to ReleaseAdModel and posts the removal.
			showAlertDialog("提示", "确定下架该广告？", "下架", "取消", downad_dialog_sure_refresh_type, 100000, model, null);
			break;
		case R.id.operationRightBtn:
            // Hands the model to AppMgr under key 1 with code 106, then closes the host activity.
            AppMgr.getInstance().refreshActivityData(1, 106, model);
            getActivity().finish();
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// list positions include the pull-to-refresh header
		ReleaseAdModel model = userReleaseAdapter.getItem(position - 1);
		Intent intent = new Intent(getActivity(), UserReleaseAdPreviewActivity.class);
		// The preview receives the model as an extra; here the host activity stays open.
		intent.putExtra("user_release_ad_preview_data", model);
		startActivity(intent);
	}
	
	@Override
	public void onDestroy() {
    	super.onDestroy();
    	// Clears the key-18 registration by setting it to null.
    	AppMgr.getInstance().setActivtyDataRefreshListener(null, 18);
    }
}
