/*
 * Shows one merchant's promotion page, picked by the merchId extra: a header holding a square
 * image banner, description, rules, reward amount, address and distance, above a pull-to-refresh
 * list of people who received red packets. initView reads the intent extras and inflates the
 * header, setListener wires the favourite and scan buttons, and processLogic sends the
 * merchant-detail request and the share-link config request. Both replies and every registered
 * button click arrive in handleMessage. From there it fills the header and list, toggles the
 * favourite state, or opens chat, phone, map navigation, the share popup or the QR scanner. The
 * loaded SupriseDetailsModel is kept in a field that the chat, phone, banner and share branches
 * read later, so those branches rely on the detail reply having arrived first.
 */
package com.lanlafen.android.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.lanlafen.android.adapter.SurpriseListAdapter;
import com.lanlafen.android.comm.Global;
import com.lanlafen.android.logic.AppMgr;
import com.lanlafen.android.logic.NotifyMgr;
import com.lanlafen.android.model.ConfigByKeyModel;
import com.lanlafen.android.model.Location;
import com.lanlafen.android.model.RecordModel;
import com.lanlafen.android.model.ResponseModel;
import com.lanlafen.android.model.SupriseDetailsModel;
import com.lanlafen.android.ui.banner.BGABanner;
import com.lanlafen.android.ui.imageloader.ImageLoader;
import com.lanlafen.android.utils.LogUtils;
import com.lanlafen.android.utils.Utils;
import com.google.gson.reflect.TypeToken;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshListView;
import com.jiuli.library.utils.easypermissions.AfterPermissionGranted;
import com.jiuli.library.utils.easypermissions.EasyPermissions;

import io.rong.imlib.model.Conversation;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Acts at once as banner adapter, banner click listener, pull-to-refresh listener and ShareSDK
 * result listener; the refresh and share callbacks near the end have empty bodies.
 */
public class SurpriseDetailsActivity2 extends BaseActivity implements BGABanner.Adapter, BGABanner.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2, PlatformActionListener {

    PullToRefreshListView pullToRefreshListView;
    BGABanner bannerGuideContent;
    SurpriseListAdapter mSurpriseListAdapter;
    private ImageView scanImg;
    /**
     * Request code handed to EasyPermissions for the camera permission; CheckIn's annotation uses
     * the same value so that it runs again after the grant.
     */
    private static final int RC_CAMERA_PERM = 103;

    int pageNum = 1;
    private TextView nikeNameTv, infoTv, ruleTv, redRmb, addressTv, peopleTv, distanceTv;
    /**
     * Holds the RecordModel rows built from the detail reply's red-packet details; this same list
     * object is handed to the adapter.
     */
    private List<RecordModel> dataList = new ArrayList<>();

    /**
     * Set from the detail reply and null until then; the chat, phone, banner and share branches
     * all read it.
     */
    SupriseDetailsModel mSupriseDetailsModel;
    PopupWindow popupWindow;
    View headView;

    private String mUrl = "";
    private String mTitle = "";
    private boolean mShare = false;
    View bottomView;
    /**
     * Base of the share link, filled from the config reply; every share appends the model id to
     * it.
     */
    String merchDetailsUrl = "";
    private String dataUrl, merchId, images;
    private ImageView not_collection;
    /**
     * Request codes passed with each HTTP call and matched in handleMessage, where they share one
     * switch with R.id view ids.
     */
    private static final int merch_detail = 100;
    private static final int merch_detailsu_url = 101;
    private static final int save_merch_fav = 102;
    private static final int del_merch_fav = 105;
    private static final int add_merch_detail = 106;

    /**
     * Favourite flag as text, "1" for favourited; read from the intent, flipped by isFavT and set
     * again by the favourite replies.
     */
    private String isFav;
    /**
     * The _a pair holds the device location from AppMgr, the _b pair the merchant location from
     * the detail reply; each stays 0.0 if its parse fails.
     */
    private double lon_a, lat_a, lon_b, lat_b;
    private String nikeName;

    /**
     * Activity-result request code for the scanner that CheckIn starts.
     */
    private static final int check_in_refresh_type = 104;

