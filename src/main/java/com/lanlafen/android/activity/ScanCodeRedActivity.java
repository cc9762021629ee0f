/*
 * Shows the result of scanning a red-packet code and lets the user share it or scan again.
 * processLogic sends three requests: claim the scanned packet, fetch a share-URL config value, and
 * fetch the latest big win. Their responses come back through handleMessage, keyed by the request
 * constants; clicks arrive through the same method, keyed by view id. The responses fill the views
 * and may overwrite the shareTitle, shareDes, shareImgUrl and shareUrl fields, which the four
 * share buttons read at click time. A scanner result relaunches this activity with the new code.
 */
package com.lanlafen.android.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.lanlafen.android.R;
import com.lanlafen.android.logic.NotifyMgr;
import com.lanlafen.android.model.ConfigModel;
import com.lanlafen.android.model.RedCodeModel;
import com.lanlafen.android.model.RedJinModel;
import com.lanlafen.android.model.ResponseModel;
import com.lanlafen.android.model.TopAdModel;
import com.lanlafen.android.utils.CircleTransform;
import com.lanlafen.android.utils.LogUtils;
import com.lanlafen.android.utils.SystemBarTintManager;
import com.google.gson.reflect.TypeToken;
import com.jiuli.library.utils.easypermissions.AfterPermissionGranted;
import com.jiuli.library.utils.easypermissions.EasyPermissions;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Implementing PlatformActionListener lets this activity register itself on each share platform
 * before calling share.
 */
