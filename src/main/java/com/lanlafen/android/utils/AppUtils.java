/*
 * Helpers to hide the soft keyboard and to read the app's version name; each catches and logs any
 * failure.
 */
package com.lanlafen.android.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 应用相关工具
 */
public class AppUtils {

    private static final String TAG = AppUtils.class.getName();

    /**
     * 收起软键盘
     */
    public static void hideSoftInput(Activity activity) {
        try {
            View view = activity.getCurrentFocus();
            // Falls back to the decor view so there is a window token even when nothing has focus.
            if (view == null) {
                view = activity.getWindow().getDecorView();
            }
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * 当前应用的版本名(versionName); 取不到时返回 ""
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
        // Reached only when the package lookup throws.
        return "";
    }
}
