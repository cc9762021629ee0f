/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as 32 lower-case hex characters.
 */
package com.lanlafen.android.utils;

import java.security.MessageDigest;

/**
 * MD5 摘要
 */
public class MD5 {

    private static final String TAG = MD5.class.getName();

    /**
     * 字符串(UTF-8)的 MD5, 32 位小写十六进制; 出错时返回 ""
     */
    public static String getMD5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff widens the signed byte without sign extension, so byte -1 becomes 255
                // and prints "ff"; %02x pads 10 to "0a".
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Throwable e) {
            // A null str fails in getBytes and also ends here, so the caller gets "".
            LogUtils.e(TAG, e);
        }
        return "";
    }
}
