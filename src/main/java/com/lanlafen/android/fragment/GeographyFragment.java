/*
 * Shows merchants in a pull-to-refresh vertical list, requested page by page from the merchant
 * list service with sortKey "radius" on every request, and opens a details screen for a tapped
 * item. initView builds the list and reads the location once. processLogic registers with AppMgr
 * under 28 and loads page 1. The pull callbacks and the public refresh codes send later requests.
 * handleMessage takes replies under merch_list, which replaces the items, and under
 * add_merch_list, which appends them. pageNum, merchType and searchText are set by the refresh
 * codes and reused by later pulls.
 */
package com.lanlafen.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.lanlafen.android.R;
import com.lanlafen.android.activity.SurpriseDetailsActivity;
import com.lanlafen.android.adapter.SearchMerchantAdapter;
import com.lanlafen.android.comm.ApiConfig;
import com.lanlafen.android.logic.AppMgr;
import com.lanlafen.android.logic.NotifyMgr;
import com.lanlafen.android.model.HeaderViewBean;
import com.lanlafen.android.model.Location;
import com.lanlafen.android.model.MerchListModel;
import com.lanlafen.android.model.ResponseModel;
import com.lanlafen.android.utils.LogUtils;
import com.google.gson.reflect.TypeToken;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;
import com.jiuli.library.ui.pulltorefresh.extras.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeographyFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2 {
	/**
	 * Reply codes given to sendExbHttpPost. merch_list replaces the list and add_merch_list
	 * appends to it.
	 */
	private static final int merch_list = 100;
	private static final int add_merch_list = 101;
	/**
	 * Public codes that handleMessage treats as reload commands. obj carries the new search text
	 * or type.
	 */
	public static final int currSearch_refresh_type = 103;
	public static final int foot_refresh_type = 102;
	public static final int foot_refresh_type2 = 105;
	private PullToRefreshRecyclerView search_rv;
	/**
	 * Items the adapter shows. Only handleMessage changes them, followed by notifyDataSetChanged.
	 */
	private List<MerchListModel> list = new ArrayList<MerchListModel>();
	private SearchMerchantAdapter mSearchMerchantAdapter;
	private String lat;
	private String lon;
	/**
	 * Page last requested. It is reset to 1 by every reload, raised by a pull-up and lowered when
	 * that page is rejected.
	 */
	int pageNum = 1;
	int pageSize = 10;
	String merchType;
	String searchText;

	@Override
	protected void initView(Bundle savedInstanceState) {
		this.setContentView(R.layout.fragment_grography);
		search_rv = (PullToRefreshRecyclerView) getViewById(R.id.search_rv);

		mSearchMerchantAdapter = new SearchMerchantAdapter(search_rv.getRefreshableView());
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		// 设置线性显示 类似于ListView
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		search_rv.getRefreshableView().setLayoutManager(layoutManager);
		search_rv.getRefreshableView().setAdapter(mSearchMerchantAdapter);
		// Fields are taken from list at position, so position must index list.
		mSearchMerchantAdapter.setItemOnclick(new SearchMerchantAdapter.ItemOnclick() {
			@Override
			public void onItemonclick(View view, int position, MerchListModel merchListModel) {
				Intent merchintent = new Intent(getActivity(), SurpriseDetailsActivity.class);
				merchintent.putExtra("merchId", list.get(position).getId());
				merchintent.putExtra("isFav", list.get(position).getIsFav());
				merchintent.putExtra("nikeName", list.get(position).getNickName());
				merchintent.putExtra("img", list.get(position).getImages());
				merchintent.putExtra("distance", list.get(position).getDistance());
				startActivity(merchintent);
			}
		});
		mSearchMerchantAdapter.setData(list);
		mSearchMerchantAdapter.notifyDataSetChanged();
		// Read once here. Every request in this class reuses these values.
		Location location = AppMgr.getInstance().getLocation(getActivity());
		lat = location.lat;
		lon = location.lon;
	}

	@Override
	protected void setListener() {
		search_rv.setOnRefreshListener(this);
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
		// Registers under 28. onDestroy passes null under the same number.
		AppMgr.getInstance().setActivtyDataRefreshListener(this, 28);
		Bundle bundle = this.getArguments();
		// The type from the arguments is sent only when it is non-empty.
		merchType = bundle.getString("merchType");
		Map<String, String> map = new HashMap<String, String>();
		map.put("pageNum", String.valueOf(pageNum));
		map.put("pageSize", String.valueOf(pageSize));
		map.put("searchText", null);
		if (!TextUtils.isEmpty(merchType)) {
			map.put("merchType", merchType);
		}
		map.put("lat", lat);
		map.put("lon", lon);
		// "radius" is the sort key in every request this class sends.
		map.put("sortKey", "radius");
		String url = "https://api.merchant.example/api/merchDrainage/merchList" + ApiConfig.urlNullParameter(map);
		sendExbHttpPost(url, null, new TypeToken<ResponseModel<List<MerchListModel>>>() {
		}.getType(), merch_list);
	}

	@Override
	protected void onUserVisible() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Passes null under the same number 28 used in processLogic.
		AppMgr.getInstance().setActivtyDataRefreshListener(null, 28);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void handleMessage(int what, Object obj) {
		super.handleMessage(what, obj);
		// Any Throwable raised while handling a message, such as a failed cast, is logged and not
		// rethrown.
		try {
			switch (what) {
			case merch_list:
				// The dialog and the pull indicator stop before obj is checked, so a null or
				// rejected reply still ends them.
				dismissProgressDialog();
				search_rv.onRefreshComplete();
				if (obj != null) {
					Log.e("josn", "json : " + obj.toString());
					ResponseModel<List<MerchListModel>> merchListModel = (ResponseModel<List<MerchListModel>>) obj;
					// When verifyStatus returns true, the reply's value is shown as a toast and
					// the listed items stay as they are.
					if (super.verifyStatus(merchListModel)) {
						NotifyMgr.showShortToast(merchListModel.getValue());
						return;
					}
					list.clear();
					list.addAll(merchListModel.getObjValue());
					mSearchMerchantAdapter.notifyDataSetChanged();
				}
				break;
			case add_merch_list:
				// The pull indicator is completed here as well as in onPullUpToRefresh.
				search_rv.onRefreshComplete();
				if (obj != null) {
					Log.e("josn", "json : " + obj.toString());
					ResponseModel<List<MerchListModel>> merchListModel = (ResponseModel<List<MerchListModel>>) obj;
					if (super.verifyStatus(merchListModel)) {
						// Undoes the raise made by onPullUpToRefresh. If page 3 is rejected,
						// pageNum goes back to 2, so the next pull-up asks for page 3 again.
						pageNum -= 1;
						NotifyMgr.showShortToast(merchListModel.getValue());
						return;
					}
					list.addAll(merchListModel.getObjValue());
					mSearchMerchantAdapter.notifyDataSetChanged();
				}
				break;

			// Reloads page 1 filtered by the bean's id and clears the stored search text.
			case foot_refresh_type:
				HeaderViewBean headerViewBean = (HeaderViewBean) obj;
				pageNum = 1;
				merchType = headerViewBean.getId();
				searchText = null;
				Map<String, String> map = new HashMap<String, String>();
				map.put("pageNum", String.valueOf(pageNum));
				map.put("pageSize", String.valueOf(pageSize));
				map.put("searchText", null);
				// The id is sent even when empty. It is stored in merchType, so later pulls keep
				// this filter.
				map.put("merchType", headerViewBean.getId());
				map.put("lat", lat);
				map.put("lon", lon);
				map.put("sortKey", "radius");
				String url = "https://api.merchant.example/api/merchDrainage/merchList" + ApiConfig.urlNullParameter(map);
				sendExbHttpPost(url, null, new TypeToken<ResponseModel<List<MerchListModel>>>() {
				}.getType(), merch_list);
				break;
			case currSearch_refresh_type:
				// A null obj becomes the text "null". The search text is stored, so later pulls
				// list with it.
				String currSearch = String.valueOf(obj);
				pageNum = 1;
				searchText = currSearch;
				// The type filter is cleared, so a search is never combined with a type filter.
				merchType = null;
				Map<String, String> map1 = new HashMap<String, String>();
				map1.put("pageNum", String.valueOf(pageNum));
				map1.put("pageSize", String.valueOf(pageSize));
				map1.put("searchText", currSearch);
				map1.put("merchType", null);
				map1.put("lat", lat);
				map1.put("lon", lon);
				map1.put("sortKey", "radius");
				String url1 = "https://api.merchant.example/api/merchDrainage/merchList" + ApiConfig.urlNullParameter(map1);
				sendExbHttpPost(url1, null, new TypeToken<ResponseModel<List<MerchListModel>>>() {
				}.getType(), merch_list);
				break;

			case foot_refresh_type2:
				// obj as text becomes the stored filter and is sent even when it is the text
				// "null".
				merchType = String.valueOf(obj);
				pageNum = 1;
				searchText = null;
				Map<String, String> map2 = new HashMap<String, String>();
				map2.put("pageNum", String.valueOf(pageNum));
				map2.put("pageSize", String.valueOf(pageSize));
				map2.put("searchText", null);
				map2.put("merchType", merchType);
				map2.put("lat", lat);
				map2.put("lon", lon);
				map2.put("sortKey", "radius");
				String url2 = "https://api.merchant.example/api/merchDrainage/merchList" + ApiConfig.urlNullParameter(map2);
				sendExbHttpPost(url2, null, new TypeToken<ResponseModel<List<MerchListModel>>>() {
				}.getType(), merch_list);
				break;

			default:
				break;
			}
		} catch (Throwable e) {
			LogUtils.e(TAG, e);
		}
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
		// Reloads page 1 with the stored filters. The reply replaces the list through merch_list.
		pageNum = 1;
		Map<String, String> map = new HashMap<String, String>();
		map.put("pageNum", String.valueOf(pageNum));
		map.put("pageSize", String.valueOf(pageSize));
		map.put("searchText", searchText);
		if (!TextUtils.isEmpty(merchType)) {
			map.put("merchType", merchType);
		}
		map.put("lat", lat);
		map.put("lon", lon);
		map.put("sortKey", "radius");
		String url = "https://api.merchant.example/api/merchDrainage/merchList" + ApiConfig.urlNullParameter(map);
		sendExbHttpPost(url, null, new TypeToken<ResponseModel<List<MerchListModel>>>() {
		}.getType(), merch_list);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Ends the pull indicator right away. The next page is appended later under
		// add_merch_list.
		search_rv.onRefreshComplete();
		// Raised before the request. From 1 it asks for page 2, which is appended through
		// add_merch_list. A rejected reply lowers pageNum again.
		pageNum += 1;
		Map<String, String> map = new HashMap<String, String>();
		map.put("pageNum", String.valueOf(pageNum));
		map.put("pageSize", String.valueOf(pageSize));
		map.put("searchText", searchText);
		if (!TextUtils.isEmpty(merchType)) {
			map.put("merchType", merchType);
		}
		map.put("lat", lat);
		map.put("lon", lon);
		map.put("sortKey", "radius");
		String url = "https://api.merchant.example/api/merchDrainage/merchList" + ApiConfig.urlNullParameter(map);
		sendExbHttpPost(url, null, new TypeToken<ResponseModel<List<MerchListModel>>>() {
		}.getType(), add_merch_list);
	}

}
