package com.lanlafen.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具 (the app stores only strings through it)
 */
public class SPUtils {

    private static final String FILE_NAME = "share_data";

    public static void put(Context context, String key, Object value) {
        prefs(context).edit().putString(key, value == null ? null : value.toString()).apply();
    }

    /** the stored string, or defaultValue when the key was never written */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        return sp.contains(key) ? sp.getString(key, null) : defaultValue;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
