/*
 * Saves a Bitmap as a PNG file in a given folder and closes output streams. Failures are logged
 * through LogUtils instead of thrown. close is also used by PictureUtil after it writes its JPEG.
 */
package com.lanlafen.android.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 文件工具
 */
public class FileUtil {

    private static final String TAG = FileUtil.class.getName();

    /**
     * 把图片存为 dir/name.png (目录不存在时创建)
     */
    public static void saveSDcardImage(Bitmap bitmap, String dir, String name) {
        FileOutputStream out = null;
        try {
            File folder = new File(dir);
            // The result of mkdirs is ignored; if the folder still does not exist, the
            // FileOutputStream constructor throws and the catch logs it.
            folder.mkdirs();
            out = new FileOutputStream(new File(folder, name + ".png"));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        } finally {
            close(out);
        }
    }

    static void close(FileOutputStream out) {
        try {
            if (out != null) {
                out.close();
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }
}
