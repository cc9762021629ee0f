package com.lanlafen.android;

import com.lanlafen.android.comm.Global;
import com.lanlafen.android.dao.DBHelper;
import com.lanlafen.android.logic.AppMgr;

import com.jiuli.library.utils.okhttp.request.OkHttpRequest;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The application as a fresh process starts it: Robolectric keeps static fields between tests, so the
 * singletons that a new process would not have yet are cleared before the real onCreate runs.
 */
public class TestApp extends LanlaFenApplication {

    @Override
    public void onCreate() {
        clear(DBHelper.class, "instance");
        clear(DBHelper.class, "mContext");
        clear(AppMgr.class, "appMgr");
        clear(com.lanlafen.android.logic.RongIMgr.class, "rongIMgr");
        clear(LanlaFenApplication.class, "daoSession");
        clear(com.jiuli.library.logic.LibraryNotifyMgr.class, "notifyToast");
        forgetCookies();
        Global.isSwitch = true;
        Global.adShareUrl = "";
        Global.wxLoginIsOpen = true;
        Global.phoneLoginIsOpe = true;
        Global.uritempFile = null;
        super.onCreate();
    }

    /** A new process holds no cookies in memory; the HTTP layer reads the saved ones again. */
    private static void forgetCookies() {
        try {
            Field cookies = OkHttpRequest.class.getDeclaredField("COOKIES");
            cookies.setAccessible(true);
            ((List<?>) cookies.get(null)).clear();
            Field loaded = OkHttpRequest.class.getDeclaredField("cookiesLoaded");
            loaded.setAccessible(true);
            loaded.set(null, false);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void clear(Class<?> c, String name) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
