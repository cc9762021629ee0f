package com.lanlafen.android.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Colours the translucent system bars: puts a tint view of the bar's height under the status bar
 * (and the navigation bar) in the window's decor view. A bar gets a tint view only when the
 * window has the matching FLAG_TRANSLUCENT_* flag, so opaque bars never cover content.
 */
public class SystemBarTintManager {

    private final SystemBarConfig config;
    private View statusBarTintView;
    private View navBarTintView;

    public SystemBarTintManager(Activity activity) {
        config = new SystemBarConfig(activity.getResources());
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        int flags = activity.getWindow().getAttributes().flags;
        if ((flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
            statusBarTintView = addTintView(decorView, config.getStatusBarHeight(), Gravity.TOP);
        }
        if ((flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0 && config.getNavigationBarHeight() > 0) {
            navBarTintView = addTintView(decorView, config.getNavigationBarHeight(), Gravity.BOTTOM);
        }
    }

    private static View addTintView(ViewGroup decorView, int height, int gravity) {
        View view = new View(decorView.getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.gravity = gravity;
        view.setLayoutParams(params);
        view.setVisibility(View.GONE);
        decorView.addView(view);
        return view;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        if (statusBarTintView != null) {
            statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setNavigationBarTintEnabled(boolean enabled) {
        if (navBarTintView != null) {
            navBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Same colour for both bars.
     */
    public void setTintColor(int color) {
        if (statusBarTintView != null) {
            statusBarTintView.setBackgroundColor(color);
        }
        if (navBarTintView != null) {
            navBarTintView.setBackgroundColor(color);
        }
    }

    public SystemBarConfig getConfig() {
        return config;
    }

    /**
     * System bar sizes read from the platform's dimension resources.
     */
    public static class SystemBarConfig {

        private final int statusBarHeight;
        private final int navigationBarHeight;

        SystemBarConfig(Resources res) {
            statusBarHeight = dimen(res, "status_bar_height");
            navigationBarHeight = dimen(res, "navigation_bar_height");
        }

        private static int dimen(Resources res, String name) {
            int id = res.getIdentifier(name, "dimen", "android");
            return id > 0 ? res.getDimensionPixelSize(id) : 0;
        }

        public int getStatusBarHeight() {
            return statusBarHeight;
        }

        int getNavigationBarHeight() {
            return navigationBarHeight;
        }
    }
}
