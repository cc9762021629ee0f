/*
 * Returns a device identifier: the telephony device id when it can be read, else the secure
 * ANDROID_ID setting.
 */
package com.lanlafen.android.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 设备信息
 */
public class SystemUtils {

    private static final String TAG = SystemUtils.class.getName();

    /**
     * 设备识别码: IMEI, 无权限或取不到时用 ANDROID_ID
     */
    public static String getPhoneIMEI(Context context) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            id = tm.getDeviceId();
        } catch (Throwable e) {
            // Any failure, such as a SecurityException when the phone permission is missing, is
            // logged and leaves id null so the fallback runs.
            LogUtils.e(TAG, e);
        }
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id;
    }
}
