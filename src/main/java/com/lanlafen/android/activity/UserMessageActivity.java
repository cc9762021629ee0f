/*
 * Shows the user's messages as four swipeable pages, for private chat, system, praise and notice
 * messages, with a radio group acting as tabs. initView builds the pager and its adapter,
 * setListener wires both the pager and the radio group back to this activity, and processLogic
 * writes a stored flag and makes two refreshActivityData calls on AppMgr. onCheckedChanged moves
 * the pager when a tab is checked, and onPageSelected checks the matching tab after a swipe, so
 * tabs and pages stay in step.
 */
package com.lanlafen.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lanlafen.android.R;
import com.lanlafen.android.comm.Global;
import com.lanlafen.android.fragment.ChatFragment;
import com.lanlafen.android.fragment.UserMessageNoticeFragment;
import com.lanlafen.android.fragment.UserMessagePraiseFragment;
import com.lanlafen.android.fragment.UserMessageSystemFragment;
import com.lanlafen.android.logic.AppMgr;
import com.lanlafen.android.logic.NotifyMgr;
import com.lanlafen.android.model.ResponseModel;
import com.lanlafen.android.utils.LogUtils;
import com.lanlafen.android.utils.SPUtils;

public class UserMessageActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,ViewPager.OnPageChangeListener   {

    /**
     * Page indices 0 to 3 are shared by getItem, onCheckedChanged and onPageSelected; COUNT must
     * equal the number of positions getItem handles, since any other position makes getItem return
     * null.
     */
    private final static int COUNT = 4;
    private final static int PRIVATE_MSG = 0;
    private final static int SYSTEM_MSG = 1;
    private final static int PRAISE_MSG = 2;
    private final static int NOTICE_MSG = 3;

    RadioGroup radioGroup;
    RadioButton systemRadioButton;
    RadioButton praiseRadioButton;
    RadioButton noticeRadioButton;
    RadioButton privateRadioButton;
    ViewPager viewPager;
    SectionsPagerAdapter mSectionsPagerAdapter = null;



    /**
     * Back navigation finishes the activity; a message with what 0 carries a ResponseModel whose
     * value is shown as a toast only when verifyStatus returns true. Any exception is logged, not
     * thrown.
     */
    @Override
    public void handleMessage(int what, Object obj) {
        super.handleMessage(what, obj);
        try {
            switch (what) {
                case R.id.navigationBack:
                    finish();
                    break;
                case 0:
                    dismissProgressDialog();
                    if (obj != null) {
                        ResponseModel responseModel = (ResponseModel) obj;
                        if (!verifyStatus(responseModel)) {
                            return;
                        }
                        NotifyMgr.showShortToast(responseModel.getValue());
                        return;
                    }
                    break;
                default:
                    break;
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        try {

            setContentView(R.layout.activity_user_message);
            lineView.setVisibility(View.GONE);

            radioGroup = (RadioGroup) getViewById(R.id.radioGroup);
            systemRadioButton = (RadioButton) getViewById(R.id.systemRadioButton);
            praiseRadioButton = (RadioButton) getViewById(R.id.praiseRadioButton);
            noticeRadioButton = (RadioButton) getViewById(R.id.noticeRadioButton);
            privateRadioButton = (RadioButton) getViewById(R.id.privateRadioButton);

            viewPager = (ViewPager) getViewById(R.id.viewPager);
            mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(mSectionsPagerAdapter);
            // A limit of COUNT - 1, which is 3, keeps all four pages alive off screen, so
            // switching tabs does not rebuild a page.
            viewPager.setOffscreenPageLimit(UserMessageActivity.COUNT - 1);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    protected void setListener() {
        try {
            // Both listeners point back at this activity and use fields that only initView sets,
            // so this must run after initView.
            viewPager.setOnPageChangeListener(this);
            radioGroup.setOnCheckedChangeListener(this);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        try {
            // Writes "0" under the msg_tag key every time this screen runs its logic step.
            SPUtils.put(Global.mContext,"msg_tag","0");
            AppMgr.getInstance().refreshActivityData(5, 103, null);
            AppMgr.getInstance().refreshActivityData(3, 106, null);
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
        return R.mipmap.back;
    }

    @Override
    public int getActivityTitleContent() {
        return R.string.activity_usermessage_title;
    }

    /**
     * Maps each tab's view id to its page index and scrolls there with animation; the pager then
     * calls onPageSelected, which checks the tab that is already checked.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        switch (id) {
            case R.id.privateRadioButton:
                viewPager.setCurrentItem(PRIVATE_MSG, true);
                break;
            case R.id.systemRadioButton:
                viewPager.setCurrentItem(SYSTEM_MSG, true);
                break;
            case R.id.praiseRadioButton:
                viewPager.setCurrentItem(PRAISE_MSG, true);
                break;
            case R.id.noticeRadioButton:
                viewPager.setCurrentItem(NOTICE_MSG, true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    /**
     * Mirrors a swipe onto the tabs: landing on page 2, for example, checks praiseRadioButton,
     * which fires onCheckedChanged and asks the pager for the page it already shows.
     */
    @Override
    public void onPageSelected(int i) {
        switch (i) {
            case PRIVATE_MSG:
                privateRadioButton.setChecked(true);
                break;
            case SYSTEM_MSG:
                systemRadioButton.setChecked(true);
                break;
            case PRAISE_MSG:
                praiseRadioButton.setChecked(true);
                break;
            case NOTICE_MSG:
                noticeRadioButton.setChecked(true);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Supplies the four page fragments to the pager; a fragment is created only when the pager
     * asks for that position.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // Position 0 is the chat page, given a Bundle with type set to 2; positions 1 to 3 get
            // no arguments, and any other position returns null.
            if (position == 0) {
                Bundle bundle=new Bundle();
                bundle.putInt("type",2);
                fragment = Fragment.instantiate(UserMessageActivity.this, ChatFragment.class.getName(),bundle);
            } else if (position == 1) {
                fragment = Fragment.instantiate(UserMessageActivity.this, UserMessageSystemFragment.class.getName(), null);
            } else if (position == 2) {
                fragment = Fragment.instantiate(UserMessageActivity.this, UserMessagePraiseFragment.class.getName(), null);
            } else if (position == 3) {
                fragment = Fragment.instantiate(UserMessageActivity.this, UserMessageNoticeFragment.class.getName(), null);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return COUNT;
        }

    }
}
