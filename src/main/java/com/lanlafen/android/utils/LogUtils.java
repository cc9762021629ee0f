/*
 * Thin wrappers over android.util.Log. String.valueOf turns a null tag, message or throwable into
 * "null" before it is logged.
 */
package com.lanlafen.android.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtils {

    private static final String TAG = "lanlafen";

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String tag, Throwable e) {
        Log.e(String.valueOf(tag), String.valueOf(e), e);
    }
}
