/*
 * Stand-in for the jiuli Android library (com.jiuli.library), outside code that no package registry serves:
 * error logging.
 */
package com.jiuli.library.utils;

import android.util.Log;

public class LibraryLogUtils {

    public static void e(String tag, Throwable e) {
        Log.e(String.valueOf(tag), String.valueOf(e), e);
    }
}
