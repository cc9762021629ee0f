/*
 * This activity is a search screen for ads. On start it fetches hot keywords and shows them as
 * tappable tags. Tapping a tag or pressing the keyboard's search action posts a query, and the
 * results list then takes the place of the tag area. The switch in handleMessage handles both view
 * ids and the private request codes, so every reply and click is processed there. Three TopAdModel
 * fields remember the item last tapped, the one picked for sharing and the one being liked. The
 * share buttons read shareTopAdModel, so a row's share action must come before any platform
 * button.
 */
package com.lanlafen.android.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lanlafen.android.R;
import com.lanlafen.android.adapter.HomeListAdapter;
import com.lanlafen.android.comm.Global;
import com.lanlafen.android.logic.AppMgr;
import com.lanlafen.android.logic.NotifyMgr;
import com.lanlafen.android.model.AreaModel;
import com.lanlafen.android.model.Location;
import com.lanlafen.android.model.ResponseModel;
import com.lanlafen.android.model.SearchHotKeyModel;
import com.lanlafen.android.model.TopAdModel;
import com.lanlafen.android.ui.tagview.FlowLayout;
import com.lanlafen.android.utils.AppUtils;
import com.lanlafen.android.utils.LogUtils;
import com.lanlafen.android.utils.Utils;
import com.google.gson.reflect.TypeToken;
import com.jiuli.library.adapter.LibraryOnItemChildClickListener;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 搜索广告列表
 */
public class SearchAdActivity extends BaseActivity implements LibraryOnItemChildClickListener, PlatformActionListener {

    /**
     * Request codes are handed to sendExbHttpGet/Post and come back as `what` in handleMessage.
     * They share one switch with R.id values, so each must differ from every id used there.
     */
    private static final int getHotWord_network_refresh_type = 100;
    private static final int getTopAdList_network_refresh_type = 101;
    private static final int zanAd_network_refresh_type = 102;
    /**
     * These two codes are public so code outside this activity can post them. onItemChildClick
     * also posts item_share_ad_refresh_type for share taps.
     */
    public static final int item_click_refresh_type = 103;
    public static final int item_share_ad_refresh_type = 104;

    /**
     * Holds the query text. It is also set when a hot-word tag is tapped, so the visible text
     * matches the search that was sent.
     */
    EditText keyEt;
    /**
     * After each non-null search reply, only one of searchTagLayout and pullToRefreshListView is
     * visible: the list when results exist, the tags otherwise.
     */
    LinearLayout searchTagLayout;
    FlowLayout flowLayout;
    HomeListAdapter homeListAdapter;
    PullToRefreshListView pullToRefreshListView;
    /**
     * Built once in initpopupWindow and toggled by the share case. bottomView is its anchor, and
     * it is always shown at the bottom.
     */
    PopupWindow popupWindow;
    View bottomView;

    /**
     * clickTopAdModel is overwritten on every child click. shareTopAdModel changes whenever the
     * share case runs. zanTopAdModel is fixed when a like request is sent, so its reply updates
     * that item.
     */
    TopAdModel clickTopAdModel;
    TopAdModel shareTopAdModel;
    TopAdModel zanTopAdModel;