    /**
     * Single dispatcher for network replies and view clicks: the case labels cover both the
     * request codes given to sendExbHttpPost/Get and the ids of views registered with
     * setOnClickListener(this). Any exception thrown inside a case, for example by a field still
     * unset when a button is tapped, is caught at the end and logged, so the activity keeps
     * running.
     */
    @Override
    public void handleMessage(int what, Object obj) {
        super.handleMessage(what, obj);
        try {
            switch (what) {
                // Detail reply: fills the header texts, share title and text, merchant
                // coordinates, banner and record list, in that order.
                case merch_detail:
                    dismissProgressDialog();
                    if (obj != null) {
                        ResponseModel<SupriseDetailsModel> supriseDetailsModelResponseModel = (ResponseModel<SupriseDetailsModel>) obj;
                        // A true result from verifyStatus means the reply failed; its message is
                        // shown as a toast and nothing on screen changes.
                        if (verifyStatus(supriseDetailsModelResponseModel)) {
                            NotifyMgr.showShortToast(supriseDetailsModelResponseModel.getValue());
                            return;
                        }

                        mSupriseDetailsModel = supriseDetailsModelResponseModel.getObjValue();

                        nikeNameTv.setText(mSupriseDetailsModel.getNickName());
                        infoTv.setText(mSupriseDetailsModel.getMerDesc());
                        ruleTv.setText(mSupriseDetailsModel.getMerchantDrainageRedbag().getDescription());
                        // The reward label and the share text both embed getMaxAmt, so an amount
                        // of 50 gives a label ending in "50 元红包".
                        redRmb.setText("扫描我的二维码可领取 " + mSupriseDetailsModel.getMerchantDrainageRedbag().getMaxAmt() + " 元红包");
                        addressTv.setText(mSupriseDetailsModel.getAddress());
                        peopleTv.setText(mSupriseDetailsModel.getMerchantDrainageRedbag().getSjTotalNum());

                        shareDes = "到店消费最多可获得 " + mSupriseDetailsModel.getMerchantDrainageRedbag().getMaxAmt() + " 元现金红包";
                        shareTitle = mSupriseDetailsModel.getNickName();

                        // The server sends coordinates as strings. If parsing fails, the failure
                        // is logged, and the banner and record list are still filled.
                        try {
                            lon_b = Double.parseDouble(mSupriseDetailsModel.getLon());
                            lat_b = Double.parseDouble(mSupriseDetailsModel.getLat());
                        } catch (Exception e) {
                            LogUtils.e(TAG, e);
                        }

                        // This local hides the images field read from the intent, so the banner
                        // uses only the server's list. The value is comma-separated: "a.jpg,b.jpg"
                        // gives two banner pages, while null or "" gives an empty banner.
                        String images = mSupriseDetailsModel.getImages();
                        List<String> photoList = new ArrayList<>();
                        if (!(images == null || images.isEmpty())) {
                            photoList.addAll(Arrays.asList(images.split(",")));

                        }

                        bannerGuideContent.setData(photoList, null);

                        List<SupriseDetailsModel.MerchantDrainageRedbagBean.RedbagDtlsBean> mList = mSupriseDetailsModel.getMerchantDrainageRedbag().getRedbagDtls();
                        // With no red-packet details, pull mode is set to DISABLED. Otherwise each
                        // detail becomes a RecordModel carrying amount, receiver nickname and
                        // avatar, and update date.
                        if (mList != null && !mList.isEmpty()) {

                            for (SupriseDetailsModel.MerchantDrainageRedbagBean.RedbagDtlsBean myModel : mList) {
                                RecordModel recordModel = new RecordModel();
                                recordModel.setAmt(myModel.getAmt());
                                recordModel.setNickName(myModel.getReceiveUser().getNickName());
                                recordModel.setHead(myModel.getReceiveUser().getHead());
                                recordModel.setUpdateDate(myModel.getUpdateDate());
                                dataList.add(recordModel);
                            }

                        } else {
                            pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                        // The adapter receives the whole accumulated dataList.
                        mSurpriseListAdapter.setData(dataList);
                    }
                    break;
                // Config reply: its value becomes merchDetailsUrl, the base of the share links. A
                // reply with no object shows an error toast and keeps the previous value.
                case merch_detailsu_url:
                    if (obj != null) {
                        ResponseModel<ConfigByKeyModel> previewresponseModel = (ResponseModel<ConfigByKeyModel>) obj;
                        if (verifyStatus(previewresponseModel)) {
                            NotifyMgr.showShortToast(previewresponseModel.getValue());
                            return;
                        }

                        if (previewresponseModel.getObjValue() == null) {
                            NotifyMgr.showShortToast("接口返回数据错误");
                            return;
                        }

                        merchDetailsUrl = previewresponseModel.getObjValue().value;
                        LogUtils.info("=====merchDetailsUrl====>" + merchDetailsUrl);
                    }
                    break;
                // Reply to the add request. On failure the flag returns to "0" and the
                // unfavourited icon comes back, undoing the switch made in isFavT.
                case save_merch_fav:
                    if (obj != null) {
                        ResponseModel<String> saceMerchFavModel = (ResponseModel<String>) obj;
                        if (verifyStatus(saceMerchFavModel)) {
                            NotifyMgr.showShortToast(saceMerchFavModel.getValue());
                            isFav = "0";
                            not_collection.setImageResource(R.mipmap.shop_fav);
                            return;
                        }
                        // isFav and the icon were already switched in isFavT when the request
                        // went out, and are switched back if the server rejects it.
                        isFav = "1";
                        // After a successful change, AppMgr is called with 26 and 108; the delete
                        // reply sends the same pair.
                        AppMgr.getInstance().refreshActivityData(26, 108, null);
                        NotifyMgr.showShortToast("收藏成功");
                    }
                    break;
                // Reply to the delete request, the mirror of the add case: on failure it restores
                // "1" and the favourited icon.
                case del_merch_fav:
                    if (obj != null) {
                        ResponseModel<String> delMerchFavModel = (ResponseModel<String>) obj;
                        if (verifyStatus(delMerchFavModel)) {
                            NotifyMgr.showShortToast(delMerchFavModel.getValue());
                            isFav = "1";
                            not_collection.setImageResource(R.mipmap.shop_faved);
                            return;
                        }
                        isFav = "0";
                        AppMgr.getInstance().refreshActivityData(26, 108, null);
                        NotifyMgr.showShortToast("取消收藏");
                    }
                    break;
                // Repeats the detail-reply steps and also ends the pull-to-refresh animation. Here
                // the list goes to addMoreData instead of setData, and update dates are not
                // copied. The coordinates are parsed without a guard, so a bad value leaves this
                // case through the outer catch before the banner and list are filled.
                case add_merch_detail:
                    pullToRefreshListView.onRefreshComplete();
                    dismissProgressDialog();
                    if (obj != null) {
                        ResponseModel<SupriseDetailsModel> supriseDetailsModelResponseModel1 = (ResponseModel<SupriseDetailsModel>) obj;
                        if (verifyStatus(supriseDetailsModelResponseModel1)) {
                            NotifyMgr.showShortToast(supriseDetailsModelResponseModel1.getValue());
                            return;
                        }

                        mSupriseDetailsModel = supriseDetailsModelResponseModel1.getObjValue();

                        nikeNameTv.setText(mSupriseDetailsModel.getNickName());
                        infoTv.setText(mSupriseDetailsModel.getMerDesc());
                        ruleTv.setText(mSupriseDetailsModel.getMerchantDrainageRedbag().getDescription());
                        redRmb.setText("扫描我的二维码可领取 " + mSupriseDetailsModel.getMerchantDrainageRedbag().getMaxAmt() + " 元红包");
                        addressTv.setText(mSupriseDetailsModel.getAddress());
                        peopleTv.setText(mSupriseDetailsModel.getMerchantDrainageRedbag().getSjTotalNum());

                        shareDes = "到店消费最多可获得 " + mSupriseDetailsModel.getMerchantDrainageRedbag().getMaxAmt() + " 元现金红包";
                        shareTitle = mSupriseDetailsModel.getNickName();

                        lon_b = Double.parseDouble(mSupriseDetailsModel.getLon());
                        lat_b = Double.parseDouble(mSupriseDetailsModel.getLat());

                        String images1 = mSupriseDetailsModel.getImages();
                        List<String> photoList1 = new ArrayList<>();
                        if (!(images1 == null || images1.isEmpty())) {
                            photoList1.addAll(Arrays.asList(images1.split(",")));
                        }

                        bannerGuideContent.setData(photoList1, null);

                        List<SupriseDetailsModel.MerchantDrainageRedbagBean.RedbagDtlsBean> mList1 = mSupriseDetailsModel.getMerchantDrainageRedbag().getRedbagDtls();
                        if (mList1 != null) {
                            if (!mList1.isEmpty()) {

                                for (SupriseDetailsModel.MerchantDrainageRedbagBean.RedbagDtlsBean myModel : mList1) {
                                    RecordModel recordModel = new RecordModel();
                                    recordModel.setAmt(myModel.getAmt());
                                    recordModel.setNickName(myModel.getReceiveUser().getNickName());
                                    recordModel.setHead(myModel.getReceiveUser().getHead());
                                    dataList.add(recordModel);
                                }
                            }

                        }
                        mSurpriseListAdapter.addMoreData(dataList);
                    }
                    break;
                case R.id.back:
                    finish();
                    break;
                case R.id.not_collection:
                    // A null isFav counts as 0 and "1" gives 1; a non-numeric string makes
                    // Integer.valueOf throw, which the outer catch logs.
                    int isF = isFav == null ? 0 : Integer.valueOf(isFav);
                    isFavT(isF);
                    break;
                case R.id.mesg:
                    Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE;
                    String title = nikeName;
                    if (TextUtils.isEmpty(title)) {
                        title = "聊天";
                    }
                    Uri uri = Uri.parse("rong://" + getApplicationInfo().processName).buildUpon()
                            .appendPath("conversation").appendPath(conversationType.getName().toLowerCase())
                            .appendQueryParameter("targetId", merchId).appendQueryParameter("title", title)
                            .appendQueryParameter("topadmodel", Global.mGson.toJson(mSupriseDetailsModel)).build();
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    break;
                case R.id.callphoneImg:
                    // Dials only when the model has a non-empty phone number.
                    if (!TextUtils.isEmpty(mSupriseDetailsModel.getTel())) {
                        Utils.toIntentPhone(SurpriseDetailsActivity2.this, mSupriseDetailsModel.getTel());
                    }
                    break;
                case R.id.mapTv:
                    // Tries two map apps in turn, each found by package name, and passes lat_b and
                    // lon_b as the destination; if neither is installed, a toast asks the user to
                    // install one. If the coordinates never parsed, both are 0.0.
                    if (isAvilible(SurpriseDetailsActivity2.this, "com.baidu.BaiduMap")) {//传入指定应用包名
                        try {
                            Intent intent = Intent.getIntent("intent://map/direction?" +
                                    "destination=latlng:" + lat_b + "," + lon_b + "|name:我的目的地" +        //终点  |name:后面的名称为目的地的small title
                                    "&mode=driving&" +          //导航路线方式
                                    "region=北京" + "&" +
                                    "src=慧医#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                            startActivity(intent); //启动调用
                        } catch (URISyntaxException e) {
                            Log.e("intent", e.getMessage());
                        }
                    } else if (isAvilible(SurpriseDetailsActivity2.this, "com.autonavi.minimap")) {//传入指定应用包名
                        try {
                            Intent intent = Intent.getIntent("androidamap://navi?sourceApplication=&poiname=我的目的地&lat=" + lat_b + "&lon=" + lon_b + "&dev=0");
                            startActivity(intent);
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }


                    } else {
                        NotifyMgr.showShortToast("您尚未安装地图，请安装地图");

                    }

                    break;
                case R.id.share:
                    // The share button toggles the popup, shown at the bottom of bottomView's
                    // window.
                    if (popupWindow.isShowing()) popupWindow.dismiss();
                    else popupWindow.showAtLocation(bottomView, Gravity.BOTTOM, 0, 0);

                    break;
                case R.id.cancelTv:
                    if (popupWindow.isShowing()) popupWindow.dismiss();

                    break;
                case R.id.scanImg:
                    // Scanning needs a logged-in account; a null Global.currentAccountModel counts
                    // as logged out.
                    if (Global.currentAccountModel == null) {
                        NotifyMgr.showShortToast("请先登录");
                        return;
                    }
                    CheckIn();

                    break;
                case R.id.wechatLayout:
                    // Each share item builds a share whose link is merchDetailsUrl followed by the
                    // model id and whose image is the merchant head image. Results go to this
                    // activity's PlatformActionListener methods, which have empty bodies.
                    Wechat.ShareParams adwechatSp = new Wechat.ShareParams();
                    adwechatSp.setShareType(Platform.SHARE_WEBPAGE);
                    adwechatSp.setTitle(shareTitle);
                    adwechatSp.setText(shareDes);
                    adwechatSp.setUrl(merchDetailsUrl + mSupriseDetailsModel.getId());
                    adwechatSp.setImageUrl(mSupriseDetailsModel.getHead());
                    Platform adwechat = ShareSDK.getPlatform(Wechat.NAME);
                    adwechat.setPlatformActionListener(this);
                    adwechat.share(adwechatSp);
                    break;
                case R.id.momentLayout:
                    WechatMoments.ShareParams adwechatMomentSp = new WechatMoments.ShareParams();
                    adwechatMomentSp.setShareType(Platform.SHARE_WEBPAGE);
                    adwechatMomentSp.setUrl(merchDetailsUrl + mSupriseDetailsModel.getId());
                    adwechatMomentSp.setTitle(shareTitle);
                    adwechatMomentSp.setText(shareDes);
                    adwechatMomentSp.setImageUrl(mSupriseDetailsModel.getHead());
                    Platform adwechatMoment = ShareSDK.getPlatform(WechatMoments.NAME);
                    adwechatMoment.setPlatformActionListener(this);
                    adwechatMoment.share(adwechatMomentSp);
                    break;
                case R.id.qqLayout://qq
                    // The QQ share uses the merchant description as its title and the same link
                    // for title link, site and site URL; SSOSetting(false) is set before sharing.
                    QQ.ShareParams adqqSp = new QQ.ShareParams();
                    adqqSp.setTitle(mSupriseDetailsModel.getMerDesc());
                    adqqSp.setTitleUrl(merchDetailsUrl + mSupriseDetailsModel.getId());  // 标题的超链接
                    adqqSp.setSite(merchDetailsUrl + mSupriseDetailsModel.getId());
                    adqqSp.setSiteUrl(merchDetailsUrl + mSupriseDetailsModel.getId());
                    adqqSp.setImageUrl(mSupriseDetailsModel.getHead());
                    Platform adqq = ShareSDK.getPlatform(QQ.NAME);
                    adqq.setPlatformActionListener(this);
                    adqq.SSOSetting(false);
                    adqq.share(adqqSp);
                    break;
                case R.id.weiboLayout:
                    SinaWeibo.ShareParams adsinaSp = new SinaWeibo.ShareParams();
                    adsinaSp.setTitle(shareTitle);
                    adsinaSp.setText(shareDes);
                    adsinaSp.setImageUrl(mSupriseDetailsModel.getHead());
                    // The following setText replaces shareDes, so the Weibo text is the link
                    // alone; the link's length is logged first.
                    String adtext = merchDetailsUrl + mSupriseDetailsModel.getId();
                    LogUtils.info("text leng ==>" + adtext.length());
                    adsinaSp.setText(adtext);
                    Platform adweibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                    adweibo.setPlatformActionListener(this);
                    adweibo.share(adsinaSp);
                    break;

            }
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
    }


    /**
     * 检测应用是否安装
     */
    public static boolean isAvilible(Context context, String packageName) {
        // Collects the package name of every installed package and checks the target against that
        // list; when the package manager returns null, the list stays empty and the result is
        // false.
        final PackageManager packageManager = context.getPackageManager();//获取packagemanager
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
        List<String> packageNames = new ArrayList<String>();//用于存储所有已安装程序的包名
        //从pinfo中将包名字逐一取出，压入pName list中
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        return packageNames.contains(packageName);//判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
    }

    /**
     * Sends the add or delete request and switches the icon and isFav at once, without waiting
     * for the reply. The response handler switches them back if the server rejects it.
     */
    private void isFavT(int isF) {
        // 0 adds and 1 deletes; any other value changes nothing.
        switch (isF) {
            case 0:
                addFav();
                isFav = "1";
                not_collection.setImageResource(R.mipmap.shop_faved);
                break;
            case 1:
                deleteFav();
                isFav = "0";
                not_collection.setImageResource(R.mipmap.shop_fav);

                break;


        }
    }

    private void deleteFav() {
        // The merchant id goes into the query string; the reply comes back to handleMessage under
        // del_merch_fav with a String body.
        String url = String.format("https://api.merchant-app.example/api/user/delMerchFav?merchId=%1$s", merchId);
        sendExbHttpPost(url, null, new TypeToken<ResponseModel<String>>() {
        }.getType(), del_merch_fav);

    }

    private void addFav() {
        // Same shape as deleteFav, with the reply arriving under save_merch_fav.
        String url = String.format("https://api.merchant-app.example/api/user/saveMerchFav?merchId=%1$s", merchId);
        sendExbHttpPost(url, null, new TypeToken<ResponseModel<String>>() {
        }.getType(), save_merch_fav);
    }

    /**
     * Returns 0, as do the two overrides below it.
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
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_surprise_details2);
        // The extras are read before any view work because the requests in processLogic and
        // several click cases use merchId, nikeName and isFav.
        merchId = getIntent().getStringExtra("merchId");
        dataUrl = getIntent().getStringExtra("url");
        nikeName = getIntent().getStringExtra("nikeName");
        isFav = getIntent().getStringExtra("isFav");
        dataUrl = getIntent().getStringExtra("url");
        images = getIntent().getStringExtra("img");

        pullToRefreshListView = (PullToRefreshListView) getViewById(R.id.pullToRefreshListView);

        // The header is inflated on its own and becomes the list's header row, so its views are
        // looked up on headView; scanImg and bottomView come from the activity layout.
        headView = LayoutInflater.from(this).inflate(R.layout.head_surprise, null);
        nikeNameTv = (TextView) headView.findViewById(R.id.nikeNameTv);
        infoTv = (TextView) headView.findViewById(R.id.infoTv);
        ruleTv = (TextView) headView.findViewById(R.id.ruleTv);
        redRmb = (TextView) headView.findViewById(R.id.redRmb);
        addressTv = (TextView) headView.findViewById(R.id.addressTv);
        peopleTv = (TextView) headView.findViewById(R.id.peopleTv);
        distanceTv = (TextView) headView.findViewById(R.id.distanceTv);

        headView.findViewById(R.id.back).setOnClickListener(this);
        headView.findViewById(R.id.mapTv).setOnClickListener(this);
        headView.findViewById(R.id.share).setOnClickListener(this);
        not_collection = (ImageView) headView.findViewById(R.id.not_collection);

        headView.findViewById(R.id.mesg).setOnClickListener(this);
        headView.findViewById(R.id.callphoneImg).setOnClickListener(this);


        bannerGuideContent = (BGABanner) headView.findViewById(R.id.bannerGuideContent);
        ViewGroup.LayoutParams bannerlp = bannerGuideContent.getLayoutParams();
        // Dividing by 1 keeps the banner height equal to the screen width, so a screen 1080 pixels
        // wide gives a 1080-pixel square banner.
        bannerlp.height = Global.mScreenWidth / 1;
        bannerGuideContent.setLayoutParams(bannerlp);


        bannerGuideContent.setAdapter(this);
        bannerGuideContent.setOnItemClickListener(this);

        pullToRefreshListView.getRefreshableView().addHeaderView(headView);
        scanImg = (ImageView) getViewById(R.id.scanImg);

        bottomView = getViewById(R.id.bottomView);

        // The device location strings are parsed into lon_a and lat_a; a missing location or a bad
        // number is caught and logged, leaving 0.0.
        Location location = AppMgr.getInstance().getLocation(SurpriseDetailsActivity2.this);
        try {
            lon_a = Double.parseDouble(location.lon);
            lat_a = Double.parseDouble(location.lat);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }

        // Only the exact text "1" shows the favourited icon; null or any other value shows the
        // plain one.
        if (isFav != null && isFav.equals("1")) {
            not_collection.setImageResource(R.mipmap.shop_faved);
        } else {
            not_collection.setImageResource(R.mipmap.shop_fav);
        }
        // The popup is built here so that the share click has one ready to show.
        initpopupWindow();
    }


    /**
     * Builds a full-screen share popup with a translucent background, and its five items route
     * their clicks to handleMessage. It is focusable, and a touch reported as ACTION_OUTSIDE
     * dismisses it. Any failure is logged and leaves popupWindow null.
     */
    private void initpopupWindow() {
        try {
            View view = LayoutInflater.from(this).inflate(R.layout.layout_home_list_item_popuwindow, null);
            view.findViewById(R.id.cancelTv).setOnClickListener(this);
            view.findViewById(R.id.wechatLayout).setOnClickListener(this);
            view.findViewById(R.id.momentLayout).setOnClickListener(this);
            view.findViewById(R.id.qqLayout).setOnClickListener(this);
            view.findViewById(R.id.weiboLayout).setOnClickListener(this);
            popupWindow = new PopupWindow(view,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setAnimationStyle(R.style.Animation_AppCompat_DropDownUp);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black_alpha_0_3)));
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
    protected void setListener() {

        // The favourite and scan buttons are registered here; the header buttons were registered
        // in initView.
        scanImg.setOnClickListener(this);
        not_collection.setOnClickListener(this);

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        try {
            // The adapter is attached before the detail request goes out so the reply has a list
            // to fill. The progress dialog shown here is dismissed by the detail reply.
            ShareSDK.initSDK(this);
            mSurpriseListAdapter = new SurpriseListAdapter(this);
            pullToRefreshListView.getRefreshableView().setAdapter(mSurpriseListAdapter);
            String url = String.format("https://api.merchant-app.example/api/merchDrainage/merchDetail?merchId=%1$s", merchId);
            sendExbHttpPost(url, null, new TypeToken<ResponseModel<SupriseDetailsModel>>() {
            }.getType(), merch_detail);
            showProgressDialog();
            String helpurl = String.format("https://api.merchant-app.example/api/config/getConfigByKey?key=%1$s", "merchDetailsUrl");
            sendExbHttpGet(helpurl, null, new TypeToken<ResponseModel<ConfigByKeyModel>>() {
            }.getType(), merch_detailsu_url);
            // The distance extra is in metres and is printed with two decimals: 850 gives
            // "850.00m", 2500 gives "2.50km", and exactly 1000 gives "1.00km". A missing or
            // non-numeric extra throws here, after both requests were sent, so only the distance
            // text stays empty.
            String distance = getIntent().getStringExtra("distance");
            double mDistance = Double.parseDouble(distance.trim());
            if (mDistance < 1000) {
                distanceTv.setText(String.format("%.2f", mDistance) + "m");
            } else {
                distanceTv.setText(String.format("%.2f", mDistance / 1000) + "km");
            }

        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards to EasyPermissions, which uses the grant to rerun the CheckIn method annotated
        // with RC_CAMERA_PERM.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 扫码签到
     */
    @AfterPermissionGranted(RC_CAMERA_PERM)
    public void CheckIn() {
        // With camera permission, it opens the scanner for a result under check_in_refresh_type;
        // without it, it asks for the permission, and the annotation reruns this method once the
        // permission is granted.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            Intent checkIntent = new Intent(this, ZxingScanActivity.class);
            startActivityForResult(checkIntent, check_in_refresh_type);
        } else {
            EasyPermissions.requestPermissions(this, "扫码签到需要访问相机权限",
                    RC_CAMERA_PERM, Manifest.permission.CAMERA);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful scanner result is used: a non-empty "data" string is passed on as
        // "str" to ScanCodeRedActivity, and an empty one shows a toast.
        if (resultCode == Activity.RESULT_OK && requestCode == check_in_refresh_type) {
            String str = data.getStringExtra("data");
            LogUtils.info("扫描结果==>" + str);
            if (TextUtils.isEmpty(str)) {
                NotifyMgr.showShortToast("扫描数据为空");
            } else {
                Intent redMoneyIntent = new Intent(this, ScanCodeRedActivity.class);
                redMoneyIntent.putExtra("str", str);
                startActivity(redMoneyIntent);
            }
        }

    }

    @Override
    public void fillBannerItem(BGABanner banner, View view, Object model, int position) {
        // Each banner model is one URL string from the split image list, loaded into that page's
        // ImageView.
        ImageView imageView = (ImageView) view;
        String imgurl = model.toString();
        ImageLoader.loadStringRes(imageView, imgurl, null, null);
    }

    @Override
    public void onBannerItemClick(BGABanner banner, View view, Object model, int position) {
        // Passes the whole detail model and the tapped page index to AdShowActivity.
        Intent intent = new Intent(this, AdShowActivity.class);
        intent.putExtra("ad_details_data", mSupriseDetailsModel);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {

    }

    /**
     * Set by the detail reply and read by the share cases.
     */
    String shareDes;
    String shareTitle;


    /**
     * All three ShareSDK callbacks are empty, so a share's outcome is not reported to the user.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

    }

    @Override
    public void onCancel(Platform platform, int i) {

    }
}
