/*
 * Shows merchants near the device's stored location in a pull-to-refresh list, with a header pager
 * of merchant-category grids and buttons for search, a map, QR check-in and applying to be an
 * agent. processLogic sends five requests at once, each tagged with a constant, and each response
 * comes back into handleMessage under that tag, which fills the list, builds the category pages or
 * stores a config URL. The same switch also takes view ids as its key to run tap actions.
 * Pull-down reloads page one and pull-up appends the next page, both through the shared pageNum.
 * Responses can arrive in any order, so the merchant-list and agent-check cases both decide
 * whether the list or the fallback panel is visible.
 */
package com.lanlafen.android.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlafen.android.R;
import com.lanlafen.android.activity.BaiduMapActivity;
import com.lanlafen.android.activity.LoadUrlActivity;
import com.lanlafen.android.activity.ScanCodeRedActivity;
import com.lanlafen.android.activity.SearchMerchantActivity;
import com.lanlafen.android.activity.SurpriseDetailsActivity2;
import com.lanlafen.android.activity.ZxingScanActivity;
import com.lanlafen.android.adapter.GridViewAdapter;
import com.lanlafen.android.adapter.MyViewPagerAdapter;
import com.lanlafen.android.adapter.SupriseRvAdapter;
import com.lanlafen.android.comm.ApiConfig;
import com.lanlafen.android.comm.Global;
import com.lanlafen.android.logic.AppMgr;
import com.lanlafen.android.logic.NotifyMgr;
import com.lanlafen.android.model.ConfigByKeyModel;
import com.lanlafen.android.model.GvShowModel;
import com.lanlafen.android.model.HeaderViewBean;
import com.lanlafen.android.model.Location;
import com.lanlafen.android.model.MerchListModel;
import com.lanlafen.android.model.RedCodeModel;
import com.lanlafen.android.model.ResponseModel;
import com.lanlafen.android.utils.LogUtils;
import com.google.gson.reflect.TypeToken;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;
import com.jiuli.library.ui.pulltorefresh.extras.PullToRefreshRecyclerView;
import com.jiuli.library.utils.easypermissions.AfterPermissionGranted;
import com.jiuli.library.utils.easypermissions.EasyPermissions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 惊喜返利、地图选址、签到
 */
public class SurpriseRebateFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2 {
    private static final int RC_CAMERA_PERM = 0x0065;
    /**
     * The codes below tag requests and their responses in handleMessage, sharing one switch with
     * R.id values, so each must differ from the others and from those ids because Java rejects
     * duplicate case labels; this one is also the activity request code for the scanner.
     */
    private final static int check_in_refresh_type = 0x0064;//商家签到
    private final static int type_select_refresh = 0x0066;//商家分类
    private final static int merch_list = 0x0067;//附近商家
    private final static int merch_detailsu_url = 0x0068;//link到商家详情网页
    private final static int scan_red_bag = 0x0069;//link到扫描获取钱包
    private final static int check_isexist_agent = 0x006a;//检查是否存在代理
    private final static int add_merch_list = 0x006b;//上啦加载更多
    private final static int apply_for_agent = 0x006d;//申请代理
    /**
     * Public, unlike the other codes, and handled like a pull-down: pageNum goes back to 1 and
     * page one is requested again.
     */
    public final static int surprise_fresh_type = 0x006c;//下拉刷新
    private SupriseRvAdapter mSupriseRvAdapter;
    /**
     * Shared with SupriseRvAdapter and passed to the map screen; it is cleared and refilled in
     * place and never reassigned, so the adapter keeps seeing the same list.
     */
    private List<MerchListModel> mMerchList = new ArrayList<>();
    private TextView txt_search, mapTv, zxing, applyTv;
    private LinearLayout showLin;
    private List<HeaderViewBean> mDatas;
    private ViewPager mViewPagerGrid;
    private List<View> mViewPagerGridList;
    private List<GridViewAdapter> adapterList = new ArrayList<>();
    /**
     * Always empty, and sent as sortKey with every merchant-list request.
     */
    private final String sortKey = "";
    /**
     * Read once in initView from AppMgr and sent with every merchant-list and agent-check request.
     */
    private String lat, lon;
    PullToRefreshRecyclerView rView;
    String merchType;
    /**
     * Base URL of a merchant's detail page, filled from the config response; until it arrives,
     * taps on list items do nothing.
     */
    String merchDetailsUrl = "";
    /**
     * Page opened by the apply button, filled from the config response and empty until then.
     */
    String applyForAgent = "";
    /**
     * Page of the merchant list last requested: pull-down sets it to 1, pull-up increments it and
     * a failed append decrements it back.
     */
    int pageNum = 1;
    int pageSize = 10;

