/*
 * Hosts a three-page merchant search: a ViewPager of FootFragment, RedFragment and
 * GeographyFragment kept in step with a RadioGroup, plus a search box and a category drop-down.
 * processLogic requests the category list. Its response comes back through handleMessage, which
 * replaces mDatas and rebuilds the drop-down. Searching, picking a category or tapping the all
 * button loads nothing here: each pushes the value through AppMgr.refreshActivityData to the same
 * three targets (25, 28, 29), with a different second argument per action (103, 102, 105).
 */
package com.lanlafen.android.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanlafen.android.R;
import com.lanlafen.android.adapter.PopRvAdapter;
import com.lanlafen.android.fragment.FootFragment;
import com.lanlafen.android.fragment.GeographyFragment;
import com.lanlafen.android.fragment.RedFragment;
import com.lanlafen.android.logic.AppMgr;
import com.lanlafen.android.logic.NotifyMgr;
import com.lanlafen.android.model.HeaderViewBean;
import com.lanlafen.android.model.ResponseModel;
import com.lanlafen.android.utils.AppUtils;
import com.lanlafen.android.utils.LogUtils;
import com.google.gson.reflect.TypeToken;
import com.jiuli.library.adapter.LibraryViewHolderHelper;
import com.jiuli.library.ui.pulltorefresh.extras.PullToRefreshRecyclerView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SearchMerchantActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
    /**
     * Page indices: they are both the ViewPager positions and the order in which getItem builds
     * fragments, and COUNT must equal how many there are.
     */
    private static final int FOOT = 0;
    private static final int RED = 1;
    private static final int GEOGRAPHY = 2;
    private static final int COUNT = 3;

    private RadioGroup radioGroup;
    private RadioButton foodRadioButton;
    private RadioButton redRadioButton;
    private RadioButton geographyRadioButton;
    PopupWindow popupWindow;
    private ViewPager viewPager;
    EditText searchEdt;
    SectionsPagerAdapter mSectionsPagerAdapter = null;
    /**
     * Category list shown in the drop-down; it starts empty and is replaced, not appended to, when
     * the category response arrives.
     */
    private List<HeaderViewBean> mDatas = new ArrayList<HeaderViewBean>();
    private PopRvAdapter popRvAdapter;//搜索pop rv adapter
    TextView allTv;//搜索全部按钮
    /**
     * Request code passed to sendExbHttpPost in processLogic so the category response lands in the
     * matching case of handleMessage.
     */
    private final static int type_select_refresh = 101;
    /**
     * Category filter given to each page fragment as the "merchType" argument; initView sets it
     * from the intent and the all button clears it to an empty string.
     */
    String merchType;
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
    public void handleMessage(int what, Object msgObj) {
        super.handleMessage(what, msgObj);
        switch (what) {
            // These two click cases match the ids registered with setOnClickListener in
            // setListener.
            case R.id.backButton:
                try {
                    AppUtils.hideSoftInput(this);
                    finish();
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;

            case R.id.foodRadioButton:
                try {
                    //弹出选择框
                    if (popupWindow == null) {
                        initpopupWindow();
                    }
                    popupWindow.showAsDropDown(foodRadioButton);
                } catch (Throwable throwable) {
                    LogUtils.e(TAG, throwable);
                }
                break;

            case type_select_refresh://行业分类下拉刷新
                try {
                    // Dismissed before any check so the dialog does not stay up after an error
                    // status or a null response.
                    dismissProgressDialog();
                    if (msgObj != null) {
                        ResponseModel<List<HeaderViewBean>> rModel = (ResponseModel<List<HeaderViewBean>>) msgObj;
                        // When verifyStatus reports true, the response's value text is toasted and
                        // the current list and popup stay as they were.
                        if (verifyStatus(rModel)) {
                            NotifyMgr.showShortToast(rModel.getValue());
                            return;
                        }
                        //得到一个个的实体
                        mDatas = rModel.getObjValue();
                        // Each call creates a new PopupWindow and adapter and overwrites the
                        // fields, so a popup that was already built is replaced rather than
                        // refreshed.
                        initpopupWindow();

                        Log.e("json", "json = " + msgObj.toString() + ", " + "modle = " + rModel);
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
        }

    }

    /**
     * 创建行业分类选择弹窗
     */
    private void initpopupWindow() {
       // Inflated with no parent because the PopupWindow hosts it; its size comes from the
       // MATCH_PARENT by WRAP_CONTENT given to the window below.
       View view = LayoutInflater.from(this).inflate(R.layout.pop_search, null);
        PullToRefreshRecyclerView recyclerView = (PullToRefreshRecyclerView) view.findViewById(R.id.popRv);
        allTv = (TextView) view.findViewById(R.id.allTv);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.Animation_AppCompat_DropDownUp);
        // Focusable together with a background drawable and outside-touchable lets a tap outside
        // the popup or the back key dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black_alpha_0_3)));
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();

        //填充数据
        popRvAdapter = new PopRvAdapter(recyclerView.getRefreshableView());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.getRefreshableView().setLayoutManager(layoutManager);
        //设置适配器
        recyclerView.getRefreshableView().setAdapter(popRvAdapter);
        // The adapter gets mDatas as it is at build time; a later replacement of mDatas shows only
        // after initpopupWindow runs again.
        popRvAdapter.setData(mDatas);
        popRvAdapter.notifyDataSetChanged();
        //全部的点击事件
        allTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing all shows the all label on the category button and sends an empty
                // string as the filter to the three targets.
                foodRadioButton.setText(allTv.getText().toString());
                merchType="";
                // 刷新各页面数据
                AppMgr.getInstance().refreshActivityData(25, 105, merchType );
                AppMgr.getInstance().refreshActivityData(28, 105, merchType );
                AppMgr.getInstance().refreshActivityData(29, 105, merchType );
                popupWindow.dismiss();
            }
        });
        popRvAdapter.setItemOnclik(new PopRvAdapter.ItemOnclik() {
            @Override
            public void onItemclick(LibraryViewHolderHelper helper, int position, HeaderViewBean model) {
                // The label is read from mDatas at the clicked position, while the value forwarded
                // is the clicked model itself.
                foodRadioButton.setText(mDatas.get(position).getName());
                // 刷新各页面数据
                AppMgr.getInstance().refreshActivityData(25, 102, model );
                AppMgr.getInstance().refreshActivityData(28, 102, model );
                AppMgr.getInstance().refreshActivityData(29, 102, model );
                popupWindow.dismiss();
            }
        });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_merchant);
        radioGroup = getViewById(R.id.radioGroup);
        foodRadioButton = getViewById(R.id.foodRadioButton);
        redRadioButton = getViewById(R.id.redRadioButton);
        geographyRadioButton = getViewById(R.id.geographyRadioButton);
        viewPager = getViewById(R.id.viewPager);
        searchEdt = getViewById(R.id.searchEdt);
        // Optional extras: a non-empty name replaces the category button's label, and merchType
        // becomes the initial filter for every page.
        String name=getIntent().getStringExtra("name");
         merchType=getIntent().getStringExtra("merchType");
        if(!TextUtils.isEmpty(name)){
            foodRadioButton.setText(name);
        }

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mSectionsPagerAdapter);
        // With three pages, a limit of 2 keeps every page's fragment alive whichever page is
        // showing.
        viewPager.setOffscreenPageLimit(2);
    }

    @Override
    protected void setListener() {
        setOnClickListener(R.id.backButton);

        searchEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; other actions return false so
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    String currSearch = searchEdt.getText().toString();
                    LogUtils.info("tag===>" + currSearch);
                    // 查询数据
                    searchAdList(currSearch, true);
                    return true;
                }
                return false;
            }
        });
        viewPager.setOnPageChangeListener(this);
        radioGroup.setOnCheckedChangeListener(this);

        // Registered like backButton; the handleMessage case for this id opens the category popup,
        // separately from the radio check that switches pages.
        foodRadioButton.setOnClickListener(this);
    }

    /**
     * 函数描述：把查询关键字通知各页面刷新
     * 参数：searchKey：查询关键字
     */
    private void searchAdList(String searchKey, boolean isShowLoadingDialog) {
        // An exception from any call is logged, and the calls after it are skipped.
        try {
            // 刷新各页面数据
            AppMgr.getInstance().refreshActivityData(25, 103, searchKey);
            AppMgr.getInstance().refreshActivityData(28, 103, searchKey);
            AppMgr.getInstance().refreshActivityData(29, 103, searchKey);
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        try {
            // 获取行业分类
            Type type = new TypeToken<ResponseModel<List<HeaderViewBean>>>() {
            }.getType();
            sendExbHttpPost("https://api.merchant-app.example/api/merchDrainage/merchTypeList", null, type, type_select_refresh);

        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Page-to-radio direction of the two-way sync; onCheckedChanged does the reverse, so a
        // swipe or a tap leaves both showing the same section.
        switch (position) {
            case FOOT:
                foodRadioButton.setChecked(true);
                break;
            case RED:
                redRadioButton.setChecked(true);
                break;
            case GEOGRAPHY:
                geographyRadioButton.setChecked(true);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.foodRadioButton:
                viewPager.setCurrentItem(FOOT, true);
                break;
            case R.id.redRadioButton:
                viewPager.setCurrentItem(RED, true);
                break;
            case R.id.geographyRadioButton:
                viewPager.setCurrentItem(GEOGRAPHY, true);
                break;
        }
    }

    /**
     * Builds each page fragment on demand; FragmentPagerAdapter calls getItem only when the
     * fragment for a position is not already in the fragment manager.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment result = null;
            // Every page gets the merchType held when its fragment is created; later changes to
            // the field do not reach it through these arguments.
            Bundle args = new Bundle();
            args.putString("merchType",merchType);
            if (position == FOOT) {
                result = Fragment.instantiate(SearchMerchantActivity.this, FootFragment.class.getName(), args);
            } else if (position == RED) {
                result = Fragment.instantiate(SearchMerchantActivity.this, RedFragment.class.getName(), args);
            } else if (position == GEOGRAPHY) {
                result = Fragment.instantiate(SearchMerchantActivity.this, GeographyFragment.class.getName(), args);
            }
            // Other positions would return null, but getCount limits positions to the COUNT pages.
            return result;
        }

        @Override
        public int getCount() {
            return COUNT;
        }
    }
}
