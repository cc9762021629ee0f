package com.lanlafen.android;

import com.lanlafen.android.dao.DBHelper;
import com.lanlafen.android.logic.AppMgr;

import java.lang.reflect.Field;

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
        clear(LanlaFenApplication.class, "daoSession");
        super.onCreate();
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