    /**
     * Dispatches on what: response tags carry a ResponseModel in obj, while view ids run tap
     * actions and ignore obj. A Throwable from any case is logged and swallowed, so a malformed
     * response does not propagate out of this method.
     */
    @Override
    public void handleMessage(int what, Object obj) {
        super.handleMessage(what, obj);
        try {
            switch (what) {
                case merch_list:
                    // The refresh indicator is stopped first, so it ends even when the response is
                    // null or its status check fails.
                    rView.onRefreshComplete();
                    if (obj != null) {
                        ResponseModel<List<MerchListModel>> merchListModel = (ResponseModel) obj;
                        // When verifyStatus returns true the case returns early and the current
                        // list stays as it was.
                        if (verifyStatus(merchListModel)) {
                            return;
                        }
                        // A page-one response replaces the whole list rather than appending to it.
                        mMerchList.clear();
                        mMerchList.addAll(merchListModel.getObjValue());
                        mSupriseRvAdapter.notifyDataSetChanged();
                        // merchants arriving after the agency check's answer show the list, as they would before it
                        if (!mMerchList.isEmpty()) {
                            rView.setVisibility(View.VISIBLE);
                            showLin.setVisibility(View.GONE);
                            txt_search.setClickable(true);
                            mapTv.setClickable(true);
                            zxing.setClickable(true);
                        }
                        Log.e("merchListModel", "json = " + obj.toString() + ", modle = " + merchListModel);
                    }
                    break;

                case merch_detailsu_url:
                    if (obj != null) {
                        ResponseModel<ConfigByKeyModel> previewresponseModel = (ResponseModel) obj;
                        if (verifyStatus(previewresponseModel)) {
                            NotifyMgr.showShortToast(previewresponseModel.getValue());
                            return;
                        }
                        // A successful status with no payload gets a toast, and merchDetailsUrl
                        // stays empty.
                        if (previewresponseModel.getObjValue() == null) {
                            NotifyMgr.showShortToast("接口返回数据错误");
                            break;
                        }
                        merchDetailsUrl = previewresponseModel.getObjValue().value;
                    }
                    break;

                case scan_red_bag:
                    if (obj != null) {
                        ResponseModel<RedCodeModel> redCodeModel = (ResponseModel) obj;
                        // Only the status is checked here; the payload is not used.
                        if (verifyStatus(redCodeModel)) {
                            return;
                        }
                    }
                    break;

                case check_isexist_agent:
                    if (obj != null) {
                        ResponseModel<String> responseModel = (ResponseModel) obj;

                        // Merchants already loaded take precedence over the agent check: the list
                        // stays visible whatever the result.
                        if (mMerchList != null && !mMerchList.isEmpty()) {
                            rView.setVisibility(View.VISIBLE);
                            showLin.setVisibility(View.GONE);
                        } else {
                            // With no merchants yet, a true result shows the list; false shows the
                            // showLin panel and disables search, map and scan until a non-empty
                            // merchant list enables them again.
                            if (responseModel.isResult()) {
                                rView.setVisibility(View.VISIBLE);
                                showLin.setVisibility(View.GONE);
                            } else {
                                rView.setVisibility(View.GONE);
                                showLin.setVisibility(View.VISIBLE);
                                txt_search.setClickable(false);
                                mapTv.setClickable(false);
                                zxing.setClickable(false);
                            }
                        }
                    }
                    break;

                case add_merch_list:
                    rView.onRefreshComplete();
                    if (obj != null) {
                        ResponseModel<List<MerchListModel>> merchListModel = (ResponseModel) obj;
                        if (verifyStatus(merchListModel)) {
                            // Undoes the increment from onPullUpToRefresh so the next pull-up asks
                            // for the same page; e.g. the request for page 3 fails, pageNum goes
                            // from 3 back to 2, and the retry requests 3 again.
                            pageNum--;
                            NotifyMgr.showShortToast(merchListModel.getValue());
                            return;
                        }
                        // Appends the new page after the items already shown.
                        mMerchList.addAll(merchListModel.getObjValue());
                        mSupriseRvAdapter.notifyDataSetChanged();
                        Log.e("merchListModel", "json = " + obj.toString() + ", modle = " + merchListModel);
                    }
                    break;

                case type_select_refresh:
                    try {
                        // The dialog is dismissed before the status check, so it closes even when
                        // the case returns early.
                        dismissProgressDialog();
                        if (obj != null) {
                            ResponseModel<List<HeaderViewBean>> rModel = (ResponseModel<List<HeaderViewBean>>) obj;
                            if (verifyStatus(rModel)) {
                                NotifyMgr.showShortToast(rModel.getValue());
                                return;
                            }
                            // The field is set before initGV because initGV reads this field, not
                            // only its parameter, to count pages.
                            mDatas = rModel.getObjValue();
                            initGV(mDatas);
                            Log.e("json", "json = " + obj.toString() + ", modle = " + rModel);
                        }
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;

                case apply_for_agent://申请代理
                    if (obj != null) {
                        ResponseModel<ConfigByKeyModel> applyModel = (ResponseModel) obj;
                        if (verifyStatus(applyModel)) {
                            NotifyMgr.showShortToast(applyModel.getValue());
                            return;
                        }
                        if (applyModel.getObjValue() == null) {
                            NotifyMgr.showShortToast("接口返回数据错误");
                            break;
                        }
                        applyForAgent = applyModel.getObjValue().value;
                    }
                    break;

                case surprise_fresh_type:
                    // Same request as onPullDownToRefresh, answered under merch_list, so the list
                    // is replaced.
                    pageNum = 1;
                    HashMap<String, String> map2 = new HashMap<>();
                    map2.put("pageNum", String.valueOf(pageNum));
                    map2.put("pageSize", String.valueOf(pageSize));
                    map2.put("searchText", null);
                    map2.put("merchType", null);
                    map2.put("lon", lon);
                    map2.put("lat", lat);
                    map2.put("sortKey", sortKey);
                    String url2 = "https://api.rebate-service.example/api/merchDrainage/merchList" + ApiConfig.urlNullParameter(map2);
                    sendExbHttpPost(url2, null, new TypeToken<ResponseModel<List<MerchListModel>>>() {
                    }.getType(), merch_list);
                    break;

                case R.id.txt_search:
                    Intent cityIntent = new Intent(getActivity(), SearchMerchantActivity.class);
                    // Passes the merchType field, which this class itself never sets.
                    cityIntent.putExtra("merchType", merchType);
                    startActivity(cityIntent);
                    break;

                case R.id.mapTv:
                    Intent intent = new Intent(getActivity(), BaiduMapActivity.class);
                    // mMerchList is the ArrayList created at its declaration, so the Serializable
                    // cast holds; the map gets only the merchants loaded so far.
                    intent.putExtra("mMerchList", (Serializable) mMerchList);
                    startActivity(intent);
                    break;

                case R.id.zxing:
                    // Check-in needs a logged-in account; without one a toast is shown and the
                    // scanner never opens.
                    if (Global.currentAccountModel == null) {
                        NotifyMgr.showShortToast("请先登录");
                        return;
                    }
                    CheckIn();
                    break;

                case R.id.applyTv:
                    Intent applyintent = new Intent(getActivity(), LoadUrlActivity.class);
                    // applyForAgent is still empty if the config response has not arrived yet.
                    applyintent.putExtra("webview_url", applyForAgent);
                    applyintent.putExtra("webview_title", "申请代理");
                    startActivity(applyintent);
                    break;
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Opens the QR scanner when the camera permission is held, expecting its result under
     * check_in_refresh_type; otherwise it asks for the permission, and the annotation lets
     * EasyPermissions call this method again once RC_CAMERA_PERM is granted.
     */
    @AfterPermissionGranted(RC_CAMERA_PERM)
    public void CheckIn() {//签到
        if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.CAMERA)) {
            Intent checkIntent = new Intent(getActivity(), ZxingScanActivity.class);
            startActivityForResult(checkIntent, check_in_refresh_type);
        } else {
            EasyPermissions.requestPermissions(getActivity(), "扫码签到需要访问相机权限", RC_CAMERA_PERM, Manifest.permission.CAMERA);
        }

    }

    /**
     * Binds the views, attaches the merchant adapter with its pager header and reads the stored
     * location; processLogic's requests use the lat and lon read here.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_surprise);
        setClose(false);
        showLin = (LinearLayout) getViewById(R.id.showLin);
        applyTv = (TextView) getViewById(R.id.applyTv);
        txt_search = (TextView) getViewById(R.id.txt_search);
        mapTv = (TextView) getViewById(R.id.mapTv);
        zxing = (TextView) getViewById(R.id.zxing);
        rView = (PullToRefreshRecyclerView) getViewById(R.id.rView);
        rView.getRefreshableView().setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The adapter wraps mMerchList itself, so later clear or addAll followed by
        // notifyDataSetChanged updates what is shown.
        rView.getRefreshableView().setAdapter(mSupriseRvAdapter = new SupriseRvAdapter(getActivity(), mMerchList));
        rView.getRefreshableView().setAdapter(mSupriseRvAdapter);
        // setHeader uses mSupriseRvAdapter, so it has to come after the adapter is created above.
        setHeader(rView.getRefreshableView());
        mSupriseRvAdapter.setOnItemClickListener(new SupriseRvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder mViewHolder, int position) {
                // Taps are ignored until the merchDetailsUrl config has arrived; the detail URL is
                // that base with the merchant id appended.
                if (!TextUtils.isEmpty(merchDetailsUrl)) {
                    Intent merchintent = new Intent(getActivity(),SurpriseDetailsActivity2.class);
                    merchintent.putExtra("url",merchDetailsUrl + mMerchList.get(position).getId());
                    merchintent.putExtra("merchId",mMerchList.get(position).getId());
                    merchintent.putExtra("isFav",mMerchList.get(position).getIsFav());
                    merchintent.putExtra("nikeName",mMerchList.get(position).getNickName());
                    merchintent.putExtra("img",mMerchList.get(position).getImages());
                    merchintent.putExtra("distance",mMerchList.get(position).getDistance());
                    startActivity(merchintent);
                }
            }
        });

        String strSearch = txt_search.getText().toString().trim();
        // location is dereferenced directly, so getLocation has to return a non-null value here.
        Location location = AppMgr.getInstance().getLocation(getActivity());

        lat = location.lat;
        lon = location.lon;

        LogUtils.info("location===latitude==>" + lat + "longitude==>" + lon);
    }


    /**
     * Inflates the header into the merchant adapter and keeps its ViewPager in mViewPagerGrid,
     * which initGV fills once categories arrive, so this must have run before that response is
     * handled.
     */
    private void setHeader(RecyclerView view) {
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.text_layout, view, false);
        mViewPagerGrid = (ViewPager) header.findViewById(R.id.vp);
        mSupriseRvAdapter.setHeaderView(header);
    }

    /**
     * The fragment is both the refresh listener and the click listener; zxing is wired through the
     * base class's id-based setOnClickListener helper.
     */
    @Override
    protected void setListener() {
        rView.setOnRefreshListener(this);
        txt_search.setOnClickListener(this);
        mapTv.setOnClickListener(this);
        setOnClickListener(R.id.zxing);
        applyTv.setOnClickListener(this);
    }

    //加载数据
    public void initGV(final List<HeaderViewBean> mDatas) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        int pageSize = getResources().getInteger(R.integer.HomePageHeaderColumn) * 2;
        int pageCount = (int) Math.ceil(this.mDatas.size() * 1.0 / pageSize);

        mViewPagerGridList = new ArrayList<>();
        for (int index = 0; index < pageCount; index++) {
            GridView grid = (GridView) inflater.inflate(R.layout.item_viewpager, mViewPagerGrid, false);
            // Each page gets a model for every category in mDatas, and the page index is passed to
            // GridViewAdapter along with them.
            final List<GvShowModel> modelList = new ArrayList();
            for (int i = 0; i < mDatas.size(); i++) {
                GvShowModel model = new GvShowModel();
                model.setId(mDatas.get(i).getId());
                model.setName(mDatas.get(i).getName());
                model.setIcon(mDatas.get(i).getIcon());
                modelList.add(model);
                System.out.print("id-----=" + mDatas.get(i).getId());
            }

            GridViewAdapter adapter = new GridViewAdapter(getActivity(), modelList, index);
            grid.setAdapter(adapter);
            mViewPagerGridList.add(grid);
            adapterList.add(adapter);

            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {//处理分类点击事件
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getActivity(), SearchMerchantActivity.class);
                    // The clicked item's id is used as the index into this page's modelList to
                    // pick the category name and id sent to the search screen.
                    intent.putExtra("name", modelList.get((int) id).getName());
                    intent.putExtra("merchType", modelList.get((int) id).getId());
                    startActivity(intent);
                }
            });
        }

        // Sets a new pager adapter, so another category response rebuilds all pages.
        mViewPagerGrid.setAdapter(new MyViewPagerAdapter(mViewPagerGridList));
    }


    /**
     * Sends the five startup requests without waiting on one another; each response reaches
     * handleMessage under the tag given as the last argument, in whatever order the server
     * answers.
     */
    @Override
    protected void processLogic(Bundle savedInstanceState) {
        try {
            // Registers this fragment with AppMgr under 0x1a; onDestroy makes the same call.
            AppMgr.getInstance().setActivtyDataRefreshListener(this, 0x1a);

            HashMap<String, String> map = new HashMap<>();
            map.put("pageNum", String.valueOf(pageNum));
            map.put("pageSize", String.valueOf(pageSize));
            map.put("searchText", null);
            map.put("merchType", null);
            map.put("lon", lon);
            map.put("lat", lat);
            map.put("sortKey", sortKey);
            // The map's pairs are added to the path by ApiConfig.urlNullParameter; the two refresh
            // paths build the same map, differing only in pageNum.
            String url = "https://api.rebate-service.example/api/merchDrainage/merchList" + ApiConfig.urlNullParameter(map);
            sendExbHttpPost(url, null, new TypeToken<ResponseModel<List<MerchListModel>>>() {
            }.getType(), merch_list);

            String typeurl = "https://api.rebate-service.example/api/merchDrainage/merchTypeList";
            sendExbHttpPost(typeurl, null, new TypeToken<ResponseModel<List<HeaderViewBean>>>() {
            }.getType(), type_select_refresh);

            String helpurl = String.format("https://api.rebate-service.example/api/config/getConfigByKey?key=%1$s", "merchDetailsUrl");
            sendExbHttpGet(helpurl, null, new TypeToken<ResponseModel<ConfigByKeyModel>>() {
            }.getType(), merch_detailsu_url);

            // The coordinates go in as formatted query parameters; this answer and the merchant
            // list together decide whether the list or the panel is visible.
            String showUrl = String.format("https://api.rebate-service.example/api/merchDrainage/checkIsExistAgent?lon=%1$s&lat=%2$s", lon, lat);
            sendExbHttpPost(showUrl, null, new TypeToken<ResponseModel<String>>() {
            }.getType(), check_isexist_agent);

            String applyurl = String.format("https://api.rebate-service.example/api/config/getConfigByKey?key=%1$s", "applyForAgent");
            sendExbHttpGet(applyurl, null, new TypeToken<ResponseModel<ConfigByKeyModel>>() {
            }.getType(), apply_for_agent);

        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case check_in_refresh_type://签到
                    String str = data.getStringExtra("data");
                    LogUtils.info("扫描结果==>" + str);
                    if (TextUtils.isEmpty(str)) {
                        NotifyMgr.showShortToast("扫描数据为空");
                    } else {
                        Intent redMoneyIntent = new Intent(getActivity(), ScanCodeRedActivity.class);
                        redMoneyIntent.putExtra("str", str);
                        startActivity(redMoneyIntent);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppMgr.getInstance().setActivtyDataRefreshListener(this, 0x1a);
    }

    /**
     * These three hooks return 0 for the base class's menu, up-indicator and title resources.
     */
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
        HashMap<String, String> map = new HashMap<>();
        map.put("pageNum", String.valueOf(pageNum));
        map.put("pageSize", String.valueOf(pageSize));
        map.put("searchText", null);
        map.put("merchType", null);
        map.put("lon", lon);
        map.put("lat", lat);
        map.put("sortKey", sortKey);
        String url = "https://api.rebate-service.example/api/merchDrainage/merchList" + ApiConfig.urlNullParameter(map);
        sendExbHttpPost(url, null, new TypeToken<ResponseModel<List<MerchListModel>>>() {
        }.getType(), merch_list);

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The indicator is stopped at once, before the request; the add_merch_list case stops it
        // again when the page arrives.
        rView.onRefreshComplete();
        // Requests the page after the last one; add_merch_list appends it, or undoes this
        // increment on failure.
        pageNum++;
        HashMap<String, String> map = new HashMap<>();
        map.put("pageNum", String.valueOf(pageNum));
        map.put("pageSize", String.valueOf(pageSize));
        map.put("searchText", null);
        map.put("merchType", null);
        map.put("lon", lon);
        map.put("lat", lat);
        map.put("sortKey", sortKey);
        String url = "https://api.rebate-service.example/api/merchDrainage/merchList" + ApiConfig.urlNullParameter(map);
        sendExbHttpPost(url, null, new TypeToken<ResponseModel<List<MerchListModel>>>() {
        }.getType(), add_merch_list);
    }
}
