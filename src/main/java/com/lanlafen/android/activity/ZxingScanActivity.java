/*
 * Takes one picture when opened and tries to read a QR code from it with ZXing. On success, the
 * decoded text goes back to the caller as the "data" extra with RESULT_OK and the page closes. On
 * failure, a toast is shown and the retry button repeats the same picture-and-decode step. decode
 * never throws: a missing picture, a failed decode or any other error all come back as null.
 */
package com.lanlafen.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lanlafen.android.R;
import com.lanlafen.android.logic.NotifyMgr;
import com.lanlafen.android.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import devicestub.Camera;

/**
 * 扫二维码：拍一张照片，识别出的文字放在 "data" 里返回给调用者
 */
public class ZxingScanActivity extends BaseActivity {

    @Override
    public void handleMessage(int what, Object obj) {
        super.handleMessage(what, obj);
        try {
            switch (what) {
                case R.id.retryButton:
                    scan();
                    break;
                case R.id.navigationBack:
                    finish();
                    break;
                default:
                    break;
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_zxing_scan);
    }

    @Override
    protected void setListener() {
        setOnClickListener(R.id.retryButton);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // Scans straight away during onCreate, before setListener has attached the retry button.
        scan();
    }

    /**
     * 拍照并识别，识别到就带着结果关闭，否则提示并留在本页
     */
    private void scan() {
        // decode handles a null picture from Camera.takePicture, which ends in the not-found
        // toast.
        String text = decode(Camera.takePicture(this));
        if (text == null) {
            NotifyMgr.showShortToast("未识别到二维码");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("data", text);
        setResult(RESULT_OK, intent);
        finish();
    }

    private String decode(Bitmap picture) {
        if (picture == null) {
            return null;
        }
        try {
            int width = picture.getWidth();
            int height = picture.getHeight();
            // One ARGB int per pixel; a 640x480 picture needs 307200 entries.
            int[] pixels = new int[width * height];
            picture.getPixels(pixels, 0, width, 0, 0, width, height);
            Map<DecodeHintType, Object> hints = new HashMap<>();
            hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
            // TRY_HARDER makes the reader search the image more thoroughly, at the cost of speed.
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            // QRCodeReader throws when no code is found, and the catch turns that into null.
            return new QRCodeReader().decode(bitmap, hints).getText();
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
            return null;
        }
    }

    @Override
    public int getActivityMenuRes() {
        return 0;
    }

    @Override
    public int gethomeAsUpIndicatorIcon() {
        return R.mipmap.back;
    }

    @Override
    public int getActivityTitleContent() {
        // 0 leaves the toolbar title text unset.
        return 0;
    }
}
