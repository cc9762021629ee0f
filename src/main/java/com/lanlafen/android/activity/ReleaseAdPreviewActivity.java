/*
 * Shows a read-only preview of an ad built on earlier screens and runs its publish-and-pay flow
 * through one message switch in handleMessage. Pressing release uploads any local images
 * (compressed first) and gathers the results in imgList. It then posts the ad fields to the saveAd
 * endpoint. A successful save stores the returned ad and opens a recharge dialog offering Alipay,
 * WeChat or account balance. Each choice posts to the pay/buy endpoint, and replies, Alipay's
 * worker-thread result and WeChat's result all return as further messages. Steps share state
 * through releaseAdModel, imgstrarray, imgList, totalAmount and mTopAdModel; mTopAdModel must be
 * set by a save before any payment request is sent.
 */
package com.lanlafen.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lanlafen.android.R;
import com.lanlafen.android.adapter.ReleasePreviewImageAdapter;
import com.lanlafen.android.comm.Comm;
import com.lanlafen.android.comm.Global;
import com.lanlafen.android.logic.AppMgr;
import com.lanlafen.android.logic.NotifyMgr;
import com.lanlafen.android.model.AdTypeModel;
import com.lanlafen.android.model.LaunchObjectModel;
import com.lanlafen.android.model.Location;
import com.lanlafen.android.model.PayResult;
import com.lanlafen.android.model.ReleaseAdModel;
import com.lanlafen.android.model.ResponseModel;
import com.lanlafen.android.model.TopAdModel;
import com.lanlafen.android.model.UploadImgModel;
import com.lanlafen.android.model.WechatSignModel;
import com.lanlafen.android.ui.ReleaseAdRechargeDialog;
import com.lanlafen.android.utils.ArithUtils;
import com.lanlafen.android.utils.LogUtils;
import com.lanlafen.android.utils.PictureUtil;
import com.google.gson.reflect.TypeToken;
import com.jiuli.library.utils.okhttp.callback.ResultCallback;
import com.jiuli.library.utils.okhttp.request.OkHttpRequest;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

/**
 * 主要功能:发布广告预览界面
 */
public class ReleaseAdPreviewActivity extends BaseActivity {
    /**
     * Intent extra key that processLogic reads the ReleaseAdModel from; initView reads the key
     * releaseAdModel instead.
     */
    public static final String DATA = "release_ad_preview_data";
    /**
     * Message codes dispatched by handleMessage. They share one switch with clicked view ids, so
     * none may equal R.id.previousButton or R.id.releaseButton.
     */
    private static final int update_img_network_refresh_type = 101;//上传图片成功后的回调
    private static final int release_network_refresh_type = 102;//发布广告
    private static final int saveAd_network_refresh_type = 103;//保存广告返回结果后的刷新
    /**
     * Public so other classes can post it; obj must be the channel string alipay, wx or yue, and
     * any other value sends nothing.
     */
    public static final int dialog_pay_refresh_type = 104;//点击付款类型后的刷新方法
    private static final int alipay_paycharge_network_refresh_type = 105;
    private static final int alipay_pay_result_refresh_type = 107;
    private static final int wx_paycharge_network_refresh_type = 106;
    /**
     * Public so the WeChat result can be posted from another class; obj must be a BaseResp.
     */
    public static final int wxpay_pay_result_refresh_type = 108;
    private static final int mymoney_paycharge_network_refresh_type = 109;
    private static final int show_dialog_refresh_type = 110;
    private static final int rech_dailog_refresh_type = 111;

