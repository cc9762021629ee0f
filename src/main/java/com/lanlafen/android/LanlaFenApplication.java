/*
 * Sets up process-wide state when the app starts: it fills the Global context, Gson, screen size
 * and notification manager, opens the DAO session and reloads the most recent account, then
 * initialises ShareSDK, JPush and, in the main process only, RongIM. The database session lives in
 * one static field. onCreate fills it eagerly and getDaoSession fills it lazily, so callers still
 * get a session if the eager open failed.
 */
package com.lanlafen.android;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.util.DisplayMetrics;

import com.google.gson.Gson;
import com.lanlafen.android.comm.Comm;
import com.lanlafen.android.comm.Global;
import com.lanlafen.android.dao.DBHelper;
import com.lanlafen.android.dao.DaoMaster;
import com.lanlafen.android.dao.DaoSession;
import com.lanlafen.android.logic.NotifyMgr;
import com.lanlafen.android.utils.LogUtils;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;
import io.rong.imkit.RongIM;

/**
 * 应用程序: sets the globals, opens the database, restores the signed-in user and starts the SDKs.
 */
public class LanlaFenApplication extends Application {

    private static final String TAG = LanlaFenApplication.class.getName();

    private static DaoSession daoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        Global.mContext = getApplicationContext();
        Global.mGson = new Gson();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Global.mScreenWidth = dm.widthPixels;
        Global.mScreenHeight = dm.heightPixels;
        NotifyMgr.noticeMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // A database or account failure is only logged, so the SDK setup below still runs and
        // getDaoSession retries the open later.
        try {
            daoSession = openDaoSession(this);
            // 恢复上次登录的用户
            Global.currentAccountModel = DBHelper.getInstance(this).getRecentAccountModel();
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
        ShareSDK.initSDK(this);
        JPushInterface.init(this);
        // getCurProcessName returns null when no running process matches this pid, and
        // equals(null) is false, so RongIM is skipped in that case too.
        if (getApplicationInfo().packageName.equals(getCurProcessName(getApplicationContext()))) {
            RongIM.init(this);
        }
    }

    /**
     * 数据库会话 (Comm.DATABASE_NAME)
     */
    public static DaoSession getDaoSession(Context context) {
        // Covers callers that arrive before onCreate has finished, or after its open threw.
        if (daoSession == null) {
            daoSession = openDaoSession(context);
        }
        return daoSession;
    }

    private static DaoSession openDaoSession(Context context) {
        // Uses the application context, so the helper never keeps an Activity that a caller passed
        // in.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), Comm.DATABASE_NAME);
        return new DaoMaster(helper.getWritableDb()).newSession();
    }

    /**
     * 当前进程的名字
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        return null;
    }
}
