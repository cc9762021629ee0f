/*
 * Shows a preview of a merchant's drainage listing before it is published, and submits it.
 * initView builds the preview from intent extras and the current account, and stores three of the
 * extras in updateMap, which the submit click later posts. View clicks and the server reply both
 * arrive in handleMessage: clicks by view id, the reply by the request code given to
 * sendExbHttpPost. The submit click therefore only sends useful data after initView has filled
 * updateMap.
 */
package com.lanlafen.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlafen.android.R;
import com.lanlafen.android.comm.Global;
import com.lanlafen.android.logic.NotifyMgr;
import com.lanlafen.android.model.RedRuleModel;
import com.lanlafen.android.model.ResponseModel;
import com.lanlafen.android.ui.banner.BGABanner;
import com.lanlafen.android.ui.imageloader.ImageLoader;
import com.lanlafen.android.utils.LogUtils;
import com.lanlafen.android.utils.Utils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class PreviewActivity extends BaseActivity implements
        BGABanner.Adapter,
        BGABanner.OnItemClickListener {

    /**
     * Request code passed with the publish POST and matched again in handleMessage when the reply
     * comes back.
     */
    private final static int pub_lish_drainage = 100;// 发布导流
    private ImageView mapTv;
    BGABanner bannerGuideContent;
    private TextView nikeNameTv;
    private TextView infoTv;
    private ImageView callphoneImg;
    private TextView ruleTv;
    private TextView redRmb;
    private TextView addressTv;
    private TextView peopleTv;
    private TextView distanceTv;
    /**
     * Form fields for the publish request; filled once in initView and posted unchanged by the
     * submit click.
     */
    HashMap<String, String> updateMap = new HashMap<>();

    @Override
    public void handleMessage(int what, Object msg) {
        super.handleMessage(what, msg);
        switch (what) {
            case pub_lish_drainage:
                try {
                    dismissProgressDialog();
                    if (null != msg) {
                        ResponseModel<RedRuleModel> redRuleModel = (ResponseModel) msg;
                        // A true result from verifyStatus is treated as a failure: the server's
                        // value text is toasted and the screen stays open so the user can retry;
                        // any other result counts as accepted and closes the preview.
                        if (verifyStatus(redRuleModel)) {
                            NotifyMgr.showShortToast(redRuleModel.getValue());
                            return;
                        } else {
                            NotifyMgr.showShortToast("申请成功,请等待审核");
                            finish();
                        }
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.back:
                try {
                    finish();
                } catch (Exception e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.mapTv:
                try {
                    startActivity(new Intent(PreviewActivity.this, ReleaseAppointMapActivity.class));
                } catch (Exception e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.callphoneImg:
                try {
                    // Dialing is skipped when the account has no phone number, so an empty tel
                    // never reaches the dialer intent.
                    if (!TextUtils.isEmpty(Global.currentAccountModel.getTel())) {
                        Utils.toIntentPhone(PreviewActivity.this, Global.currentAccountModel.getTel());
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, e);
                }
                break;

            case R.id.submitButton:
                try {
                    // The progress dialog shown here is dismissed in the pub_lish_drainage branch
                    // once the reply arrives.
                    showProgressDialog();

                    sendExbHttpPost("https://api.shop-server.example/api/merchDrainage/publishDrainage", updateMap,
                            new TypeToken<ResponseModel<RedRuleModel>>() {
                            }.getType(), pub_lish_drainage);
                } catch (Exception e) {
                    LogUtils.e(TAG, e);
                }
                break;
        }

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_preview);

        nikeNameTv = getViewById(R.id.nikeNameTv);
        infoTv = getViewById(R.id.infoTv);
        callphoneImg = getViewById(R.id.callphoneImg);
        ruleTv = getViewById(R.id.ruleTv);
        redRmb = getViewById(R.id.redRmb);
        addressTv = getViewById(R.id.addressTv);
        peopleTv = getViewById(R.id.peopleTv);
        mapTv = getViewById(R.id.mapTv);
        distanceTv = getViewById(R.id.distanceTv);
        bannerGuideContent = getViewById(R.id.bannerGuideContent);
        ViewGroup.LayoutParams lp = bannerGuideContent.getLayoutParams();
        // Makes the banner square: its height equals the screen width, e.g. 1080 px wide gives a
        // 1080 px tall banner.
        lp.height = Global.mScreenWidth / 1;
        bannerGuideContent.setLayoutParams(lp);
        bannerGuideContent.setAdapter(this);
        bannerGuideContent.setOnItemClickListener(this);


        String images = Global.currentAccountModel.getImages();
        ArrayList<String> mData = new ArrayList<>();
        // A null or empty image string leaves mData empty, so the banner gets no pages instead of
        // one blank page.
        if (images != null && !images.isEmpty()) {
            // The images field is a comma-separated list, e.g. "a.jpg,b.jpg" becomes two banner
            // pages, each filled by fillBannerItem.
            mData.addAll(Arrays.asList(images.split(",")));
        }
        bannerGuideContent.setData(mData, null);
        String ddrsstr1 = getIntent().getStringExtra("ddrsstr1");
        String rjstr1 = getIntent().getStringExtra("rjstr1");
        String gzstr1 = getIntent().getStringExtra("gzstr1");
        String max = getIntent().getStringExtra("max");

        // The same extras are also shown on screen below, so the preview matches exactly what
        // submit will send.
        updateMap.put("yjNum", ddrsstr1);
        updateMap.put("averageAmt", rjstr1);
        updateMap.put("description", gzstr1);


        nikeNameTv.setText(Global.currentAccountModel.getNickName());

        peopleTv.setText(ddrsstr1);
        infoTv.setText(Global.currentAccountModel.getMerDesc());
        addressTv.setText(Global.currentAccountModel.getAddress());
        redRmb.setText("扫描我们二维码可领取最大 " + max + "元红包");

        ruleTv.setText(gzstr1);


    }

    @Override
    protected void setListener() {
        setOnClickListener(R.id.submitButton);
        // The image and map views register this activity directly, while submit and back are
        // registered by id through the base helper; all four end up in handleMessage.
        callphoneImg.setOnClickListener(this);
        mapTv.setOnClickListener(this);
        setOnClickListener(R.id.back);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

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
        return R.string.activity_preview_title;
    }

    @Override
    public void fillBannerItem(BGABanner banner, View itemView, Object model, int position) {
        ImageView imageView = (ImageView) itemView;
        // Each model is one string from the split images list, used as the image URL.
        final String imgurl = model.toString();
        ImageLoader.loadStringRes(imageView, imgurl, null, null);
    }

    @Override
    public void onBannerItemClick(BGABanner banner, View itemView, Object model, int position) {

    }
}
