/*
 * Stand-in for the jiuli Android library (com.jiuli.library), outside code that no package registry serves:
 * the base fragment, the twin of LibraryActivity. Messages reach aidHandleMessage on the UI thread; view clicks
 * reach it directly as (view id, view).
 */
package com.jiuli.library.activity;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;

import com.jiuli.library.logic.LibraryAppManager;
import com.jiuli.library.utils.okhttp.request.OkHttpRequest;

import java.lang.reflect.Type;
import java.util.HashMap;

public class LibraryFragment extends Fragment implements View.OnClickListener,
        LibraryAppManager.ActivityDataRefreshListener {

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            aidHandleMessage(msg.what, msg.obj);
        }
    };

    private ProgressDialog mProgressDialog;

    /** Every message of this fragment arrives here, on the UI thread. */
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
        mProgressDialog = LibraryActivity.progress(getActivity(), mProgressDialog, text);
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /** A button press sends aidsendMessage(positiveWhat, positiveObj) or (negativeWhat, negativeObj). */
    public void showAlertDialog(String title, String message, String positive, String negative,
                                int positiveWhat, int negativeWhat, Object positiveObj, Object negativeObj) {
        LibraryActivity.alert(getActivity(), mHandler, title, message, positive, negative, positiveWhat, negativeWhat,
                positiveObj, negativeObj, true);
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        dismissProgressDialog();
        super.onDestroy();
    }
}
