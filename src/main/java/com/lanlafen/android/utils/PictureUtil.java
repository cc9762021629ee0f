/*
 * Shrinks an image file before upload. It reads only the image's size, picks a power-of-two sample
 * factor, decodes at that factor and writes a JPEG. On any failure it returns the original path
 * instead.
 */
package com.lanlafen.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 上传前的图片压缩
 */
public class PictureUtil {

    private static final String TAG = PictureUtil.class.getName();

    /** 压缩后长边不超过的像素数 */
    private static final int MAX_SIDE = 1280;

    /**
     * 把 filePath 的图片缩小(长边不超过 MAX_SIDE)后按 quality 存为 dir/name.jpg, 返回新文件路径.
     * 失败时返回原路径, 以便照原图上传
     */
    public static String compressImage(String filePath, String dir, String name, int quality) {
        FileOutputStream out = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            int sample = 1;
            // Doubles the factor until the long side fits. For 4000×3000: 4000 > 1280, then 2000 >
            // 1280, then 1000 ≤ 1280, so sample is 4 and the decoded image is about 1000×750.
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            // This must be reset, or the second decodeFile would again return null with sizes
            // only.
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
            File folder = new File(dir);
            folder.mkdirs();
            File file = new File(folder, name + ".jpg");
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
            // recycle frees the pixel memory at once; the bitmap is not used after compress.
            bitmap.recycle();
            return file.getPath();
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        } finally {
            FileUtil.close(out);
        }
        // Reached only after a caught failure, so the caller uploads the original file.
        return filePath;
    }
}
