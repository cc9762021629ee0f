/*
 * Splash screen that fades in for three seconds, requests banners for the device location, then
 * opens the guide on first launch or the main screen afterwards. The splash can end in four ways:
 * the fade finishing, a delayed message after an ad image is shown, a tap on the skip text, or a
 * non-null userself reply. startMainActivity acts on whichever comes first, and the startMain flag
 * makes it ignore the rest.
 */
package com.lanlafen.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlafen.android.R;
import com.lanlafen.android.logic.AppMgr;
import com.lanlafen.android.logic.NotifyMgr;
import com.lanlafen.android.model.AdBannerModel;
import com.lanlafen.android.model.Location;
import com.lanlafen.android.model.ResponseModel;
import com.lanlafen.android.ui.imageloader.ImageLoader;
import com.lanlafen.android.utils.LogUtils;
import com.lanlafen.android.utils.SPUtils;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class WelcomeActivity extends BaseActivity {
    private static final String TAG = WelcomeActivity.class.getName();

    ImageView adIv;
    RelativeLayout rootview;
    TextView jumpTv;
    private static final int userself_refresh_type = 100;
    private static final int getBannerList_network_refresh_type = 101;
    private static final int start_main_activity_refresh_type = 102;
    /**
     * Set once, before navigating, and never reset, so only the first trigger opens a screen.
     */
    private boolean startMain = false;
    private String lat;
    private String lon;

    @Override
    public void handleMessage(int what, Object obj) {
        super.handleMessage(what, obj);
        try{

            switch (what){
                case userself_refresh_type:{
                    if(obj != null){
                        startMainActivity();
                    }

                }break;
                case getBannerList_network_refresh_type:{
                    dismissProgressDialog();
                    if(obj != null){
                        ResponseModel<List<AdBannerModel>> bannerResponseModel = (ResponseModel<List<AdBannerModel>>)obj;
                        if(verifyStatus(bannerResponseModel)) {
                            NotifyMgr.showShortToast(bannerResponseModel.getValue());
                        } else {
                            // A reply with a null list throws at indexOf and ends in the outer
                            // catch with no ad shown.
                            List<AdBannerModel> adBannerModelList = bannerResponseModel.getObjValue();
                            // A probe banner with type "2" is looked up with indexOf, which
                            // depends on AdBannerModel.equals to match it to a listed banner. The
                            // first match wins.
                            AdBannerModel tempAdBannerModel = new AdBannerModel();
                            tempAdBannerModel.type = "2";
                            int index = adBannerModelList.indexOf(tempAdBannerModel);
                            if(index != -1){
                                AdBannerModel welcomeAdBannerModel = adBannerModelList.get(index);
                                // The ad is shown only when its url is non-empty. In that case the
                                // skip text appears and a start is scheduled 3000 ms later. The
                                // fade also ends 3000 ms after it begins, so a reply at 1000 ms
                                // schedules a start at 4000 ms. The fade's end at 3000 ms arrives
                                // first, and startMain then drops the later message.
                                if(!TextUtils.isEmpty(welcomeAdBannerModel.url)){
                                    jumpTv.setVisibility(View.VISIBLE);
                                    ImageLoader.loadStringRes(adIv, welcomeAdBannerModel.url, null, null);
                                    aidsendMessage(start_main_activity_refresh_type, null, 3000);
                                }
                            }
                        }
                    }

                }break;
                case start_main_activity_refresh_type:{
                    startMainActivity();
                }break;
                // Tapping the skip text starts the next screen right away. The case then falls
                // into default, which does nothing.
                case R.id.jumpTv:{
                    startMainActivity();
                }
                default:break;
            }
        }catch (Throwable e){
            e.printStackTrace();
            LogUtils.e(TAG, e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the setting is in place before the base class's creation
        // steps run.
        setSystemBar(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Android requires requestWindowFeature before setContentView. The fullscreen flag hides
        // the status bar for the splash.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                , WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcome);
        rootview = (RelativeLayout) getViewById(R.id.rootview);
        adIv = (ImageView) getViewById(R.id.adIv);
        jumpTv = (TextView) getViewById(R.id.jumpTv);
        // The skip text stays hidden until a banner with a usable url arrives.
        jumpTv.setVisibility(View.GONE);
    }

    @Override
    protected void setListener() {
        jumpTv.setOnClickListener(this);

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        try{
            // Fades the whole root from transparent to opaque over 3000 ms. The animation's end is
            // the fallback that always leaves the splash.
            Animation aAnimation = new AlphaAnimation(0, 1);
            aAnimation.setDuration(3000);
            aAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    startMainActivity();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            rootview.startAnimation(aAnimation);
            // The fade is started before the location lookup, so if the lookup or the request
            // throws, the catch only logs and the splash still ends through onAnimationEnd.
            Location location = AppMgr.getInstance().getLocation(this);
            lat = location.lat;
            lon = location.lon;
            LogUtils.info("lat==========>" + lat + "lon==========>" + lon);
            String url1 = String.format("https://api.payout-app.example/api/banner/getBannerList?lon=%1$s&lat=%2$s", lon, lat);
            sendExbHttpPost(url1, null, new TypeToken<ResponseModel<List<AdBannerModel>>>() {
            }.getType(),getBannerList_network_refresh_type);
        }catch (Throwable e){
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



    void startMainActivity(){
        try{
            if(!startMain){
                startMain = true;
                LogUtils.info(TAG + "===>startMainActivity");
                // guide_tag defaults to "0". The first launch stores "1" and opens GuideActivity,
                // and every later launch opens MainActivity. Both paths finish so back does not
                // return to the splash.
                if (SPUtils.get(this, "guide_tag", "0").toString().equals("0")) {
                    SPUtils.put(this, "guide_tag", "1");
                    Intent intent = new Intent(this, GuideActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }catch (Throwable e){
            LogUtils.e(TAG, e);
        }
    }
}
