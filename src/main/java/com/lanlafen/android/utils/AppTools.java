/*
 * Starts the system crop activity for an image, asking for square PNG output written to a fixed
 * temp file. The Uri of that file is stored in Global.uritempFile so the result handler can read
 * the cropped image.
 */
package com.lanlafen.android.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.lanlafen.android.comm.Comm;
import com.lanlafen.android.comm.Global;

import java.io.File;

/**
 * 图片相关的系统调用
 */
public class AppTools {

    private static final String TAG = AppTools.class.getName();

    /**
     * 调用系统裁剪(1:1). 结果以请求码 10003 返回, 裁剪后的文件在 Global.uritempFile
     */
    public static void startPhotoZoom(Activity activity, Uri uri) {
        try {
            File file = new File(Comm.SDCARD_IMG_ROOT_TEMP);
            // The parent folder is created first so the crop app can write the file; the mkdirs
            // result is not checked.
            file.getParentFile().mkdirs();
            // Set before launching so it is already there when the result comes back.
            Global.uritempFile = Uri.fromFile(file);
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("scale", true);
            // With return-data false the image comes back as the EXTRA_OUTPUT file, not as a
            // bitmap in the result intent.
            intent.putExtra("return-data", false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Global.uritempFile);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
            activity.startActivityForResult(intent, 10003);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }
}
