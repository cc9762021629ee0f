/*
 * Collects app-wide constants on top of LibraryComm. They include storage paths built from the
 * inherited SDCARD_ROOT, preference and tag keys, payment channel names, and integer refresh types
 * such as the one UserTicketAdapter passes to AppMgr.refreshActivityData.
 */
package com.lanlafen.android.comm;

import com.jiuli.library.comm.LibraryComm;

public class Comm extends LibraryComm {

    public final static String YUE = "yue";

    /**
     * All paths share the inherited SDCARD_ROOT and the same project folder, so
     * SDCARD_PROJECT_ROOT is the parent of the image and apk folders. SDCARD_IMG_ROOT_TEMP is one
     * fixed file name, so each write to it replaces the last.
     */
    public static final String SDCARD_IMG_ROOT = SDCARD_ROOT + "/exb/img";
    public static final String SDCARD_IMG_ROOT_TEMP = SDCARD_ROOT + "/exb/img/temp/123456789.png";
    public static final String SDCARD_APK_ROOT = SDCARD_ROOT + "/exb/apk";
    public static final String SDCARD_PROJECT_ROOT = SDCARD_ROOT + "/exb";
    public static final String APP_ID = "WECHAT_APP_ID";
    public static final String SAVEFILE = "exb_save_file";
    public static final String TOKEN_GUOQI = "token过期";
    public static final String ALIPAY = "alipay";
    public static final String WX = "wx";
    public static final String DATABASE_NAME = "lanlafen.db";
    public static final String GUIDETAG = "guide_tag";
    public static final String ZHIYINTAG = "zhiyin_tag";
    public static final String MSGTAG = "msg_tag";
    /**
     * This TOKEN is unrelated to ApiConfig.TOKEN despite the shared name; the two hold different
     * strings.
     */
    public static final String TOKEN = "rong_im_token";
    /**
     * A format suffix appended to an image address. Its arguments go height first, then width, so
     * String.format(imagehw, 200, 100) yields h_200,w_100.
     */
    public static final String imagehw = "?x-oss-process=image/resize,m_fill,h_%1$s,w_%2$s";
	public static final int NOTIFICATION_TRADE_CREATE = 9999;
    public  final static int RESULT_ZOOM = 10003;
    // 是否是正式还是测试环境
    public static final boolean isTest = false;
    /**
     * The refresh types are distinct integers; a new type should pick a value not already used
     * here.
     */
    public static final int mainactivity_refresh_type = 1;
    public static final int loginactivity_refresh_type = 2;
    public static final int usercenterfragment_refresh_type = 3;
    public static final int userinfoactivity_refresh_type = 4;
    public static final int homefragment_refresh_type = 5;
    public static final int releasetypetagactivity_refesh_type = 7;
    public static final int userrechargeactivity_refresh_type = 8;
    public static final int addetailsactivity_refresh_type = 9;
    public static final int userwalletactivity_refresh_type = 10;
    public static final int releaseadpreviewactivity_refresh_type = 11;
    public static final int releasefragment_refresh_type = 12;
 	public static final int userfavactivity_refresh_type = 13;
 	public static final int searchadactivity_refresh_type = 14;
 	public static final int userreleasedraftsfragment_refresh_type = 15;
 	public static final int userreleaseauditfragment_refresh_type = 16;
    public static final int userreleasenotthroughfragment_refresh_type = 17;
    public static final int userreleaseinfragment_refresh_type = 18;
    public static final int userreleaseundershelffragment_refresh_type = 19;
    public static final int userreleaseadpreviewactivity_refresh_type = 20;
    public static final int userticketactivity_refresh_type = 21;
    public static final int releaseactivity_refresh_type = 22;
    public static final int loadurlactivity_refresh_type = 23;
    public static final int redtipsactivity_refresh_type = 24;
    public static final int footfragmen_refresh_type = 25;
    public static final int surprisefragmen_refresh_type = 26;
 	public static final int indianadetail_refresh_type = 27;
 	public static final int geofragmen_refresh_type = 28;
	public static final int redfragmen_refresh_type = 29;
    public static final int indianadetail_refresh_type2 = 30;
	public static final int homelistfragment_refresh_type = 50;

    public static final int refreshNum = 100;
}
