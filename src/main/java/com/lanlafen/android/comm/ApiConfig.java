/*
 * Holds the server endpoints as string constants and builds query strings from maps. Apart from
 * the upload address, each endpoint is the API base plus a path. Endpoints with %1$s, %2$s
 * placeholders are format templates whose arguments must be given in placeholder order. The two
 * helpers turn a map into a query string that starts with "?"; they differ in whether null values
 * are skipped and whether values are URL-encoded.
 */
package com.lanlafen.android.comm;

import android.net.Uri;

import java.util.Map;

public class ApiConfig {

	public static final String host = "https://api.service.example/api/";
	/**
	 * ip holds the same value as host and is the prefix that every endpoint below concatenates, so
	 * changing host moves them all; the upload address uses its own base.
	 */
	public static final String ip = host;
	/**
	 * A key name constant; Comm.TOKEN is a separate constant with a different value.
	 */
	public static final String TOKEN = "Authorization_Token";
	public static final String FILE_UPDATE_URL = "https://files.service.example:3000/";
	public static final String uploadimg = FILE_UPDATE_URL + "upload";

	/**
	 * userlogin
	 */
	public static final String userlogin = ip + "user/login";
	/**
	 * Templates use Formatter positional placeholders: String.format(sendPhoneCode, phone) puts
	 * phone after telLogin=, and the value is inserted without encoding.
	 */
	public static final String sendPhoneCode = ip + "user/sendPhoneCode?telLogin=%1$s";

	public static final String getBannerList = ip + "banner/getBannerList?lon=%1$s&lat=%2$s";
	public static final String getUserInfo = ip + "user/getUserInfo";
	/**
	 * Paging keys are pageNum/pageSize in some endpoints and PageNum/PageSize in others; each
	 * constant keeps its own spelling. For example, String.format(txRecord, 1, 20) ends in
	 * ?pageNum=1&pageSize=20.
	 */
	public static final String txRecord = ip + "user/txRecord?pageNum=%1$s&pageSize=%2$s";
	public static final String transferwx = ip + "pay/tx?amount=%1$s";
	public static final String getWinMaxLaste = ip + "user/getWinMaxLaste";
	public static final String myYouhuiquan = ip + "ad/myYouhuiquan?PageNum=%1$s&PageSize=%2$s";
	public static final String myShareSum = ip + "user/myShareSum";
	public static final String getTopAdList = ip + "ad/getTopAdList";
	public static final String getAllLimit = ip + "config/getAllLimit";
    public static final String qualifyDetails = ip + "user/qualifyDetails";
    public static final String subqualifyinfo = ip + "user/subQualifyInfo";
	public static final String wxIsBand = ip + "user/wxIsBand";
	public static final String linkWX = ip + "user/linkWX?wxOpenId=%1$s&unionId=%2$s&nickName=%3$s";
	public static final String getConfigByKey = ip + "config/getConfigByKey?key=%1$s";
	public static final String getCurrentUserLocation = ip + "user/getCurrentUserLocation?lon=%1$s&lat=%2$s";
	public static final String getAdDetail = ip + "ad/getAdDetail?adId=%1$s";
	public static final String getAppUpgradeInfo = ip + "config/getAppUpgradeInfo?deviceType=%1$s&versionNo=%2$s";
    public static final String myAdList = ip + "ad/myAdList?PageNum=%1$s&PageSize=%2$s&status=%3$s";
    public static final String saveAd = ip + "ad/saveAd";
    public static final String offAd = ip + "ad/offAd";
	public static final String delAd = ip + "ad/delAd";
	public static final String jubaotypelist = ip + "juBao/typeList";
	public static final String clickAd = ip + "ad/clickAd";
	public static final String zanAd = ip + "ad/zanAd?adId=%1$s";
	public static final String saveAdFav = ip + "ad/savefav?adId=%1$s";
	public static final String saveMerchFav = ip + "user/saveMerchFav?merchId=%1$s";
	public static final String delMerchFav = ip + "user/delMerchFav?merchId=%1$s";
	public static final String delfav = ip + "ad/delfav?adId=%1$s";
	public static final String delAdFav = ip + "ad/delfav?adId=%1$s";
    public static final String getLaunchObjectList = ip + "adType/getLaunchObjectList";
  	public static final String getAdTypeList = ip + "adType/getAdTypeList";
	public static final String getAdTypeGroup = ip + "adType/getAdTypeGroup";
    public static final String getStoreAdList = ip + "ad/getStoreAdList";
	public static final String myFavAdList = ip + "ad/myFavAdList?PageNum=%1$s&PageSize=%2$s";
	public static final String paycharge = ip + "pay/charge";
	public static final String receiveRedBag = ip + "ad/receiveRedBag";
    public static final String againSaveAd = ip + "ad/againSaveAd";
    public static final String dayReceRedbagNum = ip + "user/dayReceRedbagNum";
  	public static final String myZanList = ip + "user/myZanList?PageNum=%1$s&PageSize=%2$s";
	public static final String myMessage = ip + "user/myMessage?PageNum=%1$s&PageSize=%2$s";
	public static final String getUserInfoById = ip + "user/getUserInfoById?userId=%1$s";
	public static final String redlist = ip + "grab/list?pageNum=%1$s&pageSize=%2$s";
	public static final String redmyList = ip + "grab/myList?pageNum=%1$s&pageSize=%2$s";
	public static final String createGrabOrder = ip + "grab/createGrabOrder?cnt=%1$s&periodId=%2$s";
	public static final String grabPay = ip + "pay/grabPay?grabOrderId=%1$s&paymentMethod=%2$s";
	/**
	 * grabDetail takes page number, then page size, then period id, which differs from
	 * createGrabOrder, where the count comes first and the period id second.
	 */
	public static final String grabDetail = ip + "grab/detail?pageNum=%1$s&pageSize=%2$s&periodId=%3$s";
    public static final String yueRecord = ip + "user/yueRecord?PageNum=%1$s&PageSize=%2$s";
    public static final String updateUserInfo = ip + "user/updateUserInfo";
    public static final String getReceiveRedBag = ip + "merchDrainage/getReceiveRedBag?receiveId=%1$s";
    public static final String feedbackList = ip + "userinfo/feedbackList?common=%1$s";
  	public static final String yjRecord = ip + "user/yjRecord?pageNum=%1$s&pageSize=%2$s";
   	public static final String jubaosubmit = ip + "juBao/submit?adId=%1$s&typeId=%2$s";
	public static final String adPayBuy = ip + "pay/buy";
    public static final String getNoticeList = ip + "notice/getNoticeList";
 	public static final String youhuiquan = ip + "ad/youhuiquan?id=%1$s";
	public static final String getShareMoney = ip + "ad/getShareMoney";
	public static final String getRedBagMa = ip + "merchDrainage/getRedBagMa?consumAmt=%1$s";
	public static final String merchTypeList = ip + "merchDrainage/merchTypeList";
	public static final String merchList = ip + "merchDrainage/merchList";
	public static final String merchDetail = ip + "merchDrainage/merchDetail?merchId=%1$s";
	public static final String checkIsExistAgent = ip + "merchDrainage/checkIsExistAgent?lon=%1$s&lat=%2$s";
	public static final String publishDrainage = ip + "merchDrainage/publishDrainage";
	public static final String drainageList = ip + "merchDrainage/drainageList?pageNum=%1$s&pageSize=%2$s";
	/**
	 * Takes four arguments in this order: longitude, latitude, page number, page size.
	 */
	public static final String myFavMerchList = ip + "user/myFavMerchList?lon=%1$s&lat=%2$s&pageNum=%3$s&pageSize=%4$s";
	public static final String drainageOff = ip + "merchDrainage/drainageOff?drainageId=%1$s";
	public static final String drainageDetail = ip + "merchDrainage/drainageDetail?drainageId=%1$s";
	public static final String scanRedBag = ip + "merchDrainage/scanRedBag?redBagId=%1$s";
	public static final String getRcloudToken = ip + "user/getRcloudToken";
	public static final String getHotWord = ip + "ad/getHotWord";

