/*
 * Shows a pull-to-refresh list of merchants from the merchList endpoint, sorted by "redAmt" and
 * filtered by the device location plus either a merchant type or a search keyword. Each request
 * goes out through sendExbHttpPost with a result code. handleMessage takes the reply under
 * merch_list, which replaces the list, or under add_merch_list, which appends the next page.
 * handleMessage also takes filter commands under the public codes, and these reset paging and
 * refetch. merchType, searchText, pageNum, lat and lon are shared by the commands, pull-down and
 * pull-up, so paging requests reuse the last filter, and lat/lon come from initView, so that must
 * run before any request is built.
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

public class RedFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2 {
    private SearchMerchantAdapter mSearchMerchantAdapter;
    /**
     * Result code for a page-1 reply; the handler clears the list and refills it.
     */
    private static final int merch_list = 100;
    /**
     * Result code for a next-page reply; the handler appends to the list.
     */
    private static final int add_merch_list = 101;
    /**
     * Public command codes handled in handleMessage: 102 carries a HeaderViewBean, 103 a search
     * string and 105 a raw merchant type id.
     */
    public static final int foot_refresh_type = 102;
    public static final int currSearch_refresh_type = 103;
    public static final int foot_refresh_type2 = 105;
    private PullToRefreshRecyclerView search_rv;
    private String lat, lon;
    /**
     * Rows shown by the adapter, changed in place by clear and addAll; the item click handler
     * reads it by adapter position.
     */
    private List<MerchListModel> list = new ArrayList<>();
    HeaderViewBean headerViewBean;
    /**
     * One-based page counter: filter commands and pull-down set it to 1, pull-up adds one, and a
     * failed next-page reply takes it back.
     */
    int pageNum = 1;
    int pageSize = 10;

    /**
     * 商家类型id
     */
    String merchType;
    /**
     * 搜索关键字
     */
    String searchText;
    @Override
    public void handleMessage(int what, Object msg) {
        super.handleMessage(what, msg);
        ResponseModel<List<MerchListModel>> merchListModel;
        try {
            switch (what) {
                case merch_list:
                    dismissProgressDialog();
                    // Ends the pull-down spinner before the null and status checks, so it stops
                    // even when no usable data arrives.
                    search_rv.onRefreshComplete();
                    if (null!=msg){
                        Log.e("josn","json : "+msg.toString());
                         merchListModel = (ResponseModel<List<MerchListModel>>) msg;
                        // A true result from verifyStatus is handled as a failure: the server's
                        // value is shown as a toast and the current rows stay as they were.
                        if(verifyStatus(merchListModel)) {
                            NotifyMgr.showShortToast(merchListModel.getValue());
                            return;
                        }
                         list.clear();
                         list.addAll(merchListModel.getObjValue());
                         mSearchMerchantAdapter.notifyDataSetChanged();;
                    }
                    break;
                case add_merch_list:
                    if (null!=msg){
                        Log.e("josn","json : "+msg.toString());
                        ResponseModel<List<MerchListModel>> merchListMode= (ResponseModel<List<MerchListModel>>) msg;
                        if(verifyStatus(merchListMode)) {
                            // Undoes the pull-up increment, so the next pull-up asks for the same
                            // page again; for example, a failed page 3 sets pageNum back to 2, and
                            // the next pull-up requests 3 again.
                            pageNum--;
                            NotifyMgr.showShortToast(merchListMode.getValue());
                            return;
                        }
                        list.addAll(merchListMode.getObjValue());
                        mSearchMerchantAdapter.notifyDataSetChanged();
                    }
                    break;
                case foot_refresh_type:
                    HeaderViewBean headerViewBean = (HeaderViewBean) msg;
                    merchType = headerViewBean.getId();
                    // Type filter and keyword exclude each other: picking a type clears
                    // searchText, and a search clears merchType, so later pull-down and pull-up
                    // requests carry only the active filter.
                    searchText = null;
                    pageNum = 1;

                    Map<String, String> map_cate = new HashMap<>();
                    map_cate.put("pageNum", String.valueOf(pageNum));
                    map_cate.put("pageSize", String.valueOf(pageSize));
                    map_cate.put("searchText", null);
                    map_cate.put("merchType", headerViewBean.getId());
                    map_cate.put("lat", lat);
                    map_cate.put("lon", lon);
                    map_cate.put("sortKey","redAmt");
                    // The reply comes back under merch_list, so it replaces the rows rather than
                    // appending.
                    String url_cate = "https://api.merchants.example/api/merchDrainage/merchList" + ApiConfig.urlNullParameter(map_cate);
                    sendExbHttpPost(url_cate, null, new TypeToken<ResponseModel<List<MerchListModel>>>() {
                    }.getType(), merch_list);
                    break;
                case currSearch_refresh_type:
                    // String.valueOf turns a null msg into the text "null", which is then sent as
                    // the keyword.
                    String currSearch = String.valueOf(msg);
                    searchText = currSearch;
                    merchType = null;
                    pageNum = 1;
                    Map<String, String> currSearchMap = new HashMap<>();
                    currSearchMap.put("pageNum", String.valueOf(pageNum));
                    currSearchMap.put("pageSize", String.valueOf(pageSize));
                    currSearchMap.put("searchText", currSearch);
                    currSearchMap.put("merchType", null);
                    currSearchMap.put("lat", lat);
                    currSearchMap.put("lon", lon);
                    currSearchMap.put("sortKey","redAmt");
                    String currSearch_url = "https://api.merchants.example/api/merchDrainage/merchList" + ApiConfig.urlNullParameter(currSearchMap);
                    sendExbHttpPost(currSearch_url, null, new TypeToken<ResponseModel<List<MerchListModel>>>() {
                    }.getType(), merch_list);
                    break;
                case foot_refresh_type2:
                     // Same as the HeaderViewBean command, except the type id arrives directly as
                     // msg.
                     merchType = String.valueOf(msg);
                    searchText = null;
                    pageNum = 1;
                    Map<String, String> currSearchMap2 = new HashMap<>();
                    currSearchMap2.put("pageNum", String.valueOf(pageNum));
                    currSearchMap2.put("pageSize", String.valueOf(pageSize));
                    currSearchMap2.put("searchText", null);
                    currSearchMap2.put("merchType", merchType);
                    currSearchMap2.put("lat", lat);
                    currSearchMap2.put("lon", lon);
                    currSearchMap2.put("sortKey","redAmt");
                    String currSearch_url2 = "https://api.merchants.example/api/merchDrainage/merchList" + ApiConfig.urlNullParameter(currSearchMap2);
                    sendExbHttpPost(currSearch_url2, null, new TypeToken<ResponseModel<List<MerchListModel>>>() {
                    }.getType(), merch_list);
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_red);
        search_rv = getViewById(R.id.search_rv);
        // The adapter gets the inner RecyclerView of the pull-to-refresh wrapper, and the layout
        // manager and adapter are set on that same view.
        mSearchMerchantAdapter=new SearchMerchantAdapter(search_rv.getRefreshableView());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        search_rv.getRefreshableView().setLayoutManager(layoutManager);
        search_rv.getRefreshableView().setAdapter(mSearchMerchantAdapter);

        mSearchMerchantAdapter.setItemOnclick(new SearchMerchantAdapter.ItemOnclick() {
            @Override
            public void onItemonclick(View view, int postion,MerchListModel merchListModel) {
                Intent merchintent=new Intent(getActivity(), SurpriseDetailsActivity.class);
                merchintent.putExtra("merchId",list.get(postion).getId());
                merchintent.putExtra("isFav",list.get(postion).getIsFav());
                merchintent.putExtra("nikeName",list.get(postion).getNickName());
                merchintent.putExtra("img",list.get(postion).getImages());
                merchintent.putExtra("distance",list.get(postion).getDistance());
                startActivity(merchintent);
            }
        });

        mSearchMerchantAdapter.setData(list);
        mSearchMerchantAdapter.notifyDataSetChanged();

        /**
         * 获取定位
         */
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
        // Registers this fragment with AppMgr under slot 29; onDestroy clears the same slot with
        // null.
        AppMgr.getInstance().setActivtyDataRefreshListener(this, 29);
         // Needs an arguments bundle; without one this throws, because this method has no try
         // block.
         merchType = getArguments().getString("merchType");
        Map<String, String> map = new HashMap<>();
        map.put("pageNum", String.valueOf(pageNum));
        map.put("pageSize", String.valueOf(pageSize));
        map.put("searchText", null);
        // Leaves the merchType key out when it is null or empty; pull-down checks only for null,
        // while pull-up also skips empty strings.
        if (!TextUtils.isEmpty(merchType)){
            map.put("merchType", merchType);
        }
        map.put("lat", lat);
        map.put("lon", lon);
        map.put("sortKey","redAmt");
        String url = "https://api.merchants.example/api/merchDrainage/merchList" + ApiConfig.urlNullParameter(map);
        // First load uses page 1 and routes the reply to merch_list.
        sendExbHttpPost(url, null, new TypeToken<ResponseModel<List<MerchListModel>>>() {
        }.getType(), merch_list);


    }
    @Override
    protected void onUserVisible() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears slot 29 so AppMgr stops referring to this destroyed fragment.
        AppMgr.getInstance().setActivtyDataRefreshListener(null, 29);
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
    public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
        // Pull-down restarts from page 1 and keeps the current type or keyword; the reply replaces
        // the rows.
        pageNum = 1;
        Map<String, String> map = new HashMap<>();
        map.put("pageNum", String.valueOf(pageNum));
        map.put("pageSize", String.valueOf(pageSize));
        map.put("searchText", searchText);
        if (merchType!=null){
            map.put("merchType", merchType);
        }
        map.put("lat", lat);
        map.put("lon",lon);
        map.put("sortKey","redAmt");
        String url = "https://api.merchants.example/api/merchDrainage/merchList" + ApiConfig.urlNullParameter(map);
        sendExbHttpPost(url, null, new TypeToken<ResponseModel<List<MerchListModel>>>() {
        }.getType(), merch_list);
    }


    @Override
    public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
        // Ends the spinner at once, because the add_merch_list branch never calls
        // onRefreshComplete.
        search_rv.onRefreshComplete();
        // Increments before building the request; after the first load, pageNum becomes 2 and page
        // 2 is requested with pageSize 10.
        pageNum++;
        Map<String, String> map = new HashMap<>();
        map.put("pageNum", String.valueOf(pageNum));
        map.put("pageSize", String.valueOf(pageSize));
        map.put("searchText", searchText);
        if (!TextUtils.isEmpty(merchType)){
            map.put("merchType", merchType);
        }
        map.put("lat", lat);
        map.put("lon",lon);
        map.put("sortKey","redAmt");
        String url = "https://api.merchants.example/api/merchDrainage/merchList" + ApiConfig.urlNullParameter(map);
        // Routed to add_merch_list, so the rows are appended, and on failure the increment is
        // undone.
        sendExbHttpPost(url, null, new TypeToken<ResponseModel<List<MerchListModel>>>() {
        }.getType(), add_merch_list);
    }


}
