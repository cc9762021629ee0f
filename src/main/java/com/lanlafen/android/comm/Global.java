/*
 * Mutable static state shared across the app: screen size, a Gson instance, login switches, a
 * share address, the cached account and the device id, each read and written directly.
 */
package com.lanlafen.android.comm;

import android.net.Uri;

import com.lanlafen.android.model.AccountModel;
import com.google.gson.Gson;
import com.jiuli.library.comm.LibraryGlobal;

public class Global extends LibraryGlobal {

    public static boolean isSwitch = true;

    /**
     * These stay 0 until some caller stores the real size.
     */
    public static int mScreenWidth = 0;    //屏幕宽度
    public static int mScreenHeight = 0;   //屏幕高度

    public static Gson mGson; //Gson库

    /**
     * 广告分享页面
     */
    public static String adShareUrl = "";

    /**
     * 微信登录
     */
    public static boolean wxLoginIsOpen = true;

    /**
     * 手机登录
     */
    public static boolean phoneLoginIsOpe = true;

    //用户帐户缓存实体
    public static AccountModel currentAccountModel;

    public static Uri uritempFile;
    //手机唯一码
    public static String IMIE;

}
