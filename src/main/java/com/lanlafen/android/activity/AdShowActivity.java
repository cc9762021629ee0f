/*
 * Shows a model's images one per page in a pager and auto-advances through them on a timer.
 * processLogic reads the model and start page from the intent and calls refreshData to build one
 * fragment per image. It then asks the config service for the per-image show time. handleMessage
 * receives the delayed page-switch messages and the config reply, which replaces the shared time
 * delay. Swiping is enabled only after the last page is selected. initView must assign viewPager
 * before setListener and processLogic use it.
 */
package com.lanlafen.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lanlafen.android.R;
import com.lanlafen.android.adapter.AdDetailsImageAdapter;
import com.lanlafen.android.fragment.AdImageDetailsFragement;
import com.lanlafen.android.logic.AppMgr;
import com.lanlafen.android.logic.NotifyMgr;
import com.lanlafen.android.model.ConfigModel;
import com.lanlafen.android.model.ResponseModel;
import com.lanlafen.android.model.SupriseDetailsModel;
import com.lanlafen.android.ui.NoScrollViewPager;
import com.lanlafen.android.ui.banner.BGABanner;
import com.lanlafen.android.ui.imageloader.ImageLoader;
import com.lanlafen.android.utils.LogUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class AdShowActivity extends BaseActivity implements BGABanner.OnItemClickListener, BGABanner.Adapter, ViewPager.OnPageChangeListener {

    public static final String ID = "ad_details_id";
    /**
     * processLogic reads the model and start page by the same literal strings as DATA and
     * POSITION.
     */
    public static final String DATA = "ad_details_data";
    public static final String POSITION = "position";

    /**
     * Swiping starts off and is enabled by message 108 once the last page is selected.
     */
    NoScrollViewPager viewPager;
    SupriseDetailsModel mSupriseDetailsModel;
    /**
     * Start page taken from the intent; defaults to 0.
     */
    int position = 0;
    /**
     * Stays null until refreshData finds images; holds one raw comma-separated entry per page.
     */
    ArrayList<String> imgarray = null;
    private AdDetailsImageAdapter imageAdapter;
    private List<Fragment> fragments;
    boolean isAutoPlay = false;
    /**
     * Codes for messages sent with aidsendMessage; they share handleMessage's switch with
     * R.id.backButton.
     */
    private static final int switch_next_refresh_type = 105;
    private static final int switch_zuihou_next_refresh_type = 108;
    private static final int getConfigByKey_network_refresh_type = 107;

    /**
     * Delay in milliseconds between auto-advances; the config reply replaces the default of 1000.
     */
    long time = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void handleMessage(int what, Object obj) {
        super.handleMessage(what, obj);
        try {
            switch (what) {
                // Reached through the click listener registered in setListener.
                case R.id.backButton:
                    finish();
                    break;
                case switch_next_refresh_type:
                    switchToNextPage();
                    break;
                case switch_zuihou_next_refresh_type:
                    viewPager.setScroll(true);
                    break;
                case getConfigByKey_network_refresh_type:
                    dismissProgressDialog();
                    if (obj != null) {
                        ResponseModel<ConfigModel> configresponseModel = (ResponseModel<ConfigModel>) obj;

                        // When verifyStatus returns true, the response text is shown as a toast
                        // and time keeps its previous value.
                        if (verifyStatus(configresponseModel)) {
                            NotifyMgr.showShortToast(configresponseModel.getValue());
                            return;
                        }
                        ConfigModel configModel = (ConfigModel) configresponseModel.getObjValue();
                        try {
                            // Example: a config value of "2.5" becomes 2.5f, is cast to 2, and
                            // gives 2000 ms, so fractional seconds are dropped; a parse error is
                            // logged and leaves time unchanged.
                            float time1 = Float.parseFloat(configModel.value);
                            int time2 = (int) time1;
                            time = Long.parseLong(time2 * 1000 + "");
                            LogUtils.info("time====>" + time);

                        } catch (Throwable e) {
                            LogUtils.e(TAG, e);
                        }
                    }
                    break;
            }

        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        try {
            // The layout must be set before getViewById can find the pager.
            setContentView(R.layout.activity_adshow);

            viewPager = (NoScrollViewPager) getViewById(R.id.viewPager);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }

    }

    @Override
    protected void setListener() {
        try {
            setOnClickListener(R.id.backButton);
            viewPager.addOnPageChangeListener(this);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        try {
            // Registers under key 9; onDestroy clears the same key with null.
            AppMgr.getInstance().setActivtyDataRefreshListener(this, 9);
            mSupriseDetailsModel = (SupriseDetailsModel) getIntent().getSerializableExtra("ad_details_data");
            position = getIntent().getIntExtra("position", 0);
            fragments = new ArrayList<>();
            // Keeps up to six pages on each side of the current one alive.
            viewPager.setOffscreenPageLimit(6);
            // Runs before the config request, so the first delay uses the default 1000 ms; later
            // reposts use the configured time.
            refreshData();

            // 获取广告时间
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append(String.format("https://api.service.example/api/config/getConfigByKey?key=%1$s", "imgShowTime"));
            // The reply comes back to handleMessage under code 107.
            sendExbHttpGet(urlBuilder.toString(), null,
                    new TypeToken<ResponseModel<ConfigModel>>() {
                    }.getType(), getConfigByKey_network_refresh_type);

        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }

    }

    private void refreshData() {

        try {

            // Without a model, no pages are built and no auto-advance is started.
            if (mSupriseDetailsModel == null) {
                return;
            }

            // With no images, the pager gets no adapter, yet the switch message is still posted;
            // switchToNextPage then sees a count of 0 and stops.
            if (!TextUtils.isEmpty(mSupriseDetailsModel.getImages())) {
                fragments.clear();
                // Example: "a.jpg|x,b.jpg" gives two pages, and the first page loads "a.jpg".
                String[] imgs = mSupriseDetailsModel.getImages().split(",");
                imgarray = new ArrayList<>();
                for (int i = 0; i < imgs.length; i++) {

                    String imgUrl = imgs[i];
                    imgarray.add(imgs[i]);

                    // split takes a regex, so the pipe is escaped; only the text before the first
                    // pipe is used as the URL.
                    String[] imgUrlArray = imgUrl.split("\\|");

                    AdImageDetailsFragement adImageDetailsFragement = new AdImageDetailsFragement();
                    Bundle bundle = new Bundle();
                    bundle.putString("URL", imgUrlArray[0]);
                    adImageDetailsFragement.setArguments(bundle);
                    fragments.add(adImageDetailsFragement);

                }

                for (Fragment fragment : fragments) {

                    ((AdImageDetailsFragement) fragment).setOnPhotoClick(new AdImageDetailsFragement.OnPhotoClick() {
                        @Override
                        public void onPhoneClick() {
                        }
                    });

                }

                imageAdapter = new AdDetailsImageAdapter(getSupportFragmentManager(), fragments);

                if (imageAdapter == null) {
                    return;
                }

                try {
                    viewPager.setAdapter(imageAdapter);
                    viewPager.setCurrentItem(position);
                } catch (Exception e) {
                }
            }

            // Starts auto-advance one show time after the pages are set up.
            aidsendMessage(switch_next_refresh_type, null, time);

        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }

    }

    /**
     * Moves one page forward and posts itself again after the show time while the index is below
     * the adapter's page count.
     */
    private void switchToNextPage() {

        // Example with 3 pages: from page 0, index 1 is below 3, so the message is reposted; from
        // page 2, index 3 is not, so the chain stops.
        if (viewPager != null) {
            int index = viewPager.getCurrentItem() + 1;
            int count = viewPager.getAdapter() != null ? viewPager.getAdapter().getCount() : 0;
            // ViewPager clamps an index past the end to the last page.
            viewPager.setCurrentItem(index);
            if (index < count) {
                aidsendMessage(switch_next_refresh_type, null, time);
            }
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
    public void fillBannerItem(BGABanner banner, View view, Object model, int position) {

        // The banner model's string form is loaded as the image source.
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        ImageLoader.loadStringRes(imageView, model.toString(), null, null);

    }

    @Override
    public void onBannerItemClick(BGABanner banner, View view, Object model, int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // Compares against the entry count, which equals the fragment count; selecting the last
        // page enables swiping 100 ms later.
        if (position == imgarray.size() - 1) {
            aidsendMessage(switch_zuihou_next_refresh_type, null, 100);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the registration made in processLogic.
        AppMgr.getInstance().setActivtyDataRefreshListener(null, 9);
    }


}
