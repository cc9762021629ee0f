/*
 * Shows a preview of a red packet ad (avatar, nickname, amount and optional coupon) taken from the
 * TopAdModel passed in the intent, and lets the user share it to WeChat, WeChat Moments, QQ or
 * Weibo, or open RedIndianaActivity. processLogic fills the views, takes the share title, text and
 * image from the model, then fires four requests whose responses come back through handleMessage
 * under the codes declared at the top. The same switch also receives clicks by view id, so a share
 * uses whatever share fields have been set by then. A nonzero dayReceRedbagNum config value
 * triggers one further request for the remaining daily count.
 */
package com.lanlafen.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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

import com.lanlafen.android.R;
import com.lanlafen.android.logic.NotifyMgr;
import com.lanlafen.android.model.ConfigByKeyModel;
import com.lanlafen.android.model.ConfigModel;
import com.lanlafen.android.model.RedJinModel;
import com.lanlafen.android.model.ResponseModel;
import com.lanlafen.android.model.TopAdModel;
import com.lanlafen.android.ui.imageloader.ImageLoadConfig;
import com.lanlafen.android.ui.imageloader.ImageLoader;
import com.lanlafen.android.utils.LogUtils;
import com.lanlafen.android.utils.SystemBarTintManager;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class GetMoneyPreviewActivity extends BaseActivity implements PlatformActionListener{
    /**
     * Intent extra key under which callers put the Serializable TopAdModel; if it is absent,
     * processLogic shows a toast and finishes.
     */
    public static final String DATA = "get_money_preview_data";
    /**
     * Request codes passed to the send helpers and returned as msgWhat; they share one switch with
     * R.id click values, so each must differ from the handled view ids and from one another.
     */
    private static final int getConfigByKey_network_refresh_type = 100;
    private static final int get_win_max_laste = 101;
    private static final int day_rece_red_bag_num = 102;
    private static final int day_rece_redbag_num = 103;
    public static final int grab_is_open = 104;
    ImageView headIv;
    TextView nickTv;
    TextView amoutTv;
    LinearLayout yhqLayout;
    TextView yhqTv;
    TextView djTv;

    TopAdModel mTopAdModel;
    LinearLayout red_raiders;
    ConfigModel configModel;
    /**
     * Defaults used for sharing until later steps replace them: shareTitle and shareDes are always
     * overwritten from the model, shareImgUrl only when the model has images, and shareUrl only
     * when the adShareUrl config value is non-empty.
     */
    String shareUrl = "http://mobile.baidu.com/simple/item?docid=10121444&source=s1001&go_bfe=1&action=content&action=content";
    String shareTitle = "易宣宝";
    String shareDes = "易宣宝 是针对中小型商家广告投入有限等特点，易宣宝提供更快捷、省时省力、投入少、覆盖面广、传播到位的一种广告宣传展示渠道，广告受众每观看一条广告均可以获取现金奖励(红包)和部分优惠券。";
    String shareImgUrl = "http://pic.k73.com/up/soft/2016/0928/173313_54729180.jpg";

    @Override
    public void handleMessage(int msgWhat, Object msgObj) {
        super.handleMessage(msgWhat, msgObj);
        try {
            switch (msgWhat){
                case getConfigByKey_network_refresh_type: {
                    dismissProgressDialog();
                    if (msgObj != null) {
                        ResponseModel<ConfigModel> responseModel = (ResponseModel<ConfigModel>) msgObj;
                        // When verifyStatus reports true, the response's value is shown as a toast
                        // and nothing else in this case runs.
                        if (verifyStatus(responseModel)) {
                            NotifyMgr.showShortToast(responseModel.getValue());
                            return;
                        }
                        configModel = responseModel.getObjValue();
                        // The share link is the configured prefix with the ad id appended, e.g.
                        // value "P" and id 7 give "P7"; mTopAdModel is non-null here because
                        // processLogic only sends this request after checking it.
                        if(configModel!=null&&!TextUtils.isEmpty(configModel.value)){
                            shareUrl = configModel.value+mTopAdModel.id;
                        }
                    }
                }
                break;
                case get_win_max_laste: {
                    dismissProgressDialog();
                    if (msgObj != null) {
                        ResponseModel<RedJinModel> responseModel = (ResponseModel<RedJinModel>) msgObj;
                        if (verifyStatus(responseModel)) {
                            NotifyMgr.showShortToast(responseModel.getValue());
                            return;
                        }
                        RedJinModel redJinModel=responseModel.getObjValue();
                        String name=redJinModel.getUser().getNickName();
                        String rmb=redJinModel.getWinAmt()+"";
                        // The latest winner line is built from the nickname and winAmt, which is
                        // turned into text by string concatenation.
                        djTv.setText(name+"获得"+rmb+"元大奖");
                    }
                }
                break;
                case day_rece_red_bag_num: {
                    if (msgObj != null) {
                        ResponseModel<String> mResponseModel = (ResponseModel<String>) msgObj;
                        if (verifyStatus(mResponseModel)) {
                            NotifyMgr.showShortToast(mResponseModel.getValue());
                            return;
                        }
                        String show=mResponseModel.getObjValue();
                        // The remaining count is shown only as a toast built from the returned
                        // string, not in a view.
                        NotifyMgr.showShortToast("今天还可领取"+show+"次");
                    }
                }
                break;
                case day_rece_redbag_num: {
                    if (msgObj != null) {
                        ResponseModel<ConfigModel> mConfigModelResponseModel = (ResponseModel<ConfigModel>) msgObj;
                        if (verifyStatus(mConfigModelResponseModel)) {
                            NotifyMgr.showShortToast(mConfigModelResponseModel.getValue());
                            return;
                        }
                        String valueNum=mConfigModelResponseModel.getObjValue().value;
                        // Only when the dayReceRedbagNum config value is not "0" is the
                        // remaining-count request sent; its answer arrives later under
                        // day_rece_red_bag_num.
                        if (!"0".equals(valueNum)){
                            String day_rece_red_bag_num_url="https://api.adshare.example/api/user/dayReceRedbagNum";
                            // The POST has no parameters; the TypeToken keeps the generic type so
                            // the body parses as ResponseModel<String>.
                            Type responseModelType=new TypeToken<ResponseModel<String>>(){}.getType();
                            sendExbHttpPost(day_rece_red_bag_num_url,null,responseModelType,day_rece_red_bag_num);
                        }
                    }
                }
                break;
                case grab_is_open: {
                    dismissProgressDialog();
                    if (msgObj != null) {
                        ResponseModel<ConfigByKeyModel> previewresponseModel = (ResponseModel<ConfigByKeyModel>) msgObj;
                        if (verifyStatus(previewresponseModel)) {
                            NotifyMgr.showShortToast(previewresponseModel.getValue());
                            return;
                        }
                        // A missing object gets its own toast here, before value is read.
                        if (previewresponseModel.getObjValue() == null) {
                            NotifyMgr.showShortToast("接口返回数据错误");
                            return;
                        }
                        String mGrabIsOpen = previewresponseModel.getObjValue().value;
                        // A grabIsOpen value of "0" shows the red_raiders entry; any other value
                        // hides it.
                        if (mGrabIsOpen.equals("0")){
                            red_raiders.setVisibility(View.VISIBLE);
                        }else {
                            red_raiders.setVisibility(View.GONE);
                        }

                    }
                }
                break;
                // clicked views arrive here by their view id
                case R.id.closeButton:
                    finish();
                    break;
                // Both the red_raiders panel and goBtn open RedIndianaActivity.
                case R.id.red_raiders:
                    startActivity(new Intent(this, RedIndianaActivity.class));
                    break;
                case R.id.goBtn:
                    startActivity(new Intent(this,RedIndianaActivity.class));
                    break;
                //微信
                case R.id.wechatLayout: {
                    // Webpage share: the title, text, image and link are read at click time, so
                    // they reflect whatever processLogic and the responses received so far have
                    // set.
                    Wechat.ShareParams sp = new Wechat.ShareParams();
                    sp.setShareType(Platform.SHARE_WEBPAGE);
                    sp.setTitle(shareTitle);
                    sp.setText(shareDes);
                    sp.setImageUrl(shareImgUrl);
                    sp.setUrl(shareUrl);
                    Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
                    // Share results are delivered to this activity's PlatformActionListener
                    // methods.
                    weChat.setPlatformActionListener(this);
                    weChat.share(sp);
                    break;
                }
                //微信朋友圈
                case R.id.momentLayout: {
                    WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
                    sp.setShareType(Platform.SHARE_WEBPAGE);
                    sp.setTitle(shareTitle);
                    sp.setText(shareDes);
                    sp.setImageUrl(shareImgUrl);
                    sp.setUrl(shareUrl);
                    Platform weChatMoment = ShareSDK.getPlatform(WechatMoments.NAME);
                    weChatMoment.setPlatformActionListener(this);
                    weChatMoment.share(sp);
                    break;
                }
                case R.id.qqLayout: {
                    QQ.ShareParams sp = new QQ.ShareParams();
                    // QQ receives the link as the title URL and also in both site fields.
                    sp.setTitle(shareTitle);
                    sp.setTitleUrl(shareUrl);
                    sp.setImageUrl(shareImgUrl);
                    sp.setText(shareDes);
                    sp.setSite(shareUrl);
                    sp.setSiteUrl(shareUrl);
                    Platform qq = ShareSDK.getPlatform(QQ.NAME);
                    qq.setPlatformActionListener(this);
                    qq.SSOSetting(false);
                    qq.share(sp);
                    break;
                }
                case R.id.weiboLayout: {
                    SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
                    // Weibo gets no separate title or URL field here, so the link is appended to
                    // the title in the text; the combined length is logged.
                    String text=shareTitle+shareUrl;
                    LogUtils.info("text leng ==>"+text.length());
                    sp.setText(text);
                    sp.setImageUrl(shareImgUrl);
                    Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
                    sina.setPlatformActionListener(this);
                    sina.share(sp);
                    break;
                }
            }
        }catch (Throwable t) {
            LogUtils.e(TAG, t);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        setSystemBar(false);
        super.onCreate(bundle);
        // On API 19 and up, the status bar is made translucent and a tint view paints it and the
        // navigation bar with #f04b43; the measured status bar height is kept in statusBarHeight.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //创建状态栏的管理实例
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            //激活状态栏设置
            tintManager.setStatusBarTintEnabled(true);
            //激活导航栏设置
            tintManager.setNavigationBarTintEnabled(true);
            //设置一个颜色给系统栏
            tintManager.setTintColor(Color.parseColor("#f04b43"));
            statusBarHeight=tintManager.getConfig().getStatusBarHeight();
        }
    }

    @Override
    protected void initView(Bundle bundle) {
        try {
            // Views are cached in fields for processLogic and handleMessage to fill later.
            setContentView(R.layout.activity_get_money_preview);
            headIv = (ImageView) getViewById(R.id.headIv);
            nickTv = (TextView) getViewById(R.id.nickTv);
            amoutTv = (TextView) getViewById(R.id.amoutTv);
            yhqLayout = (LinearLayout) getViewById(R.id.yhqLayout);
            yhqTv = (TextView) getViewById(R.id.yhqTv);
            djTv= (TextView) getViewById(R.id.djTv);
            red_raiders= (LinearLayout) getViewById(R.id.red_raiders);
        } catch (Throwable t) {
            LogUtils.e(TAG, t);
        }
    }

    @Override
    protected void setListener() {
        try {
            // Registers clicks for these ids; the switch in handleMessage shows they are handled
            // there by id.
            setOnClickListener(R.id.closeButton);
            setOnClickListener(R.id.wechatLayout);
            setOnClickListener(R.id.momentLayout);
            setOnClickListener(R.id.qqLayout);
            setOnClickListener(R.id.weiboLayout);
            setOnClickListener(R.id.red_raiders);
            setOnClickListener(R.id.goBtn);
        } catch (Throwable t) {
            LogUtils.e(TAG, t);
        }
    }

    @Override
    protected void processLogic(Bundle bundle) {
        try {
            // ShareSDK is initialized here, before the click cases call getPlatform.
            ShareSDK.initSDK(this);
            mTopAdModel = (TopAdModel) getIntent().getSerializableExtra(DATA);
            // Without the model, nothing can be shown or shared, so the screen closes before any
            // request is sent.
            if (mTopAdModel == null) {
                NotifyMgr.showShortToast("传入参数错误");
                finish();
                return;
            }

            // Each display field is set only when non-empty, otherwise keeping the layout's
            // content; the coupon row is hidden when there is no coupon value.
            if (!TextUtils.isEmpty(mTopAdModel.userHead)) {
                ImageLoadConfig config= ImageLoadConfig.parseBuilder(ImageLoader.defConfig)
                        .setCropCircle(true)
                        .setPlaceHolderResId(R.mipmap.head_default)
                        .setErrorResId(R.mipmap.head_default)
                        .build();
                ImageLoader.loadStringRes(headIv,mTopAdModel.userHead,config,null);
            }
            if (!TextUtils.isEmpty(mTopAdModel.userName)) {
                nickTv.setText(mTopAdModel.userName);
            }
            if (!TextUtils.isEmpty(mTopAdModel.redMoneyAmount)) {
                amoutTv.setText("¥ "+mTopAdModel.redMoneyAmount);
            }
            if (!TextUtils.isEmpty(mTopAdModel.redMoneyYhq)) {
                yhqLayout.setVisibility(View.VISIBLE);
                yhqTv.setText(mTopAdModel.redMoneyYhq+"元的优惠券");
            } else {
                yhqLayout.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(mTopAdModel.adImgs)){
                // adImgs is comma-separated, and an entry may carry extra parts after '|'; the
                // share image is the first entry's part before '|', e.g. "a.jpg|x,b.jpg" gives
                // "a.jpg".
                String[] imgsarray=mTopAdModel.adImgs.split(",");
                if(imgsarray!=null&&imgsarray.length>0){
                    String imgarray[]=imgsarray[0].split("\\|");
                    shareImgUrl=imgarray[0];
                }
            }
            shareTitle=mTopAdModel.zhutici;
            shareDes=mTopAdModel.description;

            // The four requests are sent together with no ordering between them; each response is
            // routed by its code, and the dayReceRedbagNum response may trigger a fifth request.
            String url=String.format("https://api.adshare.example/api/config/getConfigByKey?key=%1$s","adShareUrl");
            Type responseModelType = new TypeToken<ResponseModel<ConfigModel>>() {
            }.getType();
            sendExbHttpGet(url,null,responseModelType,getConfigByKey_network_refresh_type);

            String max_laste_url="https://api.adshare.example/api/user/getWinMaxLaste";
            Type max_laste_responseModelType = new TypeToken<ResponseModel<RedJinModel>>() {}.getType();
            sendExbHttpPost(max_laste_url,null,max_laste_responseModelType,get_win_max_laste);

            String dayurl = String.format("https://api.adshare.example/api/config/getConfigByKey?key=%1$s", "dayReceRedbagNum");
            Type dayresponseModelType=new TypeToken<ResponseModel<ConfigModel>>(){}.getType();
            sendExbHttpGet(dayurl, null, dayresponseModelType, day_rece_redbag_num);

            String previewurl = String.format("https://api.adshare.example/api/config/getConfigByKey?key=%1$s", "grabIsOpen");
            Type previewresponseModelType=new TypeToken<ResponseModel<ConfigByKeyModel>>(){}.getType();
            sendExbHttpGet(previewurl, null, previewresponseModelType, grab_is_open);


        } catch (Throwable t) {
            LogUtils.e(TAG, t);
        }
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
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

    }

    @Override
    public void onCancel(Platform platform, int i) {

    }
}
