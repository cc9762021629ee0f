/*
 * Stand-in for the jiuli Android library (com.jiuli.library), outside code that no package registry serves:
 * app-wide statics (the application sets them).
 */
package com.jiuli.library.comm;

import android.content.Context;

public class LibraryGlobal {

    /** application context */
    public static Context mContext;
}
