/*
 * Builds the home screen: a tabbed ViewPager of ad-type channels, a location label, a message
 * badge, a one-time guide overlay and a full-screen category popup. processLogic posts the ad-type
 * list request. Its reply comes back through handleMessage, which builds one HomeListFragment per
 * channel, wires the pager and tabs, and fills the popup adapter with the grouped categories.
 * mCurrentViewPagerName links these parts: page swipes write it, and popup picks and pager
 * rebuilds read it to choose the page by name. handleMessage also handles address, badge and
 * view-id events, and those handlers use the views and popup created in initView.
 */
package com.lanlafen.android.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlafen.android.R;
import com.lanlafen.android.activity.SearchAdActivity;
import com.lanlafen.android.activity.UserMessageActivity;
import com.lanlafen.android.adapter.ChannelFragmentPagerAdapter;
import com.lanlafen.android.adapter.HomeTypeTagAdapater;
import com.lanlafen.android.logic.AppMgr;
import com.lanlafen.android.logic.NotifyMgr;
import com.lanlafen.android.model.AdTypeGroupModel;
import com.lanlafen.android.model.AdTypeModel;
import com.lanlafen.android.model.HomeAdTypeGroupModel;
import com.lanlafen.android.model.Location;
import com.lanlafen.android.model.ResponseModel1;
import com.lanlafen.android.utils.LogUtils;
import com.lanlafen.android.utils.SPUtils;
import com.lanlafen.android.utils.Utils;
import com.google.gson.reflect.TypeToken;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    TabLayout mTabLayout;
    ViewPager mViewPager;
    TextView addressTv;
    RelativeLayout tab_layout;
    PopupWindow popupWindow;
    /**
     * Pager pages, rebuilt by setNewsList; fragment i here matches title i in mChannelNames.
     */
    private List<Fragment> mNewsFragmentList = new ArrayList<>();
    /**
     * Tab titles, set in setViewPager; null until the first reply that carries a channel list.
     */
    private List<String> mChannelNames;
    /**
     * Selected channel kept by name rather than index, so the same channel can be found again
     * after the list is rebuilt.
     */
    private String mCurrentViewPagerName;

    PullToRefreshListView pullToRefreshListView;
    HomeTypeTagAdapater homeTypeTagAdapater;
    TextView msgTv;

    /**
     * Seven guide images that startMainAc steps through in order; ydRel is the container that
     * holds them.
     */
    ImageView yd1;
    ImageView yd2;
    ImageView yd3;
    ImageView yd4;
    ImageView yd5;
    ImageView yd6;
    ImageView yd7;
    RelativeLayout ydRel;

    //是否加载过
    private boolean startMain = false;
    /**
     * Message types handled by handleMessage; the public ones can be sent from other classes,
     * while this one only tags this fragment's own request.
     */
    private static final int getAdTypeList_network_refresh_type = 100;
    public static final int address_data_refresh_type = 101;
    public static final int click_item_type_refresh_type = 102;
    public static final int msg_toast_refresh_type = 103;

    @Override
    public void handleMessage(int msgType, Object obj) {
        super.handleMessage(msgType, obj);

        // Any exception from a case is caught at the bottom and logged, so a bad reply does not
        // propagate out of message handling.
        try {
            switch (msgType) {
                case getAdTypeList_network_refresh_type:
                    dismissProgressDialog();

                    if(obj != null){
                        ResponseModel1<List<AdTypeModel>, HomeAdTypeGroupModel> adTypeResponseModel = (ResponseModel1) obj;
                        // A true result means the reply is not usable: the server's message is
                        // shown and the tabs and popup stay as they were.
                        if(verifyStatus(adTypeResponseModel)){
                            NotifyMgr.showShortToast(adTypeResponseModel.getValue());
                            return;
                        }
                        List<AdTypeModel> adTypeModelList = adTypeResponseModel.getObjValue();
                        List<String> channelNames = new ArrayList<>();

                        // A null channel list leaves the pager untouched, but the popup categories
                        // below are still updated.
                        if(adTypeModelList != null){
                            setNewsList(adTypeModelList, channelNames);
                            setViewPager(channelNames);
                        }
                        // Grouped categories for the popup come from the reply's param map, not
                        // from the channel list.
                        List<AdTypeGroupModel> adTypeGroupModelList = adTypeResponseModel.getParamMap().paramMap;
                        homeTypeTagAdapater.setData(adTypeGroupModelList);
                    }

                    break;
                case address_data_refresh_type:
                    // Shows the most specific place name available: district, then city, then
                    // province. For example, an empty district and a set city show the city; if
                    // all three are empty the previous text stays.
                    Location location = AppMgr.getInstance().getLocation(getActivity());
                    if (location != null) {
                        if(!TextUtils.isEmpty(location.district)) {
                            addressTv.setText(location.district);
                        } else if(!TextUtils.isEmpty(location.city)) {
                            addressTv.setText(location.city);
                        } else if(!TextUtils.isEmpty(location.province)) {
                            addressTv.setText(location.province);
                        }
                    }

                    break;
                case click_item_type_refresh_type:
                    // Picking a category closes the popup first, then jumps to the tab with the
                    // same name; a name not among the current tabs falls back to page 0.
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    if (obj != null) {
                        AdTypeModel adTypeModel = (AdTypeModel) obj;
                        mCurrentViewPagerName = adTypeModel.name;
                        int position = getCurrentViewPagerPosition();
                        // false switches pages without the slide animation.
                        mViewPager.setCurrentItem(position, false);
                    }

                    break;
                case msg_toast_refresh_type:
                    // The flag is read as a string with default "0"; only the exact value "1"
                    // shows the badge.
                    String msgTag = SPUtils.get(getActivity(), "msg_tag", "0").toString();
                    if (!TextUtils.isEmpty(msgTag) && msgTag.equals("1")) {
                        msgTv.setVisibility(View.VISIBLE);
                    } else {
                        msgTv.setVisibility(View.GONE);
                    }
                    break;
                // View ids share this switch with the message constants; the more button toggles
                // the popup, dropping it below the tab strip.
                case R.id.moreButton:
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    } else {
                        popupWindow.showAsDropDown(tab_layout);
                    }
                    break;
                case R.id.closeButton:
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    break;
                case R.id.searchButton:
                    startActivity(new Intent(getActivity(), SearchAdActivity.class));
                    break;
                case R.id.msgButton:
                    startActivity(new Intent(getActivity(), UserMessageActivity.class));
                    break;
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }

    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        setContentView(R.layout.fragment_home);
        setClose(false);

        mTabLayout = (TabLayout) getViewById(R.id.mTabLayout);
        mViewPager = (ViewPager) getViewById(R.id.mViewPager);
        addressTv = (TextView) getViewById(R.id.addressTv);
        tab_layout = (RelativeLayout) getViewById(R.id.tab_layout);
        msgTv = (TextView) getViewById(R.id.msgTv);
        // Keeps two pages on each side of the current one alive, so nearby channel lists are not
        // recreated on every swipe.
        mViewPager.setOffscreenPageLimit(2);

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

    //首次进入时逐张显示引导图，之后直接隐藏
    private void startMainAc() {
        // startMain limits the setup to once per fragment instance, and the stored zhiyin_tag
        // limits the guide to once while that value stays stored.
        try {
            if (!startMain) {
                startMain = true;
                String zhiyinTag = SPUtils.get(getActivity(), "zhiyin_tag", "0").toString();
                if (zhiyinTag.equals("0")) {
                    // The tag is written before any image is tapped, so leaving partway through
                    // still counts as seen and the guide does not return.
                    SPUtils.put(getActivity(), "zhiyin_tag", "1");

                    // Each tap hides the current image and shows the next, from yd1 to yd7; all
                    // seven are set every time, so only one stays visible after any tap.
                    yd1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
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
                        public void onClick(View view) {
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
                        public void onClick(View view) {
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
                        public void onClick(View view) {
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
                        public void onClick(View view) {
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
                        public void onClick(View view) {
                            yd1.setVisibility(View.GONE);
                            yd2.setVisibility(View.GONE);
                            yd3.setVisibility(View.GONE);
                            yd4.setVisibility(View.GONE);
                            yd5.setVisibility(View.GONE);
                            yd6.setVisibility(View.GONE);
                            yd7.setVisibility(View.VISIBLE);
                        }
                    });
                    // The last tap hides every image and the container, which ends the guide.
                    yd7.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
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
                    // Guide already seen: the whole container is hidden without showing any image.
                    ydRel.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            LogUtils.e(TAG, ex);
        }
    }

    @Override
    protected void setListener() {
        // The popup's close button is wired separately in initpopupWindow because it lives in the
        // popup view, not in the fragment layout.
        setOnClickListener(R.id.msgButton);
        setOnClickListener(R.id.searchButton);
        setOnClickListener(R.id.moreButton);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // Registers this fragment with AppMgr using the value 5; onDestroy passes null with the
        // same value to unregister it.
        AppMgr.getInstance().setActivtyDataRefreshListener(this, 5);
        //网络请求
        Type getAdTypeList_type = new TypeToken<ResponseModel1<List<AdTypeModel>, HomeAdTypeGroupModel>>() {
        }.getType();
        String getAdTypeListUrl = "https://api.adplatform.example/api/adType/getAdTypeList";
        // No body is sent. The reply is parsed into the TypeToken type above and delivered tagged
        // getAdTypeList_network_refresh_type, whose case dismisses the dialog shown next.
        sendExbHttpPost(getAdTypeListUrl, null, getAdTypeList_type, getAdTypeList_network_refresh_type);
        showProgressDialog();
        // Shows the city at once from the cached location; the address message can later replace
        // it with a district.
        refreshData();
        // Runs the badge case once on load so the indicator matches the stored flag.
        aidsendMessage(msg_toast_refresh_type, null);
    }

    private void refreshData() {
        // Unlike the address case, only the city is used here, and a missing city leaves the label
        // unchanged.
        Location location = AppMgr.getInstance().getLocation(getActivity());
        if (location != null && !TextUtils.isEmpty(location.city)) {
            addressTv.setText(location.city);
        }
    }

    @Override
    protected void onUserVisible() {
    }

    private void initpopupWindow() {
        try {
            //creating a popup menu
            LayoutInflater layoutInflater
                    = (LayoutInflater) LayoutInflater.from(getActivity());
            //inflating the view with the custom layout we created
            View popupView = layoutInflater.inflate(R.layout.layout_home_more_popuwindow, null);

            pullToRefreshListView = (PullToRefreshListView) popupView.findViewById(R.id.pullToRefreshListView);

            // The fragment itself is the listener; the closeButton case in handleMessage dismisses
            // the popup.
            popupView.findViewById(R.id.closeButton).setOnClickListener(HomeFragment.this);

            //设置分类列表数据
            homeTypeTagAdapater = new HomeTypeTagAdapater(getActivity());
            // The adapter starts empty; the ad-type reply fills it through setData.
            pullToRefreshListView.setAdapter(homeTypeTagAdapater);

            //declaring a popup with width and height
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            //set the animation to the popup
            popupWindow.setAnimationStyle(R.style.Animation_AppCompat_DropDownUp);

            // Focus and a background drawable let the popup receive key and outside-touch events
            // while it is shown.
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
            //setting a OnTouch Listener so that the window gets dismissed if the user touches anywhere outside the popup
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only ACTION_OUTSIDE dismisses and is consumed; every other touch returns
                    // false so the popup's own views still get it.
                    boolean isDismiss = false;
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        isDismiss = true;
                    }
                    if (isDismiss) {
                        popupWindow.dismiss();
                    }
                    return isDismiss;
                }
            });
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
     * Replaces all pages and fills channelNames in the same order, so tab i titles fragment i.
     * Example: channels [A, B] give fragments with positions 0 and 1 and names [A, B].
     */
    private void setNewsList(List<AdTypeModel> channels, List<String> channelNames) {
        mNewsFragmentList.clear();
        for (int i = 0; i < channels.size(); i++) {
            AdTypeModel newsChannel = channels.get(i);
            HomeListFragment newsListFragment = createListFragments(newsChannel, i);
            mNewsFragmentList.add(newsListFragment);
            channelNames.add(newsChannel.name);
        }
    }


    /**
     * Each page gets its channel model and index through arguments, which Android keeps when it
     * recreates the fragment.
     */
    private HomeListFragment createListFragments(AdTypeModel newsChannel, int position) {
        HomeListFragment listFragment = new HomeListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("home_list_data", newsChannel);
        bundle.putInt("home_list_position", position);
        listFragment.setArguments(bundle);
        return listFragment;
    }


    private void setViewPager(List<String> channelNames) {
        // A new adapter is built on each reply, using the activity's fragment manager.
        ChannelFragmentPagerAdapter adapter = new ChannelFragmentPagerAdapter(getActivity().getSupportFragmentManager(),
                channelNames, mNewsFragmentList);
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);
        Utils.dynamicSetTabLayoutMode(mTabLayout);
        // Each call adds another listener to the pager; every one of them only records the
        // selected channel name.
        setPageChangeListener();

        // Set before the lookup below, which searches this list.
        mChannelNames = channelNames;
        // Restores the previous channel by name; on first load the name is null, so page 0 is
        // shown.
        int position = getCurrentViewPagerPosition();
        mViewPager.setCurrentItem(position, false);
    }

    /**
     * Linear search with no early exit, so duplicate names resolve to the last match. Example:
     * names [A, B, A] with current A give 2; a null name or no match gives 0.
     */
    private int getCurrentViewPagerPosition() {
        int position = 0;
        if (mCurrentViewPagerName != null) {
            for (int i = 0; i < mChannelNames.size(); i++) {
                if (mCurrentViewPagerName.equals(mChannelNames.get(i))) {
                    position = i;
                }
            }
        }
        return position;
    }

    private void setPageChangeListener() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stores the name, not the index, so later rebuilds and popup picks can find the
                // same channel.
                mCurrentViewPagerName = mChannelNames.get(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppMgr.getInstance().setActivtyDataRefreshListener(null, 5);
    }

    /**
     * These interface methods are empty; selection tracking is done by the listener added in
     * setPageChangeListener.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
