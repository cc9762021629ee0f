package com.lanlafen.android.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * LinearLayoutManager that logs instead of crashing when the adapter's list changed without a
 * matching notify (RecyclerView's "Inconsistency detected" IndexOutOfBoundsException).
 */
public class MyLayoutManager extends LinearLayoutManager {

    private static final String TAG = MyLayoutManager.class.getName();

    public MyLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogUtils.e(TAG, e);
        }
    }
}