public class ScanCodeRedActivity extends BaseActivity implements PlatformActionListener{
    @Override
    public int getActivityMenuRes() {return  0;}
    @Override
    public int gethomeAsUpIndicatorIcon() {
        return 0;
    }
    @Override public int getActivityTitleContent() {return 0;}
    public static final String DATA = "get_money_preview_data";
    RedCodeModel redCodeModel;
    TopAdModel mTopAdModel;
    /**
     * Request codes and response types share one switch in handleMessage with view ids, so each
     * must be distinct. Android resource ids are large generated values, so these small numbers do
     * not clash with them.
     */
    private static final int RC_CAMERA_PERM = 101;
    private static final int getConfigByKey_network_refresh_type = 100;
    private static final int scan_red_bag = 102;
    private static final int check_in_refresh_type = 103;
    private static final int get_win_max_laste = 104;
    /**
     * Default share content. The config response can replace shareUrl, and a successful scan can
     * replace shareImgUrl with the merchant's first image.
     */
    String  shareUrl =  "http://mobile.baidu.com/simple/item?docid=10121444&source=s1001&go_bfe=1" +
            "&action=content&action=content";
    String shareTitle = "易宣宝";
    String shareDes = "易宣宝 是针对中小型商家广告投入有限等特点，易宣宝提供更快捷、省时省力、投入少、覆盖面广、传播到位的一种广告宣传展示渠道，广告受众每观看一条广告均可以获取现金奖励(红包)和部分优惠券。";
    String shareImgUrl = "http://pic.k73.com/up/soft/2016/0928/173313_54729180.jpg";
    ImageView headIv;
    TextView nickTv,amoutTv,yhqTv,djTv;
    LinearLayout yhqLayout;
    /**
     * showLin holds the packet details and fillLin holds the fallback message; the scan response
     * makes exactly one of them visible.
     */
    private LinearLayout showLin,fillLin;
    private Button againBtn;
    ConfigModel configModel;
    private TextView ticpTv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSystemBar(false);
        super.onCreate(savedInstanceState);
        // On KitKat and later the status bar is made translucent and a red tint is drawn behind
        // it. Its height is stored in statusBarHeight, a field inherited from the base class.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setNavigationBarTintEnabled(true);
            tintManager.setTintColor(Color.parseColor("#f04b43"));
            statusBarHeight = tintManager.getConfig().getStatusBarHeight();
        }

    }
    @Override
    protected void initView(Bundle savedInstanceState) {
        // Any failure while inflating or binding is logged and swallowed, so a missing view leaves
        // its field null instead of stopping the activity.
        try{
            setContentView(R.layout.activity_scan_code_red);
            headIv = (ImageView) getViewById(R.id.headIv);
            nickTv = (TextView) getViewById(R.id.nickTv);
            amoutTv = (TextView) getViewById(R.id.amoutTv);
            yhqLayout = (LinearLayout) getViewById(R.id.yhqLayout);
            yhqTv = (TextView) getViewById(R.id.yhqTv);
            djTv = (TextView) getViewById(R.id.djTv);
            showLin = (LinearLayout) getViewById(R.id.showLin);
            fillLin = (LinearLayout) getViewById(R.id.fillLin);
            againBtn = (Button) getViewById(R.id.againBtn);
            ticpTv = (TextView) getViewById(R.id.ticpTv);
        }catch (Throwable e){LogUtils.e(TAG, e);}
    }
    @Override
    protected void setListener() {
        try{
            setOnClickListener(R.id.closeButton);
            setOnClickListener(R.id.wechatLayout);
            setOnClickListener(R.id.momentLayout);
            setOnClickListener(R.id.qqLayout);
            setOnClickListener(R.id.weiboLayout);
            setOnClickListener(R.id.red_raiders);
            setOnClickListener(R.id.goBtn);
            // againBtn gets this activity as its listener here; a failed scan response later
            // replaces that listener with one that calls CheckIn.
            againBtn.setOnClickListener(this);
        }catch (Throwable e){LogUtils.e(TAG, e);}
    }
    @Override
    protected void processLogic(Bundle savedInstanceState) {
        try{
            ShareSDK.initSDK(this);
            // String.valueOf turns a missing "str" extra into the text "null", which is still
            // URL-encoded and sent as the packet id.
            String red = getIntent().getStringExtra("str");
            String scanUrl = String.format("https://api.redbag-service.example/api/merchDrainage/scanRedBag?redBagId=%1$s",
                    URLEncoder.encode(String.valueOf(red), "UTF-8"));
            // All three requests are asynchronous. Each response type is matched to its case in
            // handleMessage, so they may complete in any order.
            sendExbHttpPost(scanUrl,null, new TypeToken<ResponseModel<RedCodeModel>>() {}.getType(),scan_red_bag);
            String url =  String.format("https://api.redbag-service.example/api/config/getConfigByKey?key=%1$s","adShareUrl");
            sendExbHttpGet(url, null, new TypeToken<ResponseModel<ConfigModel>>(){}.getType(), getConfigByKey_network_refresh_type);
            sendExbHttpPost("https://api.redbag-service.example/api/user/getWinMaxLaste", null, new TypeToken<ResponseModel<RedJinModel>>(){}.getType(), get_win_max_laste);
            // The title and description override only applies when mTopAdModel has already been
            // set.
            if (mTopAdModel != null) {
                shareTitle = mTopAdModel.zhutici;
                shareDes = mTopAdModel.description;
            }
        }catch (Throwable e){LogUtils.e(TAG, e);}
    }
    // Receives both network responses (by request type) and view clicks (by view id)
    @Override
    public void handleMessage(int what, Object obj) {

        // The base class handles the message first; the switch below then reacts to it.
        super.handleMessage(what, obj);
        try{
            switch (what) {
                case getConfigByKey_network_refresh_type:
                    dismissProgressDialog();
                    if (obj != null) {
                        ResponseModel<ConfigModel> responseModel = (ResponseModel<ConfigModel>) obj;
                        // A true result from verifyStatus is treated as a failure: the server
                        // message is shown as a toast and the config is not applied.
                        if (verifyStatus(responseModel)) {
                            NotifyMgr.showShortToast(responseModel.getValue());
                            return;
                        }
                        configModel = responseModel.getObjValue();
                        // The share link is the configured prefix with the ad id appended as text,
                        // e.g. prefix "P?id=" and id 7 give "P?id=7".
                        if (configModel != null && !TextUtils.isEmpty(configModel.value)) {
                            shareUrl = configModel.value + mTopAdModel.id;
                        }
                    }
                    break;
                case scan_red_bag:
                    // This case neither dismisses the progress dialog nor calls verifyStatus. It
                    // branches only on the response's message text.
                    if (obj != null) {
                        ResponseModel<RedCodeModel> redCodeModelResponseModel = (ResponseModel<RedCodeModel>) obj;
                        redCodeModel = redCodeModelResponseModel.getObjValue();
                        String value = redCodeModelResponseModel.getValue();
                        // Matching is by exact string equality against two fixed server messages.
                        // Any other text, including a reworded message, falls through to the
                        // success branch.
                        if (value.equals("商家余额不足!")) {
                            showLin.setVisibility(View.GONE);
                            fillLin.setVisibility(View.VISIBLE);
                            ticpTv.setText(value);
                            // Both failure branches show the message in the fallback panel and
                            // point the retry button at CheckIn, so the user can scan another
                            // code.
                            againBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CheckIn();
                                }
                            });
                        } else if(value.equals("手慢了哟,此红包已被人领取")){
                            showLin.setVisibility(View.GONE);
                            fillLin.setVisibility(View.VISIBLE);
                            ticpTv.setText(value);
                            againBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CheckIn();
                                }
                            });
                        }else {
                            showLin.setVisibility(View.VISIBLE);
                            fillLin.setVisibility(View.GONE);
                            // Glide loads the merchant avatar asynchronously and crops it to a
                            // circle with CircleTransform before placing it in headIv.
                            Glide.with(this).load(redCodeModel.getMerchInfo().getHead()).transform(new CircleTransform(this)).into(headIv);
                            if (!TextUtils.isEmpty(String.valueOf(redCodeModel.getAmt()))) {
                                amoutTv.setText("¥ " + String.valueOf(redCodeModel.getAmt()));
                            }
                            if (!TextUtils.isEmpty(redCodeModel.getMerchInfo().getNickName())) {
                                nickTv.setText(redCodeModel.getMerchInfo().getNickName());
                            }
                            if(!(TextUtils.isEmpty(redCodeModel.getMerchInfo().getImages()))){
                                // images is a comma-separated list whose entries may carry extra
                                // parts after a '|'; only the part before the first '|' of the
                                // first entry is used. For example, "a.jpg|x,b.jpg" gives "a.jpg".
                                String[] imgsarray = redCodeModel.getMerchInfo().getImages().split(",");
                                if (imgsarray != null && imgsarray.length > 0) {
                                    // The pipe is escaped because String.split takes a regular
                                    // expression.
                                    shareImgUrl = imgsarray[0].split("\\|")[0];
                                }
                            }
                        }
                    }
                    break;
                case get_win_max_laste:
                    dismissProgressDialog();
                    if (obj != null) {
                        ResponseModel<RedJinModel> redJinModelResponseModel = (ResponseModel<RedJinModel>) obj;
                        if (verifyStatus(redJinModelResponseModel)) {
                            NotifyMgr.showShortToast(redJinModelResponseModel.getValue());
                            return;
                        }
                        // The label joins the winner's nickname and amount around fixed text. For
                        // example, nickname "A" and amount 5.0 give "A获得5.0元大奖".
                        RedJinModel redJinModel = (RedJinModel) redJinModelResponseModel.getObjValue();
                        String name = redJinModel.getUser().getNickName();
                        String rmb = redJinModel.getWinAmt() + "";
                        djTv.setText(name + "获得" + rmb + "元大奖");

                    }
                    break;
                case R.id.closeButton:
                    finish();
                    break;
                // The red_raiders and goBtn clicks both open RedIndianaActivity.
                case  R.id.red_raiders:
                    startActivity(new Intent(this,RedIndianaActivity.class));
                    break;
                case R.id.goBtn:
                    startActivity(new Intent(this,RedIndianaActivity.class));
                    break;
                case R.id.wechatLayout:
                    // WeChat and Moments share a web page card built from the current share
                    // fields, so any values the responses have set by the time of the click are
                    // used.
                    Wechat.ShareParams wechatSp = new Wechat.ShareParams();
                    wechatSp.setShareType(Platform.SHARE_WEBPAGE);
                    wechatSp.setTitle(shareTitle);
                    wechatSp.setText(shareDes);
                    wechatSp.setImageUrl(shareImgUrl);
                    wechatSp.setUrl(shareUrl);
                    Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                    wechat.setPlatformActionListener(this);
                    wechat.share(wechatSp);
                    break;
                case R.id.momentLayout:
                    WechatMoments.ShareParams wechatMomentSp = new WechatMoments.ShareParams();
                    wechatMomentSp.setShareType(Platform.SHARE_WEBPAGE);
                    wechatMomentSp.setTitle(shareTitle);
                    wechatMomentSp.setText(shareDes);
                    wechatMomentSp.setImageUrl(shareImgUrl);
                    wechatMomentSp.setUrl(shareUrl);
                    Platform wechatMoment = ShareSDK.getPlatform(WechatMoments.NAME);
                    wechatMoment.setPlatformActionListener(this);
                    wechatMoment.share(wechatMomentSp);
                    break;
                case R.id.qqLayout:
                    // For QQ, shareUrl serves as the title link, the site name and the site URL at
                    // once.
                    QQ.ShareParams qqSp = new QQ.ShareParams();
                    qqSp.setTitle(shareTitle);
                    qqSp.setTitleUrl(shareUrl);
                    qqSp.setImageUrl(shareImgUrl);
                    qqSp.setText(shareDes);
                    qqSp.setSite(shareUrl);
                    qqSp.setSiteUrl(shareUrl);
                    Platform qq = ShareSDK.getPlatform(QQ.NAME);
                    qq.setPlatformActionListener(this);
                    qq.SSOSetting(false);
                    qq.share(qqSp);
                    break;
                case R.id.weiboLayout:
                    SinaWeibo.ShareParams sinaSp = new SinaWeibo.ShareParams();
                    // Weibo takes only text and an image, so the link is appended straight after
                    // the title with no separator. The combined length is logged.
                    String text = shareTitle + shareUrl;
                    LogUtils.info("text leng ==>" + text.length());
                    sinaSp.setText(text);
                    sinaSp.setImageUrl(shareImgUrl);
                    Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                    weibo.setPlatformActionListener(this);
                    weibo.share(sinaSp);
                    break;
            }
        }catch (Throwable e){
            LogUtils.e(TAG,e);
        }
    }
    /**
     * EasyPermissions calls this method again after the camera permission request made with
     * RC_CAMERA_PERM is granted, so the scan starts without a second tap.
     */
    @AfterPermissionGranted(RC_CAMERA_PERM)
    public void CheckIn() {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            Intent checkIntent = new Intent(ScanCodeRedActivity.this, ZxingScanActivity.class);
            // The scanner is started for a result under check_in_refresh_type, which
            // onActivityResult checks.
            startActivityForResult(checkIntent,check_in_refresh_type);
        } else {
            EasyPermissions.requestPermissions(this, "扫码签到需要访问相机权限",
                    RC_CAMERA_PERM, Manifest.permission.CAMERA);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the scan request is handled; cancelled scans and other
        // request codes are ignored.
        if (resultCode == RESULT_OK && requestCode == check_in_refresh_type) {
            // The scanned text goes out under the "str" key that processLogic reads, so a new
            // instance claims the new code. This instance is not finished and stays on the back
            // stack beneath it.
            Intent redMoneyIntent = new Intent(this, ScanCodeRedActivity.class);
            redMoneyIntent.putExtra("str", data.getStringExtra("data"));
            startActivity(redMoneyIntent);
        }
    }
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
