/*
 * Displays a red-packet QR code and offers a pay action. initView reads redBagId from the intent,
 * and processLogic encodes it into a bitmap sized from a dimension resource. The pay button opens
 * ReleaseAdRechargeDialog with totalAmount.
 */
package com.lanlafen.android.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.lanlafen.android.R;
import com.lanlafen.android.logic.NotifyMgr;
import com.lanlafen.android.ui.ReleaseAdRechargeDialog;
import com.lanlafen.android.utils.LogUtils;
import com.lanlafen.android.utils.QrCodeBitmapUtil;
import com.google.zxing.WriterException;

/**
 * 红包二维码
 */
public class RedCodeActivity extends BaseActivity {
    /**
     * redBagId stays null until initView reads the "redBagId" extra; processLogic depends on that
     * having happened first.
     */
    String redBagId,totalAmount = "";
    private ImageView qrIv;

    @Override
    public void handleMessage(int what, Object msg) {
        super.handleMessage(what, msg);
        switch (what) {
            case R.id.navigationBack:
                try {
                    finish();
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;

            case R.id.payBtn:
                try{
                    // Shows a short toast before opening the recharge dialog.
                    NotifyMgr.showShortToast("支付");
                    ReleaseAdRechargeDialog releaseAdRechargeDialog =new ReleaseAdRechargeDialog(this,totalAmount);
                    releaseAdRechargeDialog.show();


                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_red_code);
        qrIv = getViewById(R.id.qrIv);
        redBagId = getIntent().getStringExtra("redBagId");
    }

    @Override
    protected void setListener() {
        setOnClickListener(R.id.payBtn);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        Bitmap mBitmap;
        try {
            // getDimension returns pixels as a float and the cast truncates it, e.g. 150.7 px
            // gives a 150 px square code.
            mBitmap = QrCodeBitmapUtil.createQRCode(redBagId,(int)getResources().getDimension(R.dimen.h150));
            qrIv.setImageBitmap(mBitmap);
        } catch (WriterException e) {
            e.printStackTrace();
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
        return R.string.activity_red_code_title;
    }
}
