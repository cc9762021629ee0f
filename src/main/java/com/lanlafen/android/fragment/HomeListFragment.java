/*
 * Shows one tab of the home ad feed as a pull-to-refresh list, which loads ads page by page from
 * the ad server and shows them through HomeListAdapter. The tab at position 0 also gets a header
 * with a banner carousel and a scrolling notice bar, and it sends extra requests for banners,
 * notices, the notice switch and the user's location. Every network reply and every internal event
 * arrives in handleMessage, keyed by the int type constants below. Fields such as pageNum,
 * clickTopAdModel, noticeModelList and configByKeyModel carry state between the call that sends a
 * request and the branch that handles its reply.
 */
package com.lanlafen.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanlafen.android.R;
import com.lanlafen.android.activity.AdDetailsActivity;
import com.lanlafen.android.activity.AderInfoActivity;
import com.lanlafen.android.activity.GetMoneyPreviewActivity;
import com.lanlafen.android.activity.LoadUrlActivity;
import com.lanlafen.android.activity.SurpriseDetailsActivity;
import com.lanlafen.android.activity.TransparentTitleActivity;
import com.lanlafen.android.adapter.HomeListAdapter;
import com.lanlafen.android.comm.Comm;
import com.lanlafen.android.comm.Global;
import com.lanlafen.android.logic.AppMgr;
import com.lanlafen.android.logic.NotifyMgr;
import com.lanlafen.android.model.AdBannerModel;
import com.lanlafen.android.model.AdTypeModel;
import com.lanlafen.android.model.AreaModel;
import com.lanlafen.android.model.ConfigByKeyModel;
import com.lanlafen.android.model.Location;
import com.lanlafen.android.model.NoticeModel;
import com.lanlafen.android.model.ResponseModel;
import com.lanlafen.android.model.TopAdModel;
import com.lanlafen.android.ui.AutoScrollTextView;
import com.lanlafen.android.ui.banner.BGABanner;
import com.lanlafen.android.ui.imageloader.ImageLoader;
import com.lanlafen.android.utils.LogUtils;
import com.lanlafen.android.utils.MD5;
import com.lanlafen.android.utils.Utils;
import com.google.gson.reflect.TypeToken;
import com.jiuli.library.activity.BGAPhotoPreviewActivity;
import com.jiuli.library.adapter.LibraryOnItemChildClickListener;
import com.jiuli.library.ui.BGANinePhotoLayout;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页列表  fragment
 */