    /**
     * Central dispatcher for the screen: network replies, SDK results and clicks on the ids
     * registered in setListener all arrive here as a what code plus payload. The whole switch sits
     * in one try, so an exception in any step, such as a failed cast or parse, is logged and that
     * step stops without further feedback.
     */
    @Override
    public void handleMessage(int what, Object obj) {
        super.handleMessage(what, obj);
        try {
            switch (what) {
                case update_img_network_refresh_type:
                    if (obj != null) {
                        UploadImgModel updateresponseModel = (UploadImgModel) obj;
                        // Only a status of exactly success counts. Any other reply hides the
                        // progress and stops, leaving imgList short, so nothing is published until
                        // release is pressed again, which clears the list.
                        if (!TextUtils.isEmpty(updateresponseModel.status) && updateresponseModel.status.equals("success")) {
                            imgList.add(updateresponseModel);
                        } else {
                            dismissProgressDialog();
                            NotifyMgr.showShortToast("图片上传失败,请重试");
                            break;
                        }
                        // Publishing waits until every slot of imgstrarray has an entry, whether
                        // added directly for an http URL or by an upload reply. For example, with
                        // three images of which one is remote, it continues only when the second
                        // upload reply lands.
                        if (imgstrarray.length == imgList.size()) {
                            dismissProgressDialog();
                            String imgs = "";
                            // Upload replies arrive in whatever order the requests finish, so the
                            // list is sorted by UploadImgModel's natural ordering before joining.
                            Collections.sort(imgList);
                            for (int i = 0; i < imgList.size(); i++) {
                                // Builds url|width|height entries joined by commas. Two results
                                // give ,a|640|480,b|800|600, and the replaceFirst below strips the
                                // leading comma to leave a|640|480,b|800|600.
                                imgs += "," + imgList.get(i).result + "|" + imgList.get(i).imgWidth + "|" + imgList.get(i).imgHeight;
                            }
                            // Feeds the joined string back into this switch as the publish step.
                            aidsendMessage(release_network_refresh_type, imgs.replaceFirst(",", ""));
                        }
                    }
                    break;
                case release_network_refresh_type:
                    if (obj != null) {
                        String arrayimgs = String.valueOf(obj);
                        HashMap<String, String> releaseMap = new HashMap<>();
                        releaseMap.put("adImgs", arrayimgs);
                        // The id is sent only when the model has one and isAgainSave is set, which
                        // the saveAd success branch does. Pressing release again after a failed
                        // payment therefore resubmits under the id the server returned.
                        if (!TextUtils.isEmpty(releaseAdModel.id) && releaseAdModel.isAgainSave) {//是否编辑过此广告
                            releaseMap.put("id", releaseAdModel.id);
                        }
                        releaseMap.put("description", releaseAdModel.description);
                        releaseMap.put("linkPhone", releaseAdModel.linkPhone);
                        releaseMap.put("linkWxNumber", releaseAdModel.linkWxNumber);
                        releaseMap.put("zhutici", releaseAdModel.zhutici);

                        releaseMap.put("version", "3.0");

                        List<AdTypeModel> adTypeList = releaseAdModel.adTypeModelList;
                        AdTypeModel tempcontentmodel = new AdTypeModel();
                        tempcontentmodel.type = 1;
                        // indexOf with a probe whose only set field is type finds the content type
                        // entry (type 1), so this lookup depends on AdTypeModel.equals comparing
                        // type. With no match, contentType is left out of the request.
                        int contentIndex = adTypeList.indexOf(tempcontentmodel);
                        if (contentIndex != -1) {
                            AdTypeModel contentmodel = adTypeList.get(contentIndex);
                            if (contentmodel != null) {
                                releaseMap.put("contentType", contentmodel.id);
                            }
                        }
                        AdTypeModel tempindustrymodel = new AdTypeModel();
                        tempindustrymodel.type = 2;
                        // Same probe lookup for the industry type entry (type 2).
                        int industryIndex = adTypeList.indexOf(tempindustrymodel);
                        if (industryIndex != -1) {
                            AdTypeModel industrymodel = adTypeList.get(industryIndex);
                            if (industrymodel != null) {
                                releaseMap.put("industryType", industrymodel.id);
                            }
                        }
                        releaseMap.put("yhqCreateDate", releaseAdModel.yhqCreateDate);
                        releaseMap.put("yhqEndDate", releaseAdModel.yhqEndDate);
                        releaseMap.put("yhqMoney", releaseAdModel.yhqMoney);
                        releaseMap.put("yhqFenshu", releaseAdModel.yhqFenshu);
                        releaseMap.put("yhqDescription", releaseAdModel.yhqDescription);
                        // The country id is fixed, and province, city and area below are sent only
                        // when a province is set and differs from that same country value.
                        releaseMap.put("countryId", "100000");

                        if (!TextUtils.isEmpty(releaseAdModel.provinceId) && !releaseAdModel.provinceId.equals("100000")) {//保存省市区信息
                            releaseMap.put("provinceId", releaseAdModel.provinceId);
                            releaseMap.put("cityId", releaseAdModel.cityId);
                            releaseMap.put("areaId", releaseAdModel.areaId);
                        }

                        releaseMap.put("launchObject", releaseAdModel.launchObject);
                        releaseMap.put("lat", releaseAdModel.lat);
                        releaseMap.put("lon", releaseAdModel.lon);
                        releaseMap.put("radius", releaseAdModel.radius);
                        releaseMap.put("addressName", releaseAdModel.addressName);
                        releaseMap.put("pointType", releaseAdModel.pointType);
                        releaseMap.put("launchDays", releaseAdModel.launchDays);
                        releaseMap.put("dayFenshu", releaseAdModel.dayFenshu);
                        releaseMap.put("danjia", releaseAdModel.danjia);
                        releaseMap.put("outLink", releaseAdModel.outLink);
                        releaseMap.put("userId", Global.currentAccountModel.getId());
                        // A fresh location from AppMgr overwrites the stored device coordinates;
                        // when none is available, the values already in the model are sent
                        // unchanged.
                        Location location = AppMgr.getInstance().getLocation(this);
                        if (location != null) {
                            releaseAdModel.localLat = location.lat;
                            releaseAdModel.localLon = location.lon;
                        }
                        releaseMap.put("localLat", releaseAdModel.localLat);
                        releaseMap.put("localLon", releaseAdModel.localLon);
                        // The reply is parsed as ResponseModel<TopAdModel> and comes back as
                        // saveAd_network_refresh_type.
                        sendExbHttpPost("https://api.app.example/api/ad/saveAd", releaseMap, new TypeToken<ResponseModel<TopAdModel>>() {
                        }.getType(), saveAd_network_refresh_type);
                        // This progress dialog is dismissed when the saveAd reply arrives.
                        showProgressDialog("发布中...");
                    }
                    break;
                case saveAd_network_refresh_type:
                    dismissProgressDialog();
                    if (obj != null) {
                        ResponseModel<TopAdModel> saveAdresponseModel = (ResponseModel<TopAdModel>) obj;
                        // A true verifyStatus is treated as failure throughout this class: the
                        // server message is toasted and the flow stops.
                        if (verifyStatus(saveAdresponseModel)) {
                            NotifyMgr.showShortToast(saveAdresponseModel.getValue());
                        } else {
                            // Keeps the saved ad for the payment step, which needs its id, and
                            // marks the model so a later release reuses that id; the recharge
                            // dialog then opens through its own message.
                            mTopAdModel = saveAdresponseModel.getObjValue();
                            if (mTopAdModel != null) {
                                releaseAdModel.id = mTopAdModel.id;
                                releaseAdModel.isAgainSave = true;
                            }
                            aidsendMessage(show_dialog_refresh_type, null);
                        }
                    }
                    break;
                case dialog_pay_refresh_type:
                    // Without a saved ad there is no adId to pay for, so the message is ignored.
                    if (mTopAdModel != null) {
                        String payType = String.valueOf(obj);
                        HashMap<String, String> payMap = new HashMap<>();
                        // All three channels share this body and differ only in channel and
                        // response type. amount is the formatted totalAmount, for example 15.00.
                        payMap.put("type", "2");
                        payMap.put("amount", totalAmount);
                        payMap.put("channel", payType);
                        payMap.put("adId", mTopAdModel.id);
                        if (payType.equals("alipay")) {
                            //支付宝
                            sendExbHttpPost("https://api.app.example/api/pay/buy", payMap, new TypeToken<ResponseModel<String>>() {
                            }.getType(), alipay_paycharge_network_refresh_type);
                            showProgressDialog();
                        } else if (payType.equals("wx")) {
                            //微信
                            sendExbHttpPost("https://api.app.example/api/pay/buy", payMap, new TypeToken<ResponseModel<WechatSignModel>>() {
                            }.getType(), wx_paycharge_network_refresh_type);
                            showProgressDialog();
                        } else if (payType.equals("yue")) {
                            //余额
                            float adTotalAmount = Float.parseFloat(totalAmount);
                            float yue = 0;
                            try {
                                if (!TextUtils.isEmpty(Global.currentAccountModel.getYue())) {
                                    yue = Float.parseFloat(Global.currentAccountModel.getYue());
                                }
                            } catch (Throwable e) {
                                LogUtils.e(TAG, e);
                            }
                            float songyue = 0;
                            try {
                                if (!TextUtils.isEmpty(Global.currentAccountModel.getSongYue())) {
                                    songyue = Float.parseFloat(Global.currentAccountModel.getSongYue());
                                }
                            } catch (Throwable e) {
                                LogUtils.e(TAG, e);
                            }
                            float chongyue = 0;
                            try {
                                if (!TextUtils.isEmpty(Global.currentAccountModel.getChongYue())) {
                                    chongyue = Float.parseFloat(Global.currentAccountModel.getChongYue());
                                }
                            } catch (Throwable e) {
                                LogUtils.e(TAG, e);
                            }

                            DecimalFormat df = new DecimalFormat("#0.00");
                            // For example, balances 10.00, 5 and empty sum to 15.0, so a 12.50 ad
                            // is paid from balance while a 20.00 ad opens the top-up prompt.
                            double total = ArithUtils.add(ArithUtils.add(yue, songyue), chongyue);
                            if (adTotalAmount > total) {
                                // Choosing 充值 posts rech_dailog_refresh_type, which opens the
                                // wallet screen.
                                showAlertDialog("提示", "您的余额不足,请充值后再发布", "充值", "取消", rech_dailog_refresh_type, 100000, null, null);
                            } else {
                                sendExbHttpPost("https://api.app.example/api/pay/buy", payMap, new TypeToken<ResponseModel<String>>() {
                                }.getType(), mymoney_paycharge_network_refresh_type);
                                showProgressDialog();
                            }
                        }
                    }
                    break;
                //余额支付结果
                case mymoney_paycharge_network_refresh_type:
                    dismissProgressDialog();
                    if (obj != null) {
                        ResponseModel<String> myMoneyresponseModel = (ResponseModel<String>) obj;
                        if (verifyStatus(myMoneyresponseModel)) {
                            NotifyMgr.showShortToast(myMoneyresponseModel.getValue());
                        } else {
                            // On success, other screens are refreshed through AppMgr. This path
                            // sends a fourth entry (10, 103, 0) that the Alipay and WeChat success
                            // paths do not send. The activity then opens the success screen with
                            // the amount and finishes.
                            AppMgr.getInstance().refreshActivityData(new int[]{10, 3, 12, 1}, new int[]{100, 102, R.id.clearButton, 103},
                                    new Object[]{null, null, null, 0});
                            NotifyMgr.showShortToast("广告发布成功,请等待审核");
                            startActivityRechargeSuccess();
                            finish();
                        }
                    }
                    break;
                case alipay_paycharge_network_refresh_type:
                    dismissProgressDialog();
                    if (obj != null) {
                        ResponseModel<String> responseModel = (ResponseModel<String>) obj;
                        if (verifyStatus(responseModel)) {
                            NotifyMgr.showShortToast(responseModel.getValue());
                        } else {
                            // The payload is the server-signed order string, passed as is to the
                            // Alipay SDK.
                            String signalipay = responseModel.getObjValue();
                            alipay(signalipay);
                        }
                    }
                    break;
                case wx_paycharge_network_refresh_type:
                    dismissProgressDialog();
                    if (obj != null) {
                        ResponseModel<WechatSignModel> wxresponseModel = (ResponseModel<WechatSignModel>) obj;
                        if (verifyStatus(wxresponseModel)) {
                            NotifyMgr.showShortToast(wxresponseModel.getValue());
                        } else {
                            // The server returns every field WeChat's PayReq needs, including the
                            // signature, and they are passed through unchanged.
                            WechatSignModel wxSignModel = wxresponseModel.getObjValue();

                            wxpay(wxSignModel.appid, wxSignModel.partnerid, wxSignModel.prepayid,
                                    wxSignModel.packageX, wxSignModel.noncestr, wxSignModel.timestamp,
                                    wxSignModel.Sign);
                        }
                    }
                    break;
                case alipay_pay_result_refresh_type:
                    if (obj != null) {
                        LogUtils.info(obj.toString());
                        // Posted by alipay() from its worker thread with the raw SDK result
                        // string; PayResult parses out the status.
                        PayResult payResult = new PayResult((String) obj);
                        String result = payResult.getResult();
                        String resultStatus = payResult.getResultStatus();

                        // In Alipay's status codes, 9000 is a completed payment and 8000 a payment
                        // still being confirmed. On 8000 and on any failure the screen stays open
                        // and mTopAdModel is kept.
                        if (TextUtils.equals(resultStatus, "9000")) {
                            NotifyMgr.showShortToast("支付成功");
                            AppMgr.getInstance().refreshActivityData(new int[]{10, 3, 12}, new int[]{100, 102, R.id.clearButton},
                                    new Object[]{null, null, null});
                            NotifyMgr.showShortToast("广告发布成功,请等待审核");
                            startActivityRechargeSuccess();

                            finish();
                        } else if (TextUtils.equals(resultStatus, "8000")) {
                            NotifyMgr.showShortToast("支付结果确认中");
                        } else {
                            NotifyMgr.showShortToast("支付失败");
                        }
                    }
                    break;
                //微信支付结果后的刷新
                case wxpay_pay_result_refresh_type:
                    if (obj != null) {
                        BaseResp resp = (BaseResp) obj;
                        // Only ERR_OK finishes this screen. Cancel, denied and other codes open
                        // the failure screen on top, while this one stays in the back stack.
                        switch (resp.errCode) {
                            case BaseResp.ErrCode.ERR_OK:
                                String result = "支付成功";
                                AppMgr.getInstance().refreshActivityData(new int[]{10, 3, 12}, new int[]{100, 102,
                                        R.id.clearButton}, new Object[]{null, null, null});
                                NotifyMgr.showShortToast("广告发布成功,请等待审核");
                                startActivityRechargeSuccess();
                                LogUtils.info("result===>" + result);
                                finish();
                                break;
                            case BaseResp.ErrCode.ERR_USER_CANCEL:
                                NotifyMgr.showShortToast("取消");
                                startActivityRechargeFail();
                                break;
                            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                                NotifyMgr.showShortToast("ERR_AUTH_DENIED");
                                startActivityRechargeFail();
                                break;
                            default:
                                NotifyMgr.showShortToast("未知错误");
                                startActivityRechargeFail();
                                break;
                        }
                    }
                    break;
                case show_dialog_refresh_type:
                    // Shown after a successful save, with the amount to pay.
                    new ReleaseAdRechargeDialog(this, totalAmount).show();
                    break;
                case rech_dailog_refresh_type:
                    Intent intent = new Intent(this, UserWalletActivity.class);
                    startActivity(intent);
                    break;
                // Click ids registered in setListener reach the switch as what values.
                case R.id.previousButton:
                    finish();
                    break;
                case R.id.releaseButton:
                    // Nothing happens when there are no images.
                    if (!TextUtils.isEmpty(releaseAdModel.adImgs)) {
                        //发布
                        imgstrarray = releaseAdModel.adImgs.split(",");
                        imgList.clear();
                        // flag stays true only when every entry is remote; in that case no upload
                        // runs and the publish message is posted directly below.
                        boolean flag = true;
                        showProgressDialog("正在上传图片,请稍后...");
                        for (int i = 0; i < imgstrarray.length; i++) {
                            String imgUrl=imgstrarray[i];
                            // A remote image is recorded as already uploaded at its index, without
                            // setting width or height.
                            if (imgUrl.startsWith("http")) {
                                UploadImgModel uploadImgModel = new UploadImgModel();
                                uploadImgModel.result = imgUrl;
                                uploadImgModel.position = String.valueOf(i);
                                uploadImgModel.status = "success";
                                imgList.add(uploadImgModel);
                            } else {
                                flag=false;
                                // A local file is compressed at quality 70 into the app's image
                                // folder under a timestamp name, and the returned path is what
                                // gets uploaded.
                                String compressImage = PictureUtil.compressImage(imgUrl, Comm.SDCARD_IMG_ROOT, String.valueOf(System.currentTimeMillis()), 70);
                                LogUtils.info("compressImage==>" + compressImage);
                                // The loop index is copied into a final so the reply can be tagged
                                // with the slot it belongs to.
                                final int finalI = i;
                                new OkHttpRequest.Builder().url("https://os.app.example:3000/upload").params(null)
                                        .files(new Pair<>("file", new File(compressImage)))
                                        .upload(new ResultCallback<UploadImgModel>() {
                                            @Override
                                            public void onError(Request request, Exception e) {
                                                dismissProgressDialog();
                                                NotifyMgr.showShortToast("图片上传失败,请重试");
                                                LogUtils.e(TAG, e);
                                            }

                                            @Override
                                            public void onResponse(UploadImgModel responseModel) {
                                                try {
                                                    // The position comes from the request index, not
                                                    // from the server, before the reply is handed to the
                                                    // handler.
                                                    responseModel.position = String.valueOf(finalI);
                                                    LogUtils.info("responseModel==>" + responseModel);
                                                    aidsendMessage(update_img_network_refresh_type, responseModel);
                                                } catch (Throwable e) {
                                                    LogUtils.e(TAG, e);
                                                }
                                            }

                                            @Override
                                            public void inProgress(float progress) {
                                                super.inProgress(progress);
                                            }
                                        });
                            }
                        }
                        // When every image is remote, the original comma-separated URL string is
                        // sent as adImgs, without width or height parts.
                        if(flag){
                            aidsendMessage(release_network_refresh_type, releaseAdModel.adImgs);
                        }
                    }
                    break;
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    TextView contentTv;
    GridView gridView;
    TextView mobileTv;
    TextView wechatTv;
    TextView themeTv;
    TextView ticketValueTv;
    TextView categoriesTv;
    TextView releaseTv;
    TextView redpacketTv;
    TextView shopTv;
    TextView totalTv;
    /**
     * The ad being previewed: filled from the intent, then given the server id after a save.
     */
    ReleaseAdModel releaseAdModel;
    ReleasePreviewImageAdapter releasePreviewImageAdapter;
    /**
     * Upload results for the current release attempt, one per image slot, compared in size with
     * imgstrarray to know when all are in.
     */
    List<UploadImgModel> imgList = new ArrayList<>();
    /**
     * Comma-split image list. Both refreshData methods also reassign it, and the upload count
     * check uses whatever it holds at that moment.
     */
    String[] imgstrarray;
    /**
     * Amount to pay, formatted with two decimals such as 15.00. It stays empty until refreshData
     * computes it, then is sent as the payment amount and passed to the result screens.
     */
    String totalAmount = "";
    /**
     * Set only by a successful save; the payment step does nothing while it is null.
     */
    TopAdModel mTopAdModel = null;//广告实体类
    /**
     * Created and registered in processLogic only when a model was passed in; wxpay sends through
     * it.
     */
    private IWXAPI msgApi;

    @Override
    protected void initView(Bundle savedInstanceState) {
        try {
            setContentView(R.layout.activity_release_ad_preview);

            contentTv = (TextView) getViewById(R.id.contentTv);
            gridView = (GridView) getViewById(R.id.gridView);
            mobileTv = (TextView) getViewById(R.id.mobileTv);
            wechatTv = (TextView) getViewById(R.id.wechatTv);
            themeTv = (TextView) getViewById(R.id.themeTv);
            ticketValueTv = (TextView) getViewById(R.id.ticketValueTv);
            categoriesTv = (TextView) getViewById(R.id.categoriesTv);
            releaseTv = (TextView) getViewById(R.id.releaseTv);
            redpacketTv = (TextView) getViewById(R.id.redpacketTv);
            shopTv = (TextView) getViewById(R.id.shopTv);
            totalTv = (TextView) getViewById(R.id.totalTv);

            releaseAdModel = (ReleaseAdModel) getIntent().getSerializableExtra("releaseAdModel");
            refreshData(releaseAdModel);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Renders a given model into the views and computes totalAmount. Its steps match
     * refreshData(), except that the image grid is filled last.
     */
    private void refreshData(ReleaseAdModel releaseAdModel) {
        try {
            if (!TextUtils.isEmpty(releaseAdModel.description)) {
                contentTv.setText(releaseAdModel.description);
            }
            if (!TextUtils.isEmpty(releaseAdModel.linkPhone)) {
                mobileTv.setText(releaseAdModel.linkPhone);
            }
            if (!TextUtils.isEmpty(releaseAdModel.linkWxNumber)) {
                wechatTv.setText(releaseAdModel.linkWxNumber);
            }
            if (!TextUtils.isEmpty(releaseAdModel.zhutici)) {
                themeTv.setText(releaseAdModel.zhutici);
            }
            // The coupon line appears only when both amount and count are set, for example 5元
            // 100份.
            if (!TextUtils.isEmpty(releaseAdModel.yhqMoney) && !TextUtils.isEmpty(releaseAdModel.yhqFenshu)) {
                ticketValueTv.setText(releaseAdModel.yhqMoney + "元  " + releaseAdModel.yhqFenshu + "份");
            }
            String adTypeStr = "";
            if (releaseAdModel != null && releaseAdModel.adTypeModelList != null) {
                // Each type name is followed by two spaces.
                for (AdTypeModel adTypeModel : releaseAdModel.adTypeModelList) {
                    adTypeStr += adTypeModel.name + "  ";
                }
            }
            categoriesTv.setText(adTypeStr);
            String relseasestr = "";
            //投放对象
            if (releaseAdModel != null && releaseAdModel.pointType.equals("2")) {
                relseasestr = releaseAdModel.addressName + " " + getLaundObjectStr(releaseAdModel.launchObject);
            } else if (releaseAdModel != null && releaseAdModel.pointType.equals("1")) {
                relseasestr = "周边 " + releaseAdModel.radius + "km  " + getLaundObjectStr(releaseAdModel.launchObject);
            }
            releaseTv.setText(relseasestr);
            // Set unconditionally, so a missing value shows as the text null.
            redpacketTv.setText(releaseAdModel.dayFenshu + "份 " + releaseAdModel.danjia + "元 " + releaseAdModel.launchDays + "天");
            if (!TextUtils.isEmpty(releaseAdModel.outLink)) {
                shopTv.setText(releaseAdModel.outLink);
            }

            //更新总金额
            if (!TextUtils.isEmpty(releaseAdModel.dayFenshu) && !TextUtils.isEmpty(releaseAdModel.danjia)
                    && !TextUtils.isEmpty(releaseAdModel.launchDays)) {
                // Total is daily count × unit price × days, for example 10 × 0.5 × 3 = 15.0, shown
                // as 15.00. A part that fails to parse toasts an error and stays 0, making the
                // total 0.00.
                int fenshu = 0;
                try {
                    fenshu = Integer.parseInt(releaseAdModel.dayFenshu);
                } catch (Throwable e) {
                    NotifyMgr.showShortToast("份数格式化错误");
                    LogUtils.e(TAG, e);
                }
                float dj = 0;
                try {
                    dj = Float.parseFloat(releaseAdModel.danjia);
                } catch (Throwable e) {
                    NotifyMgr.showShortToast("单价格式化错误");
                    LogUtils.e(TAG, e);
                }
                int daynum = 0;
                try {
                    daynum = Integer.parseInt(releaseAdModel.launchDays);
                } catch (Throwable e) {
                    NotifyMgr.showShortToast("投放天数格式化错误");
                    LogUtils.e(TAG, e);
                }

                float total = fenshu * dj * daynum;
                // DecimalFormat rounds half-even by default, so the float product is shown rounded
                // to cents.
                DecimalFormat df = new DecimalFormat("#0.00");
                totalAmount = df.format(total);
                totalTv.setText("预支付金额 ¥" + totalAmount);
            }

            if (!TextUtils.isEmpty(releaseAdModel.adImgs)) {
                imgstrarray = releaseAdModel.adImgs.split(",");
                List<String> list = new ArrayList<>();
                for (int i = 0; i < imgstrarray.length; i++) {
                    list.add(imgstrarray[i]);
                }

                // More than five images need a second grid row. The height becomes two cells, each
                // a fifth of the screen width minus the h45 dimension; a 1080 px width and an 80
                // px dimension give 200 px cells and a 400 px grid.
                if (list.size() > 5) {
                    LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) gridView.getLayoutParams();
                    int imgw = (Global.mScreenWidth - (int) getResources().getDimension(R.dimen.h45)) / 5;
                    ll.height = imgw * 2;
                }
                // The adapter is created in processLogic; if it is still null here, the call
                // throws into the catch below.
                releasePreviewImageAdapter.setData(list);
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Registers the two buttons whose ids handleMessage handles as what codes.
     */
    @Override
    protected void setListener() {
        try {
            setOnClickListener(R.id.previousButton);
            setOnClickListener(R.id.releaseButton);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Registers this activity with AppMgr under key 11, reads the model under DATA and finishes at
     * once when it is missing. Otherwise it sets up the WeChat API and the image adapter before
     * rendering, which is why refreshData() runs last.
     */
    @Override
    protected void processLogic(Bundle savedInstanceState) {
        try {
            // Paired with onDestroy, which clears this registration.
            AppMgr.getInstance().setActivtyDataRefreshListener(this, 11);
            releaseAdModel = (ReleaseAdModel) getIntent().getSerializableExtra(DATA);
            if (releaseAdModel == null) {
                NotifyMgr.showShortToast("传入参数错误");
                finish();
            } else {
                msgApi = WXAPIFactory.createWXAPI(this, null);
                msgApi.registerApp("YOUR_WECHAT_APP_ID");

                releasePreviewImageAdapter = new ReleasePreviewImageAdapter(this);
                gridView.setAdapter(releasePreviewImageAdapter);
                refreshData();
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Renders releaseAdModel into the views, fills the image grid and derives totalAmount, which
     * the payment messages and result screens read later.
     */
    private void refreshData() {
        try {
            if (!TextUtils.isEmpty(releaseAdModel.adImgs)) {
                imgstrarray = releaseAdModel.adImgs.split(",");
                List<String> list = new ArrayList<>();
                for (int i = 0; i < imgstrarray.length; i++) {
                    list.add(imgstrarray[i]);
                }

                // Same two-row sizing as in refreshData(ReleaseAdModel), applied when there are
                // more than five images.
                if (list.size() > 5) {
                    LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) gridView.getLayoutParams();
                    int imgw = (Global.mScreenWidth - (int) getResources().getDimension(R.dimen.h45)) / 5;
                    ll.height = imgw * 2;
                }
                releasePreviewImageAdapter.setData(list);
            }
            if (!TextUtils.isEmpty(releaseAdModel.description)) {
                contentTv.setText(releaseAdModel.description);
            }
            if (!TextUtils.isEmpty(releaseAdModel.linkPhone)) {
                mobileTv.setText(releaseAdModel.linkPhone);
            }
            if (!TextUtils.isEmpty(releaseAdModel.linkWxNumber)) {
                wechatTv.setText(releaseAdModel.linkWxNumber);
            }
            if (!TextUtils.isEmpty(releaseAdModel.zhutici)) {
                themeTv.setText(releaseAdModel.zhutici);
            }
            if (!TextUtils.isEmpty(releaseAdModel.yhqMoney) && !TextUtils.isEmpty(releaseAdModel.yhqFenshu)) {
                ticketValueTv.setText(releaseAdModel.yhqMoney + "元  " + releaseAdModel.yhqFenshu + "份");
            }
            String adTypeStr = "";
            if (releaseAdModel != null && releaseAdModel.adTypeModelList != null) {
                for (AdTypeModel adTypeModel : releaseAdModel.adTypeModelList) {
                    adTypeStr += adTypeModel.name + "  ";
                }
            }
            categoriesTv.setText(adTypeStr);
            String relseasestr = "";
            //投放对象
            if (releaseAdModel != null && releaseAdModel.pointType.equals("2")) {
                relseasestr = releaseAdModel.addressName + " " + getLaundObjectStr(releaseAdModel.launchObject);
            } else if (releaseAdModel != null && releaseAdModel.pointType.equals("1")) {
                relseasestr = "周边 " + releaseAdModel.radius + "km  " + getLaundObjectStr(releaseAdModel.launchObject);
            }
            releaseTv.setText(relseasestr);
            redpacketTv.setText(releaseAdModel.dayFenshu + "份 " + releaseAdModel.danjia + "元 " + releaseAdModel.launchDays + "天");
            if (!TextUtils.isEmpty(releaseAdModel.outLink)) {
                shopTv.setText(releaseAdModel.outLink);
            }

            //更新总金额
            if (!TextUtils.isEmpty(releaseAdModel.dayFenshu) && !TextUtils.isEmpty(releaseAdModel.danjia)
                    && !TextUtils.isEmpty(releaseAdModel.launchDays)) {
                // Same formula and zero fallback as in refreshData(ReleaseAdModel).
                int fenshu = 0;
                try {
                    fenshu = Integer.parseInt(releaseAdModel.dayFenshu);
                } catch (Throwable e) {
                    NotifyMgr.showShortToast("份数格式化错误");
                    LogUtils.e(TAG, e);
                }
                float dj = 0;
                try {
                    dj = Float.parseFloat(releaseAdModel.danjia);
                } catch (Throwable e) {
                    NotifyMgr.showShortToast("单价格式化错误");
                    LogUtils.e(TAG, e);
                }
                int daynum = 0;
                try {
                    daynum = Integer.parseInt(releaseAdModel.launchDays);
                } catch (Throwable e) {
                    NotifyMgr.showShortToast("投放天数格式化错误");
                    LogUtils.e(TAG, e);
                }

                float total = fenshu * dj * daynum;
                DecimalFormat df = new DecimalFormat("#0.00");
                totalAmount = df.format(total);
                totalTv.setText("预支付金额 ¥" + totalAmount);
            }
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
        return 0;
    }

    @Override
    public int getActivityTitleContent() {
        return 0;
    }

    /**
     * Clears the key-11 registration so AppMgr stops holding this activity once it is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppMgr.getInstance().setActivtyDataRefreshListener(null, 11);
    }

    /*
     * 调起微信支付的方法
     */
    private void wxpay(String appid, String partnerId, String prepayId, String packageValue, String nonceStr, String timeStamp, String sign) {
        // Builds a PayReq from the server-signed fields and hands it to the WeChat app through
        // msgApi. The outcome comes back later as wxpay_pay_result_refresh_type, not from this
        // call.
        try {
            LogUtils.info(appid + "==" + partnerId + "==" + prepayId + "==" + packageValue + "==" + nonceStr + "==" + timeStamp + "==" + sign);
            PayReq request = new PayReq();
            request.appId = appid;
            request.partnerId = partnerId;
            request.prepayId = prepayId;
            request.packageValue = packageValue;
            request.nonceStr = nonceStr;
            request.timeStamp = timeStamp;
            request.sign = sign;
            msgApi.sendReq(request);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * 调起支付宝支付的方法
     */
    public void alipay(final String payInfo) {
        // PayTask.pay blocks until the user leaves the Alipay flow, so it runs on a new thread and
        // reports its raw result string through aidsendMessage as alipay_pay_result_refresh_type.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(ReleaseAdPreviewActivity.this);
                String result = alipay.pay(payInfo, true);
                aidsendMessage(alipay_pay_result_refresh_type, result);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 数组转字符串
     */
    private String getLaundObjectStr(String ids) {
        // Turns a comma-separated id list into names from AppMgr's launch object list, each
        // followed by a space, skipping ids with no match. For example, 1,3 with only id 1 named A
        // gives A plus a space. A null ids string ends in the catch and returns an empty string.
        String values = "";
        try {
            String[] idarray = ids.split(",");
            for (String id : idarray) {
                LaunchObjectModel launchObjectModel = new LaunchObjectModel();
                launchObjectModel.id = id;
                // indexOf uses an id-only probe, so the match depends on LaunchObjectModel.equals
                // comparing id.
                int index = AppMgr.getInstance().getLaunchObjectModelList().indexOf(launchObjectModel);
                if (index != -1) {
                    LaunchObjectModel templaunchObjectModel = AppMgr.getInstance().getLaunchObjectModelList().get(index);
                    values += templaunchObjectModel.name + " ";
                }
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
        return values;
    }

    private void startActivityRechargeSuccess() {
        // Both result screens receive totalAmount under the extra amount_data.
        Intent intent = new Intent(this, PromptMessageActivity.class);
        intent.putExtra("amount_data", totalAmount);
        startActivity(intent);
    }

    private void startActivityRechargeFail() {
        Intent intent = new Intent(this, UserRechargeFailActivity.class);
        intent.putExtra("amount_data", totalAmount);
        startActivity(intent);
    }
}
