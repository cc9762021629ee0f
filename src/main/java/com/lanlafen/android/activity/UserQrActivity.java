/*
 * Lets the user invite friends: it loads reward amounts, a personal share link, a rules link, a
 * commission rate and the user's share totals from the server, then offers WeChat friend and
 * Moments sharing, a pop-up QR code of the link and a camera scan. processLogic sends five
 * requests, each tagged with a what constant, and each reply comes back through handleMessage,
 * which fills the text views. shareUrl starts as a fixed default and is replaced when the
 * share-money reply arrives, after which initpopupWindow rebuilds the pop-up so its QR code
 * encodes the new link. The share buttons read shareUrl at click time.
 */
package com.lanlafen.android.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lanlafen.android.R;
import com.lanlafen.android.comm.Global;
import com.lanlafen.android.logic.NotifyMgr;
import com.lanlafen.android.model.ConfigByKeyModel;
import com.lanlafen.android.model.ResponseModel;
import com.lanlafen.android.model.ShareMoneyModel;
import com.lanlafen.android.utils.LogUtils;
import com.lanlafen.android.utils.QrCodeBitmapUtil;
import com.google.gson.reflect.TypeToken;
import com.jiuli.library.utils.easypermissions.AfterPermissionGranted;
import com.jiuli.library.utils.easypermissions.EasyPermissions;

import java.util.HashMap;

public class UserQrActivity extends BaseActivity implements PlatformActionListener{

    /**
     * Codes shared with the handleMessage switch alongside view ids: 100 tags the scan result, 101
     * the camera permission request, and 102 to 106 each tag one server reply.
     */
    private final static int check_in_refresh_type = 100;
    private static final int RC_CAMERA_PERM = 101;
    private static final int getShareMoney_network_refresh_type=102;
    private static final int getConfigByKey_network_refresh_type=103;
    private static final int shareRulesUrl_getConfigByKey_network_refresh_type=104;
    private static final int my_share_sum=105;
    private static final int commission_url_type=106;

    View bottomView;

    TextView shareMoneyTv;
    TextView parentMoneyTv;
    TextView pepolTv;
    TextView rmbTv;
    TextView commissionTv;
    TextView ruleTv;
    PopupWindow popupWindow;
    /**
     * Holds the last parsed reply from either getShareMoney or myShareSum, since both overwrite
     * it; initpopupWindow reads shareMoney from it for the pop-up title.
     */
    ShareMoneyModel shareMoneyModel;
    /**
     * Default link used by the share buttons and the QR code until the share-money reply replaces
     * it; the title, description and image fields below are sent with every share.
     */
    String shareUrl="http://mobile.baidu.com/simple/item?docid=10121444&source=s1001&go_bfe=1&action=content&action=content";
    String shareTitle="Hi，朋友！看广告或到合作商家消费都可获现金红包，就等你来哦！";
    String shareWechatTitle="分享广告赚大钱，每月零花全包了！";
    String shareDes="友谊的小船怎能说翻就翻，请你领现金就这么任性，快来领红包吧！";
    String shareImgUrl="http://pic.k73.com/up/soft/2016/0928/173313_54729180.jpg";


