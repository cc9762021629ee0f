/*
 * Shows one merchant's red-packet promotion: its details, banner images, claim records and
 * distance, plus actions to favorite, share, chat, call, open a map or scan a check-in code.
 * initView reads the intent extras and binds the views, setListener wires the clicks, and
 * processLogic sends two requests. One for the merchant detail and one for the share link prefix.
 * Both network replies and clicks land in handleMessage's single switch, keyed by request code or
 * view id. The share cases build links from merchDetailsUrl plus the detail model's id, so they
 * rely on both replies having arrived.
 */
package com.lanlafen.android.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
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
import com.lanlafen.android.adapter.SurpriseDetailAdapter;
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
import com.jiuli.library.ui.pulltorefresh.extras.PullToRefreshRecyclerView;
import com.jiuli.library.utils.easypermissions.AfterPermissionGranted;
import com.jiuli.library.utils.easypermissions.EasyPermissions;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the banner's item filler and click listener and as the ShareSDK result listener for
 * every share it starts.
 */
public class SurpriseDetailsActivity extends BaseActivity implements BGABanner.Adapter, BGABanner.OnItemClickListener, PlatformActionListener {

    /**
     * Request code for the camera permission; the AfterPermissionGranted annotation on CheckIn
     * uses it to rerun the scan once permission is granted.
     */
    private static final int RC_CAMERA_PERM = 103;
    /**
     * Request code for the scan activity, matched again in onActivityResult.
     */
    private static final int check_in_refresh_type = 104;


    public static final String URL_DATA = "webview_url";
    public static final String TITLE_DATA = "webview_title";
    public static final String SHARE_DATA = "webview_share";

    /**
     * Title and description for WeChat, Moments and Weibo shares, filled from the merchant detail
     * reply.
     */
    String shareTitle, shareDes;

    /**
     * Request codes for the network calls; they share handleMessage's switch with R.id values, so
     * they must not equal any view id handled there.
     */
    private static final int merch_detail = 100;
    private static final int save_merch_fav = 102;
    private static final int del_merch_fav = 105;
    private static final int merch_detailsu_url = 106;
    private final double EARTH_RADIUS = 6378137.0;
    private List<RecordModel> dataList = new ArrayList<>();
    /**
     * Device position (the a fields) is parsed in initView; the merchant's position (the b fields)
     * is parsed from the detail reply.
     */
    private double lon_a;
    private double lat_a;
    private double lon_b;
    private double lat_b;
    /**
     * Merchant id from the intent; used in the detail, favorite add and delete URLs and as the
     * chat target.
     */
    private String merchId;
    private String nikeName;
    private String dataUrl;
    private String images;


    private String mUrl = "";
    private String mTitle = "";
    private boolean mShare = false;
    /**
     * Link prefix from the config reply; the merchant id is appended to it to form each share
     * link, and it stays empty until that reply arrives.
     */
    String merchDetailsUrl = "";
    PopupWindow popupWindow;
    /**
     * Favorite flag as a string: "1" means favorited, any other value including null means not. It
     * changes only after an add or delete request succeeds.
     */
    private String isFav;


    @Override
    public int getActivityMenuRes() {
        return 0;
    }


