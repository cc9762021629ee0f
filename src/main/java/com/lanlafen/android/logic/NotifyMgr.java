/*
 * Static helpers built on the notification manager and toast fields inherited from
 * LibraryNotifyMgr. showNotifyMessage builds a launcher-style intent to WelcomeActivity and wraps
 * it in a PendingIntent. It then builds a Notification in the way the running API level supports
 * and posts it under the fixed id 9999. showShortToast keeps at most one toast visible, and the
 * clear methods cancel every notification or a single one by id.
 */
package com.lanlafen.android.logic;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.Gravity;
import android.widget.Toast;

import com.lanlafen.android.activity.WelcomeActivity;
import com.lanlafen.android.comm.Global;
import com.lanlafen.android.utils.LogUtils;
import com.jiuli.library.logic.LibraryNotifyMgr;

/**
 * 通知管理类
 */
public class NotifyMgr extends LibraryNotifyMgr {

    private static final String TAG = NotifyMgr.class.getName();

    /**
     * 显示状态栏消息
     * @param mContext 上下文(Activity或者Service)
     * @param iconId  图标
     * @param innerTitle 信息头部
     * @param innerTextStr 信息内容
     * @param timer 时间
     */
    public static void showNotifyMessage(Context mContext, int iconId, String innerTitle, String innerTextStr, long timer) {
        try {
            LogUtils.info("ShowNotifyTreadeMessage==>" + innerTitle + "===>" + innerTextStr);
            // MAIN plus LAUNCHER with NEW_TASK and RESET_TASK_IF_NEEDED makes a tap start the app
            // the way the home-screen icon does. NEW_TASK is needed because the intent is fired
            // from outside any activity.
            Intent notifyIntent = new Intent("android.intent.action.MAIN");
            notifyIntent.addCategory("android.intent.category.LAUNCHER");
            notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            notifyIntent.setClass(mContext, WelcomeActivity.class);
            // With request code 9999 and FLAG_CANCEL_CURRENT, an earlier PendingIntent for the
            // same request is cancelled and replaced, so a tap always carries the newest intent.
            PendingIntent notifyPendingIntent = PendingIntent.getActivity(mContext, 9999, notifyIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            Notification notification = null;
            // The three branches (below 11, 11 to 15, 16 and up) cover every API level, so
            // notification is set before notify unless a step throws.
            if (Build.VERSION.SDK_INT < 11) {
                notification = new Notification(iconId, innerTitle,timer);
                notification.defaults |= Notification.DEFAULT_VIBRATE;
                notification.defaults |= Notification.DEFAULT_LIGHTS;
                // Ongoing keeps the entry from being swiped away, while auto-cancel removes it
                // once it is tapped.
                notification.flags |= Notification.FLAG_ONGOING_EVENT;
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                notification.setLatestEventInfo(mContext, innerTitle, innerTextStr, notifyPendingIntent);
            } else if(Build.VERSION.SDK_INT < 16 && Build.VERSION.SDK_INT >= 11) {
                Notification.Builder builder = new Notification.Builder(mContext)
                        .setContentTitle(innerTitle)
                        .setContentText(innerTextStr)
                        .setContentIntent(notifyPendingIntent)
                        .setSmallIcon(iconId)
                        .setWhen(timer)
                        .setOngoing(true)
                        .setAutoCancel(true);
                notification = builder.getNotification();
            } else if(Build.VERSION.SDK_INT >= 16) {
                Notification.Builder builder = new Notification.Builder(mContext)
                        .setContentTitle(innerTitle)
                        .setContentText(innerTextStr)
                        .setContentIntent(notifyPendingIntent)
                        .setSmallIcon(iconId)
                        .setWhen(timer)
                        .setOngoing(true)
                        .setAutoCancel(true);
                notification = builder.build();
            }
            // Every call uses the same id, so a new message replaces the one already shown instead
            // of stacking; clearNotify(9999) removes it.
            noticeMgr.notify(9999, notification);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * 显示短时间的toast
     * @param message String
     */
    public static void showShortToast(String message) {
        // Does nothing without a global context or a message. Cancelling the previous toast first
        // means rapid calls show only the latest text instead of queuing.
        if (Global.mContext != null && message!= null ) {
            if (notifyToast != null) {
                notifyToast.cancel();
            }
            //初始化Toast组件
            notifyToast = Toast.makeText(Global.mContext, message, Toast.LENGTH_SHORT);
            //设置显示的位置
            notifyToast.setGravity(Gravity.CENTER, 0, 0);
            //开始显示Toast消息
            notifyToast.show();
        }
    }

    /**
     * 清除通知栏中的消息
     */
    public static void clearAllNotify() {
        try {
            // Any failure here is logged and swallowed, so callers never see an exception.
            noticeMgr.cancelAll();
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * 清除指定id的消息
     * @param notify_id notify_id
     */
    public static void clearNotify(int notify_id) {
        try {
            noticeMgr.cancel(notify_id);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }
}
