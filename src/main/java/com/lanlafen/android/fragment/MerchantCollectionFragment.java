/*
 * Shows the user's favourite merchants in a pull-to-refresh list, requested page by page with the
 * device location, and lets the user remove one. The first load and pull-down fetch page 1 and
 * replace the list, while pull-up fetches the next page and appends it. Removal goes through a
 * confirmation dialog; its del_merch_fav case sends the delete request, and the reply case removes
 * the item remembered in delMerCollectionModel. mMerchList is given to the adapter once in
 * initView and is then changed in place before each notify.
 */
package com.lanlafen.android.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;

import com.lanlafen.android.R;
import com.lanlafen.android.adapter.MerCollectionAdapter;
import com.lanlafen.android.logic.AppMgr;
import com.lanlafen.android.logic.NotifyMgr;
import com.lanlafen.android.model.Location;
import com.lanlafen.android.model.MerCollectionModel;
import com.lanlafen.android.model.ResponseModel;
import com.lanlafen.android.utils.LogUtils;
import com.google.gson.reflect.TypeToken;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;
import com.jiuli.library.ui.pulltorefresh.extras.PullToRefreshRecyclerView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MerchantCollectionFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2  {
    /**
     * Page last requested: 1 after a refresh, raised before a load-more request and lowered again
     * if that request fails.
     */
    int pageNum = 1;
    int pageSize = 10;
    PullToRefreshRecyclerView merRv;
    MerCollectionAdapter merCollectionAdapter;
    private List<MerCollectionModel> mMerchList = new ArrayList<>();
    /**
     * Item waiting for deletion; it is set when the delete request is sent and read when the reply
     * arrives, and it holds one item at a time.
     */
    MerCollectionModel delMerCollectionModel;
    /**
     * Coordinates read once in initView and used in every page request.
     */
    private String lat ;
    private String lon ;

    public static final int myFavMerchList_network_refresh_type = 100;
    public static final int add_myFavMerchList_network_refresh_type = 101;
    public static final int del_merch_fav = 102;
    public static final int del_merch_fav_type = 103;


    @Override
    public void handleMessage(int msgType, Object obj) {
        super.handleMessage(msgType, obj);

        try {
            switch (msgType) {
                case myFavMerchList_network_refresh_type:
                    // The refresh indicator stops before any check, so it ends even on an error
                    // reply.
                    merRv.onRefreshComplete();
                    if(obj != null){
                        ResponseModel<List<MerCollectionModel>> merchListModel = (ResponseModel) obj;
                        if(verifyStatus(merchListModel)){
                            NotifyMgr.showShortToast(merchListModel.getValue());
                            return;
                        }

                        // Replaces the whole list, since this type is used only for page-1
                        // requests from the first load and pull-down.
                        mMerchList.clear();
                        mMerchList.addAll(merchListModel.getObjValue());
                        merCollectionAdapter.notifyDataSetChanged();
                        Log.e("merchListModel", "json = " + obj.toString() + ", modle = " + merchListModel);
                    }

                    break;
                case add_myFavMerchList_network_refresh_type:
                    if(obj != null){
                        ResponseModel<List<MerCollectionModel>> addMerchModel = (ResponseModel) obj;
                        if(verifyStatus(addMerchModel)){
                            // Undoes the pageNum++ from onPullUpToRefresh so the next pull-up asks
                            // for the same page again. Example: a request for page 3 fails,
                            // pageNum goes back to 2, and the next pull-up requests 3.
                            if (pageNum > 1) pageNum--;
                            NotifyMgr.showShortToast(addMerchModel.getValue());
                            return;
                        }

                        mMerchList.addAll(addMerchModel.getObjValue());
                        merCollectionAdapter.notifyDataSetChanged();
                        Log.e("merchListModel", "json = " + obj.toString() + ", modle = " + addMerchModel);
                    } else if (pageNum > 1) {
                        pageNum--;
                    }

                    break;
                case del_merch_fav:
                    if (obj != null) {
                        // The tapped item arrives as obj, because initView passes it to the
                        // confirmation dialog along with this message type.
                        delMerCollectionModel = (MerCollectionModel)obj;

                        String merchId = delMerCollectionModel.getMerchUser().getId();
                        Type type = new TypeToken<ResponseModel<String>>() {
                        }.getType();

                        // The merchant id goes in the query string; the request has no body.
                        String publicProductUrl = String.format("https://api.adplatform.example/api/user/delMerchFav?merchId=%1$s", merchId);

                        sendExbHttpPost(publicProductUrl, null, type, del_merch_fav_type);
                        showProgressDialog("删除中...");

                    }

                    break;
                case del_merch_fav_type:
                    dismissProgressDialog();
                    if(obj != null){
                        ResponseModel<String> delMerchFavModel = (ResponseModel) obj;
                        // Both branches show the server's message; only a passing reply removes
                        // the item.
                        if(verifyStatus(delMerchFavModel)){
                            NotifyMgr.showShortToast(delMerchFavModel.getValue());
                            return;
                        }
                        NotifyMgr.showShortToast(delMerchFavModel.getValue());
                        // Removes the item stored when the request was sent, not one taken from
                        // the reply.
                        merCollectionAdapter.removeItem(delMerCollectionModel);
                    }

                    break;
                default:
                    break;

            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }

    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        setContentView(R.layout.fragment_merchant_collection);

        merRv = (PullToRefreshRecyclerView) getViewById(R.id.merRv);
        merCollectionAdapter = new MerCollectionAdapter(merRv.getRefreshableView());
        // A tap opens a confirmation dialog rather than deleting; del_merch_fav and the tapped
        // item are handed to it for the delete step.
        merCollectionAdapter.setItemOnclik(new MerCollectionAdapter.ItemOnclik() {
            @Override
            public void onItemclick(View v, int pos, MerCollectionModel adDtailModel) {
                MerCollectionModel merCollectionModel = merCollectionAdapter.getItem(pos);
                showAlertDialog("提示", "确定删除该广告？", "删除", "取消",
                        del_merch_fav, 100000, merCollectionModel, null);
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        merRv.getRefreshableView().setLayoutManager(linearLayoutManager);
        merRv.getRefreshableView().setAdapter(merCollectionAdapter);

        // The adapter is bound to mMerchList here; later loads change that list in place and then
        // notify.
        merCollectionAdapter.setData(mMerchList);
        merCollectionAdapter.notifyDataSetChanged();
        // Coordinates are read once here, so a later location change does not reach page requests
        // until the view is built again.
        Location location = AppMgr.getInstance().getLocation(getActivity());
        lat = location.lat;
        lon = location.lon;
        LogUtils.info("location===latitude==>"+ lat +"longitude==>"+ lon);
    }

    @Override
    protected void setListener() {
        
        merRv.setOnRefreshListener(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        //网络请求
        pageNum = 1;
        // Same request as a pull-down: page 1 with the stored coordinates, handled as a full
        // replacement.
        String url = String.format("https://api.adplatform.example/api/user/myFavMerchList?lon=%1$s&lat=%2$s&pageNum=%3$s&pageSize=%4$s",
                lon, lat, pageNum, pageSize);
        Type type = new TypeToken<ResponseModel<List<MerCollectionModel>>>() {
        }.getType();

        sendExbHttpPost(url, null, type, myFavMerchList_network_refresh_type);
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
        String url = String.format("https://api.adplatform.example/api/user/myFavMerchList?lon=%1$s&lat=%2$s&pageNum=%3$s&pageSize=%4$s",
                lon, lat, pageNum, pageSize);
        Type type = new TypeToken<ResponseModel<List<MerCollectionModel>>>() {
        }.getType();

        sendExbHttpPost(url, null, type, myFavMerchList_network_refresh_type);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Ends the pull-up gesture at once, because the append case never calls onRefreshComplete.
        merRv.onRefreshComplete();
        // Advanced before the URL is built; for example, from 1 this requests page 2 with pageSize
        // 10.
        pageNum++;
        String url = String.format("https://api.adplatform.example/api/user/myFavMerchList?lon=%1$s&lat=%2$s&pageNum=%3$s&pageSize=%4$s",
                lon, lat, pageNum, pageSize);
        Type type = new TypeToken<ResponseModel<List<MerCollectionModel>>>() {
        }.getType();

        // Sent to the append case, which keeps the items already shown.
        sendExbHttpPost(url, null, type, add_myFavMerchList_network_refresh_type);
    }
}
