/*
 * Tells whether a string is non-empty and made only of digits 0-9. null gives false, "007" true,
 * "-1" false.
 */
package com.lanlafen.android.utils;

import android.text.TextUtils;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * 是否为非空的纯数字串(非负整数)
     */
    public static boolean isNumber(String str) {
        return !TextUtils.isEmpty(str) && str.matches("[0-9]+");
    }
}
