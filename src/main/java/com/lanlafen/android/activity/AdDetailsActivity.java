/*
 * Shows one ad and handles the actions on it: like, favourite, report, copy the WeChat id, claim
 * the red packet, and share to four platforms through a popup. The ad arrives either whole as a
 * serialized extra or as an id that is fetched with getAdDetail. Either way it lands in
 * mTopAdModel, and refreshData redraws every view from it. Clicks and network replies both come
 * through handleMessage, keyed by view id or by request constant. Each successful action edits
 * mTopAdModel locally, redraws, and asks AppMgr to refresh the home list or the favourites page
 * instead of reloading the ad.
 */
package com.lanlafen.android.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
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
import com.lanlafen.android.comm.ApiConfig;
import com.lanlafen.android.comm.Comm;
import com.lanlafen.android.comm.Global;
import com.lanlafen.android.fragment.AdvCollectionFragment;
import com.lanlafen.android.fragment.HomeListFragment;
import com.lanlafen.android.logic.AppMgr;
import com.lanlafen.android.logic.NotifyMgr;
import com.lanlafen.android.model.ResponseModel;
import com.lanlafen.android.model.TopAdModel;
import com.lanlafen.android.ui.imageloader.ImageLoader;
import com.lanlafen.android.utils.DateUtils;
import com.lanlafen.android.utils.LogUtils;
import com.lanlafen.android.utils.MD5;
import com.lanlafen.android.utils.Utils;
import com.google.gson.reflect.TypeToken;
import com.jiuli.library.activity.BGAPhotoPreviewActivity;
import com.jiuli.library.ui.BGANinePhotoLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 广告详情：广告内容、点赞、收藏、举报、分享、领红包
 */
public class AdDetailsActivity extends BaseActivity implements PlatformActionListener, BGANinePhotoLayout.Delegate {
    /**
     * Intent extra keys; processLogic prefers DATA and reads ID only when DATA is absent.
     */
    public static final String DATA = "ad_details_data";
    public static final String ID = "ad_details_id";
    /**
     * Request codes passed to sendExbHttpPost that come back as the what of handleMessage; they
     * share one switch with view ids, so they must not equal any id handled there.
     */
    private static final int getAdDetail_network_refresh_type = 100;
    private static final int zanAd_network_refresh_type = 101;
    private static final int savefav_network_refresh_type = 102;
    private static final int receiveRedBag_network_refresh_type = 103;

    /**
     * The current ad. It is null until the extra is read or the detail request succeeds, and every
     * action case in handleMessage reads it.
     */
    TopAdModel mTopAdModel;
    /** 首页列表位置，刷新 50 + position 的列表 */
    int position = 0;

    ImageView headIv;
    TextView titleTv, timeTv, descriptionTv, telTv, wechatTv, hotTv, likeTv, redMoneyTv;
    BGANinePhotoLayout ninePhotoLayout;
    ImageButton zanIb, favIb;
    /**
     * Share sheet, built once in initView and shown full screen over the window.
     */
    PopupWindow popupWindow;

