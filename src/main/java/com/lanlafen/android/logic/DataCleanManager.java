/*
 * Measures and clears the app's cache dirs: the internal cache, and the external cache when
 * external storage is mounted. getFolderSize walks the tree and adds file lengths, and
 * getFormatSize turns the byte total into a two-decimal KB, MB or GB string. deleteDir empties a
 * dir recursively but keeps the dir itself.
 */
package com.lanlafen.android.logic;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * 缓存大小统计与清除(内部缓存目录和外部缓存目录)
 */
public class DataCleanManager {

    /**
     * Size of the app's cache dirs, e.g. "0 KB", "12.50 KB", "3.20 MB".
     */
    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        // The external cache is counted only while external storage is mounted. Otherwise only the
        // internal cache counts.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /**
     * Deletes what the dir holds; the dir itself stays.
     */
    private static void deleteDir(File dir) {
        // listFiles gives null for a path that is not a directory or cannot be read. That case,
        // and a null dir, leaves nothing to delete.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // A subdirectory is emptied before its own delete, since a directory that still has
            // entries cannot be deleted.
            if (child.isDirectory()) {
                deleteDir(child);
            }
            // Failed deletes are not reported, so some files can survive a clear.
            child.delete();
        }
    }

    private static long getFolderSize(File file) {
        // A missing path counts as 0 bytes.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static String getFormatSize(long size) {
        // Empty or missing caches show as 0 KB, not 0.00 KB.
        if (size <= 0) {
            return "0 KB";
        }
        // The smallest unit shown is KB. Example: 13107 bytes is 12.80 KB, and 3355443 bytes is
        // 3276.80 KB, which the loop turns into 3.20 MB.
        double value = size / 1024.0;
        String[] units = {"KB", "MB", "GB"};
        int i = 0;
        // Stops at GB, so very large totals show as thousands of GB.
        while (value >= 1024 && i < units.length - 1) {
            value /= 1024;
            i++;
        }
        // Locale.US keeps the decimal point a dot whatever the device locale.
        return String.format(Locale.US, "%.2f %s", value, units[i]);
    }
}
