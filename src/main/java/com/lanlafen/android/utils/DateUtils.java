/*
 * Turns server date strings, either millisecond counts or yyyy-MM-dd text, into display text, and
 * reads the day and month out of Dates. The string methods go through toDate and format, log any
 * failure and return "".
 */
package com.lanlafen.android.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具. 后台的日期为毫秒数字符串(如 "1500000000000").
 */
public class DateUtils {

    private static final String TAG = DateUtils.class.getName();

    public static final String FORMAT_YMD = "yyyy-MM-dd";

    private static final String FORMAT_YMDHMS = "yyyy-MM-dd HH:mm:ss";

    /**
     * 毫秒数字符串 -> "yyyy-MM-dd". 已是 "yyyy-MM-dd"(或 "yyyy-M-d")的文字按日期读入后同样输出.
     * 无法识别时返回 ""
     */
    public static String getDay(String time) {
        try {
            // Differs from getDay(Date) below, which returns the day of the month as a number.
            return format(toDate(time), FORMAT_YMD);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
        return "";
    }

    /**
     * 毫秒数字符串 -> "yyyy-MM-dd HH:mm:ss"; 无法识别时返回 ""
     */
    public static String getMillon(String time) {
        try {
            // Date-only text has no time, so it prints 00:00:00.
            return format(toDate(time), FORMAT_YMDHMS);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
        return "";
    }

    /**
     * 日期中的日(1-31)
     */
    public static int getDay(Date date) {
        // Read in the device's default time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 日期中的月(1-12)
     */
    public static int getMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.MONTH) + 1;
    }

    /**
     * 按格式解析日期文字, 如 parse("2017-03-05", FORMAT_YMD)
     */
    public static Date parse(String str, String pattern) throws ParseException {
        // A new SimpleDateFormat each call, since that class is not thread-safe. It is lenient by
        // default, so "2017-3-5" also parses.
        return new SimpleDateFormat(pattern, Locale.CHINA).parse(str);
    }

    private static Date toDate(String time) throws ParseException {
        // A null time throws here; the string callers catch it and return "".
        String str = time.trim();
        // An optionally signed run of digits is read as milliseconds since the epoch.
        if (str.matches("-?[0-9]+")) {
            return new Date(Long.parseLong(str));
        }
        // Anything else is read as yyyy-MM-dd. parse(String) may stop before the end of the text,
        // so anything after the date is ignored.
        return parse(str, FORMAT_YMD);
    }

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
