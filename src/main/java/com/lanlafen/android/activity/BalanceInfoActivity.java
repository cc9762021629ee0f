/*
 * Shows a two-page screen in which a radio group and a ViewPager mirror each other: page 0 holds
 * BalanceAllFragment and page 1 holds CommissionFragment. initView builds the views and the
 * adapter. setListener then wires both directions, so it must run after initView because it
 * dereferences the views initView looked up. Swiping to a page checks the matching radio button,
 * and checking a button moves the pager with animation. handleMessage reacts only to the toolbar
 * back action, by closing the screen.
 */
package com.lanlafen.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lanlafen.android.R;
import com.lanlafen.android.fragment.BalanceAllFragment;
import com.lanlafen.android.fragment.CommissionFragment;
import com.lanlafen.android.utils.LogUtils;

public class BalanceInfoActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

    /**
     * Number of pages, also used as the offscreen limit, so with two pages the page not shown is
     * kept alive rather than destroyed when swiping.
     */
    private static final int COUNT = 2;
    /**
     * Page positions. ALL and YJJL must match the literal 0 and 1 used in onCheckedChanged and the
     * branches in getItem.
     */
    private static final int ALL = 0;
    private static final int YJJL = 1;

    private RadioGroup radioGroup;
    private RadioButton allRadioButton;
    private RadioButton commissionRadioButton;
    private ViewPager viewPager;

    SectionsPagerAdapter mSectionsPagerAdapter = null;

    @Override
    public void handleMessage(int what, Object obj) {
        super.handleMessage(what, obj);
        switch (what) {
            case R.id.navigationBack: {
                try {
                    finish();
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            }
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        try {
            setContentView(R.layout.activity_balance_info);
            radioGroup = getViewById(R.id.radioGroup);
            allRadioButton = getViewById(R.id.allRadioButton);
            commissionRadioButton = getViewById(R.id.commissionRadioButton);
            viewPager = getViewById(R.id.viewPager);

            mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(mSectionsPagerAdapter);
            viewPager.setOffscreenPageLimit(COUNT);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }

    }

    @Override
    protected void setListener() {
        try {
            viewPager.setOnPageChangeListener(this);
            radioGroup.setOnCheckedChangeListener(this);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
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
        return R.string.activity_balanceinfo_title;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Maps the newly selected page back to its radio button. Positions other than ALL or YJJL
        // are ignored, though getCount limits the pager to these two.
        switch (position) {
            case ALL:
                allRadioButton.setChecked(true);
                break;
            case YJJL:
                commissionRadioButton.setChecked(true);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Reverse of onPageSelected: 0 and 1 here are ALL and YJJL, and the true flag makes the
        // pager animate to the page.
        switch (checkedId) {
            case R.id.allRadioButton:
                viewPager.setCurrentItem(0, true);
                break;
            case R.id.commissionRadioButton:
                viewPager.setCurrentItem(1, true);
                break;
        }
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Builds a new fragment by class name with no arguments. FragmentPagerAdapter asks for
            // an item only when its FragmentManager has no fragment for that page yet. Any
            // position other than ALL or YJJL yields null.
            Fragment fragment = null;
            if (position == ALL) {
                fragment = Fragment.instantiate(BalanceInfoActivity.this, BalanceAllFragment.class.getName(), null);
            } else if (position == YJJL) {
                fragment = Fragment.instantiate(BalanceInfoActivity.this, CommissionFragment.class.getName(), null);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return COUNT;
        }
    }

}
