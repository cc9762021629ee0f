/*
 * Chat helper used through a lazily created shared instance. Its constructor registers it with
 * RongIM as the receive-message listener, so incoming messages reach onReceived only after
 * getInstance (or the constructor) has run once. onReceived logs each message and returns false so
 * RongIM's default handling continues. refreshUserInfo pushes an id, name and portrait URI into
 * RongIM's user info cache.
 */
package com.lanlafen.android.logic;

import android.net.Uri;

import com.lanlafen.android.utils.LogUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/**
 * 聊天管理器
 */
public class RongIMgr implements RongIMClient.OnReceiveMessageListener {

    private static RongIMgr rongIMgr = null;
    private final static String TAG = RongIMgr.class.getName();

    public RongIMgr() {
        try {
            // A registration failure is logged and the object is still created, just without
            // receiving messages.
            RongIM.setOnReceiveMessageListener(this);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    public void refreshUserInfo(String id, String name, String portraitUri) {
        try {
            // The portrait string is parsed into a Uri before caching; any error from parsing or
            // from the RongIM call is logged instead of thrown.
            RongIM.getInstance().refreshUserInfoCache(new UserInfo(id, name, Uri.parse(portraitUri)));
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    public static RongIMgr getInstance() {
        if (rongIMgr == null) {
            rongIMgr = new RongIMgr();
        }
        return rongIMgr;
    }

    public void getUserInfo() {
    }

    /**
     * 收到消息的处理。
     *
     * @param message 收到的消息实体。
     * @param i       剩余未拉取消息数目。
     * @return 收到消息是否处理完成，true 表示自己处理铃声和后台通知，false 走融云默认处理方式。
     */
    @Override
    public boolean onReceived(Message message, int i) {
        LogUtils.info(TAG + "==onReceived=>" + message.toString() + "===i==>" +
                i);

        return false;
    }
}