    @Override
    protected void initView(Bundle savedInstanceState) {
        try {
            setContentView(R.layout.activity_ad_details);
            headIv = getViewById(R.id.headIv);
            titleTv = getViewById(R.id.titleTv);
            timeTv = getViewById(R.id.timeTv);
            descriptionTv = getViewById(R.id.descriptionTv);
            telTv = getViewById(R.id.telTv);
            wechatTv = getViewById(R.id.wechatTv);
            hotTv = getViewById(R.id.hotTv);
            likeTv = getViewById(R.id.likeTv);
            redMoneyTv = getViewById(R.id.redMoneyTv);
            ninePhotoLayout = getViewById(R.id.itemMomentPhotos);
            zanIb = getViewById(R.id.zanIb);
            favIb = getViewById(R.id.favIb);
            initpopupWindow();
            ShareSDK.initSDK(this);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    protected void setListener() {
        try {
            // Each of these views gets this activity as its click listener, and handleMessage has
            // a case for each id.
            int[] ids = {R.id.zanIb, R.id.favIb, R.id.shareIb, R.id.jubaoTv, R.id.redMoneyTv, R.id.wechatTv};
            for (int id : ids) {
                setOnClickListener(id);
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        try {
            mTopAdModel = (TopAdModel) getIntent().getSerializableExtra(DATA);
            // position defaults to 0 when absent and is used only as an offset added to the
            // home-list refresh code.
            position = getIntent().getIntExtra("position", 0);
            if (mTopAdModel != null) {
                refreshData();
            } else if (!TextUtils.isEmpty(getIntent().getStringExtra(ID))) {
                // Without a model, the ad is fetched by id and drawn when the getAdDetail reply
                // arrives; with neither extra, nothing is loaded and the views stay as inflated.
                sendExbHttpPost(String.format(ApiConfig.getAdDetail, getIntent().getStringExtra(ID)), null,
                        new TypeToken<ResponseModel<TopAdModel>>() {
                        }.getType(), getAdDetail_network_refresh_type);
                showProgressDialog();
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /** 把广告显示到界面（调用处已 catch） */
    private void refreshData() {
        TopAdModel model = mTopAdModel;
        if (!TextUtils.isEmpty(model.userHead)) {
            ImageLoader.loadStringRes(headIv, model.userHead, null, null);
        }
        // showText hides a view whose text is empty, so a missing phone or WeChat id removes its
        // row instead of showing a bare label.
        showText(titleTv, model.userName);
        showText(timeTv, DateUtils.getDay(model.cDate));
        showText(descriptionTv, model.description);
        showText(telTv, TextUtils.isEmpty(model.linkPhone) ? null : "电话：" + model.linkPhone);
        showText(wechatTv, TextUtils.isEmpty(model.linkWxNumber) ? null : "微信：" + model.linkWxNumber);
        // Counts are strings from the server; an empty or null count is shown as 0.
        hotTv.setText("浏览数 " + (TextUtils.isEmpty(model.clickNum) ? "0" : model.clickNum));
        likeTv.setText("赞 " + (TextUtils.isEmpty(model.zan) ? "0" : model.zan));
        // Flags are compared as strings: only "1" counts as liked or favourited, and null or any
        // other value shows the empty icon.
        zanIb.setImageResource("1".equals(model.isZan) ? R.mipmap.liked : R.mipmap.like);
        favIb.setImageResource("1".equals(model.isFav) ? R.mipmap.shop_faved : R.mipmap.shop_fav);
        // The claimable background needs both isReceived and isReceiveOver to be exactly "0"; a
        // null in either shows red_show.
        redMoneyTv.setBackgroundResource("0".equals(model.isReceived) && "0".equals(model.isReceiveOver)
                ? R.mipmap.bar_red_on : R.mipmap.red_show);

        // adImgs 用逗号分隔，每项 '|' 之前是图片地址
        List<String> imgs = new ArrayList<String>();
        if (!TextUtils.isEmpty(model.adImgs)) {
            for (String img : model.adImgs.split(",")) {
                // Example: "a.jpg|1,b.jpg|2" gives [a.jpg, b.jpg]; an entry with no '|' is kept
                // whole.
                imgs.add(img.split("\\|")[0]);
            }
        }
        // init and setDelegate run on every redraw, because refreshData is called again after each
        // action.
        ninePhotoLayout.init(this);
        ninePhotoLayout.setDelegate(this);
        ninePhotoLayout.setData(imgs);
    }

    private void showText(TextView textView, String text) {
        textView.setText(text);
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(int what, Object obj) {
        super.handleMessage(what, obj);
        try {
            switch (what) {
                case R.id.navigationBack:
                    finish();
                    break;
                case getAdDetail_network_refresh_type:
                    dismissProgressDialog();
                    if (obj != null) {
                        ResponseModel<TopAdModel> responseModel = (ResponseModel<TopAdModel>) obj;
                        // verifyStatus returns true for any failed result, and on an expired token
                        // it may also log out and finish, so true here means stop. A success with
                        // no ad object is treated the same way: only the server message is
                        // toasted.
                        if (verifyStatus(responseModel) || responseModel.getObjValue() == null) {
                            NotifyMgr.showShortToast(responseModel.getValue());
                            return;
                        }
                        mTopAdModel = responseModel.getObjValue();
                        refreshData();
                    }
                    break;
                case R.id.zanIb:
                    // An ad already marked liked is not sent again; the flag is set only after a
                    // successful reply further down.
                    if ("1".equals(mTopAdModel.isZan)) {
                        NotifyMgr.showShortToast("已赞");
                        return;
                    }
                    sendExbHttpPost(String.format(ApiConfig.zanAd, mTopAdModel.id), null, new TypeToken<ResponseModel<String>>() {
                    }.getType(), zanAd_network_refresh_type);
                    showProgressDialog();
                    break;
                case R.id.favIb:
                    // Same guard as for likes, using isFav.
                    if ("1".equals(mTopAdModel.isFav)) {
                        NotifyMgr.showShortToast("已收藏");
                        return;
                    }
                    sendExbHttpPost(String.format(ApiConfig.saveAdFav, mTopAdModel.id), null, new TypeToken<ResponseModel<String>>() {
                    }.getType(), savefav_network_refresh_type);
                    showProgressDialog();
                    break;
                case zanAd_network_refresh_type:
                case savefav_network_refresh_type:
                    // Like and favourite replies share this branch. The server message is toasted
                    // before the status check, so it shows on both success and failure.
                    dismissProgressDialog();
                    if (obj != null) {
                        ResponseModel<String> adResponseModel = (ResponseModel<String>) obj;
                        NotifyMgr.showShortToast(adResponseModel.getValue());
                        if (verifyStatus(adResponseModel)) {
                            return;
                        }
                        if (what == zanAd_network_refresh_type) {
                            mTopAdModel.isZan = "1";
                            try {
                                // Example: zan "12" becomes "13". A null or non-numeric count
                                // throws, is logged and leaves zan unchanged, while isZan is still
                                // set.
                                mTopAdModel.zan = String.valueOf(Integer.parseInt(mTopAdModel.zan) + 1);
                            } catch (Throwable e) {
                                LogUtils.e(TAG, e);
                            }
                            // Sends the updated model to the home list at this position under the
                            // single_network_refresh_type code.
                            AppMgr.getInstance().refreshActivityData(Comm.homelistfragment_refresh_type + position,
                                    HomeListFragment.single_network_refresh_type, mTopAdModel);
                        } else {
                            mTopAdModel.isFav = "1";
                            // A favourite only notifies the collection page, and passes no data.
                            AppMgr.getInstance().refreshActivityData(Comm.userfavactivity_refresh_type,
                                    AdvCollectionFragment.network_data_refresh_type, null);
                        }
                        refreshData();
                    }
                    break;
                case R.id.jubaoTv:
                    Intent jubaoIntent = new Intent(this, JuBaoActivity.class);
                    jubaoIntent.putExtra(JuBaoActivity.DATA, mTopAdModel);
                    startActivity(jubaoIntent);
                    break;
                case R.id.wechatTv:
                    Utils.copy(mTopAdModel.linkWxNumber, this);
                    NotifyMgr.showShortToast("已复制");
                    break;
                case R.id.redMoneyTv:
                    // Claiming needs a signed-in account because its id goes into the token;
                    // without one, the user is sent to login.
                    if (Global.currentAccountModel == null) {
                        NotifyMgr.showShortToast("请先登录");
                        AppMgr.getInstance().login(this);
                        return;
                    }
                    // 请求同 HomeListFragment.getMoney
                    String hbtoken = MD5.getMD5(Global.currentAccountModel.getId() + "HB_TOKEN_SALT_PLACEHOLDER" + mTopAdModel.id);
                    HashMap<String, String> redMap = new HashMap<String, String>();
                    redMap.put("id", mTopAdModel.id);
                    redMap.put("zhutici", mTopAdModel.zhutici);
                    redMap.put("hbToken", hbtoken.toUpperCase());
                    sendExbHttpPost(ApiConfig.receiveRedBag, redMap, new TypeToken<ResponseModel<String>>() {
                    }.getType(), receiveRedBag_network_refresh_type);
                    showProgressDialog();
                    break;
                case receiveRedBag_network_refresh_type:
                    dismissProgressDialog();
                    if (obj != null) {
                        ResponseModel<String> getRedMoneyResponseModel = (ResponseModel<String>) obj;
                        String str = getRedMoneyResponseModel.getObjValue();
                        // A success result with an empty payload is treated as a failure, and only
                        // the server message is shown.
                        if (verifyStatus(getRedMoneyResponseModel) || TextUtils.isEmpty(str)) {
                            NotifyMgr.showShortToast(getRedMoneyResponseModel.getValue());
                            return;
                        }
                        // 返回 "金额[,优惠券]"
                        String[] amountyhqarray = str.split(",");
                        // Example: "1.50,coupon" sets the amount to 1.50 and stores the coupon;
                        // "1.50" alone leaves redMoneyYhq as it was.
                        mTopAdModel.redMoneyAmount = amountyhqarray[0];
                        if (amountyhqarray.length > 1) {
                            mTopAdModel.redMoneyYhq = amountyhqarray[1];
                        }
                        // Marking the packet received switches the button to red_show in the
                        // redraw, before the preview page opens.
                        mTopAdModel.isReceived = "1";
                        refreshData();
                        Intent redMoneyIntent = new Intent(this, GetMoneyPreviewActivity.class);
                        redMoneyIntent.putExtra(GetMoneyPreviewActivity.DATA, mTopAdModel);
                        startActivity(redMoneyIntent);
                        // The home list at this position and a second target (codes 3 and 102) are
                        // both asked to refresh, with no data.
                        AppMgr.getInstance().refreshActivityData(Comm.homelistfragment_refresh_type + position,
                                HomeListFragment.data_network_rfresh_type, null);
                        AppMgr.getInstance().refreshActivityData(3, 102, null);
                    }
                    break;
                case R.id.shareIb:
                    // The popup is full screen with a dimmed background, so it is anchored to the
                    // decor view at the bottom.
                    popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                    break;
                case R.id.cancelTv:
                    popupWindow.dismiss();
                    break;
                case R.id.wechatLayout:
                    share(Wechat.NAME);
                    break;
                case R.id.momentLayout:
                    share(WechatMoments.NAME);
                    break;
                case R.id.qqLayout:
                    share(QQ.NAME);
                    break;
                case R.id.weiboLayout:
                    share(SinaWeibo.NAME);
                    break;
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    private void share(String name) {
        // Closes the sheet before the share call, so it is gone whether or not sharing succeeds.
        popupWindow.dismiss();
        share(mTopAdModel, name, this);
    }

    /** 分享链接为 Global.adShareUrl + 广告 id，微博把链接接在主题词后 (AderInfoActivity 同用) */
    static void share(TopAdModel ad, String name, PlatformActionListener listener) {
        String url = Global.adShareUrl + ad.id;
        Platform.ShareParams sp = new Platform.ShareParams();
        if (!TextUtils.isEmpty(ad.adImgs)) {
            sp.setImageUrl(ad.adImgs.split(",")[0].split("\\|")[0]);
        }
        // Weibo gets text only: the zhutici with the link appended. The other platforms get a
        // webpage share whose title, text and every link field use the same url.
        if (SinaWeibo.NAME.equals(name)) {
            sp.setText(ad.zhutici + url);
        } else {
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setTitle(ad.zhutici);
            sp.setText(ad.description);
            sp.setUrl(url);
            sp.setTitleUrl(url);
            sp.setSite(url);
            sp.setSiteUrl(url);
        }
        Platform platform = ShareSDK.getPlatform(name);
        // Results come back through listener, which for this activity means onComplete, onError or
        // onCancel.
        platform.setPlatformActionListener(listener);
        platform.share(sp);
    }

    private void initpopupWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_home_list_item_popuwindow, null);
        int[] ids = {R.id.cancelTv, R.id.wechatLayout, R.id.momentLayout, R.id.qqLayout, R.id.weiboLayout};
        for (int id : ids) {
            // These ids, cancel and the four platforms, each have a case in handleMessage.
            view.findViewById(id).setOnClickListener(this);
        }
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setAnimationStyle(R.style.Animation_AppCompat_DropDownUp);
        // Focusable, so the back key dismisses the popup.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black_alpha_0_3)));
    }

    @Override
    public int getActivityMenuRes() {
        // 0 means no options menu, so BaseActivity falls back to the default.
        return 0;
    }

    @Override
    public int gethomeAsUpIndicatorIcon() {
        return R.mipmap.back;
    }

    @Override
    public int getActivityTitleContent() {
        return R.string.activity_ad_details_title;
    }

    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout npl, View view, int index, String model, List<String> models) {
        // Opens the preview at the tapped index over the whole image list, passing
        // Comm.SDCARD_IMG_ROOT as the directory argument.
        startActivity(BGAPhotoPreviewActivity.newIntent(this, new File(Comm.SDCARD_IMG_ROOT), npl.getData(), index));
    }

    @Override
    public boolean onLongClickNinePhotoItem(BGANinePhotoLayout npl, View view, int index, String model, List<String> models) {
        // Returning false leaves long presses unhandled.
        return false;
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Only share actions report success; other action codes show nothing.
        if (i == Platform.ACTION_SHARE) {
            NotifyMgr.showShortToast("分享成功");
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        NotifyMgr.showShortToast("分享失败");
    }

    @Override
    public void onCancel(Platform platform, int i) {
    }
}
