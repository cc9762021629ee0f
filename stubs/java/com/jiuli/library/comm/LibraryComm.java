/*
 * Stand-in for the jiuli Android library (com.jiuli.library), outside code that no package registry serves:
 * shared constants.
 */
package com.jiuli.library.comm;

import android.os.Environment;

public class LibraryComm {

    /** root of the external storage */
    public static final String SDCARD_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
}
