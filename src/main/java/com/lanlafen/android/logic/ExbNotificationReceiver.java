/*
 * Receives RongIM push callbacks for a notification arriving and for a notification being clicked.
 * Each callback only logs the message and returns false, so the push library's default handling
 * runs and no app-side display or navigation happens here.
 */
package com.lanlafen.android.logic;

import android.content.Context;

import com.lanlafen.android.utils.LogUtils;

import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

/**
 * 系统消息接收器，需要返回特定的数据
 */
public class ExbNotificationReceiver extends PushMessageReceiver {

    /**
     * 推送通知消息到达
     *
     * @param context                 应用上下文
     * @param pushNotificationMessage 推送通知消息
     *
     * @return 返回true：表示app自行处理PUSH；
     * 返回false：交由默认处理。
     */
    @Override
    public boolean onNotificationMessageArrived(Context context, PushNotificationMessage pushNotificationMessage) {
        // The log line carries the message's whole toString text, tagged with the callback name so
        // arrival and click entries can be told apart.
        LogUtils.info("onNotificationMessageArrived==>"+pushNotificationMessage.toString());
        return false;
    }

    /**
     * PUSH 通知消息点击监听
     * @param context                 应用上下文。
     * @param pushNotificationMessage 推送通知消息
     * @return 返回true：表示App自行处理PUSH；不再执行系统操作
     *         默认false，表示App没有对消息处理，执行系统默认操作
     */
    @Override
    public boolean onNotificationMessageClicked(Context context, PushNotificationMessage pushNotificationMessage) {
        LogUtils.info("onNotificationMessageClicked==>"+pushNotificationMessage.toString());
        return false;
    }

}
