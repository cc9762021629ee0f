/*
 * Keeps app-wide state in one lazily created instance. It holds a list of areas parsed once from
 * AllArea.txt, two lists (ad type groups and launch objects) that other code sets and reads back,
 * and the last known location, saved field by field through SPUtils. setLocation and getLocation
 * use the same six preference keys, so what one writes the other reads. login only starts
 * LoginActivity from the given context.
 */
package com.lanlafen.android.logic;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanlafen.android.activity.LoginActivity;
import com.lanlafen.android.comm.Global;
import com.lanlafen.android.model.AdTypeGroupModel;
import com.lanlafen.android.model.AreaModel;
import com.lanlafen.android.model.LaunchObjectModel;
import com.lanlafen.android.model.Location;
import com.lanlafen.android.utils.LogUtils;
import com.lanlafen.android.utils.SPUtils;
import com.lanlafen.android.utils.Utils;
import com.google.gson.reflect.TypeToken;
import com.jiuli.library.logic.LibraryAppManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 程序管理类
 */
public class AppMgr extends LibraryAppManager {

    private final static String TAG = AppMgr.class.getName();
    private static AppMgr appMgr = null;

    private ArrayList<AreaModel> areaModelList;
    private List<AdTypeGroupModel> adTypeGroupModelList;
    private List<LaunchObjectModel> launchObjectModelList;

    private static final String PROVINCE = "province";
    private static final String CITY = "city";
    private static final String DISTRICT = "district";
    private static final String LAT = "lat";
    private static final String LON = "lon";
    private static final String ADDR = "addr";

    /**
     * Creates the instance on the first call and returns that same object afterwards, so every
     * caller shares the cached lists held in its fields.
     */
    public static AppMgr getInstance() {
        if (appMgr == null) {
            appMgr = new AppMgr();
        }
        return appMgr;
    }

    @Override
    public int getRefreshNum() {
        // Overrides the base class value with a fixed 100.
        return 100;
    }

    public ArrayList<AreaModel> getAreaList() {
        ArrayList<AreaModel> vector = null;
        try {
            // Parses only while the cache is null. If reading or parsing throws, the error is
            // logged, null is returned and the field stays null, so the next call tries again.
            if (areaModelList == null) {
                String result = Utils.readText(Global.mContext, "AllArea.txt");
                // The anonymous TypeToken subclass keeps the generic type, so Gson builds an
                // ArrayList of AreaModel rather than a list of generic maps.
                Type type = new TypeToken<ArrayList<AreaModel>>() {
                }.getType();
                areaModelList = Global.mGson.fromJson(result, type);
            }
            // Returns the cached list itself, so a caller that changes it changes what every later
            // call sees.
            vector = areaModelList;
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
        return vector;
    }

    public List<AdTypeGroupModel> getAdTypeGroupModelList() {
        return adTypeGroupModelList;
    }

    public void setAdTypeGroupModelList(List<AdTypeGroupModel> adTypeGroupModelList) {
        this.adTypeGroupModelList = adTypeGroupModelList;
    }


    public List<LaunchObjectModel> getLaunchObjectModelList() {
        return launchObjectModelList;
    }

    public void setLaunchObjectModelList(List<LaunchObjectModel> launchObjectModelList) {
        this.launchObjectModelList = launchObjectModelList;
    }


    /**
     * 打开登录Activity
     *
     * @param context 上下文
     */
    public void login(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    public void setLocation(Context context, Location location) {
        // A null context or location writes nothing, and a field is saved only when it is
        // non-empty, so blank values never overwrite stored ones: saving city "A" and then a
        // location with an empty city still leaves getLocation returning "A".
        if(context != null && location != null) {
            if(!TextUtils.isEmpty(location.province)) {
                SPUtils.put(context, PROVINCE, location.province);
            }
            if(!TextUtils.isEmpty(location.city)) {
                SPUtils.put(context, CITY, location.city);
            }
            if(!TextUtils.isEmpty(location.district)) {
                SPUtils.put(context, DISTRICT, location.district);
            }
            if(!TextUtils.isEmpty(location.lat)) {
                SPUtils.put(context, LAT, location.lat);
            }
            if(!TextUtils.isEmpty(location.lon)) {
                SPUtils.put(context, LON, location.lon);
            }
            if(!TextUtils.isEmpty(location.addr)) {
                SPUtils.put(context, ADDR, location.addr);
            }
        }
    }

    public Location getLocation(Context context) {
        Location location = new Location();
        // Each key falls back to "", so these six fields are never null in the result; citycode
        // and countrycode are not stored and stay null.
        location.province = (String) SPUtils.get(context, PROVINCE, "");
        location.city = (String) SPUtils.get(context, CITY, "");
        location.district = (String) SPUtils.get(context, DISTRICT, "");
        location.lat = (String) SPUtils.get(context, LAT, "");
        location.lon = (String) SPUtils.get(context, LON, "");
        location.addr = (String) SPUtils.get(context, ADDR, "");
        return location;
    }
}
