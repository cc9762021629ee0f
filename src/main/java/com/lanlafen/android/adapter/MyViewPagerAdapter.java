/*
 * Shows a fixed list of views as pager pages. Each page's object is its view: instantiateItem adds
 * the view to the pager, and destroyItem removes it again. The views stay in the list, so paging
 * back re-adds the same instance.
 */
package com.lanlafen.android.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of ready-made views (the category grids of SurpriseRebateFragment, the pages of BGABanner).
 */
public class MyViewPagerAdapter extends PagerAdapter {

    private List<View> mViews;

    public MyViewPagerAdapter(List<View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key returned by instantiateItem is the view itself, so the two sides match only
        // by identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // A view can have only one parent, so it must not sit in another ViewGroup when its page
        // comes into range, or addView throws.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view, leaving it in the list, so the same instance is added again the
        // next time this page is instantiated.
        container.removeView((View) object);
    }
}
