/*
 * Stand-in for the jiuli Android library (com.jiuli.library), outside code that no package registry serves:
 * the base activity. Messages (aidsendMessage, HTTP results 10004/10005, refresh-bus messages, dialog buttons)
 * reach aidHandleMessage on the UI thread; view clicks reach it directly as (view id, view).
 */
package com.jiuli.library.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.jiuli.library.logic.LibraryAppManager;
import com.jiuli.library.utils.LibraryLogUtils;
import com.jiuli.library.utils.okhttp.request.OkHttpRequest;

import java.lang.reflect.Type;
import java.util.HashMap;

public class LibraryActivity extends AppCompatActivity implements View.OnClickListener,
        LibraryAppManager.ActivityDataRefreshListener {

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            aidHandleMessage(msg.what, msg.obj);
        }
    };

    private ProgressDialog mProgressDialog;

    /** Every message of this screen arrives here, on the UI thread. */
    public void aidHandleMessage(int what, Object obj) {
    }

    public void aidsendMessage(int what, Object obj) {
        mHandler.obtainMessage(what, obj).sendToTarget();
    }

    public void aidsendMessage(int what, Object obj, long delayMillis) {
        mHandler.sendMessageDelayed(mHandler.obtainMessage(what, obj), delayMillis);
    }

    @Override
    public void onClick(View v) {
        aidHandleMessage(v.getId(), v);
    }

    @Override
    public void onActivityDataRefresh(int what, Object obj) {
        aidsendMessage(what, obj);
    }

    /** On success what=10004 with a ResponseBean holding the body string, on failure 10005 ("error:<message>"). */
    public void sendHttpGet(String url, HashMap<String, String> params, Type type, int refreshType) {
        OkHttpRequest.get(url, params, type, refreshType, mHandler);
    }

    /** POSTs jsonBody; results as in sendHttpGet. */
    public void sendHttpPost(String url, String jsonBody, Type type, int refreshType) {
        OkHttpRequest.post(url, jsonBody, type, refreshType, mHandler);
    }

    public void showProgressDialog() {
        showProgressDialog(null);
    }

    public void showProgressDialog(String text) {
        mProgressDialog = progress(this, mProgressDialog, text);
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /** A button press sends aidsendMessage(positiveWhat, positiveObj) or (negativeWhat, negativeObj). */
    public void showAlertDialog(String title, String message, String positive, String negative,
                                int positiveWhat, int negativeWhat, Object positiveObj, Object negativeObj) {
        showAlertDialog(title, message, positive, negative, positiveWhat, negativeWhat, positiveObj, negativeObj, true);
    }

    public void showAlertDialog(String title, String message, String positive, String negative,
                                int positiveWhat, int negativeWhat, Object positiveObj, Object negativeObj,
                                boolean cancelable) {
        alert(this, mHandler, title, message, positive, negative, positiveWhat, negativeWhat, positiveObj, negativeObj,
                cancelable);
    }

    /** A message with an OK button. */
    public void showAlertDialog(String message) {
        try {
            new AlertDialog.Builder(this).setMessage(message).setPositiveButton("确定", null).show();
        } catch (Throwable e) {
            LibraryLogUtils.e(getClass().getName(), e);
        }
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        dismissProgressDialog();
        super.onDestroy();
    }

    /** Shows (or re-labels) the progress dialog of the activity; returns it. */
    static ProgressDialog progress(Activity activity, ProgressDialog dialog, String text) {
        try {
            if (activity == null || activity.isFinishing()) {
                return dialog;
            }
            if (dialog == null) {
                dialog = new ProgressDialog(activity);
                dialog.setCanceledOnTouchOutside(false);
            }
            dialog.setMessage(text != null ? text : "加载中...");
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } catch (Throwable e) {
            LibraryLogUtils.e("LibraryActivity", e);
        }
        return dialog;
    }

    static void alert(Activity activity, final Handler handler, String title, String message, String positive,
                      String negative, final int positiveWhat, final int negativeWhat, final Object positiveObj,
                      final Object negativeObj, boolean cancelable) {
        try {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                    .setCancelable(cancelable)
                    .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.obtainMessage(positiveWhat, positiveObj).sendToTarget();
                        }
                    });
            if (negative != null) {
                builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.obtainMessage(negativeWhat, negativeObj).sendToTarget();
                    }
                });
            }
            builder.show();
        } catch (Throwable e) {
            LibraryLogUtils.e("LibraryActivity", e);
        }
    }
}
