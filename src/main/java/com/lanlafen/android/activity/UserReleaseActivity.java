/*
 * Shows the user's published items in five fragment pages, one per state, inside a ViewPager, with
 * a RadioGroup acting as the tab bar. initView binds the views and installs SectionsPagerAdapter.
 * setListener then wires both directions: checking a button scrolls the pager to its page, and
 * settling on a page checks its button. The page index constants tie the two together, so each
 * button id, its index and the adapter's fragment must stay matched.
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
import com.lanlafen.android.fragment.UserReleaseAuditFragment;
import com.lanlafen.android.fragment.UserReleaseDraftsFragment;
import com.lanlafen.android.fragment.UserReleaseInFragment;
import com.lanlafen.android.fragment.UserReleaseNotThroughFragment;
import com.lanlafen.android.fragment.UserReleaseUnderShelfFragment;
import com.lanlafen.android.logic.NotifyMgr;
import com.lanlafen.android.model.ResponseModel;
import com.lanlafen.android.utils.LogUtils;

/**
 * 用户发布页面
 */
public class UserReleaseActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
    /**
     * Page indices 0 to 4 in tab order; onCheckedChanged, onPageSelected and getItem all switch on
     * them.
     */
    private static final int DRAFTS = 0;
    private static final int AUDIT = DRAFTS + 1;
    private static final int NOTTHROUGH = DRAFTS + 2;
    private static final int RELEASEIN = DRAFTS + 3;
    private static final int UNDERSHELF = DRAFTS + 4;
    /**
     * Must equal the number of page indices, since getCount returns it and the pager only asks
     * getItem for positions 0 to COUNT-1.
     */
    private static final int COUNT = 5;
    RadioGroup radioGroup;
    RadioButton draftsRadioButton;
    RadioButton auditRadioButton;
    RadioButton notThroughRadioButton;
    RadioButton releaseInRadioButton;
    RadioButton underShelfRadioButton;
    ViewPager viewPager;
    SectionsPagerAdapter mSectionsPagerAdapter = null;

    @Override
    public void handleMessage(int msgId, Object msg) {
        super.handleMessage(msgId, msg);
        try {
            switch (msgId) {
                // Id 0 closes the progress dialog and, when verifyStatus returns true, toasts the
                // response's getValue text.
                case 0:
                    dismissProgressDialog();
                    if (msg != null) {
                        ResponseModel<Object> responseModel = (ResponseModel<Object>) msg;
                        if (!verifyStatus(responseModel)) {
                        } else {
                            NotifyMgr.showShortToast(responseModel.getValue());
                        }
                    }
                    break;
                case R.id.navigationBack:
                    finish();
                    break;
            }
        } catch (Throwable tr) {
            LogUtils.e(TAG, tr);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        try {
            setContentView(R.layout.activity_user_release);
            radioGroup = getViewById(R.id.radioGroup);
            draftsRadioButton = getViewById(R.id.draftsRadioButton);
            auditRadioButton = getViewById(R.id.auditRadioButton);
            notThroughRadioButton = getViewById(R.id.notThroughRadioButton);
            releaseInRadioButton = getViewById(R.id.releaseInRadioButton);
            underShelfRadioButton = getViewById(R.id.underShelfRadioButton);
            viewPager = getViewById(R.id.viewPager);
            // The support FragmentManager holds the page fragments, so the adapter builds a page
            // only when the manager does not already have it.
            mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(mSectionsPagerAdapter);
            // Keeps two pages on each side of the current one alive. From page 0, pages 1 and 2
            // stay built; from page 2, all five do.
            viewPager.setOffscreenPageLimit(2);
        } catch (Throwable tr) {
            LogUtils.e(TAG, tr);
        }
    }

    @Override
    protected void setListener() {
        try {
            viewPager.setOnPageChangeListener(this);
            radioGroup.setOnCheckedChangeListener(this);
        } catch (Throwable tr) {
            LogUtils.e(TAG, tr);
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
        return R.string.activity_userrelease_title;
    }

    /**
     * Smooth-scrolls to the page for the checked button. When onPageSelected checks a button, this
     * method fires back with that page already current, and ViewPager ignores a request for its
     * current item, so the two listeners do not loop.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        switch (checkedId) {
            case R.id.draftsRadioButton:
                viewPager.setCurrentItem(DRAFTS, true);
                break;
            case R.id.auditRadioButton:
                viewPager.setCurrentItem(AUDIT, true);
                break;
            case R.id.notThroughRadioButton:
                viewPager.setCurrentItem(NOTTHROUGH, true);
                break;
            case R.id.releaseInRadioButton:
                viewPager.setCurrentItem(RELEASEIN, true);
                break;
            case R.id.underShelfRadioButton:
                viewPager.setCurrentItem(UNDERSHELF, true);
                break;
        }
    }

    /**
     * Only page selection matters here; scroll progress and scroll state changes are ignored.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps the tab bar in step with swipes. Checking one RadioButton in the group unchecks the
     * previous one, and checking an already checked button fires no change.
     */
    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case DRAFTS:
                draftsRadioButton.setChecked(true);
                break;
            case AUDIT:
                auditRadioButton.setChecked(true);
                break;
            case NOTTHROUGH:
                notThroughRadioButton.setChecked(true);
                break;
            case RELEASEIN:
                releaseInRadioButton.setChecked(true);
                break;
            case UNDERSHELF:
                underShelfRadioButton.setChecked(true);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Creates each state's fragment by position with no arguments. FragmentPagerAdapter keeps
     * created fragments in the manager and only detaches those off screen, so getItem runs at most
     * once per position while the manager holds them.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            Fragment hf = null;
            // Positions match the index constants above; a position outside 0 to 4 matches no
            // branch and returns null.
            if (position == DRAFTS) {
                hf = Fragment.instantiate(UserReleaseActivity.this, UserReleaseDraftsFragment.class.getName(), null);
            } else if (position == AUDIT) {
                hf = Fragment.instantiate(UserReleaseActivity.this, UserReleaseAuditFragment.class.getName(), null);
            } else if (position == NOTTHROUGH) {
                hf = Fragment.instantiate(UserReleaseActivity.this, UserReleaseNotThroughFragment.class.getName(), null);
            } else if (position == RELEASEIN) {
                hf = Fragment.instantiate(UserReleaseActivity.this, UserReleaseInFragment.class.getName(), null);
            } else if (position == UNDERSHELF) {
                hf = Fragment.instantiate(UserReleaseActivity.this, UserReleaseUnderShelfFragment.class.getName(), null);
            }
            return hf;
        }

        @Override
        public int getCount() {
            return COUNT;
        }
    }
}