    @Override
    public void handleMessage(int what, Object obj) {
        super.handleMessage(what, obj);
        // Any exception thrown in a case is logged and swallowed. A bad payload therefore leaves
        // the screen unchanged instead of ending the activity.
        try {
            switch (what) {
                case R.id.backButton:
                    // The keyboard is hidden before finishing so it is not left open over the
                    // previous screen.
                    AppUtils.hideSoftInput(this);
                    finish();
                    break;
                case getHotWord_network_refresh_type:
                    // Closes the dialog that processLogic opened after sending this request.
                    dismissProgressDialog();

                    if (obj != null) {
                        ResponseModel<List<SearchHotKeyModel>> responseModel = (ResponseModel<List<SearchHotKeyModel>>) obj;
                        // When verifyStatus is true, the server message from getValue is shown and
                        // the method returns at once, so no tags are added.
                        if (verifyStatus(responseModel)) {
                            NotifyMgr.showShortToast(responseModel.getValue());
                            return;
                        }
                        List<SearchHotKeyModel> mList = responseModel.getObjValue();
                        if (mList != null && mList.size() > 0) {
                            for (int i = 0; i < mList.size(); i++) {
                                // One tag view is inflated per keyword and appended to flowLayout.
                                // The model is stored as the TextView's tag, and the
                                // R.id.typeTextView case reads it back.
                                View view = LayoutInflater.from(this).inflate(R.layout.layout_search_type_item, null);
                                TextView textView = (TextView) view.findViewById(R.id.typeTextView);
                                textView.setText(mList.get(i).title);
                                textView.setTag(mList.get(i));
                                textView.setOnClickListener(this);
                                flowLayout.addView(view);
                            }
                        }
                    }
                    break;
                case R.id.typeTextView:
                    if (obj != null) {
                        View view = (View) obj;
                        SearchHotKeyModel searchHotKeyModel = (SearchHotKeyModel) view.getTag();
                        // The search runs with the tag's title as the key and shows the progress
                        // dialog.
                        keyEt.setText(searchHotKeyModel.title);
                        sendTopAdList(searchHotKeyModel.title, true);
                    }
                    break;
                case getTopAdList_network_refresh_type:
                    dismissProgressDialog();
                    // The keyboard is hidden because a search is usually started from the IME
                    // search action.
                    AppUtils.hideSoftInput(this);
                    if (obj != null) {
                        ResponseModel<List<TopAdModel>> topAdResponseModel = (ResponseModel<List<TopAdModel>>) obj;
                        if (verifyStatus(topAdResponseModel)) {
                            NotifyMgr.showShortToast(topAdResponseModel.getValue());
                            return;
                        }
                        List<TopAdModel> topAdModelList = topAdResponseModel.getObjValue();
                        // A null or empty list clears the adapter, brings the tags back and shows
                        // a "no related ads found" toast. A null obj changes nothing on screen.
                        if (topAdModelList != null && topAdModelList.size() > 0) {
                            LogUtils.info(TAG + "==list size==>" + topAdModelList.size());
                            pullToRefreshListView.setVisibility(View.VISIBLE);
                            searchTagLayout.setVisibility(View.GONE);
                            homeListAdapter.setData(topAdModelList);
                        } else {
                            homeListAdapter.clear();
                            pullToRefreshListView.setVisibility(View.GONE);
                            searchTagLayout.setVisibility(View.VISIBLE);
                            NotifyMgr.showShortToast("没有搜索到相关广告");
                        }
                    }
                    break;
                case zanAd_network_refresh_type:
                    dismissProgressDialog();
                    if (obj != null) {
                        ResponseModel<String> zanResponseModel = (ResponseModel<String>) obj;
                        if (verifyStatus(zanResponseModel)) {
                            NotifyMgr.showShortToast(zanResponseModel.getValue());
                            return;
                        }
                        // On success the server's message text is shown, the same way as on
                        // failure.
                        NotifyMgr.showShortToast(zanResponseModel.getValue());
                        // zanTopAdModel is the item whose like request was sent last. Setting
                        // isZan to "1" makes later like taps on it stop early with a toast instead
                        // of sending another request.
                        zanTopAdModel.isZan = "1";
                        // indexOf relies on TopAdModel.equals. If a new search has replaced the
                        // list and no item matches, the result is -1 and no row is redrawn.
                        // Otherwise setItem puts the same object back so its row shows the liked
                        // state.
                        int zanIndex = homeListAdapter.getData().indexOf(zanTopAdModel);
                        if (zanIndex != -1) {
                            homeListAdapter.setItem(zanIndex, zanTopAdModel);
                        }
                    }
                    break;
                case item_click_refresh_type:
                    if (obj != null) {
                        TopAdModel tempTopAdModel = (TopAdModel) obj;
                        // The model travels under the key "ad_details_data". putExtra accepts it
                        // only as a Serializable or Parcelable, so TopAdModel must stay one of
                        // these.
                        Intent deatilIntent = new Intent(this, AdDetailsActivity.class);
                        deatilIntent.putExtra("ad_details_data", tempTopAdModel);
                        startActivity(deatilIntent);
                    }
                    break;
                case item_share_ad_refresh_type:
                    if (obj != null) {
                        // This toggles the popup: a second share request while it is open closes
                        // it. Even then, shareTopAdModel is replaced by the new item.
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        } else {
                            popupWindow.showAtLocation(bottomView,
                                    Gravity.BOTTOM, 0, 0);
                        }
                        shareTopAdModel = (TopAdModel) obj;
                        LogUtils.info("shareTopAdModel==>" + shareTopAdModel.userName);
                    }
                    break;
                case R.id.cancelTv:
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    break;
                case R.id.wechatLayout:
                    // The WeChat share is a web page. Its image is the first comma-separated entry
                    // of adImgs, cut at the first '|'. For example, "a.jpg|x,b.jpg" gives "a.jpg".
                    // With no adImgs, no image is set.
                    Wechat.ShareParams adwechatSp = new Wechat.ShareParams();
                    adwechatSp.setShareType(Platform.SHARE_WEBPAGE);

                    if (!TextUtils.isEmpty(shareTopAdModel.adImgs)) {
                        String[] imgsarray = shareTopAdModel.adImgs.split(",");
                        if (imgsarray != null && imgsarray.length > 0) {
                            String imgUrl = imgsarray[0];
                            adwechatSp.setImageUrl(imgUrl.split("\\|")[0]);
                        }
                    }

                    adwechatSp.setTitle(shareTopAdModel.zhutici);
                    adwechatSp.setText(shareTopAdModel.description);
                    // The share link is Global.adShareUrl with the ad id appended. The Moments, QQ
                    // and Weibo cases build it the same way.
                    adwechatSp.setUrl(Global.adShareUrl + shareTopAdModel.id);

                    Platform adwechat = ShareSDK.getPlatform(Wechat.NAME);
                    adwechat.setPlatformActionListener(this);
                    adwechat.share(adwechatSp);
                    break;
                case R.id.momentLayout:
                    // This case builds the same web-page share as the WeChat case above, but for
                    // Moments.
                    WechatMoments.ShareParams adwechatMomentSp = new WechatMoments.ShareParams();
                    adwechatMomentSp.setShareType(Platform.SHARE_WEBPAGE);

                    if (!TextUtils.isEmpty(shareTopAdModel.adImgs)) {
                        String[] imgsarray = shareTopAdModel.adImgs.split(",");
                        if (imgsarray != null && imgsarray.length > 0) {
                            String imgUrl = imgsarray[0];
                            adwechatMomentSp.setImageUrl(imgUrl.split("\\|")[0]);
                        }
                    }

                    adwechatMomentSp.setTitle(shareTopAdModel.zhutici);
                    adwechatMomentSp.setText(shareTopAdModel.description);
                    adwechatMomentSp.setUrl(Global.adShareUrl + shareTopAdModel.id);

                    Platform adwechatMoment = ShareSDK.getPlatform(WechatMoments.NAME);
                    adwechatMoment.setPlatformActionListener(this);
                    adwechatMoment.share(adwechatMomentSp);
                    break;
                case R.id.qqLayout:
                    // QQ gets no share type. The one link is used as the title link, site and site
                    // link alike.
                    QQ.ShareParams adqqSp = new QQ.ShareParams();
                    if (!TextUtils.isEmpty(shareTopAdModel.adImgs)) {
                        String[] imgsarray = shareTopAdModel.adImgs.split(",");
                        if (imgsarray != null && imgsarray.length > 0) {
                            String imgUrl = imgsarray[0];
                            adqqSp.setImageUrl(imgUrl.split("\\|")[0]);
                        }
                    }
                    adqqSp.setTitle(shareTopAdModel.zhutici);
                    adqqSp.setTitleUrl(Global.adShareUrl + shareTopAdModel.id);
                    adqqSp.setText(shareTopAdModel.description);
                    adqqSp.setSite(Global.adShareUrl + shareTopAdModel.id);
                    adqqSp.setSiteUrl(Global.adShareUrl + shareTopAdModel.id);

                    Platform adqq = ShareSDK.getPlatform(QQ.NAME);
                    adqq.setPlatformActionListener(this);
                    adqq.SSOSetting(false);  //设置false表示使用SSO授权方式
                    adqq.share(adqqSp);
                    break;
                case R.id.weiboLayout:
                    SinaWeibo.ShareParams adsinaSp = new SinaWeibo.ShareParams();

                    // The Weibo params here have no separate link field. The title and link are
                    // joined with no separator into the post text, and its length is logged.
                    String adtext = shareTopAdModel.zhutici + Global.adShareUrl + shareTopAdModel.id;
                    LogUtils.info("text leng ==>" + adtext.length());
                    adsinaSp.setText(adtext);

                    if (!TextUtils.isEmpty(shareTopAdModel.adImgs)) {
                        String[] imgsarray = shareTopAdModel.adImgs.split(",");
                        if (imgsarray != null && imgsarray.length > 0) {
                            String imgUrl = imgsarray[0];
                            adsinaSp.setImageUrl(imgUrl.split("\\|")[0]);
                        }
                    }

                    Platform adweibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                    adweibo.setPlatformActionListener(this);
                    adweibo.share(adsinaSp);
                    break;
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Looks up the views, builds the share popup and starts ShareSDK. The share cases in
        // handleMessage depend on popupWindow and ShareSDK being ready by then.
        try {
            setContentView(R.layout.activity_search_ad);

            flowLayout = (FlowLayout) getViewById(R.id.flowLayout);
            keyEt = (EditText) getViewById(R.id.keyEt);
            pullToRefreshListView = (PullToRefreshListView) getViewById(R.id.pullToRefreshListView);
            searchTagLayout = (LinearLayout) getViewById(R.id.searchTagLayout);
            bottomView = getViewById(R.id.bottomView);

            initpopupWindow();
            ShareSDK.initSDK(this);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    protected void setListener() {
        try {
            // Only IME_ACTION_SEARCH starts a search, and returning true consumes it. For any
            // other action, false leaves the default editor handling in place.
            keyEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        String currSearch = keyEt.getText().toString();
                        LogUtils.info("tag===>" + currSearch);
                        sendTopAdList(currSearch, true);
                        return true;
                    }
                    return false;
                }
            });
            setOnClickListener(R.id.backButton);
            // Needs homeListAdapter, which processLogic creates.
            homeListAdapter.setOnItemChildClickListener(this);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        try {
            // Registers this activity with AppMgr under key 14. onDestroy clears the same key with
            // null.
            AppMgr.getInstance().setActivtyDataRefreshListener(this, 14);

            // Creates the adapter and attaches it to the list, before the hot-word request whose
            // reply and later searches fill it.
            homeListAdapter = new HomeListAdapter(this, 0, 3);
            pullToRefreshListView.getRefreshableView().setAdapter(homeListAdapter);

            // Hot words are requested only here, once per activity instance. The dialog opened
            // next is closed by the getHotWord reply.
            sendExbHttpGet("https://api.adsearch.example/api/ad/getHotWord", null, new TypeToken<ResponseModel<List<SearchHotKeyModel>>>() {
            }.getType(), getHotWord_network_refresh_type);
            showProgressDialog();
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Converts the current location into area codes by walking province, then city, then district.
     * Each level is tried only if the level above matched. The single areaModel is reused as a
     * probe with only name set, so the matching depends on AreaModel.equals. For example, if the
     * province matches and the city does not, only provinceId is sent, with no cityId or areaId.
     */
    private void sendTopAdList(String searchKey, boolean isShow) {
        try {
            ArrayList<AreaModel> areaModelList = AppMgr.getInstance().getAreaList();
            Location location = AppMgr.getInstance().getLocation(Global.mContext);
            AreaModel tempAreaModel = null;
            AreaModel areaModel = new AreaModel();
            AreaModel provinceAreaModel = null;
            AreaModel cityAreaModel = null;
            AreaModel districtAreaModel = null;

            if (location != null && !TextUtils.isEmpty(location.province)) {
                areaModel.name = location.province;
                int index = areaModelList.indexOf(areaModel);
                if (index != -1) {
                    tempAreaModel = areaModelList.get(index);
                    provinceAreaModel = tempAreaModel;
                }
            }

            if (provinceAreaModel != null && !TextUtils.isEmpty(location.city)) {
                areaModel.name = location.city;
                int index = provinceAreaModel.chrildrenList.indexOf(areaModel);
                if (index != -1) {
                    tempAreaModel = provinceAreaModel.chrildrenList.get(index);
                    cityAreaModel = tempAreaModel;
                }
            }

            if (cityAreaModel != null && !TextUtils.isEmpty(location.district)) {
                areaModel.name = location.district;
                int index = cityAreaModel.chrildrenList.indexOf(areaModel);
                if (index != -1) {
                    tempAreaModel = cityAreaModel.chrildrenList.get(index);
                    districtAreaModel = tempAreaModel;
                }
            }
            // tempAreaModel ends as the deepest matched level, or null, and is used only in this
            // log line.
            LogUtils.info("tempAreaModel===>" + tempAreaModel);
            HashMap<String, String> map = new HashMap<>();
            map.put("countryId", "100000");
            if (provinceAreaModel != null) {
                map.put("provinceId", provinceAreaModel.code);
            }
            if (cityAreaModel != null) {
                map.put("cityId", cityAreaModel.code);
            }
            if (districtAreaModel != null) {
                map.put("areaId", districtAreaModel.code);
            }
            // Coordinates are sent whenever a location exists, even if none of its names matched
            // an area.
            if (location != null) {
                map.put("lat", location.lat);
                map.put("lon", location.lon);
            }
            // The search asks for page 1 of size 100. No further pages are requested.
            map.put("pageNum", String.valueOf(1));
            map.put("pageSize", String.valueOf(100));
            map.put("searchKey", searchKey);
            // userId is sent only for a signed-in account.
            if (Global.currentAccountModel != null) {
                map.put("userId", Global.currentAccountModel.getId());
            }
            sendExbHttpPost("https://api.adsearch.example/api/ad/getTopAdList", map, new TypeToken<ResponseModel<List<TopAdModel>>>() {
            }.getType(), getTopAdList_network_refresh_type);
            // Both callers pass true, so the dialog is always shown. The getTopAdList reply closes
            // it.
            if (isShow)
                showProgressDialog();
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * 0 is never a valid Android resource id, so these three hooks supply no menu, up icon or
     * title resource.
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
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so AppMgr stops pointing at this destroyed activity.
        AppMgr.getInstance().setActivtyDataRefreshListener(null, 14);
    }

    /**
     * Builds a full-screen popup with a semi-transparent backdrop. Its cancel button and four
     * platform rows all send clicks to this activity, and those ids are handled in handleMessage.
     */
    private void initpopupWindow() {
        try {
            View view = LayoutInflater.from(this).inflate(R.layout.layout_home_list_item_popuwindow, null);
            view.findViewById(R.id.cancelTv).setOnClickListener(this);
            view.findViewById(R.id.wechatLayout).setOnClickListener(this);
            view.findViewById(R.id.momentLayout).setOnClickListener(this);
            view.findViewById(R.id.qqLayout).setOnClickListener(this);
            view.findViewById(R.id.weiboLayout).setOnClickListener(this);
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setAnimationStyle(R.style.Animation_AppCompat_DropDownUp);
            // A focusable popup receives key events, so the back key closes it before it reaches
            // the activity.
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(getResources()
                    .getColor(R.color.black_alpha_0_3)));
            // A touch outside the popup's window dismisses it and consumes the event.
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        popupWindow.dismiss();
                        return true;
                    }
                    return false;
                }
            });
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    public void onItemChildClick(ViewGroup parent, View childView, int position) {
        // The tapped item is stored for every child click.
        clickTopAdModel = homeListAdapter.getItem(position);
        // wechatTv copies the ad's WeChat number and confirms with a toast. inShopTv opens outLink
        // in a web view only when it is non-empty.
        switch (childView.getId()) {
            case R.id.wechatTv:
                Utils.copy(clickTopAdModel.linkWxNumber, this);
                NotifyMgr.showShortToast("已复制");
                break;
            case R.id.inShopTv:
                if (!TextUtils.isEmpty(clickTopAdModel.outLink)) {
                    Utils.toIntentWebView(this, clickTopAdModel.outLink);
                }
                break;
            case R.id.zanIb:
                // An item already liked ("1") only shows an "already liked" toast and sends
                // nothing.
                if (!TextUtils.isEmpty(clickTopAdModel.isZan) && clickTopAdModel.isZan.equals("1")) {
                    NotifyMgr.showShortToast("已赞");
                    return;
                }
                String url = String.format("https://api.adsearch.example/api/ad/zanAd?adId=%1$s", clickTopAdModel.id);
                // zanTopAdModel must be set before the request goes out, because the reply case
                // marks whichever item it holds at that time.
                zanTopAdModel = clickTopAdModel;
                sendExbHttpPost(url, null, new TypeToken<ResponseModel<String>>() {
                }.getType(), zanAd_network_refresh_type);
                showProgressDialog();
                break;
            case R.id.shareIb:
                // Passes the item to the item_share_ad_refresh_type case, which toggles the popup
                // and records it for sharing.
                aidsendMessage(item_share_ad_refresh_type, clickTopAdModel);
                break;
        }
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
        // The success toast appears only for share actions. Other completed platform actions are
        // ignored.
        if (i == Platform.ACTION_SHARE) {
            NotifyMgr.showShortToast("分享成功");
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // Any platform error, for any action, shows the same share-failed toast.
        NotifyMgr.showShortToast("分享失败");
    }

    @Override
    public void onCancel(Platform platform, int i) {

    }
}
