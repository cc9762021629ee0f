/*
 * Holds one permission-name string constant inside a nested permission class.
 */
package com.lanlafen.android;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.lanlafen.android.permission.JPUSH_MESSAGE";
    }
}
