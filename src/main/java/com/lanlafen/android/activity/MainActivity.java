/*
 * Hosts the app's main screen: a four-tab FragmentTabHost plus a locked side drawer and a popup
 * used for sharing to WeChat, WeChat Moments, QQ and Sina Weibo through ShareSDK. Almost every
 * event funnels into handleMessage as an int code, whether it is a network reply started by
 * sendConfigByKey, a message delivered through AppMgr under key 1, a dialog button, or a click on
 * a registered view id. Startup runs onCreate, which registers with AppMgr and starts ShareSDK,
 * then initView, which binds views, the first-run guide and the popup, then processLogic, which
 * builds the tabs, starts the RongIM token fetch, sets the JPush alias and fetches config. The
 * shared state is mostly static fields on Global, chiefly the logged-in account, the ad share URL
 * and the login switches, plus versionModel and shareTopAdModel here.
 */
package com.lanlafen.android.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lanlafen.android.LanlaFenApplication;
import com.lanlafen.android.R;
import com.lanlafen.android.comm.Comm;
import com.lanlafen.android.comm.Global;
import com.lanlafen.android.dao.DBHelper;
import com.lanlafen.android.fragment.ExtensionFragment;
import com.lanlafen.android.fragment.HomeFragment;
import com.lanlafen.android.fragment.SurpriseRebateFragment;
import com.lanlafen.android.fragment.UserCenterFragment;
import com.lanlafen.android.logic.AppMgr;
import com.lanlafen.android.logic.NotifyMgr;
import com.lanlafen.android.logic.RongIMgr;
import com.lanlafen.android.model.AccountModel;
import com.lanlafen.android.model.AdTypeGroupModel;
import com.lanlafen.android.model.ConfigByKeyModel;
import com.lanlafen.android.model.ConfigModel;
import com.lanlafen.android.model.LaunchModel;
import com.lanlafen.android.model.LaunchObjectModel;
import com.lanlafen.android.model.ReleaseAdModel;
import com.lanlafen.android.model.Location;
import com.lanlafen.android.model.ResponseModel;
import com.lanlafen.android.model.RongIMLoginModel;
import com.lanlafen.android.model.TopAdModel;
import com.lanlafen.android.model.VersionModel;
import com.lanlafen.android.ui.imageloader.ImageLoadConfig;
import com.lanlafen.android.ui.imageloader.ImageLoader;
import com.lanlafen.android.utils.AppUtils;
import com.lanlafen.android.utils.FileUtil;
import com.lanlafen.android.utils.LogUtils;
import com.lanlafen.android.utils.SPUtils;
import com.lanlafen.android.utils.Utils;
import com.google.gson.reflect.TypeToken;
import com.jiuli.library.ui.FragmentTabHost;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class MainActivity extends BaseActivity implements TabHost.OnTabChangeListener, PlatformActionListener {
    /**
     * Message codes routed through handleMessage. Each must stay distinct from the others and from
     * the view ids handled in the same switch, or two events would fall into one case.
     */
    private static final int userself_refresh_type = 100;
    public static final int jpush_id_refresh_type = 101;
    private static final int registerpush_netwrok_refresh_type = 102;
    public static final int switch_tab_refresh_type = 103;
    private static final int rong_im_token_refresh_type = 104;
    public static final int show_share_refresh_type = 105;
    public static final int get_release_ad_data_refresh_type = 106;
    private static final int getAdTypeGroup_network_refresh_type = 108;
    private static final int getlaunchobjectlist_network_refresh_type = 109;
    private static final int getRcloudToken_network_refresh_type = 110;
    private static final int getUserInfoById_network_refresh_type = 112;
    public static final int item_share_ad_refresh_type = 113;
    private static final int getConfigByKey_network_refresh_type = 114;
    private static final int renzheng_dialog_refresh_type = 115;
    private static final int renzhenging_dialog_refresh_type = 116;
    private static final int getUserInfo_network_refresh_type = 117;
    private static final int getAppUpgradeInfo_network_refresh_type = 118;
    private static final int wxLoginIsOpenurl_network_refresh_type = 122;
    private static final int phoneLoginIsOpenurl_network_refresh_type = 123;
    /**
     * Code for updating the unread-count badge on the third tab; the payload is the count, as any
     * object whose toString parses as an int.
     */
    public final static int rong_msg_toast_refresh_type = 121;//更新融云的消息提示

    DrawerLayout full_screen;
    RelativeLayout full_view;
    ImageView shareIv;
    View bottomView;
    FrameLayout realtabcontent;
    FragmentTabHost tabhost;
    FrameLayout tabcontent;
    TextView chatMsgTv;
    ImageView yd1;
    ImageView yd2;
    ImageView yd3;
    ImageView yd4;
    ImageView yd5;
    ImageView yd6;
    ImageView yd7;
    RelativeLayout ydRel;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 means no press
     * yet, so the first press always shows the toast.
     */
    private long mExitTime = 0;
    /**
     * Guards startMainAc so the guide listeners and the first-run flag are handled once per
     * activity instance.
     */
    private boolean startMain = false;

    /**
     * Codes for the two buttons of the upgrade dialog built in updateVersion.
     */
    private static final int upgrade_dialog_refresh_type = 119;
    private static final int upgrade_cancel_dialog_refresh_type = 120;

    /**
     * Code that starts the RongIM token request; processLogic sends it to this activity on
     * startup.
     */
    public static final int network_get_rcloudtoken_refresh_type = 111;

    /**
     * Tab icons. This array, fragmentArray and txt_Array run in parallel by tab index, and the
     * length of this one sets how many tabs processLogic builds, so all three must keep the same
     * length and order.
     */
    private int[] intImageViewArray = {
            R.drawable.tab_home_icon_bg,
            R.drawable.tab_surprise_rebate_icon_bg,
            R.drawable.tab_release_icon_bg,
            R.drawable.tab_user_center_icon_bg};

    /**
     * Fragment class shown for each tab index, matched by position with the icon and label arrays.
     */
    private Class fragmentArray[] = {HomeFragment.class
            , SurpriseRebateFragment.class
            , ExtensionFragment.class
            , UserCenterFragment.class};

    /**
     * Label string resources for each tab index.
     */
    private int[] txt_Array = {R.string.tab_quality_talent_icon_txt
            , R.string.tab_surprise_rebate_icon_txt
            , R.string.tab_release_icon_txt
            , R.string.tab_user_center_icon_txt};

    /**
     * 分享
     */
    PopupWindow popupWindow;
    /**
     * Fixed content for sharing the app itself from the drawer icons (wechatIv, wechatMomentIv,
     * qqIv, sinaIv); these four strings are not used by the ad-sharing popup.
     */
    String shareUrl = "http://mobile.baidu.com/simple/item?docid=10121444&source=s1001&go_bfe=1" +
            "&action=content&action=content";
    String shareTitle = "易宣宝";
    String shareDes = "易宣宝 是针对中小型商家广告投入有限等特点，易宣宝提供更快捷、省时省力、投入少、" +
            "覆盖面广、传播到位的一种广告宣传展示渠道，" +
            "广告受众每观看一条广告均可以获取现金奖励(红包)和部分优惠券。";
    String shareImgUrl = "http://pic.k73.com/up/soft/2016/0928/173313_54729180.jpg";
    /**
     * Ad picked for sharing. It is set by the item_share_ad case and read by the four popup item
     * cases, and stays null until an ad has been passed in.
     */
    TopAdModel shareTopAdModel;

    //新版本更新
    VersionModel versionModel = null;

    /**
     * Returns 0 to the BaseActivity hook, as do the icon and title hooks below.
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

    /**
     * Runs on every tab change, including the ones made by setCurrentTab in code. Tabs 1 to 3 need
     * a logged-in account; without one, login starts and a switch_tab message with payload 0 is
     * posted under AppMgr key 1, the key this activity registers under, which sends the host back
     * to tab 0.
     */
    @Override
    public void onTabChanged(String s) {
        LogUtils.info(TAG + "==onTabChanged=>" + s);
        // The tag is the tab index as a string, set with String.valueOf(i) in processLogic, so
        // parsing it gives back the index 0 to 3.
        int i = Integer.parseInt(s);
        switch (i) {
            case 1:
                // Tabs 2 and 3 have their own click listeners in processLogic, so this check
                // mostly covers tab 1 and changes made in code. For example, the
                // get_release_ad_data case switching to tab 2 while logged out ends here and
                // starts login.
                if (Global.currentAccountModel == null) {
                    AppMgr.getInstance().login(this);
                    AppMgr.getInstance().refreshActivityData(1, switch_tab_refresh_type, 0);
                }
                break;
            case 2:
                //判断是否登录
                if (Global.currentAccountModel == null) {
                    AppMgr.getInstance().login(this);
                    AppMgr.getInstance().refreshActivityData(1, switch_tab_refresh_type, 0);
                }
                break;
            case 3:
                if (Global.currentAccountModel == null) {
                    AppMgr.getInstance().login(this);
                    AppMgr.getInstance().refreshActivityData(1, switch_tab_refresh_type, 0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * One dispatcher for network replies, AppMgr messages, dialog buttons and view clicks, keyed
     * by refreshActivityType. The view-id cases match ids registered with this activity as click
     * listener in setListener and initpopupWindow. An outer try logs any Throwable so one failing
     * case cannot crash the activity, and most cases also catch on their own.
     */
    @Override
    public void handleMessage(int refreshActivityType, Object obj) {
        // The base class gets every code first; the switch below acts only on the codes it knows
        // and ignores the rest.
        super.handleMessage(refreshActivityType, obj);
        try {
            // In the network-reply cases, a true result from verifyStatus means the reply is
            // treated as failed: its value is shown as a toast and the method returns at once, so
            // nothing is stored.
            switch (refreshActivityType) {
                case userself_refresh_type:

                    break;
                // Only logs the JPush registration id; nothing is stored.
                case jpush_id_refresh_type:
                    if (obj != null) {
                        String regId = String.valueOf(obj);
                        LogUtils.info(TAG + "=regId=>" + regId);
                    }
                    break;
                // The payload is a tab index, for example 0 from the login fallbacks, which
                // returns to the first tab.
                case switch_tab_refresh_type:
                    int i = Integer.parseInt(obj.toString());
                    tabhost.setCurrentTab(i);
                    break;
                // The payload carries a token and reconnects RongIM; the getRcloudToken reply
                // below does the same with a bare string.
                case rong_im_token_refresh_type://登录融云成功
                    if (obj != null) {
                        RongIMLoginModel rongIMLoginModel = (RongIMLoginModel) obj;
                        connect(rongIMLoginModel.token);
                    }
                    break;
                // Builds a blurred backdrop for the share drawer. The root DrawerLayout is drawn
                // into a full-size ARGB_8888 bitmap, saved to storage, loaded back blurred into
                // shareIv, and then the drawer opens over the screen.
                case show_share_refresh_type:
                    LogUtils.info("show_share_refresh_type==>105");
                    //1.获取截屏bmp
                    Bitmap wechatbmp = Bitmap.createBitmap(full_screen.getWidth(),
                            full_screen.getHeight(),
                            Bitmap.Config.ARGB_8888);
                    // Drawing into a Canvas backed by the bitmap captures the views as they look
                    // now, before the drawer is opened on top.
                    full_screen.draw(new Canvas(wechatbmp));
                    String filename = "screenshot";

                    //2.保存bmp为图片
                    FileUtil.saveSDcardImage(wechatbmp, Comm.SDCARD_IMG_ROOT,
                            filename);

                    //3.加载到imageview 并进行模糊处理

                    ImageLoadConfig config = ImageLoadConfig.parseBuilder(ImageLoader.defConfig)
                            .setBlur(true)
                            .build();
                    // The path assumes the image saved above lands as screenshot.png under the
                    // same root; if the name or folder differs, the image loader gets a missing
                    // file.
                    String path = Comm.SDCARD_IMG_ROOT + "/screenshot" + ".png";
                    LogUtils.info("path==>" + path);
                    // The blurred copy keeps ImageLoader.defConfig and only turns on blur.
                    ImageLoader.loadStringRes(shareIv, path, config, null);

                    //4.打开drawerlayout
                    full_screen.openDrawer(full_view);

                    break;
                // Selects tab 2 first so that the hosting tab is current, then opens
                // ReleaseActivity with the ReleaseAdModel payload as the "releaseAdModel" extra.
                case get_release_ad_data_refresh_type:
                    tabhost.setCurrentTab(2);
                    startActivity(new Intent(this, ReleaseActivity.class).putExtra("releaseAdModel", (ReleaseAdModel) obj));
                    break;
                // Caches the ad type groups in AppMgr; sendConfigByKey requests them again only
                // while this cache is null.
                case getAdTypeGroup_network_refresh_type:
                    try {
                        dismissProgressDialog();
                        if (obj != null) {
                            ResponseModel<List<AdTypeGroupModel>> getAdTypeResponseModel = (ResponseModel<List<AdTypeGroupModel>>) obj;
                            if (verifyStatus(getAdTypeResponseModel)) {
                                NotifyMgr.showShortToast(getAdTypeResponseModel.getValue());
                                return;
                            }
                            List<AdTypeGroupModel> adTypeGroupModelList = getAdTypeResponseModel.getObjValue();
                            AppMgr.getInstance().setAdTypeGroupModelList(adTypeGroupModelList);
                        }
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;
                // Flattens the launch objects of every LaunchModel into one list; for example, two
                // models with 2 and 3 objects give a list of 5.
                case getlaunchobjectlist_network_refresh_type:
                    try {
                        dismissProgressDialog();
                        if (obj != null) {
                            ResponseModel<List<LaunchModel>> lanuchresponseModel = (ResponseModel<List<LaunchModel>>) obj;
                            if (verifyStatus(lanuchresponseModel)) {
                                NotifyMgr.showShortToast(lanuchresponseModel.getValue());
                                return;
                            }
                            List<LaunchModel> launchModelList = lanuchresponseModel.getObjValue();
                            // A null or empty list leaves the AppMgr cache as it was, so while it
                            // is null the next sendConfigByKey requests it again.
                            if (launchModelList != null && launchModelList.size() > 0) {
                                List<LaunchObjectModel> launchObjectModelList = new ArrayList<>();
                                for (LaunchModel launchModel : launchModelList) {
                                    launchObjectModelList.addAll(launchModel.launchObjectList);
                                }
                                AppMgr.getInstance().setLaunchObjectModelList(launchObjectModelList);
                            }
                        }
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;
                // Reply to the token request started by network_get_rcloudtoken; on success the
                // string token goes to connect.
                case getRcloudToken_network_refresh_type:
                    try {
                        dismissProgressDialog();
                        if (obj != null) {
                            ResponseModel<String> tokenresponseModel = (ResponseModel<String>) obj;
                            if (verifyStatus(tokenresponseModel)) {
                                NotifyMgr.showShortToast(tokenresponseModel.getValue());
                                return;
                            }
                            connect(tokenresponseModel.getObjValue());
                        }
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;
                // Requests the RongIM token only when someone is logged in; the reply comes back
                // as getRcloudToken_network_refresh_type.
                case network_get_rcloudtoken_refresh_type:
                    try {
                        if (Global.currentAccountModel != null) {
                            String getRcloudTokenUrl = "https://api.adshare.example/api/user/getRcloudToken";
                            sendExbHttpPost(getRcloudTokenUrl, null,
                                    new TypeToken<ResponseModel<String>>() {
                                    }.getType(),
                                    getRcloudToken_network_refresh_type);
                        }
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;
                // Stores the fresh account both in the database and in Global.currentAccountModel,
                // which the tab checks and later requests read.
                case getUserInfo_network_refresh_type:
                    try {
                        dismissProgressDialog();
                        if (obj != null) {
                            ResponseModel<AccountModel> getresponseModel = (ResponseModel<AccountModel>) obj;
                            if (verifyStatus(getresponseModel)) {
                                NotifyMgr.showShortToast(getresponseModel.getValue());
                                return;
                            }
                            AccountModel getaccountModel = getresponseModel.getObjValue();
                            DBHelper.getInstance(Global.mContext).updateAccountModel(getaccountModel);
                            Global.currentAccountModel = getaccountModel;
                        }
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;
                // Reply to the request made by the RongIM user-info provider in
                // initRongIMUserInfo; it pushes id, nickname and avatar to RongIMgr.
                case getUserInfoById_network_refresh_type:
                    try {
                        dismissProgressDialog();
                        if (obj != null) {
                            ResponseModel<AccountModel> getByIdresponseModel = (ResponseModel<AccountModel>) obj;
                            if (verifyStatus(getByIdresponseModel)) {
                                NotifyMgr.showShortToast(getByIdresponseModel.getValue());
                                return;
                            }
                            AccountModel getByIdAccountModel = getByIdresponseModel.getObjValue();
                            RongIMgr.getInstance().refreshUserInfo(
                                    getByIdAccountModel.getId(),
                                    getByIdAccountModel.getNickName(),
                                    getByIdAccountModel.getHead());
                        }
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;
                // Toggles the ad-share popup: a showing popup is dismissed, otherwise it is shown
                // from the bottom over bottomView. In both cases the payload becomes the ad used
                // by the popup item cases.
                case item_share_ad_refresh_type:
                    try {
                        if (obj != null) {
                            if (popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            } else {
                                popupWindow.showAtLocation(bottomView,
                                        Gravity.BOTTOM,
                                        0, 0);
                            }
                            TopAdModel topAdObject = (TopAdModel) obj;
                            shareTopAdModel = topAdObject;
                            LogUtils.info("shareTopAdModel==>" + shareTopAdModel.userName);
                        }
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;
                // Fills Global.adShareUrl, to which the ad id is appended when building each ad
                // share link.
                case getConfigByKey_network_refresh_type:
                    try {
                        dismissProgressDialog();
                        if (obj != null) {
                            ResponseModel<ConfigModel> adshareresponseModel = (ResponseModel<ConfigModel>) obj;
                            if (verifyStatus(adshareresponseModel)) {
                                NotifyMgr.showShortToast(adshareresponseModel.getValue());
                                return;
                            }
                            Global.adShareUrl = adshareresponseModel.getObjValue().value;
                        }
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;
                // Positive button of the certification dialogs; opens SecureActivity.
                case renzheng_dialog_refresh_type:
                    try {
                        startActivity(new Intent(MainActivity.this, SecureActivity.class));
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;
                // Negative button of the certification dialogs, and both buttons of the "under
                // review" dialog; returns to tab 0.
                case renzhenging_dialog_refresh_type:
                    try {
                        tabhost.setCurrentTab(0);
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;
                // Update button of the upgrade dialog; opens the download link from versionModel
                // in a web view.
                case upgrade_dialog_refresh_type:
                    try {
                        Utils.toIntentWebView(this, versionModel.downloadLink);
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;
                // Cancel button of the upgrade dialog. With isForce "1" the app clears its
                // notifications and kills its own process; any other value just closes the dialog.
                case upgrade_cancel_dialog_refresh_type:
                    try {
                        if (!TextUtils.isEmpty(versionModel.isForce) && versionModel.isForce.equals("1")) {
                            NotifyMgr.clearAllNotify();
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;
                // Upgrade reply. The model is kept in versionModel so onResume and the dialog
                // buttons can read it, and updateVersion decides whether to show the dialog.
                case getAppUpgradeInfo_network_refresh_type:
                    try {
                        dismissProgressDialog();
                        if (obj != null) {
                            ResponseModel<VersionModel> versionresponseModel = (ResponseModel<VersionModel>) obj;
                            if (verifyStatus(versionresponseModel)) {
                                NotifyMgr.showShortToast(versionresponseModel.getValue());
                                return;
                            }
                            //既然有数据
                            versionModel = versionresponseModel.getObjValue();
                            updateVersion();
                        }
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;
                // Badge rules: 0 hides the badge, 1 to 99 are shown as is, and 100 or more show
                // "99+"; for example 7 shows "7" and 150 shows "99+".
                case rong_msg_toast_refresh_type:
                    if (obj != null) {
                        try {
                            int msg = Integer.parseInt(obj.toString());
                            if (msg == 0) {
                                chatMsgTv.setVisibility(View.GONE);
                            } else {
                                chatMsgTv.setVisibility(View.VISIBLE);
                                if (msg >= 100) {
                                    chatMsgTv.setText("99+");
                                } else {
                                    chatMsgTv.setText(String.valueOf(msg));
                                }
                            }
                        } catch (Throwable e) {
                            LogUtils.e(TAG, e);
                        }
                    }
                    break;
                // Only the value "0" switches WeChat login off. A missing model, an empty value or
                // any other value leaves Global.wxLoginIsOpen true.
                case wxLoginIsOpenurl_network_refresh_type:
                    try {
                        dismissProgressDialog();
                        if (obj != null) {
                            ResponseModel<ConfigByKeyModel> wxLoginIsOpenresponseModel = (ResponseModel<ConfigByKeyModel>) obj;
                            if (verifyStatus(wxLoginIsOpenresponseModel)) {
                                NotifyMgr.showShortToast(wxLoginIsOpenresponseModel.getValue());
                                return;
                            }
                            ConfigByKeyModel wxConfigByKeyModel = wxLoginIsOpenresponseModel.getObjValue();
                            if (wxConfigByKeyModel != null && !TextUtils.isEmpty(wxConfigByKeyModel.value)) {
                                if (wxConfigByKeyModel.value.equals("0")) {
                                    Global.wxLoginIsOpen = false;
                                    return;
                                }
                            }
                            Global.wxLoginIsOpen = true;
                        }
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;
                // Same rule as the WeChat switch, for Global.phoneLoginIsOpe: only "0" turns it
                // off.
                case phoneLoginIsOpenurl_network_refresh_type:
                    try {
                        dismissProgressDialog();
                        if (obj != null) {
                            ResponseModel<ConfigByKeyModel> phoneLoginIsOpenresponseModel = (ResponseModel<ConfigByKeyModel>) obj;
                            if (verifyStatus(phoneLoginIsOpenresponseModel)) {
                                NotifyMgr.showShortToast(phoneLoginIsOpenresponseModel.getValue());
                                return;
                            }
                            ConfigByKeyModel phoneConfigByKeyModel = phoneLoginIsOpenresponseModel.getObjValue();
                            if (phoneConfigByKeyModel != null && !TextUtils.isEmpty(phoneConfigByKeyModel.value)) {
                                if (phoneConfigByKeyModel.value.equals("0")) {
                                    Global.phoneLoginIsOpe = false;
                                    return;
                                }
                            }
                            Global.phoneLoginIsOpe = true;
                        }
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;
                // Popup item: shares shareTopAdModel to WeChat as a web page, with the ad subject
                // as title, the description as text and adShareUrl plus the ad id as link.
                case R.id.wechatLayout://微信
                    try {
                        Wechat.ShareParams adwechatSp = new Wechat.ShareParams();
                        adwechatSp.setShareType(Platform.SHARE_WEBPAGE);
                        if (!TextUtils.isEmpty(shareTopAdModel.adImgs)) {
                            // adImgs holds comma-separated entries, each possibly followed by "|"
                            // and more text; only the part before the first "|" of the first entry
                            // is used. For example "a.jpg|1,b.jpg|2" gives "a.jpg".
                            String[] imgsarray = shareTopAdModel.adImgs.split(",");
                            if (imgsarray != null && imgsarray.length > 0) {
                                String imgUrl = imgsarray[0];
                                // The pipe is escaped because split takes a regular expression, in
                                // which a bare "|" would split between every character.
                                adwechatSp.setImageUrl(imgUrl.split("\\|")[0]);
                            }
                        }
                        adwechatSp.setTitle(shareTopAdModel.zhutici);
                        adwechatSp.setText(shareTopAdModel.description);
                        adwechatSp.setUrl(Global.adShareUrl + shareTopAdModel.id);

                        Platform adwechat = ShareSDK.getPlatform(Wechat.NAME);
                        adwechat.setPlatformActionListener(this);
                        adwechat.share(adwechatSp);
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;
                // Same ad content as the WeChat case, sent to WeChat Moments.
                case R.id.momentLayout://微信朋友圈
                    try {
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
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;
                // QQ takes the link as title URL, site and site URL, all set to adShareUrl plus
                // the ad id.
                case R.id.qqLayout:///QQ  ad
                    try {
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
                        // true表示不使用SSO方式授权，false表示使用SSO方式授权
                        adqq.SSOSetting(false);
                        adqq.share(adqqSp);
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;
                // Weibo gets no separate link field here, so the subject, share URL and ad id are
                // joined into the text; its length is logged.
                case R.id.weiboLayout://微博
                    try {
                        SinaWeibo.ShareParams adsinaSp = new SinaWeibo.ShareParams();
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
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;
                // Tapping the drawer area closes it. The drawer is locked closed, so it opens and
                // closes only from code.
                case R.id.full_view:
                    try {
                        full_screen.closeDrawer(full_view);
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;
                // Drawer icons share the app itself, using the fixed share fields instead of an
                // ad, and close the drawer first.
                case R.id.wechatIv://微信
                    try {
                        full_screen.closeDrawer(full_view);
                        Wechat.ShareParams wechatSp = new Wechat.ShareParams();
                        wechatSp.setShareType(Platform.SHARE_WEBPAGE);
                        wechatSp.setTitle(shareTitle);
                        wechatSp.setText(shareDes);
                        wechatSp.setImageUrl(shareImgUrl);
                        wechatSp.setUrl(shareUrl);

                        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                        wechat.setPlatformActionListener(this);
                        wechat.share(wechatSp);
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;
                case R.id.wechatMomentIv://微信朋友圈
                    try {
                        full_screen.closeDrawer(full_view);
                        WechatMoments.ShareParams wechatMomentSp = new WechatMoments.ShareParams();
                        wechatMomentSp.setShareType(Platform.SHARE_WEBPAGE);
                        wechatMomentSp.setTitle(shareTitle);
                        wechatMomentSp.setText(shareDes);
                        wechatMomentSp.setImageUrl(shareImgUrl);
                        wechatMomentSp.setUrl(shareUrl);

                        Platform wechatMoment = ShareSDK.getPlatform(WechatMoments.NAME);
                        wechatMoment.setPlatformActionListener(this);
                        wechatMoment.share(wechatMomentSp);
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;
                // QQ share of the app, with the fixed URL as title URL, site and site URL.
                case R.id.qqIv:///QQ
                    try {
                        full_screen.closeDrawer(full_view);
                        QQ.ShareParams qqSp = new QQ.ShareParams();
                        qqSp.setTitle(shareTitle);
                        qqSp.setTitleUrl(shareUrl);
                        qqSp.setImageUrl(shareImgUrl);
                        qqSp.setText(shareDes);
                        qqSp.setSite(shareUrl);
                        qqSp.setSiteUrl(shareUrl);
                        Platform qq = ShareSDK.getPlatform(QQ.NAME);
                        qq.setPlatformActionListener(this);
                        // true表示不使用SSO方式授权，false表示使用SSO方式授权
                        qq.SSOSetting(false);
                        qq.share(qqSp);
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;
                case R.id.sinaIv://新浪微博
                    try {
                        full_screen.closeDrawer(full_view);
                        SinaWeibo.ShareParams sinaSp = new SinaWeibo.ShareParams();
                        // As in the ad case, Weibo gets the title and URL joined into its text.
                        String text = shareTitle + shareUrl;
                        LogUtils.info("text leng ==>" + text.length());
                        sinaSp.setText(text);
                        sinaSp.setImageUrl(shareImgUrl);
                        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                        weibo.setPlatformActionListener(this);
                        weibo.share(sinaSp);
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;
                // Popup cancel button: dismisses the popup if it is showing.
                case R.id.cancelTv:
                    try {
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;
                default:
                    break;
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Shows the upgrade dialog only when a version reply exists and reports hasUpgrade. The text
     * falls back to a default message when upgradeContent is empty, and isForce "1" makes the
     * dialog non-cancelable. Both buttons carry versionModel and report back as upgrade_dialog and
     * upgrade_cancel_dialog codes.
     */
    private void updateVersion() {
        try {
            if (versionModel != null && versionModel.hasUpgrade) {
                String upgradeContent = "有新版本更新！";
                if (!TextUtils.isEmpty(versionModel.upgradeContent)) {
                    upgradeContent = versionModel.upgradeContent;
                }
                boolean cancelable = true;
                if (!TextUtils.isEmpty(versionModel.isForce) && versionModel.isForce.equals("1")) {
                    cancelable = false;
                }
                // The last argument controls cancelability; with a forced upgrade the dialog can
                // only be left through its two buttons.
                showAlertDialog("版本更新",
                        upgradeContent,
                        "更新",
                        "取消",
                        upgrade_dialog_refresh_type,
                        upgrade_cancel_dialog_refresh_type,
                        versionModel,
                        versionModel,
                        cancelable);
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * When the window regains focus with Global.isSwitch set, the host passes through tab 1 back
     * to tab 0. Setting the tab that is already current does not fire a change, so the detour
     * makes tab 0 be selected afresh; the flag is then cleared so this runs once per request.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && Global.isSwitch) {
            // Passing through tab 1 also runs onTabChanged("1"), which starts login when no
            // account is set.
            tabhost.setCurrentTab(1);
            tabhost.setCurrentTab(0);
            Global.isSwitch = false;
        }
    }

    /**
     * Reconnects RongIM with the given token. Any current session is logged out and disconnected
     * first, so the new connect is not stacked on an old one. The callbacks only log the outcome.
     */
    private void connect(String token) {
        // Runs only in the app's main process, found by comparing the package name with the
        // current process name; in any other process the call does nothing.
        if (getApplicationInfo().packageName.equals(LanlaFenApplication.getCurProcessName(getApplicationContext()))) {
            if (Global.currentAccountModel != null) {
                // Refreshes the cache entry for the current user with an empty name and an empty
                // avatar Uri before reconnecting.
                UserInfo userInfo = new UserInfo(Global.currentAccountModel.getId(), "", Uri.EMPTY);
                RongIM.getInstance().refreshUserInfoCache(userInfo);
            }
            RongIM.getInstance().logout();
            RongIM.getInstance().disconnect();
            RongIM.getInstance().connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    LogUtils.info("LoginActivity--onTokenIncorrect");
                }

                @Override
                public void onSuccess(String userid) {
                    LogUtils.info("LoginActivity--onSuccess==" + userid);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    LogUtils.info("LoginActivity--onError" + errorCode);
                }
            });
        }
    }

    /**
     * Registers this activity with AppMgr under key 1 so messages posted with
     * refreshActivityData(1, ...) reach handleMessage; onDestroy clears the same key.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppMgr.getInstance().setActivtyDataRefreshListener(this,
                1);
        ShareSDK.initSDK(this);
    }

    /**
     * Binds the views, then runs the first-run guide and builds the share popup. tabhost is bound
     * here but set up later in processLogic.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        realtabcontent = (FrameLayout) getViewById(R.id.realtabcontent);
        tabhost = (FragmentTabHost) getViewById(android.R.id.tabhost);
        tabcontent = (FrameLayout) getViewById(android.R.id.tabcontent);
        full_screen = (DrawerLayout) getViewById(R.id.full_screen);
        full_view = (RelativeLayout) getViewById(R.id.full_view);
        shareIv = (ImageView) getViewById(R.id.shareIv);
        bottomView = (View) getViewById(R.id.bottomView);

        // Locking the drawer closed stops swipe gestures, so only openDrawer from the share case
        // and closeDrawer from the click cases move it.
        full_screen.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        ViewGroup.LayoutParams lp = full_view.getLayoutParams();
        LogUtils.info("h==>" + Global.mScreenHeight + "==w==>" + Global.mScreenWidth);
        // Makes the drawer panel as wide as the screen, so the blurred screenshot covers the whole
        // display.
        lp.width = Global.mScreenWidth;
        yd1 = (ImageView) getViewById(R.id.yd1);
        yd2 = (ImageView) getViewById(R.id.yd2);
        yd3 = (ImageView) getViewById(R.id.yd3);
        yd4 = (ImageView) getViewById(R.id.yd4);
        yd5 = (ImageView) getViewById(R.id.yd5);
        yd6 = (ImageView) getViewById(R.id.yd6);
        yd7 = (ImageView) getViewById(R.id.yd7);
        ydRel = (RelativeLayout) getViewById(R.id.ydRel);
        startMainAc();

        initpopupWindow();
    }

    /**
     * First-run guide made of seven full-screen images, yd1 to yd7, inside ydRel. Each tap hides
     * the current image and shows the next; the tap on yd7 hides the last image and the whole
     * container.
     */
    private void startMainAc() {
        try {
            // Setting the flag before the work keeps listeners from being attached twice if this
            // is called again on the same instance.
            if (!startMain) {
                startMain = true;
                //运行一次
                if (SPUtils.get(this, "zhiyin_tag", "0").toString().equals("0")) {
                    // The flag is written as soon as the guide starts, so it is not shown again on
                    // the next launch even if the user leaves before the last image.
                    SPUtils.put(this, "zhiyin_tag", "1");
                    // Only the visibility of the images changes; yd1 is assumed to be the one
                    // visible when the guide starts, as set by the layout.
                    yd1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            yd1.setVisibility(View.GONE);
                            yd2.setVisibility(View.VISIBLE);
                            yd3.setVisibility(View.GONE);
                            yd4.setVisibility(View.GONE);
                            yd5.setVisibility(View.GONE);
                            yd6.setVisibility(View.GONE);
                            yd7.setVisibility(View.GONE);
                        }
                    });
                    yd2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            yd1.setVisibility(View.GONE);
                            yd2.setVisibility(View.GONE);
                            yd3.setVisibility(View.VISIBLE);
                            yd4.setVisibility(View.GONE);
                            yd5.setVisibility(View.GONE);
                            yd6.setVisibility(View.GONE);
                            yd7.setVisibility(View.GONE);
                        }
                    });
                    yd3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            yd1.setVisibility(View.GONE);
                            yd2.setVisibility(View.GONE);
                            yd3.setVisibility(View.GONE);
                            yd4.setVisibility(View.VISIBLE);
                            yd5.setVisibility(View.GONE);
                            yd6.setVisibility(View.GONE);
                            yd7.setVisibility(View.GONE);
                        }
                    });
                    yd4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            yd1.setVisibility(View.GONE);
                            yd2.setVisibility(View.GONE);
                            yd3.setVisibility(View.GONE);
                            yd4.setVisibility(View.GONE);
                            yd5.setVisibility(View.VISIBLE);
                            yd6.setVisibility(View.GONE);
                            yd7.setVisibility(View.GONE);
                        }
                    });
                    yd5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            yd1.setVisibility(View.GONE);
                            yd2.setVisibility(View.GONE);
                            yd3.setVisibility(View.GONE);
                            yd4.setVisibility(View.GONE);
                            yd5.setVisibility(View.GONE);
                            yd6.setVisibility(View.VISIBLE);
                            yd7.setVisibility(View.GONE);
                        }
                    });
                    yd6.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            yd1.setVisibility(View.GONE);
                            yd2.setVisibility(View.GONE);
                            yd3.setVisibility(View.GONE);
                            yd4.setVisibility(View.GONE);
                            yd5.setVisibility(View.GONE);
                            yd6.setVisibility(View.GONE);
                            yd7.setVisibility(View.VISIBLE);
                        }
                    });
                    // Last step: hiding ydRel removes the guide layer from the screen.
                    yd7.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            yd1.setVisibility(View.GONE);
                            yd2.setVisibility(View.GONE);
                            yd3.setVisibility(View.GONE);
                            yd4.setVisibility(View.GONE);
                            yd5.setVisibility(View.GONE);
                            yd6.setVisibility(View.GONE);
                            yd7.setVisibility(View.GONE);
                            ydRel.setVisibility(View.GONE);
                        }
                    });
                } else {
                    // Guide already seen: the whole overlay is hidden at once.
                    ydRel.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Registers the four drawer share icons and the drawer panel so their clicks reach
     * handleMessage by view id; the popup items are registered in initpopupWindow.
     */
    @Override
    protected void setListener() {
        setOnClickListener(R.id.wechatIv);//微信
        setOnClickListener(R.id.wechatMomentIv);//微信朋友圈
        setOnClickListener(R.id.qqIv);//QQ
        setOnClickListener(R.id.sinaIv);//新浪微博
        full_view.setOnClickListener(this);
    }

    /**
     * Builds the tabs from the parallel arrays, replaces the click handling of tabs 0, 2 and 3,
     * then starts startup work: the RongIM token request, the RongIM user-info provider, the JPush
     * alias when logged in, and the config fetch.
     */
    @Override
    protected void processLogic(Bundle savedInstanceState) {
        ShareSDK.initSDK(this);
        setClose(false);
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        // The tab count comes from the icon array; for example, 4 icons give tabs 0 to 3, tagged
        // "0" to "3".
        int count = intImageViewArray.length;
        // Looks tabhost up again by the same id used in initView, so it points to the same view
        // before setup is called.
        tabhost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        tabhost.setup(this, fragmentManager, R.id.realtabcontent);

        for (int i = 0; i < count; i++) {
            // The tag is the index as a string, which onTabChanged parses back into an int.
            TabHost.TabSpec tabSpec = tabhost.newTabSpec(String.valueOf(i)).setIndicator(getTabItemView(i));
            tabhost.addTab(tabSpec, fragmentArray[i], null);
        }
        tabhost.getTabWidget().setDividerDrawable(getResources().getDrawable(R.color.white));
        tabhost.setCurrentTab(0);
        // A click listener on a tab view replaces the default tab switching, so tab 0 switches
        // explicitly, and tabs 2 and 3 switch only after their checks pass.
        tabhost.getTabWidget().getChildTabViewAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabhost.setCurrentTab(0);
            }
        });
        // Tab 2 is opened only for a complete, certified profile. The checks run in order: login,
        // bound phone, gender, launch object id, then certification state. Qualified "0" asks the
        // user to get certified, "3" reports a failed certification, and "1" reports review in
        // progress; any other value, including empty, opens the tab.
        tabhost.getTabWidget().getChildTabViewAt(2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideSoftInput(MainActivity.this);
                // Without an account, login starts and the host returns to tab 0 through the
                // switch_tab message with payload 0.
                if (Global.currentAccountModel == null) {
                    AppMgr.getInstance().login(MainActivity.this);
                    AppMgr.getInstance().refreshActivityData(1, switch_tab_refresh_type, 0);
                } else if (TextUtils.isEmpty(Global.currentAccountModel.getPhone())) {
                    startActivity(new Intent(MainActivity.this,
                            BindPhoneActivity.class));
                } else if (TextUtils.isEmpty(Global.currentAccountModel.getGender())) {
                    startActivity(new Intent(MainActivity.this,
                            UserSexActivity.class));
                } else if (TextUtils.isEmpty(Global.currentAccountModel.getLaunchObjectId())) {
                    startActivity(new Intent(MainActivity.this,
                            AgeGroupActivity.class));
                } else if (!TextUtils.isEmpty(Global.currentAccountModel.getQualified())
                        && Global.currentAccountModel.getQualified().equals("0")) {
                    // In the two dialogs that offer certification, the positive button opens
                    // SecureActivity and the negative one returns to tab 0.
                    showAlertDialog("提示",
                            "您还没有进认证，请认证通过后再发布广告",
                            "去认证",
                            "取消",
                            renzheng_dialog_refresh_type,
                            renzhenging_dialog_refresh_type,
                            null,
                            null);
                } else if (!TextUtils.isEmpty(Global.currentAccountModel.getQualified())
                        && Global.currentAccountModel.getQualified().equals("3")) {
                    showAlertDialog("提示",
                            "您的认证未通过",
                            "查看原因",
                            "取消",
                            renzheng_dialog_refresh_type,
                            renzhenging_dialog_refresh_type,
                            null,
                            null);
                } else if (!TextUtils.isEmpty(Global.currentAccountModel.getQualified())
                        && Global.currentAccountModel.getQualified().equals("1")) {
                    // During review, both buttons use the same code, which only returns to tab 0.
                    showAlertDialog("提示",
                            "正在审核",
                            "确定",
                            "取消",
                            renzhenging_dialog_refresh_type,
                            renzhenging_dialog_refresh_type,
                            null,
                            null);
                } else {
                    // All checks passed; selecting the tab also runs onTabChanged("2"), which
                    // finds an account and does nothing.
                    tabhost.setCurrentTab(2);
                }
            }
        });
        // Tab 3 needs login, a bound phone, a gender and a launch object id, but no certification.
        tabhost.getTabWidget().getChildTabViewAt(3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideSoftInput(MainActivity.this);
                if (Global.currentAccountModel == null) {
                    AppMgr.getInstance().login(MainActivity.this);
                    AppMgr.getInstance().refreshActivityData(1, switch_tab_refresh_type, 0);
                } else if (TextUtils.isEmpty(Global.currentAccountModel.getPhone())) {
                    startActivity(new Intent(MainActivity.this,
                            BindPhoneActivity.class));
                } else if (TextUtils.isEmpty(Global.currentAccountModel.getGender())) {
                    startActivity(new Intent(MainActivity.this,
                            UserSexActivity.class));
                } else if (TextUtils.isEmpty(Global.currentAccountModel.getLaunchObjectId())) {
                    startActivity(new Intent(MainActivity.this,
                            AgeGroupActivity.class));
                } else {
                    tabhost.setCurrentTab(3);
                }
            }
        });
        // Sends the token-request code to this activity's own handler; it sends a network request
        // only when an account exists.
        aidsendMessage(network_get_rcloudtoken_refresh_type, null);
        // The provider must be set before RongIM asks for user info, since replies reach RongIMgr
        // only through it.
        initRongIMUserInfo();
        // Uses the account id as JPush alias with no tags; the result is only logged by
        // mAliasCallback.
        if (Global.currentAccountModel != null) {
            LogUtils.info(TAG + "==setAliasAndTags==>" + Global.currentAccountModel.getId());
            JPushInterface.setAliasAndTags(getApplicationContext(),
                    Global.currentAccountModel.getId(),
                    null,
                    mAliasCallback);
        }
        // Called on each processLogic run, so cached lists and the share URL are fetched only
        // while still missing.
        sendConfigByKey();
    }

    /**
     * 固定的一些数据，每次进来就获取一次
     */
    private void sendConfigByKey() {
        // Any exception while building or sending these requests is logged, and the remaining
        // requests after it are not sent.
        try {
            //发送postnetwork
            if (AppMgr.getInstance().getAdTypeGroupModelList() == null) {
                // Ad type groups are requested only while AppMgr has no cached list.
                String getAdTypeUrl = "https://api.adshare.example/api/adType/getAdTypeGroup";
                sendExbHttpPost(getAdTypeUrl,
                        null,
                        new TypeToken<ResponseModel<List<AdTypeGroupModel>>>() {
                        }.getType(),
                        getAdTypeGroup_network_refresh_type);
            }
            // Launch objects are requested only while AppMgr has no cached list; an empty reply
            // never fills the cache, so it is asked for again on the next run.
            if (AppMgr.getInstance().getLaunchObjectModelList() == null) {
                String getLaunchObjectUrl = "https://api.adshare.example/api/adType/getLaunchObjectList";
                sendExbHttpPost(getLaunchObjectUrl,
                        null,
                        new TypeToken<ResponseModel<List<LaunchModel>>>() {
                        }.getType(),
                        getlaunchobjectlist_network_refresh_type);
            }
            // The ad share URL is fetched only while Global.adShareUrl is empty.
            if (TextUtils.isEmpty(Global.adShareUrl)) {
                String url = String.format("https://api.adshare.example/api/config/getConfigByKey?key=%1$s",
                        "adShareUrl");
                sendExbHttpGet(url,
                        null,
                        new TypeToken<ResponseModel<ConfigModel>>() {
                        }.getType(),
                        getConfigByKey_network_refresh_type);

            }
            //用户信息
            if (Global.currentAccountModel != null) {
                // Refreshes the logged-in account; with no account this request is skipped.
                String getUserInfoUrl = "https://api.adshare.example/api/user/getUserInfo";
                sendExbHttpPost(getUserInfoUrl,
                        null,
                        new TypeToken<ResponseModel<AccountModel>>() {
                        }.getType(),
                        getUserInfo_network_refresh_type);
            }
            // Always asks for upgrade info, sending deviceType "2" and this build's version name.
            String updateVersionUrl = String.format("https://api.adshare.example/api/config/getAppUpgradeInfo?deviceType=%1$s&versionNo=%2$s",
                    "2", AppUtils.getVersionName(MainActivity.this));
            sendExbHttpGet(updateVersionUrl,
                    null,
                    new TypeToken<ResponseModel<VersionModel>>() {
                    }.getType(),
                    getAppUpgradeInfo_network_refresh_type);

            // The WeChat and phone login switches are re-fetched on every run, so server changes
            // take effect at the next start of this screen.
            String wxLoginIsOpenurl = String.format("https://api.adshare.example/api/config/getConfigByKey?key=%1$s",
                    "wxLoginIsOpen");
            sendExbHttpGet(wxLoginIsOpenurl,
                    null,
                    new TypeToken<ResponseModel<ConfigByKeyModel>>() {
                    }.getType(),
                    wxLoginIsOpenurl_network_refresh_type);

            String phoneLoginIsOpenurl = String.format("https://api.adshare.example/api/config/getConfigByKey?key=%1$s",
                    "phoneLoginIsOpen");
            sendExbHttpGet(phoneLoginIsOpenurl,
                    null,
                    new TypeToken<ResponseModel<ConfigByKeyModel>>() {
                    }.getType(),
                    phoneLoginIsOpenurl_network_refresh_type);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }

    }

    /**
     * 初始化分享弹窗
     */
    private void initpopupWindow() {
        // Builds the ad-share popup once. Its cancel button and four share rows report clicks to
        // this activity, which handles them by view id in handleMessage.
        try {
            View view = LayoutInflater.from(this).inflate(
                    R.layout.layout_home_list_item_popuwindow, null);
            View cancelTv = view.findViewById(R.id.cancelTv);
            cancelTv.setOnClickListener(this);

            View wechatLayout = view.findViewById(R.id.wechatLayout);
            wechatLayout.setOnClickListener(this);
            View momentLayout = view.findViewById(R.id.momentLayout);
            momentLayout.setOnClickListener(this);

            View qqLayout = view.findViewById(R.id.qqLayout);
            qqLayout.setOnClickListener(this);

            View weiboLayout = view.findViewById(R.id.weiboLayout);
            weiboLayout.setOnClickListener(this);

            // The popup fills the screen; its semi-transparent background dims whatever lies
            // beneath.
            popupWindow = new PopupWindow(view,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setAnimationStyle(R.style.Animation_AppCompat_DropDownUp);
            // A focusable popup takes key events such as back while it is shown.
            popupWindow.setFocusable(true);

            popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black_alpha_0_3)));
            // A touch flagged as outside the popup window dismisses it and is consumed; all other
            // touches pass on to the popup's views.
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

    /**
     * RongIM asks this provider for user info by id. It starts an async request and returns null
     * at once; the reply comes back as getUserInfoById_network_refresh_type, which hands the data
     * to RongIMgr.
     */
    private void initRongIMUserInfo() {
        try {
            RongIM.setUserInfoProvider(
                    new RongIM.UserInfoProvider() {//给融云设置新的数据

                        @Override
                        public UserInfo getUserInfo(String userId) {
                            String url = String.format("https://api.adshare.example/api/user/getUserInfoById?userId=%1$s",
                                    userId);
                            sendExbHttpPost(url,
                                    null,
                                    new TypeToken<ResponseModel<AccountModel>>() {
                                    }.getType(),
                                    getUserInfoById_network_refresh_type);
                            // Returning null means RongIM has no user info at this point; the real
                            // data arrives later through RongIMgr.refreshUserInfo.
                            return null;
                        }
                    }, true);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Location is started on every onStart; onRequestPermissionsResult starts it again once
     * permission is granted.
     */
    @Override
    protected void onStart() {
        super.onStart();
        startLocation();
    }

    /**
     * 初始化自定义Tab内容view
     */
    private View getTabItemView(int i) {
        // Inflates one tab indicator with icon and label from the parallel arrays. The badge view
        // of the third tab (index 2) is kept in chatMsgTv for the rong_msg_toast case.
        View view = LayoutInflater.from(this).inflate(
                R.layout.layout_tab_item, null);
        ImageView mImageView = (ImageView) view.findViewById(R.id.icon);
        TextView mTextView = (TextView) view.findViewById(R.id.name);
        TextView msgTv = (TextView) view.findViewById(R.id.msgTv);
        if (i == 2) {
            chatMsgTv = msgTv;
        }
        mImageView.setImageResource(intImageViewArray[i]);
        mTextView.setText(getResources().getString(txt_Array[i]));
        return view;
    }

    /**
     * Double back to exit: the first press shows a toast and records the time, and a second press
     * within 2000 ms clears notifications and kills the process. For example, presses at 0 ms and
     * 1500 ms exit, while presses at 0 ms and 2500 ms just show the toast again.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 判断是否点了返回键
            if (System.currentTimeMillis() - mExitTime > 2000) {
                NotifyMgr.showShortToast(getString(R.string.exit_app));
                mExitTime = System.currentTimeMillis();
            } else {
                NotifyMgr.clearAllNotify();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
            // Back never reaches super.onKeyDown, so the default back handling that would finish
            // the activity does not run.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Clears the AppMgr key 1 registration so later messages no longer reach this finished
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppMgr.getInstance().setActivtyDataRefreshListener(null,
                1);
    }

    /**
     * Logs the outcome of setting the JPush alias: 0 is success, 6002 a timeout, and any other
     * code is logged with its number. No retry is made.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    LogUtils.info(TAG + logs);
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    LogUtils.info(TAG + logs);
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    LogUtils.info(TAG + logs);
            }
        }

    };

    /**
     * Only passes the result to the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * On return to the screen, a forced upgrade that is still pending shows its dialog again, so
     * the user cannot go on using the app without updating.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (versionModel!=null){
            if (!TextUtils.isEmpty(versionModel.isForce) && versionModel.isForce.equals("1")){
                updateVersion();
            }
        }

    }

    /**
     * ShareSDK callbacks for every share started here: success is announced only for a share
     * action, any error shows a failure toast, and a cancel does nothing.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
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

    /**
     * Handles request code 1, which controls location: a grant starts location, a denial stores a
     * Location made of empty strings in AppMgr. Other codes go to the base class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        LogUtils.info("onRequestPermissionsResult main requestCode " + requestCode);
        // An empty result array comes with a request that was interrupted, so neither outcome is
        // acted on.
        if (grantResults.length == 0) {
            return;
        }
        switch (requestCode) {
            case 1:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {//允许了

                    startLocation();
                } else { // Permission Denied
                    LogUtils.info("onRequestPermissionsResult 被拒绝了，少年不哭，站起来撸 ");
                    LogUtils.info("TTTT啊偶，被拒绝了，少年不哭，站起来撸");
                    // Every field of this stored location is an empty string.
                    Location location = new Location("", "", "", "", "",
                            "", "", "");
                    AppMgr.getInstance().setLocation(this, location);
                    LogUtils.info("onRequestPermissionsResult  a");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
}
