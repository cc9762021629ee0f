/*
 * Stand-in for the jiuli Android library (com.jiuli.library), outside code that no package registry serves:
 * the statics the app's NotifyMgr shows notifications and toasts with (the application sets noticeMgr).
 */
package com.jiuli.library.logic;

import android.app.NotificationManager;
import android.widget.Toast;

public class LibraryNotifyMgr {

    public static NotificationManager noticeMgr;
    /** the toast last shown, cancelled before the next one */
    public static Toast notifyToast;
}
