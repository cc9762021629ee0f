/*
 * Shows the user's saved items as two swipeable pages, advertisements at page 0 and merchants at
 * page 1, with a radio group acting as tabs. initView inflates the layout, looks up the views and
 * attaches the pager adapter. setListener then registers this activity as both the pager's page
 * listener and the group's checked listener, so it relies on the fields that initView filled.
 * Swiping to a page checks the matching button, and checking a button scrolls the pager to the
 * matching page, which keeps the two controls in step.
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
import com.lanlafen.android.fragment.AdvCollectionFragment;
import com.lanlafen.android.fragment.MerchantCollectionFragment;
import com.lanlafen.android.utils.LogUtils;

public class UserFavActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,ViewPager.OnPageChangeListener{

   private RadioGroup radioGroup;
   private RadioButton advRadioButton;
   private RadioButton merRadioButton;
   private ViewPager viewPager;
    SectionsPagerAdapter mSectionsPagerAdapter=null;
    private static final int COUNT=2;
    /**
     * Page indices used by the adapter and by onCheckedChanged; onPageSelected uses the literals 0
     * and 1 for the same pages, so the two must agree.
     */
    private static final int GGSC= 0;
    private static final int SJSC=1;
    @Override
    public void handleMessage(int event, Object params) {
        super.handleMessage(event, params);
        switch (event){
            // Back navigation closes the screen; an error while finishing is logged rather than
            // thrown.
            case R.id.navigationBack:
                try {
                    this.finish();
                }catch (Throwable e){
                    LogUtils.e(TAG,e);
                }
                break;
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        try {
            setContentView(R.layout.activity_user_fav);
            radioGroup=getViewById(R.id.radioGroup);
            advRadioButton=getViewById(R.id.advRadioButton);
            merRadioButton=getViewById(R.id.merRadioButton);
            viewPager=getViewById(R.id.viewPager);
            mSectionsPagerAdapter=new SectionsPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(mSectionsPagerAdapter);
            // There are only two pages and the limit is 2, so the page not on screen stays loaded
            // and switching tabs does not rebuild its fragment.
            viewPager.setOffscreenPageLimit(COUNT);
        }catch (Throwable e){
            LogUtils.e(TAG,e);
        }
}

    @Override
    protected void setListener() {
        try {
            // Both listeners point at this activity, so swipes and button presses are routed
            // through onPageSelected and onCheckedChanged below.
            viewPager.setOnPageChangeListener(this);
            radioGroup.setOnCheckedChangeListener(this);
        }catch (Throwable e){
            LogUtils.e(TAG,e);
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
        return R.string.activity_userfav_title;
    }


    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Creates each page's fragment by class name with no arguments bundle; a position other
         * than GGSC or SJSC returns null.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment=null;
            if (position==GGSC){
                 fragment=Fragment.instantiate(UserFavActivity.this, AdvCollectionFragment.class.getName(),null);
            }else if(position==SJSC){
                 fragment=Fragment.instantiate(UserFavActivity.this, MerchantCollectionFragment.class.getName(),null);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Fixed at two pages, the same value as COUNT.
            return 2;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Example: swiping to page 1 checks merRadioButton, which raises onCheckedChanged, and
        // that asks the pager for page 1, the page already shown.
        switch (position){
            case 0:
                advRadioButton.setChecked(true);
                break;
            case 1:
                merRadioButton.setChecked(true);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the checked button id to its page index and scrolls there with animation; any other
        // id is ignored.
        switch (checkedId){
            case R.id.advRadioButton:
                viewPager.setCurrentItem(GGSC, true);
                break;
            case R.id.merRadioButton:
                viewPager.setCurrentItem(SJSC,true);
                break;
        }
    }
}