    @Override
    public void handleMessage(int what, Object obj) {
        super.handleMessage(what, obj);
        try {
            switch (what) {
                case merch_detail:
                    // The progress dialog is dismissed before checking the reply, so it also
                    // closes on failure or on a null reply.
                    dismissProgressDialog();
                    if (obj != null) {
                        ResponseModel<SupriseDetailsModel> responseModel = (ResponseModel<SupriseDetailsModel>) obj;
                        // A true result from verifyStatus is handled as failure: the reply's value
                        // is shown as a toast and the handler returns before touching any view.
                        if (verifyStatus(responseModel)) {
                            NotifyMgr.showShortToast(responseModel.getValue());
                            return;
                        }
                        mSupriseDetailsModel = responseModel.getObjValue();
                        nikeNameTv.setText(mSupriseDetailsModel.getNickName());
                        infoTv.setText(mSupriseDetailsModel.getMerDesc());
                        ruleTv.setText(mSupriseDetailsModel.getMerchantDrainageRedbag().getDescription());
                        redRmb.setText("扫描我的二维码可领取 " + mSupriseDetailsModel.getMerchantDrainageRedbag().getMaxAmt() + " 元红包");
                        addressTv.setText(mSupriseDetailsModel.getAddress());
                        peopleTv.setText(mSupriseDetailsModel.getMerchantDrainageRedbag().getSjTotalNum());
                        shareDes = "到店消费最多可获得 " + mSupriseDetailsModel.getMerchantDrainageRedbag().getMaxAmt() + " 元现金红包";
                        shareTitle = mSupriseDetailsModel.getNickName();
                        // Parses the merchant's coordinates; a missing or malformed value throws
                        // here, skipping the banner and record list below, and the outer catch
                        // logs it.
                        lon_b = Double.parseDouble(mSupriseDetailsModel.getLon());
                        lat_b = Double.parseDouble(mSupriseDetailsModel.getLat());
                        String images = mSupriseDetailsModel.getImages();
                        ArrayList<String> mData = new ArrayList<>();

                        // Image URLs arrive comma-separated, e.g. "a.jpg,b.jpg" gives two banner
                        // pages; a null or empty string gives an empty banner.
                        if (images != null && !images.isEmpty()) {
                            mData.addAll(Arrays.asList(images.split(",")));
                        }
                        bannerGuideContent.setData(mData, null);

                        List<SupriseDetailsModel.MerchantDrainageRedbagBean.RedbagDtlsBean> mList = mSupriseDetailsModel.getMerchantDrainageRedbag().getRedbagDtls();
                        // Each claim detail becomes a RecordModel with amount, nickname and
                        // avatar. Records are appended to dataList and the whole list is handed to
                        // the adapter.
                        if (mList != null && !mList.isEmpty()) {
                            for (SupriseDetailsModel.MerchantDrainageRedbagBean.RedbagDtlsBean myModel : mList) {
                                RecordModel recordModel = new RecordModel();
                                recordModel.setAmt(myModel.getAmt());
                                recordModel.setNickName(myModel.getReceiveUser().getNickName());
                                recordModel.setHead(myModel.getReceiveUser().getHead());
                                dataList.add(recordModel);
                            }
                            mSurpriseDetailAdapter.setData(dataList);
                        }
                    }
                    break;
                case save_merch_fav:
                    if (obj != null) {
                        // The favorite icon was already switched by isFavT before the request, so
                        // on failure it is switched back to the not-favorited icon.
                        ResponseModel<String> saceMerchFavModel = (ResponseModel<String>) obj;
                        if (verifyStatus(saceMerchFavModel)) {
                            not_collection.setImageResource(R.mipmap.shop_fav);
                            NotifyMgr.showShortToast(saceMerchFavModel.getValue());
                            return;
                        }
                        // Success commits the new state so the next tap on the favorite button
                        // sends a delete.
                        isFav = "1";
                        AppMgr.getInstance().refreshActivityData(26, 108, null);
                        NotifyMgr.showShortToast("收藏成功");

                    }

                    break;
                case del_merch_fav:
                    if (obj != null) {
                        ResponseModel<String> delMerchFavModel = (ResponseModel<String>) obj;
                        if (verifyStatus(delMerchFavModel)) {
                            // On failure the icon returns to the favorited state set before the
                            // delete was sent.
                            not_collection.setImageResource(R.mipmap.shop_faved);
                            NotifyMgr.showShortToast(delMerchFavModel.getValue());
                            return;
                        }
                        isFav = "0";
                        AppMgr.getInstance().refreshActivityData(26, 108, null);
                        NotifyMgr.showShortToast("取消收藏");

                    }
                    break;
                case merch_detailsu_url:
                    if (obj != null) {
                        ResponseModel<ConfigByKeyModel> previewresponseModel = (ResponseModel<ConfigByKeyModel>) obj;
                        if (verifyStatus(previewresponseModel)) {
                            NotifyMgr.showShortToast(previewresponseModel.getValue());
                            return;
                        }

                        // The config reply must carry an object; without one the prefix stays
                        // unchanged and an error toast is shown.
                        if (previewresponseModel.getObjValue() == null) {
                            NotifyMgr.showShortToast("接口返回数据错误");
                            return;
                        }
                        merchDetailsUrl = previewresponseModel.getObjValue().value;
                        LogUtils.info("=====merchDetailsUrl====>" + merchDetailsUrl);
                    }

                    break;

                case R.id.wechatLayout:
                    // Each share case has its own try, so a missing detail model or an SDK error
                    // is logged without leaving the popup in an odd state.
                    try {
                        //微信
                        Wechat.ShareParams adwechatSp = new Wechat.ShareParams();
                        adwechatSp.setShareType(Platform.SHARE_WEBPAGE);
                        adwechatSp.setTitle(shareTitle);
                        adwechatSp.setText(shareDes);
                        // Share link is prefix plus merchant id, e.g. a prefix ending "?id=" and
                        // id 42 give "...?id=42".
                        adwechatSp.setUrl(merchDetailsUrl + mSupriseDetailsModel.getId());
                        adwechatSp.setImageUrl(mSupriseDetailsModel.getHead());
                        Platform adwechat = ShareSDK.getPlatform(Wechat.NAME);
                        adwechat.setPlatformActionListener(this);
                        adwechat.share(adwechatSp);

                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }

                    break;

                case R.id.momentLayout:
                    try {
                        //朋友圈
                        WechatMoments.ShareParams adwechatMomentSp = new WechatMoments.ShareParams();
                        adwechatMomentSp.setShareType(Platform.SHARE_WEBPAGE);
                        adwechatMomentSp.setUrl(merchDetailsUrl + mSupriseDetailsModel.getId());
                        adwechatMomentSp.setTitle(shareTitle);
                        adwechatMomentSp.setText(shareDes);
                        adwechatMomentSp.setImageUrl(mSupriseDetailsModel.getHead());
                        Platform adwechatMoment = ShareSDK.getPlatform(WechatMoments.NAME);
                        adwechatMoment.setPlatformActionListener(this);
                        adwechatMoment.share(adwechatMomentSp);
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }

                    break;

                case R.id.qqLayout:

                    try {
                        QQ.ShareParams adqqSp = new QQ.ShareParams();
                        // QQ uses the merchant description as its title and the same link for the
                        // title, site name and site URL.
                        adqqSp.setTitle(mSupriseDetailsModel.getMerDesc());
                        adqqSp.setTitleUrl(merchDetailsUrl + mSupriseDetailsModel.getId());
                        adqqSp.setSite(merchDetailsUrl + mSupriseDetailsModel.getId());
                        adqqSp.setSiteUrl(merchDetailsUrl + mSupriseDetailsModel.getId());
                        adqqSp.setImageUrl(mSupriseDetailsModel.getHead());
                        Platform adqq = ShareSDK.getPlatform(QQ.NAME);
                        adqq.setPlatformActionListener(this);
                        // Turns off QQ's single sign-on before sharing.
                        adqq.SSOSetting(false);
                        adqq.share(adqqSp);
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;

                case R.id.weiboLayout:
                    try {
                        //微博
                        SinaWeibo.ShareParams adsinaSp = new SinaWeibo.ShareParams();
                        adsinaSp.setTitle(shareTitle);
                        adsinaSp.setText(shareDes);
                        adsinaSp.setImageUrl(mSupriseDetailsModel.getHead());
                        // The second setText replaces shareDes, so the Weibo text is the link
                        // alone; its length is logged.
                        String adtext = merchDetailsUrl + mSupriseDetailsModel.getId();
                        LogUtils.info("text leng ==>" + adtext.length());
                        adsinaSp.setText(adtext);
                        Platform adweibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                        adweibo.setPlatformActionListener(this);
                        adweibo.share(adsinaSp);

                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;
                case R.id.back:

                    finish();
                    break;
                case R.id.mapTv:
                    Intent intent = new Intent(this, ReleaseAppointMapActivity.class);
                    startActivity(intent);
                    break;


                case R.id.callphoneImg:
                    // Calls only when the detail reply supplied a phone number; before that reply
                    // arrives the model is null and the outer catch logs the failure.
                    if (!TextUtils.isEmpty(mSupriseDetailsModel.getTel())) {
                        Utils.toIntentPhone(this, mSupriseDetailsModel.getTel());
                    }
                    break;
                case R.id.mesg:

                    Intent intentMesg;
                    Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE;
                    // Chat title is the nickname passed in the intent, falling back to a fixed
                    // label when it is null or empty.
                    String title = nikeName;
                    if (TextUtils.isEmpty(title)) {
                        title = "聊天";
                    }
                    // Builds a conversation URI under the rong scheme and the app's process name,
                    // with the merchant as target and the whole detail model serialized to JSON as
                    // a query parameter, then opens it with ACTION_VIEW.
                    Uri uri = Uri.parse("rong://" + getApplicationInfo().processName).buildUpon()
                            .appendPath("conversation").appendPath(conversationType.getName().toLowerCase()).appendQueryParameter("targetId", merchId).appendQueryParameter("title", title).appendQueryParameter("topadmodel", Global.mGson.toJson(mSupriseDetailsModel))
                            .build();
                    intentMesg = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intentMesg);
                    break;

                case R.id.not_collection:

                    // Maps the string flag to 1 (favorited) or 0 (not); isFavT then sends the
                    // opposite request.
                    int isF = "1".equals(isFav) ? 1 : 0;
                    isFavT(isF);
                    break;

                case R.id.share:

                    // The share button toggles the popup, anchored to the bottom view at the
                    // screen bottom.
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    } else {
                        popupWindow.showAtLocation(bottomView, Gravity.BOTTOM, 0, 0);
                    }
                    break;
                case R.id.scanImg:
                    // Scanning requires a logged-in account; without one the user sees a toast and
                    // no permission check runs.
                    if (Global.currentAccountModel == null) {
                        NotifyMgr.showShortToast("请先登录");
                        return;
                    }
                    CheckIn();

                    break;
                case R.id.cancelTv:
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    break;
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }

    }

    /**
     * Sends the favorite request and switches the icon at once, before the reply; the reply
     * handler in handleMessage switches it back if the request fails.
     */
    private void isFavT(int isF) {

        switch (isF) {
            case 0:
                addFav();
                not_collection.setImageResource(R.mipmap.shop_faved);
                break;
            case 1:
                deleteFav();
                not_collection.setImageResource(R.mipmap.shop_fav);
                break;

        }
    }

    private void deleteFav() {
        // Removes the favorite for merchId; the reply comes back to handleMessage as
        // del_merch_fav.
        String haveur = String.format("https://api.shop-backend.example/api/user/delMerchFav?merchId=%1$s", merchId);
        sendExbHttpPost(haveur, null, new TypeToken<ResponseModel<String>>() {
        }.getType(), del_merch_fav);


    }

    private void addFav() {
        // Adds the favorite for merchId; the reply comes back as save_merch_fav.
        String haveur = String.format("https://api.shop-backend.example/api/user/saveMerchFav?merchId=%1$s", merchId);
        sendExbHttpPost(haveur, null, new TypeToken<ResponseModel<String>>() {
        }.getType(), save_merch_fav);

    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        // Reads intent extras and binds views; must run before setListener, which uses the views
        // found here.
        setContentView(R.layout.activity_surprise_detail);

        merchId = getIntent().getStringExtra("merchId");
        dataUrl = getIntent().getStringExtra("url");
        nikeName = getIntent().getStringExtra("nikeName");
        isFav = getIntent().getStringExtra("isFav");
        dataUrl = getIntent().getStringExtra("url");
        images = getIntent().getStringExtra("img");

        nikeNameTv = (TextView) getViewById(R.id.nikeNameTv);
        infoTv = (TextView) getViewById(R.id.infoTv);
        callphoneImg = (ImageView) getViewById(R.id.callphoneImg);
        ruleTv = (TextView) getViewById(R.id.ruleTv);
        redRmb = (TextView) getViewById(R.id.redRmb);
        addressTv = (TextView) getViewById(R.id.addressTv);
        peopleTv = (TextView) getViewById(R.id.peopleTv);
        mapTv = (ImageView) getViewById(R.id.mapTv);
        distanceTv = (TextView) getViewById(R.id.distanceTv);
        scanImg = (ImageView) getViewById(R.id.scanImg);
        share = (ImageView) getViewById(R.id.share);
        not_collection = (ImageView) getViewById(R.id.not_collection);
        mesg = (ImageView) getViewById(R.id.mesg);
        bottomView = getViewById(R.id.bottomView);
        bannerGuideContent = (BGABanner) getViewById(R.id.bannerGuideContent);
        recordRv = (PullToRefreshRecyclerView) getViewById(R.id.recordRv);
        // The adapter is built on the pull-to-refresh view's inner RecyclerView, which also gets a
        // vertical layout manager.
        mSurpriseDetailAdapter = new SurpriseDetailAdapter(recordRv.getRefreshableView());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recordRv.getRefreshableView().setLayoutManager(layoutManager);
        recordRv.getRefreshableView().setAdapter(mSurpriseDetailAdapter);
        ViewGroup.LayoutParams bannerlp = bannerGuideContent.getLayoutParams();
        // Banner height equals screen width, so the banner is square.
        bannerlp.height = Global.mScreenWidth / 1;
        bannerGuideContent.setLayoutParams(bannerlp);
        bannerGuideContent.setAdapter(this);
        bannerGuideContent.setOnItemClickListener(this);


        //获取经纬度
        Location location = AppMgr.getInstance().getLocation(this);
        try {
            lon_a = Double.parseDouble(location.lon);
            lat_a = Double.parseDouble(location.lat);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }


        // Sets the starting favorite icon from the intent's flag, which isFavT later reads to
        // choose add or delete.
        if (isFav != null && isFav.equals("1")) {
            not_collection.setImageResource(R.mipmap.shop_faved);
        } else {
            not_collection.setImageResource(R.mipmap.shop_fav);
        }
        initpopupWindow();
    }

    /**
     * Builds the full-screen share popup once; its buttons use this activity as click listener so
     * their ids reach handleMessage. If inflation fails the popup stays null and the share and
     * cancel cases fail inside handleMessage's try.
     */
    private void initpopupWindow() {
        try {
            View view = LayoutInflater.from(this).inflate(R.layout.layout_home_list_item_popuwindow, null);
            view.findViewById(R.id.cancelTv).setOnClickListener(this);
            view.findViewById(R.id.wechatLayout).setOnClickListener(this);
            view.findViewById(R.id.momentLayout).setOnClickListener(this);
            view.findViewById(R.id.qqLayout).setOnClickListener(this);
            view.findViewById(R.id.weiboLayout).setOnClickListener(this);

            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setAnimationStyle(R.style.Animation_AppCompat_DropDownUp);
            // Focusable with a translucent background drawable so the popup can receive
            // outside-touch events.
            popupWindow.setFocusable(true);
            ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.black_alpha_0_3));
            popupWindow.setBackgroundDrawable(dw);
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A touch outside the popup content dismisses it and consumes the event; other
                    // touches pass through.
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
        setOnClickListener(R.id.back);
        callphoneImg.setOnClickListener(this);
        mapTv.setOnClickListener(this);
        scanImg.setOnClickListener(this);
        share.setOnClickListener(this);
        not_collection.setOnClickListener(this);
        mesg.setOnClickListener(this);


    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        try {
            // ShareSDK is initialised before any share button can be used.
            ShareSDK.initSDK(this);
            String url = String.format("https://api.shop-backend.example/api/merchDrainage/merchDetail?merchId=%1$s", merchId);
            // Both requests are sent before the distance is parsed, so a missing or bad distance
            // extra, whose exception the catch logs, does not stop them.
            sendExbHttpPost(url, null, new TypeToken<ResponseModel<SupriseDetailsModel>>() {
            }.getType(), merch_detail);

            String helpurl = String.format("https://api.shop-backend.example/api/config/getConfigByKey?key=%1$s", "merchDetailsUrl");
            sendExbHttpGet(helpurl, null, new TypeToken<ResponseModel<ConfigByKeyModel>>() {
            }.getType(), merch_detailsu_url);

            String distance = getIntent().getStringExtra("distance");
            // Distance is truncated to whole metres: 850.7 shows "850m", while 1534.2 becomes 1534
            // and shows "1.5km" with one decimal.
            int mDistance =(int) Double.parseDouble(distance);
            if ( mDistance<1000){
                distanceTv.setText("距离" + mDistance + "m");
            }else {
                distanceTv.setText("距离" + String.format("%.1f", mDistance / 1000.0) + "km");
            }


        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    BGABanner bannerGuideContent;
    PullToRefreshRecyclerView recordRv;
    private TextView nikeNameTv;
    private TextView infoTv;
    private TextView ruleTv;
    private TextView redRmb;
    private ImageView callphoneImg;
    private TextView addressTv;
    private TextView peopleTv;
    private ImageView mapTv;
    private TextView distanceTv;

    private ImageView scanImg;
    private ImageView share;
    private ImageView not_collection;
    private ImageView mesg;

    SurpriseDetailAdapter mSurpriseDetailAdapter;
    View bottomView;

    @Override
    public int gethomeAsUpIndicatorIcon() {
        return 0;
    }

    @Override
    public int getActivityTitleContent() {
        return 0;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to EasyPermissions so it can call the AfterPermissionGranted method,
        // CheckIn, once the camera is granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 扫码签到
     */
    @AfterPermissionGranted(RC_CAMERA_PERM)
    public void CheckIn() {
        // With the camera granted it opens the scanner for a result; otherwise it asks for the
        // permission with a rationale message.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            Intent checkIntent = new Intent(this, ZxingScanActivity.class);
            startActivityForResult(checkIntent, check_in_refresh_type);
        } else {
            EasyPermissions.requestPermissions(this, "扫码签到需要访问相机权限", RC_CAMERA_PERM, Manifest.permission.CAMERA);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a successful scan; the scanner returns its text in the "data" extra.
        if (resultCode == RESULT_OK && requestCode == check_in_refresh_type) {   //扫码签到

            String str = data.getStringExtra("data");
            LogUtils.info("扫描结果==>" + str);

            // An empty scan gives a toast; any other text is passed on as "str" to the red-packet
            // screen.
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
        ImageView imageView = (ImageView) view;
        String imgurl = model.toString();
        ImageLoader.loadStringRes(imageView, imgurl, null, null);
    }

    /**
     * Latest merchant detail reply; null until it arrives, and read by the share, call and chat
     * cases.
     */
    SupriseDetailsModel mSupriseDetailsModel;

    @Override
    public void onBannerItemClick(BGABanner banner, View view, Object model, int position) {

    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
        // Only share actions show the success toast; any other completed action is ignored.
        if (action == Platform.ACTION_SHARE) {
            NotifyMgr.showShortToast("分享成功");
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        // Any platform error shows a failure toast, whatever the action.
        NotifyMgr.showShortToast("分享失败");
    }

    @Override
    public void onCancel(Platform platform, int action) {
    }
}