	/**
	 * 把参数拼成 ?k1=v1&k2=v2 形式的查询串，map 为 null 时返回空串
	 */
	public static String urlParameter(Map<String, String> map) {
		// Each entry is appended as "&key=value" in the map's iteration order, and then the first
		// "&" is replaced by "?". For example, {a=1, b=2} becomes "&a=1&b=2" and then "?a=1&b=2".
		// Keys and values go in as they are, and a null value becomes the text null.
		StringBuffer sb = new StringBuffer();
		String s;
		if (map != null) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				sb.append("&" + entry.getKey() + "=" + entry.getValue());
			}
			// For an empty but non-null map the buffer is empty, delete removes nothing and the
			// result is just "?"; only a null map yields the empty string.
			s = sb.delete(0, 1).insert(0, "?").toString();
		} else {
			s = "";
		}
		return s;
	}

	/**
	 * 同 urlParameter，但跳过值为 null 的参数，值经 URL 编码
	 */
	public static String urlNullParameter(Map<String, String> map) {
		StringBuffer sb = new StringBuffer();
		String s;
		if (map != null) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				// Null values are dropped before any "&" is added, so {a=1, b=null, c=x y} gives
				// "?a=1&c=x%20y". If every value is null the result is "?". Keys are not encoded.
				if (entry.getValue() != null) {
					sb.append("&" + entry.getKey() + "=" + Uri.encode(entry.getValue()));
				}
			}
			s = sb.delete(0, 1).insert(0, "?").toString();
		} else {
			s = "";
		}
		return s;
	}
}
