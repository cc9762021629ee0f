/*
 * Feeds a ViewPager one prebuilt Fragment per page, taken by index from the list given to the
 * constructor. FragmentPagerAdapter calls getItem only for a position it has no fragment for yet,
 * so later changes to the list reach only pages not yet made.
 */
package com.lanlafen.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One image fragment per page (AdShowActivity). The list is kept by reference.
 */
public class AdDetailsImageAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments;

    public AdDetailsImageAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // The position runs from 0 to getCount() - 1, so the list must not shrink while the pager
        // is showing it.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