public class HomeListFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2
        , BGABanner.OnItemClickListener, BGABanner.Adapter, AdapterView.OnItemClickListener, LibraryOnItemChildClickListener {
    /** 分类数据 */
    public static final String DATA = "home_list_data";
    /** 列表位置 */
    public static final String POSITION = "home_list_position";
    /** 具体分类，具体页面被点击后刷新页面类型 */
    public static final int clickAd_refresh_type = 108;
    /** 点击广告请求返回 */
    private static final int clickAd_network_refresh_type = 109;
    /** 具体分类，具体页面详情后刷新页面类型 */
    public static final int data_network_rfresh_type = 110;
    /** 获取公告列表 */
    public static final int getNoticeList_network_refresh_type = 105;
    /** 具体分类，具体页面item被点击后刷新页面类型 */
    public static final int item_click_refresh_type = 104;
    /** 具体分类，具体页面图片被点击后刷新页面类型 */
    public static final int view_image_refresh_type = 103;

    /**
     * The constants below are the message types that handleMessage switches on. Each request is
     * sent with one of them, so its reply comes back under that same type.
     */
    private static final int get_current_user_location = 115;
    private static final int getConfigByKey_network_rfresh_type = 111;

    private static final int getBannerList_network_refresh_type = 100;

    /** 专区分类，具体页面单个页面刷新 */
    public static final int single_network_refresh_type = 107;
    /** 点赞后刷新 */
    private static final int zanAd_network_refresh_type = 106;

    /** 领取红包刷新 */
    private static final int receiveRedBag_network_refresh_type = 112;

    /** 定时刷新列表 */
    private static final int send_http_network_refresh_type = 113;

    /** 获取列表数据 */
    private static final int getTopAdList_network_refresh_type = 101;


    /** 添加列表数据 */
    private static final int getTopAdList_add_network_refresh_type = 102;

    /** 商家详情地址 */
    private static final int merch_detailsu_url = 114;

    /**
     * Set in initView from the fragment's root view, which the layout fragment_home_list is
     * expected to make a PullToRefreshListView.
     */
    PullToRefreshListView pullToRefreshListView;

    /**
     * Created in processLogic. Every list reply in handleMessage replaces, appends or updates
     * items through this adapter.
     */
    HomeListAdapter homeListAdapter;
    /** 具体分类 */
    AdTypeModel adTypeModel;

    /**
     * Tab index read from the arguments. 0 marks the home tab, which adds the header and makes the
     * extra requests. It stays -1 if no arguments are given, and position + 50 is the key under
     * which AppMgr holds this fragment as a listener.
     */
    int position = -1;

    /**
     * Page currently shown. A pull down resets it to 1, a pull up increments it before sending,
     * and a failed append reply decrements it again.
     */
    int pageNum = 1;

    /**
     * Number of ads asked for per page, sent as pageSize in every list request.
     */
    int pageSize = 5;

    /**
     * Header views exist only when position is 0. Code outside that check that touches
     * noticeLayout, autoScrollTextView or bannerGuideContent relies on the same condition holding.
     */
    View headView;
    AutoScrollTextView autoScrollTextView;
    RelativeLayout noticeLayout;
    /**
     * 轮播图控件对象
     */
    BGABanner bannerGuideContent;
    /**
     * Notices from the last successful notice reply. The config reply reads it too, because the
     * two replies may arrive in either order.
     */
    List<NoticeModel> noticeModelList;
    /**
     * Coordinates captured once in processLogic for the home tab, then reused by every later
     * banner request.
     */
    private String lon;
    private String lat;

    private boolean isShow = false;

    int noticeIndex = 0;

    /**
     * Result of the noticeIsOpen config request. A value of "0" keeps the notice bar hidden
     * whichever reply arrives last.
     */
    ConfigByKeyModel configByKeyModel;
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
    protected void initView(Bundle savedInstanceState) {
        // The root view is cast straight to the list, so the layout must have a
        // PullToRefreshListView as its root.
        setContentView(R.layout.fragment_home_list);
        pullToRefreshListView = (PullToRefreshListView) mContentView;
        // Puts the list into its refreshing state at once. The first getTopAdList reply ends it
        // through onRefreshComplete.
        pullToRefreshListView.firstRefreshing();
        if (getArguments() != null) {
            adTypeModel = (AdTypeModel) getArguments().getSerializable(HomeListFragment.DATA);
            position = getArguments().getInt(HomeListFragment.POSITION);
        }

        //头部View处理
        if(position == 0) {
            // The header is inflated only for the home tab. processLogic attaches it to the list
            // later, after the adapter is set.
            headView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_home_head_item, null);
            bannerGuideContent = (BGABanner) headView.findViewById(R.id.bannerGuideContent);
            autoScrollTextView = (AutoScrollTextView) headView.findViewById(R.id.autoScrollTextView);
            noticeLayout = (RelativeLayout) headView.findViewById(R.id.noticeLayout);

            // The close icon uses this fragment as its click listener. handleMessage has a case
            // keyed on R.id.closeIv that hides the notice bar.
            headView.findViewById(R.id.closeIv).setOnClickListener(this);
            ViewGroup.LayoutParams bannerlp = bannerGuideContent.getLayoutParams();
            // Makes the banner half as tall as it is wide. For example, a screen 1080 px wide
            // gives a 540 px high banner.
            bannerlp.height = Global.mScreenWidth / 2;
            bannerGuideContent.setLayoutParams(bannerlp);
            bannerGuideContent.setAdapter(this);
            bannerGuideContent.setOnItemClickListener(this);
        }

    }



    @Override
    protected void setListener() {
        // homeListAdapter is assigned in processLogic, so this call needs that assignment to have
        // run first.
        pullToRefreshListView.setOnRefreshListener(this);
        homeListAdapter.setOnItemChildClickListener(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // Registers this fragment with AppMgr under position + 50, so the tab at position 2 uses
        // key 52. onDestroy clears the same key with null.
        AppMgr.getInstance().setActivtyDataRefreshListener(this, position + 50);
        LogUtils.info(TAG + "position==>" + position + "==" + (position + 50));
        // The adapter is set before the header view is added, and the offsets used in onItemClick
        // depend on this arrangement.
        homeListAdapter = new HomeListAdapter(getActivity(), position, 1);
        pullToRefreshListView.getRefreshableView().setAdapter(homeListAdapter);
        if(position == 0) {  //首页操作
            pullToRefreshListView.getRefreshableView().addHeaderView(headView);

            // The location is read once here, and lat and lon are kept for later banner refreshes
            // from pull down or data reload.
            Location location = AppMgr.getInstance().getLocation(getActivity());
            lat = location.lat;
            lon = location.lon;
            LogUtils.info("lat==========>" + lat + "lon==========>" + lon);
            // The banner reply comes back as type 100, which filters the banners and fills the
            // carousel.
            String url1 = String.format("https://api.adserver.example/api/banner/getBannerList?lon=%1$s&lat=%2$s", lon, lat);
            sendExbHttpPost(url1, null, new TypeToken<ResponseModel<List<AdBannerModel>>>(){}.getType(), getBannerList_network_refresh_type);


            // The notice and config requests are sent together and may answer in either order.
            // Both reply branches check whether the other has already arrived before they show or
            // hide the notice bar.
            sendExbHttpPost("https://api.adserver.example/api/notice/getNoticeList", null, new TypeToken<ResponseModel<List<NoticeModel>>>(){}.getType(), getNoticeList_network_refresh_type);


            //公告配置
            String url = String.format("https://api.adserver.example/api/config/getConfigByKey?key=%1$s", "noticeIsOpen");
            // Unlike the other requests this one is a GET. Its reply is handled under type 111,
            // which stores configByKeyModel.
            sendExbHttpGet(url, null, new TypeToken<ResponseModel<ConfigByKeyModel>>(){}.getType(), getConfigByKey_network_rfresh_type);


            String locationurl = String.format("https://api.adserver.example/api/user/getCurrentUserLocation?lon=%1$s&lat=%2$s", lon, lat);
            // Only an error status in this reply is acted on, as a toast, and a successful result
            // is ignored.
            sendExbHttpPost(locationurl, null, new TypeToken<ResponseModel<List<AdBannerModel>>>(){}.getType(), get_current_user_location);
        }

        // Every tab loads its first page of ads here, including the home tab.
        sendTopAdList(pageNum, false);
    }

    //获取广告列表
    private void sendTopAdList (int pageNo, boolean isShow) {
        try {
            ArrayList<AreaModel> areaModelList = AppMgr.getInstance().getAreaList();
            Location location = AppMgr.getInstance().getLocation(Global.mContext);

            // A single probe object is reused for all three lookups, with only its name changed,
            // and each lookup goes through List.indexOf on the matching level of the tree.
            AreaModel areaModel = new AreaModel();
            AreaModel provinceAreaModel = null;
            AreaModel cityAreaModel = null;
            AreaModel districtAreaModel = null;
            if(!TextUtils.isEmpty(location.province)) {
                areaModel.name = location.province;
                int index = areaModelList.indexOf(areaModel);
                if(index != -1) {
                    provinceAreaModel = areaModelList.get(index);
                }
            }

            // Each level is searched only inside the level above it. For example, if the city name
            // is not found, cityAreaModel stays null, the district is skipped, and the request
            // carries only countryId and provinceId.
            if(!TextUtils.isEmpty(location.city) && provinceAreaModel != null) {
                areaModel.name = location.city;
                int index = provinceAreaModel.chrildrenList.indexOf(areaModel);
                if(index != -1) {
                    cityAreaModel = provinceAreaModel.chrildrenList.get(index);
                }
            }
            if(!TextUtils.isEmpty(location.district) && cityAreaModel != null) {
                areaModel.name = location.district;
                int index = cityAreaModel.chrildrenList.indexOf(areaModel);
                if(index != -1) {
                    districtAreaModel = cityAreaModel.chrildrenList.get(index);
                }
            }
            // The keys put into this map are the form fields of the list request. Keys whose area
            // was not resolved are left out, not sent empty.
            HashMap<String, String> map = new HashMap<>();
            //国家默认赋值中国
            map.put("countryId", "100000");
            if(provinceAreaModel != null) {
                map.put("provinceId", provinceAreaModel.code);
            }
            if(cityAreaModel != null) {
                map.put("cityId", cityAreaModel.code);
            }
            if(districtAreaModel != null) {
                map.put("areaId", districtAreaModel.code);
            }

            if(location != null) {
                map.put("lat", location.lat);
                map.put("lon", location.lon);
            }
            map.put("pageNum", String.valueOf(pageNo));
            map.put("pageSize", String.valueOf(pageSize));
            // Home-tab fragments built without arguments have no adTypeModel, so their requests
            // leave out adTypeId.
            if(adTypeModel != null) {
                map.put("adTypeId", adTypeModel.id);
            }
            if(Global.currentAccountModel != null) {
                map.put("userId", Global.currentAccountModel.getId());
            }
            map.put("version", "3.0");
            // The page number alone decides the reply type, so a call with pageNo 1 from a timer
            // or reload always replaces the whole list.
            if(pageNo == 1) {
                sendExbHttpPost("https://api.adserver.example/api/ad/getTopAdList", map, new TypeToken<ResponseModel<List<TopAdModel>>>() {
                            }.getType(),
                        getTopAdList_network_refresh_type);
            } else {
                sendExbHttpPost("https://api.adserver.example/api/ad/getTopAdList", map, new TypeToken<ResponseModel<List<TopAdModel>>>() {
                        }.getType(),
                        getTopAdList_add_network_refresh_type);
            }

            // Every caller in this class passes false, so the dialog is only shown when another
            // caller asks for it.
            if(isShow) {
                showProgressDialog();
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    protected void onUserVisible() {}

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resetting to 1 makes sendTopAdList use the replace path and not append to the list.
        pageNum = 1;

        sendTopAdList(pageNum, false);
        if(position == 0) {  //首页操作
            String url1 = String.format("https://api.adserver.example/api/banner/getBannerList?lon=%1$s&lat=%2$s", lon, lat);
            // On the home tab a pull down also reloads the banners, with the coordinates saved in
            // processLogic.
            sendExbHttpPost(url1, null, new TypeToken<ResponseModel<List<AdBannerModel>>>(){}.getType(), getBannerList_network_refresh_type);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The page number goes up before the request is sent. If the reply reports an error, the
        // append handler takes it back down, so the next pull up asks for the same page again.
        sendTopAdList(++pageNum, false);
    }

    @Override
    public void onBannerItemClick(BGABanner banner, View view, Object model, int position) {
        AdBannerModel adBannerModel = (AdBannerModel) model;
        // A link starting with "http" opens in the web view with the banner title. Any other
        // non-empty link is passed to the ad details screen as an ad id, and an empty link does
        // nothing.
        if(!TextUtils.isEmpty(adBannerModel.link) && adBannerModel.link.startsWith("http")) {
            Intent intent = new Intent(getActivity(), LoadUrlActivity.class);
            intent.putExtra("webview_url", adBannerModel.link);
            intent.putExtra("webview_title", adBannerModel.title);
            startActivity(intent);
        } else if(!TextUtils.isEmpty(adBannerModel.link)){
            Intent intent = new Intent(getActivity(), AdDetailsActivity.class);
            intent.putExtra("ad_details_id", adBannerModel.link);
            // this.position is used here because the parameter of the same name is the banner
            // index.
            intent.putExtra("position", this.position);
            startActivity(intent);
        }
    }

    @Override
    public void fillBannerItem(BGABanner banner, View view, Object model, int position) {
        AdBannerModel adBannerModel = (AdBannerModel) model;
        ImageView imageView = (ImageView) view;
        // Appends image-resize query parameters built from the screen width. For example, a 1080
        // px screen gives h_1080,w_540.
        ImageLoader.loadStringRes(imageView, adBannerModel.url + String.format("?x-oss-process=image/resize,m_fill,h_%1$s,w_%2$s", Global.mScreenWidth, Global.mScreenWidth / 2), null, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the same AppMgr key that processLogic registered, so no refresh reaches this
        // fragment after it is destroyed.
        AppMgr.getInstance().setActivtyDataRefreshListener(null, position + 50);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void handleMessage(int type, Object data) {
        super.handleMessage(type, data);
        switch (type) {
            // Reply to the red-packet request from getMoney. It reads clickTopAdModel, which
            // getMoney set before sending.
            case receiveRedBag_network_refresh_type:
                try {
                    dismissProgressDialog();
                    if(data != null) {
                        ResponseModel<String> getRedMoneyResponseModel = (ResponseModel<String>) data;
                        if(verifyStatus(getRedMoneyResponseModel)) {
                            NotifyMgr.showShortToast(getRedMoneyResponseModel.getValue());
                        } else {
                            // The result is a comma-separated string. For example, "5.00,2" sets
                            // redMoneyAmount to "5.00" and redMoneyYhq to "2", while "5.00" alone
                            // leaves redMoneyYhq unchanged. An empty result shows the message and
                            // stops.
                            String str = getRedMoneyResponseModel.getObjValue();
                            if(TextUtils.isEmpty(str)) {
                                NotifyMgr.showShortToast(getRedMoneyResponseModel.getValue());
                                return;
                            }
                            String[] amountyhqarray = str.split(",");
                            clickTopAdModel.redMoneyAmount = amountyhqarray[0];
                            if(amountyhqarray.length > 1) {
                                clickTopAdModel.redMoneyYhq = amountyhqarray[1];
                            }
                            Intent redMoneyIntent = new Intent(getActivity(), GetMoneyPreviewActivity.class);
                            redMoneyIntent.putExtra("get_money_preview_data", clickTopAdModel);
                            startActivity(redMoneyIntent);
                            // After the preview opens, this fragment reloads page 1 and the
                            // banners through type 110, and AppMgr is asked to refresh the
                            // receiver registered as 3 with type 102.
                            aidsendMessage(data_network_rfresh_type, null);
                            AppMgr.getInstance().refreshActivityData(3, 102, null);
                        }
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            // This case is keyed on the close icon's view id, not on a request constant. It hides
            // the notice bar for the home tab's header.
            case R.id.closeIv:
                try {
                    noticeLayout.setVisibility(View.GONE);
                    isShow = true;
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case getTopAdList_network_refresh_type:
                try {
                    dismissProgressDialog();
                    // Ends the refreshing state from firstRefreshing or a pull down before the
                    // data is checked, so the spinner also stops on an error reply.
                    pullToRefreshListView.onRefreshComplete();
                    if(data != null) {
                        ResponseModel<List<TopAdModel>> topAdResponseModel = (ResponseModel<List<TopAdModel>>) data;
                        if(verifyStatus(topAdResponseModel)) {
                            NotifyMgr.showShortToast(topAdResponseModel.getValue());
                        } else {
                            List<TopAdModel> topAdModelList = topAdResponseModel.getObjValue();
                            // A null or empty first page clears the adapter, so the list shows no
                            // items and not stale ones.
                            if(topAdModelList == null || topAdModelList.size() <= 0) {
                                homeListAdapter.setData(new ArrayList<TopAdModel>());
                                return;
                            }
                            homeListAdapter.setData(topAdResponseModel.getObjValue());
                            for(TopAdModel topAdModel : topAdModelList) {
                                if(!TextUtils.isEmpty(topAdModel.isReceived)
                                        && !TextUtils.isEmpty(topAdModel.isReceiveOver)
                                        && topAdModel.isReceived.equals("0") && topAdModel.isReceiveOver.equals("0"))  {
                                }
                            }
                        }
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case send_http_network_refresh_type:
                try {
                    // Schedules this same message again after 60,000 ms and then reloads page 1.
                    // Once the first one arrives, the list refreshes once a minute for as long as
                    // the messages keep being delivered.
                    aidsendMessage(send_http_network_refresh_type, null, 1 * 60 * 1000);
                    sendTopAdList(1, false);
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case getTopAdList_add_network_refresh_type:
                try {
                    pullToRefreshListView.onRefreshComplete();
                    dismissProgressDialog();
                    if(data != null) {
                        ResponseModel<List<TopAdModel>> topAdAddResponseModel = (ResponseModel<List<TopAdModel>>) data;
                        if(verifyStatus(topAdAddResponseModel)) {
                            // Takes back the increment from onPullUpToRefresh, so the failed page
                            // is asked for again on the next pull up.
                            pageNum--;
                            NotifyMgr.showShortToast(topAdAddResponseModel.getValue());
                        } else {
                            // Appends the new page. An empty page leaves the list as it was.
                            homeListAdapter.addMoreData(topAdAddResponseModel.getObjValue());
                        }
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case view_image_refresh_type:
                try {
                    // The data is the nine-photo layout that was clicked. Comm.SDCARD_IMG_ROOT is
                    // passed as a File to the preview intents.
                    BGANinePhotoLayout mCurrentClickNpl = (BGANinePhotoLayout)data;
                    File file = new File(Comm.SDCARD_IMG_ROOT);
                    // One image opens a single-image preview and several open a gallery at the
                    // clicked position. A layout with no items opens nothing.
                    if (mCurrentClickNpl.getItemCount() == 1) {
                        // 预览单张图片
                        startActivity(BGAPhotoPreviewActivity.newIntent(getActivity(), file, mCurrentClickNpl.getCurrentClickItem()));
                    } else if (mCurrentClickNpl.getItemCount() > 1) {
                        // 预览多张图片
                        startActivity(BGAPhotoPreviewActivity.newIntent(getActivity(), file, mCurrentClickNpl.getData(), mCurrentClickNpl.getCurrentClickItemPosition()));
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case item_click_refresh_type:
                try {
                    if(data != null) {
                        TopAdModel tempTopAdModel = (TopAdModel)data;
                        Intent deatilIntent = new Intent(getActivity(), AdDetailsActivity.class);
                        deatilIntent.putExtra("ad_details_data", tempTopAdModel);
                        // Passes the tab index along with the ad, just as the other detail
                        // launches do.
                        deatilIntent.putExtra("position", position);
                        startActivity(deatilIntent);
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case getNoticeList_network_refresh_type:
                try {
                    dismissProgressDialog();
                    if(data != null) {
                        ResponseModel<List<NoticeModel>> noticeResponseModel = (ResponseModel<List<NoticeModel>>) data;
                        if(verifyStatus(noticeResponseModel)) {
                            NotifyMgr.showShortToast(noticeResponseModel.getValue());
                        } else {
                            // Saved even when the config has not arrived yet, so the later config
                            // reply can decide whether to show the bar.
                            noticeModelList = noticeResponseModel.getObjValue();
                            if(configByKeyModel != null) {
                                // The config has already arrived, and "0" turns the notice bar off
                                // whatever notices exist.
                                if(!TextUtils.isEmpty(configByKeyModel.value) && configByKeyModel.value.equals("0")) {
                                    noticeLayout.setVisibility(View.GONE);
                                    return;
                                }
                                if(noticeModelList != null && !noticeModelList.isEmpty()) {
                                    String title = noticeModelList.get(0).title;
                                    LogUtils.info("title===>" + title);
                                    // Only the first notice's title is shown. The scroller is set
                                    // up with the window manager before scrolling starts.
                                    autoScrollTextView.setText(title);
                                    autoScrollTextView.init(getActivity().getWindowManager());
                                    autoScrollTextView.startScroll();
                                    noticeLayout.setVisibility(View.VISIBLE);
                                } else {
                                    noticeLayout.setVisibility(View.GONE);
                                }
                            } else {
                                // With no config yet, any notices are shown. If the config later
                                // arrives with "0", its own branch hides the bar again.
                                if(noticeModelList != null && !noticeModelList.isEmpty()) {
                                    String title = noticeModelList.get(0).title;
                                    LogUtils.info("title===>" + title);
                                    autoScrollTextView.setText(title);
                                    autoScrollTextView.init(getActivity().getWindowManager());
                                    autoScrollTextView.startScroll();
                                    noticeLayout.setVisibility(View.VISIBLE);
                                } else {
                                    noticeLayout.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case zanAd_network_refresh_type:
                try {
                    dismissProgressDialog();
                    if(data != null) {
                        ResponseModel<String> zanResponseModel = (ResponseModel<String>) data;
                        if (verifyStatus(zanResponseModel)) {
                            NotifyMgr.showShortToast(zanResponseModel.getValue());
                        } else {
                            // On success the returned message is shown, and the clicked item is
                            // marked as liked so that the zanIb check blocks a second like.
                            NotifyMgr.showShortToast(zanResponseModel.getValue());
                            clickTopAdModel.isZan = "1";
                            try {
                                // The like count is held as text. "12" becomes "13", and a value
                                // that is not a number is logged and left as it was.
                                int zan = Integer.parseInt(clickTopAdModel.zan) + 1;
                                clickTopAdModel.zan = String.valueOf(zan);
                            }catch (Throwable e) {
                                LogUtils.e(TAG, e);
                            }
                            // The adapter position is found with indexOf on the clicked model, so
                            // this relies on the same object, or an equal one, still being in the
                            // list.
                            homeListAdapter.setItem(homeListAdapter.getData().indexOf(clickTopAdModel), clickTopAdModel);
                        }
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case single_network_refresh_type:
                try {
                    if(data != null) {
                        TopAdModel refreshTopAdModel = (TopAdModel) data;
                        // Swaps in the updated model at the index of an equal item already in the
                        // list.
                        homeListAdapter.setItem(homeListAdapter.getData().indexOf(refreshTopAdModel), refreshTopAdModel);
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case clickAd_refresh_type:
                if(data != null) {
                    try {
                        HashMap<String, String> map = new HashMap<>();
                        // The id is sent as data.toString(), so any non-null object sent with this
                        // type turns into the request id.
                        map.put("id", data.toString());
                        sendExbHttpPost("https://api.adserver.example/api/ad/clickAd", map, new TypeToken<ResponseModel<String>>() {
                        }.getType(), clickAd_network_refresh_type);
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                }
                break;

            case clickAd_network_refresh_type:
                // The click-report reply needs no action.
                break;

            case data_network_rfresh_type:
                try {
                    // Does the same reload as a pull down, with page 1 and on the home tab also
                    // the banners, but without the pull gesture.
                    pageNum = 1;
                    sendTopAdList(pageNum, false);
                    if(position == 0) {  //首页操作
                        String url = String.format("https://api.adserver.example/api/banner/getBannerList?lon=%1$s&lat=%2$s", lon, lat);
                        sendExbHttpPost(url, null, new TypeToken<ResponseModel<List<AdBannerModel>>>(){}.getType(), getBannerList_network_refresh_type);
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;

            case getConfigByKey_network_rfresh_type:
                try {
                    dismissProgressDialog();
                    if(data != null) {
                        ResponseModel<ConfigByKeyModel> getConfigByKeyResponseModel = (ResponseModel<ConfigByKeyModel>) data;
                        if(verifyStatus(getConfigByKeyResponseModel)) {
                            NotifyMgr.showShortToast(getConfigByKeyResponseModel.getValue());
                        } else {
                            // Stores the config first, so that a notice reply arriving later can
                            // apply the same "0" rule.
                            configByKeyModel = getConfigByKeyResponseModel.getObjValue();
                            // If notices are already here, the config decides now. "0" hides the
                            // bar and any other value shows the first title.
                            if(noticeModelList != null && !noticeModelList.isEmpty()) {
                                if (!TextUtils.isEmpty(configByKeyModel.value) && configByKeyModel.value.equals("0")) {
                                    noticeLayout.setVisibility(View.GONE);
                                    return;
                                }
                                String title = noticeModelList.get(0).title;
                                LogUtils.info("title===>" + title);
                                autoScrollTextView.setText(title);
                                autoScrollTextView.init(getActivity().getWindowManager());
                                autoScrollTextView.startScroll();
                                noticeLayout.setVisibility(View.VISIBLE);
                            }else {
                                noticeLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;

            case merch_detailsu_url:
                try {
                    if(data != null) {
                        ResponseModel<ConfigByKeyModel> previewresponseModel = (ResponseModel<ConfigByKeyModel>) data;
                        if(verifyStatus(previewresponseModel)) {
                            NotifyMgr.showShortToast(previewresponseModel.getValue());
                        } else if(previewresponseModel.getObjValue() == null) {
                            NotifyMgr.showShortToast("接口返回数据错误");
                        } else {
                            // Stores the merchant page base URL that initClick adds a user id to.
                            // If it stays empty, initClick opens nothing.
                            merchDetailsUrl = previewresponseModel.getObjValue().value;
                        }
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;

            case get_current_user_location:
                try {
                    dismissProgressDialog();
                    if(data != null) {
                        ResponseModel<String> responseModel = (ResponseModel<String>) data;
                        if(verifyStatus(responseModel)) {
                            NotifyMgr.showShortToast(responseModel.getValue());
                        }
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;

            case getBannerList_network_refresh_type:
                try {
                    dismissProgressDialog();
                    if(data != null) {
                        ResponseModel<List<AdBannerModel>> bannerResponseModel = (ResponseModel<List<AdBannerModel>>) data;
                        if(verifyStatus(bannerResponseModel)) {
                            NotifyMgr.showShortToast(bannerResponseModel.getValue());
                        } else {
                            List<AdBannerModel> adBannerModelList = bannerResponseModel.getObjValue();
                            // Only banners whose type is "0" go into the carousel. If none pass
                            // the filter, or none came back, the banner view is hidden and not
                            // left showing old images.
                            if (adBannerModelList != null && adBannerModelList.size() > 0) {
                                List<AdBannerModel> bannerlist = new ArrayList<AdBannerModel>();
                                for(AdBannerModel adBannerModel : adBannerModelList) {
                                    if (!TextUtils.isEmpty(adBannerModel.type) && adBannerModel.type.equals("0")) {
                                        bannerlist.add(adBannerModel);
                                    }
                                }
                                if(bannerlist.size() > 0) {
                                    bannerGuideContent.setData(bannerlist, null);
                                    bannerGuideContent.setVisibility(View.VISIBLE);
                                } else {
                                    bannerGuideContent.setVisibility(View.GONE);
                                }
                            } else {
                                bannerGuideContent.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
        }
    }

    /**领取红包操作*/
    TopAdModel clickTopAdModel;
    /**
     * Sends the red-packet request for one ad and remembers the ad in clickTopAdModel, so that the
     * type 112 reply can fill in and pass on that same object. The token is the MD5 of user id, a
     * fixed string and ad id, sent in upper case. A null current account throws here, and the
     * error is only logged.
     */
    private void getMoney(TopAdModel topAdModel) {
        try {
            clickTopAdModel = topAdModel;
            String hbtoken = MD5.getMD5(Global.currentAccountModel.getId() + "HB_TOKEN_SALT_PLACEHOLDER" + topAdModel.id);
            HashMap<String, String> redMap = new HashMap<String, String>();
            redMap.put("id", topAdModel.id);
            redMap.put("zhutici", topAdModel.zhutici);
            redMap.put("hbToken", hbtoken.toUpperCase());
            sendExbHttpPost("https://api.adserver.example/api/ad/receiveRedBag", redMap, new TypeToken<ResponseModel<String>>() {
                    }.getType(),
                    receiveRedBag_network_refresh_type);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position1, long id) {
        TopAdModel tempTopAdModel;
        LogUtils.info(TAG + "==>position1==>" + position1);
        // Converts a list row to an adapter index. The home tab subtracts 2 and other tabs
        // subtract 1, so row 3 on the home tab maps to adapter item 1.
        if(position == 0) {
            tempTopAdModel = (TopAdModel)homeListAdapter.getItem(position1 - 2);
        } else {
            tempTopAdModel = (TopAdModel)homeListAdapter.getItem(position1 - 1);
        }
        Intent deatilIntent = new Intent(getActivity(), AdDetailsActivity.class);
        deatilIntent.putExtra("ad_details_data", tempTopAdModel);
        deatilIntent.putExtra("position", this.position);
        startActivity(deatilIntent);
    }

    /**
     * Filled by the type 114 reply and read by initClick.
     */
    String merchDetailsUrl = "";
    @Override
    public void onItemChildClick(ViewGroup parent, View childView, int position) {
        // Set before the switch so that replies which come later, such as a like, update the item
        // that was actually tapped.
        clickTopAdModel = (TopAdModel) homeListAdapter.getItem(position);
        switch (childView.getId()) {
            case R.id.headIv:
                Intent intent = new Intent(getActivity(), AderInfoActivity.class);
                intent.putExtra("ader_info_data", clickTopAdModel);
                startActivity(intent);
                break;
            case R.id.wechatTv:
                Utils.copy(clickTopAdModel.linkWxNumber, getActivity());
                NotifyMgr.showShortToast("已复制");
                break;
            case R.id.rmbLin:
                Intent merchintent = new Intent(getActivity(), SurpriseDetailsActivity.class);
                merchintent.putExtra("merchId", clickTopAdModel.userId);
                startActivity(merchintent);
                // Opens the merchant screen and then, if merchDetailsUrl is set, a web page for
                // the same user, so two screens can start from one tap.
                initClick();
                break;
            case R.id.inShopTv:
                if(!TextUtils.isEmpty(clickTopAdModel.outLink)) {
                    Utils.toIntentWebView(getActivity(), clickTopAdModel.outLink);
                }
                break;
            case R.id.zanIb:
                // A like already recorded ("1") only shows a toast, which avoids sending a second
                // like request.
                if(!TextUtils.isEmpty(clickTopAdModel.isZan) && clickTopAdModel.isZan.equals("1")) {
                    NotifyMgr.showShortToast("已赞");
                    return;
                }
                String url = String.format("https://api.adserver.example/api/ad/zanAd?adId=%1$s", clickTopAdModel.id);
                sendExbHttpPost(url, null, new TypeToken<ResponseModel<String>>() {
                        }.getType(),
                        zanAd_network_refresh_type);
                // The dialog is shown after the request is sent, and the type 106 reply dismisses
                // it.
                showProgressDialog();
                break;
            case R.id.shareIb:
                // Asks AppMgr to deliver the timed-refresh message type with this ad to the
                // receiver registered under key 1.
                AppMgr.getInstance().refreshActivityData(1, send_http_network_refresh_type, clickTopAdModel);
                break;
            case R.id.redMoneyTv:
                // Without a signed-in account the user is sent to login, and the details screen
                // does not open.
                if(Global.currentAccountModel == null) {
                    NotifyMgr.showShortToast("请先登录");
                    AppMgr.getInstance().login(getActivity());
                    return;
                }
                Intent deatilIntent = new Intent(getActivity(), AdDetailsActivity.class);
                deatilIntent.putExtra("ad_details_data", clickTopAdModel);
                deatilIntent.putExtra("position", this.position);
                startActivity(deatilIntent);
                break;
        }

    }

    private void initClick() {
        // Opens the merchant web page only when a base URL has been loaded. The URL is that base
        // with the clicked ad's userId appended.
        if(!TextUtils.isEmpty(merchDetailsUrl)) {
            Intent merchintent = new Intent(getActivity(), TransparentTitleActivity.class);
            merchintent.putExtra("webview_url", merchDetailsUrl + clickTopAdModel.userId);
            startActivity(merchintent);
        }
    }
}
