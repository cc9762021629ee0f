/*
 * Shows a four-page swipeable guide of bundled images in a BGABanner, and from the last page's
 * enter button opens MainActivity. The activity is the banner's adapter: fillBannerItem binds each
 * page's image and decides whether the enter button appears, and that button's click is handled in
 * handleMessage by view id. Page changes are only logged.
 */
package com.lanlafen.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlafen.android.R;
import com.lanlafen.android.logic.NotifyMgr;
import com.lanlafen.android.model.ResponseModel;
import com.lanlafen.android.ui.banner.BGABanner;
import com.lanlafen.android.ui.imageloader.ImageLoader;
import com.lanlafen.android.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements BGABanner.Adapter,ViewPager.OnPageChangeListener {
    /**
     * Drawable resource ids, one per guide page, in display order; its size decides which page
     * counts as the last one.
     */
    List<Integer> list = new ArrayList<>();
    BGABanner bannerGuideContent;

    @Override
    public void handleMessage(int msgWhat, Object msgObj) {
        super.handleMessage(msgWhat, msgObj);
        try {
            switch (msgWhat){
                case 0: {
                    dismissProgressDialog();
                    if (msgObj != null) {
                        ResponseModel<String> responseModel = (ResponseModel<String>) msgObj;
                        if (verifyStatus(responseModel)) {
                            NotifyMgr.showShortToast(responseModel.getValue());
                            return;
                        }

                    }
                }
                    break;
                // clicked views arrive here by their view id
                case R.id.navigationBack:
                    finish();
                    break;
                case R.id.enterButton:
                    Intent intent=new Intent(this,MainActivity.class);
                    startActivity(intent);
                    // Finishing after starting MainActivity removes the guide from the back stack,
                    // so Back from the main screen does not return here.
                    finish();
                    break;
            }
        }catch (Throwable t) {
            LogUtils.e(TAG, t);
        }
    }

    @Override
    protected void initView(Bundle bundle) {
        try {
            setContentView(R.layout.activity_guide);
            bannerGuideContent = (BGABanner) getViewById(R.id.bannerGuideContent);
            bannerGuideContent.setAdapter(this);
            list.add(R.mipmap.guide_1);
            list.add(R.mipmap.guide_2);
            list.add(R.mipmap.guide_3);
            list.add(R.mipmap.guide_4);
            // Pages are built from layout_guide_item, one per entry of list, and each is passed to
            // fillBannerItem with its resource id as the model.
            bannerGuideContent.setData(R.layout.layout_guide_item,list,null);
        }catch (Throwable t) {
            LogUtils.e(TAG, t);
        }
    }

    @Override
    protected void setListener() {
        try {
            bannerGuideContent.setOnPageChangeListener(this);
        }catch (Throwable t) {
            LogUtils.e(TAG, t);
        }
    }

    @Override
    protected void processLogic(Bundle bundle) {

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
    public void fillBannerItem(BGABanner banner, View view, Object model, int position) {
        ImageView imageView=(ImageView)view.findViewById(R.id.imageView);
        TextView enterButton=(TextView)view.findViewById(R.id.enterButton);
        // Only the last page, index list.size()-1 (3 with four images), shows the enter button and
        // gets the click listener; every other page sets the button to GONE explicitly.
        if(position==list.size()-1){
            enterButton.setVisibility(View.VISIBLE);
            enterButton.setOnClickListener(this);
        }else{
            enterButton.setVisibility(View.GONE);
        }

        // model is one of the Integer resource ids from list: android.resource://package/id names it.
        String imgPath="android.resource://com.lanlafen.android/"+model;
        ImageLoader.loadStringRes(imageView,imgPath,null,null);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Page selection only writes the position to the log.
        LogUtils.info("position===>"+position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
