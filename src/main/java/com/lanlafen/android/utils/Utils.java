/*
 * Static helpers called from the app's screens: reading asset text, copying to the clipboard,
 * opening a URL or the dialer through implicit intents, hiding the keyboard, filtering input
 * characters, and choosing a TabLayout mode. The tab mode compares the tab strip's width with
 * Global.mScreenWidth. Failures in asset reading and intent starts are logged through LogUtils
 * rather than thrown.
 */
package com.lanlafen.android.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lanlafen.android.comm.Global;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 通用工具
 */
public class Utils {

    private static final String TAG = Utils.class.getName();

    /** Reads an asset file as UTF-8 text; null if it cannot be read. */
    public static String readText(Context context, String fileName) {
        // try-with-resources closes the asset stream on every path. The bytes are gathered whole
        // and decoded once, so a UTF-8 character split across two 8 KB reads stays intact.
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
        return null;
    }

    /** Copies text to the clipboard. */
    public static void copy(String text, Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /** Opens url in a browser. */
    public static void toIntentWebView(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets a non-Activity Context, such as the application, start the activity.
            // If no app can handle the URL, the exception is logged.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /** Opens the dialer with the number. */
    public static void toIntentPhone(Context context, String phone) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /** Hides the soft keyboard of the activity. */
    public static void hintKbTwo(Activity activity) {
        // With no focused view there is no window token to hide from, so nothing happens.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /** Keeps only Chinese characters, letters and digits. */
    public static String stringFilter(String str) {
        // The range 4E00–9FA5 covers the common CJK ideographs; for example, "a-b 中!" becomes
        // "ab中".
        return str.replaceAll("[^a-zA-Z0-9\u4E00-\u9FA5]", "");
    }

    /** Tabs fill the width when they fit on the screen, else they scroll. */
    public static void dynamicSetTabLayoutMode(TabLayout tabLayout) {
        View tabs = tabLayout.getChildAt(0);
        // Measuring with UNSPECIFIED gives the strip's natural width, with every tab at its wanted
        // size, to compare with the screen.
        tabs.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        tabLayout.setTabMode(tabs.getMeasuredWidth() <= Global.mScreenWidth
                ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE);
    }
}