    /**
     * Dispatches clicks, keyed by view id, and server replies, keyed by the request constants.
     * Each reply branch dismisses the progress dialog, reads the payload when verifyStatus returns
     * false and otherwise shows the reply's value as a toast; a null reply does nothing more. Any
     * exception is logged and swallowed, so the screen stays open.
     */
    @Override
    public void handleMessage(int what, Object obj) {
        super.handleMessage(what, obj);
        try {
            switch (what) {
                case R.id.navigationBack:
                    finish();
                    break;
                case R.id.wechatLayout:
                    // Friend sharing sends a web page card titled with shareWechatTitle, while
                    // Moments below uses shareTitle; both use the same description, image and
                    // current shareUrl, and report back to this activity's PlatformActionListener
                    // methods.
                    Wechat.ShareParams wechatSp = new Wechat.ShareParams();
                    wechatSp.setShareType(Platform.SHARE_WEBPAGE);
                    wechatSp.setTitle(shareWechatTitle);
                    wechatSp.setText(shareDes);
                    wechatSp.setImageUrl(shareImgUrl);
                    wechatSp.setUrl(shareUrl);
                    Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                    wechat.setPlatformActionListener(this); // 设置分享事件回调
                    // 执行图文分享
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
                    wechatMoment.setPlatformActionListener(this); // 设置分享事件回调
                    // 执行图文分享
                    wechatMoment.share(wechatMomentSp);
                    break;
                case R.id.ruleTv:
                    // The rules link lives in ruleTv's tag, set only by the shareRulesUrl reply;
                    // until that arrives the tag is null, tagurl is empty and the click does
                    // nothing.
                    String tagurl=ruleTv.getTag()==null?"":ruleTv.getTag().toString().trim();
                    if(!TextUtils.isEmpty(tagurl)){
                        Intent intent=new Intent(this,LoadUrlActivity.class);
                        intent.putExtra("webview_url", ruleTv.getTag().toString());
                        intent.putExtra("webview_title","奖励规则");
                        startActivity(intent);
                    }

                    break;
                case R.id.qrLayout:
                    // Tapping the QR area toggles the pop-up, so a second tap closes it.
                    // popupWindow is first built in initView, so this relies on that having
                    // succeeded.
                    if(popupWindow.isShowing()){
                        popupWindow.dismiss();
                        return;
                    }
                        popupWindow.showAtLocation(bottomView, Gravity.BOTTOM,0,0);
                    break;
                case R.id.cancelTv:
                    if(popupWindow.isShowing()){
                        popupWindow.dismiss();
                    }
                    break;
                case R.id.scanButton:
                    CheckIn();
                    break;
                case getShareMoney_network_refresh_type:
                    dismissProgressDialog();
                    if (obj != null){
                        ResponseModel<ShareMoneyModel> responseModel = (ResponseModel<ShareMoneyModel> )obj;
                        if (!verifyStatus(responseModel)) {
                            shareMoneyModel=responseModel.getObjValue();
                            // Amounts are shown only when isOpen is exactly "1"; otherwise both
                            // texts show zero. For example shareMoney "5" and parentMoney "2"
                            // produce a five-yuan gift line and a two-yuan reward line.
                            if(!TextUtils.isEmpty(shareMoneyModel.isOpen)&&shareMoneyModel.isOpen.equals("1")){
                                shareMoneyTv.setText("送给朋友"+shareMoneyModel.shareMoney+"元红包，当TA首次使用易宣宝时");
                                parentMoneyTv.setText("您将获得"+shareMoneyModel.parentMoney+"元奖励");
                            }else{
                                shareMoneyTv.setText("送给朋友0元红包，当TA首次使用易宣宝时");
                                parentMoneyTv.setText("您将获得0元奖励");
                            }
                            // The personal link is the server's base link with the current account
                            // id appended, so a base ending in "uid=" and id "42" give one ending
                            // in "uid=42"; the pop-up is rebuilt next because its QR bitmap was
                            // drawn from the old link.
                            shareUrl=shareMoneyModel.recomRedBagUrl+ Global.currentAccountModel.getId();
                            initpopupWindow();
                            return;
                        }
                        NotifyMgr.showShortToast(responseModel.getValue());
                        return;
                    }
                    break;
                case shareRulesUrl_getConfigByKey_network_refresh_type:
                    dismissProgressDialog();
                    if (obj != null){
                        ResponseModel<ConfigByKeyModel> shareRulesUrlresponseModel = (ResponseModel<ConfigByKeyModel> )obj;
                        if (!verifyStatus(shareRulesUrlresponseModel)) {
                            ConfigByKeyModel shareRulesUrlconfigByKeyModel=shareRulesUrlresponseModel.getObjValue();
                            if(shareRulesUrlconfigByKeyModel!=null&&!TextUtils.isEmpty(shareRulesUrlconfigByKeyModel.value)){
                                // Kept as the tag rather than shown, so the ruleTv click branch
                                // can open it later; a null or empty value leaves any earlier tag
                                // in place.
                                ruleTv.setTag(shareRulesUrlconfigByKeyModel.value);
                            }
                            return;
                        }
                        NotifyMgr.showShortToast(shareRulesUrlresponseModel.getValue());
                        return;
                    }
                    break;
                case my_share_sum:
                    dismissProgressDialog();
                    if (obj != null){
                        ResponseModel<ShareMoneyModel> mShareMoneyModel = (ResponseModel<ShareMoneyModel> )obj;
                        if (!verifyStatus(mShareMoneyModel)) {
                            shareMoneyModel=mShareMoneyModel.getObjValue();
                            // Empty fields fall back to zero, so a reply with shareCount "3" and
                            // no shareTotalAmt shows 3 people and 0 yuan.
                            if(!TextUtils.isEmpty(shareMoneyModel.shareCount)){
                                pepolTv.setText(shareMoneyModel.shareCount+"人");
                            }else{
                                pepolTv.setText("0人");
                            }
                            if(!TextUtils.isEmpty(shareMoneyModel.shareTotalAmt)){
                                rmbTv.setText(shareMoneyModel.shareTotalAmt+"元");
                            }else {
                                rmbTv.setText("0元");
                            }
                            return;
                        }
                        NotifyMgr.showShortToast(mShareMoneyModel.getValue());
                        return;
                    }
                    break;
                case commission_url_type:
                    dismissProgressDialog();
                    if (obj != null){
                        ResponseModel<ConfigByKeyModel> comresponseModel = (ResponseModel<ConfigByKeyModel> )obj;
                        if (!verifyStatus(comresponseModel)) {
                            ConfigByKeyModel configByKeyModel=comresponseModel.getObjValue();
                            if(configByKeyModel!=null&&!TextUtils.isEmpty(configByKeyModel.value)){
                                // The commission value is shown as a percentage, so "10" becomes
                                // "10%"; a missing or empty value leaves the text as it was.
                                commissionTv.setText(configByKeyModel.value+"%");
                            }
                            return;
                        }
                        NotifyMgr.showShortToast(comresponseModel.getValue());
                        return;
                    }
                    break;
                case getConfigByKey_network_refresh_type:
                    dismissProgressDialog();
                    if (obj != null){
                        ResponseModel<ConfigByKeyModel> configresponseModel = (ResponseModel<ConfigByKeyModel> )obj;
                        if (!verifyStatus(configresponseModel)) {
                            ConfigByKeyModel configByKeyModel=configresponseModel.getObjValue();
                            if(configByKeyModel!=null&&!TextUtils.isEmpty(configByKeyModel.value)){

                            }
                            return;
                        }
                        NotifyMgr.showShortToast(configresponseModel.getValue());
                        return;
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
        try {
            setContentView(R.layout.activity_user_qr);
            bottomView= getViewById(R.id.bottomView);
            shareMoneyTv=(TextView) getViewById(R.id.shareMoneyTv);
            parentMoneyTv=(TextView) getViewById(R.id.parentMoneyTv);
            ruleTv=(TextView) getViewById(R.id.ruleTv);
            commissionTv=(TextView) getViewById(R.id.commissionTv);
            pepolTv=(TextView) getViewById(R.id.pepolTv);
            rmbTv=(TextView) getViewById(R.id.rmbTv);

            // Builds the pop-up once with the default link so the QR button works before any
            // reply; the share-money reply rebuilds it with the personal link.
            initpopupWindow();
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    protected void setListener() {
        try {
            setOnClickListener(R.id.wechatLayout);
            setOnClickListener(R.id.momentLayout);
            setOnClickListener(R.id.qrLayout);
            setOnClickListener(R.id.scanButton);
            ruleTv.setOnClickListener(this);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        try {
            // ShareSDK is initialised before the share buttons can be used. Each request passes
            // its own constant, which handleMessage receives as what with the parsed reply.
            ShareSDK.initSDK(this);
            sendExbHttpPost("https://api.adshare.example/api/ad/getShareMoney",null, new TypeToken<ResponseModel<ShareMoneyModel>>() {}.getType(),
                    getShareMoney_network_refresh_type);
            showProgressDialog();
            // The config key fills the %1$s slot in the query, so "takeCashMin" yields a query
            // ending in key=takeCashMin.
            String url = String.format("https://api.adshare.example/api/config/getConfigByKey?key=%1$s", "takeCashMin");//入参介绍：params代表数据集合，没有封装到Map；type代表返回值
            sendExbHttpGet(url, null, new TypeToken<ResponseModel<ConfigByKeyModel>>() {}.getType(), getConfigByKey_network_refresh_type);
            String shareRulesUrl = String.format("https://api.adshare.example/api/config/getConfigByKey?key=%1$s", "shareRulesUrl");//入参介绍：params代表数据集合，没有封装到Map；type代表返回值
            sendExbHttpGet(shareRulesUrl, null, new TypeToken<ResponseModel<ConfigByKeyModel>>() {}.getType(), shareRulesUrl_getConfigByKey_network_refresh_type);
            sendExbHttpPost("https://api.adshare.example/api/user/myShareSum",null, new TypeToken<ResponseModel<ShareMoneyModel>>() {}.getType(),
                    my_share_sum);
            String commissionUrl = String.format("https://api.adshare.example/api/config/getConfigByKey?key=%1$s", "redBagParentTc");
            sendExbHttpGet(commissionUrl, null, new TypeToken<ResponseModel<ConfigByKeyModel>>() {}.getType(), commission_url_type);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    public int getActivityMenuRes() {
        return 0;
    }

    @Override
    public int gethomeAsUpIndicatorIcon() {
        return R.mipmap.back;
    }

    @Override
    public int getActivityTitleContent() {
        return R.string.activity_qr_title;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Opens the scanner for a result under check_in_refresh_type when the camera permission is
     * held; otherwise it requests it with a rationale message, and a later grant brings control
     * back here.
     */
    @AfterPermissionGranted(RC_CAMERA_PERM)
    public void CheckIn(){
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            // Already have permission, do the thing
            Intent checkIntent = new Intent(this, ZxingScanActivity.class);
            startActivityForResult(checkIntent, check_in_refresh_type);
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "扫码签到需要访问相机权限", RC_CAMERA_PERM, Manifest.permission.CAMERA);
        }
    }

    /**
     * Inflates the pop-up, draws a QR code of the current shareUrl at the h150 dimension size, and
     * titles it with the gift amount once shareMoneyModel is known. Each call creates a new
     * PopupWindow and replaces the field, and the cancel button's clicks go to this activity.
     */
    private void initpopupWindow() {
        try {
            View view = LayoutInflater.from(this).inflate(R.layout.layout_user_qr_popuwindow, null);
            ImageView qrIv=(ImageView) view.findViewById(R.id.qrIv);
            TextView titleTv=(TextView) view.findViewById(R.id.titleTv);
            TextView cancelTv=(TextView) view.findViewById(R.id.cancelTv);
            cancelTv.setOnClickListener(this);
            Bitmap mBitmap = QrCodeBitmapUtil.createQRCode(shareUrl, (int) getResources().getDimension(R.dimen.h150));

            if(shareMoneyModel!=null){
                titleTv.setText("请朋友扫码 领"+shareMoneyModel.shareMoney+"元红包");
            }
            qrIv.setImageBitmap(mBitmap);
            // Full-screen and focusable with a semi-transparent black background, so the content
            // behind shows through dimmed.
            popupWindow = new PopupWindow(view, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
            popupWindow.setAnimationStyle(R.style.Animation_AppCompat_DropDownUp);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black_alpha_0_3)));

            // 触摸到弹出框外部时关闭弹出框
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Outside touches close the pop-up and are consumed; other touches pass on to
                    // its views, such as the cancel button.
                    if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; for a scan the string extra "data" is shown as a
        // toast, or a fixed empty-scan message when that string is empty.
        if (resultCode ==RESULT_OK) {
            switch (requestCode) {
                case check_in_refresh_type://扫码签到
                    String str = data.getStringExtra("data");
                    LogUtils.info("扫描结果==>" + str);
                    if (TextUtils.isEmpty(str)) {
                        NotifyMgr.showShortToast("扫描数据为空");
                    } else {
                        NotifyMgr.showShortToast(str);
                    }
                    break;
            }
        }

    }

    /**
     * Share outcomes arrive here but leave the screen unchanged.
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
