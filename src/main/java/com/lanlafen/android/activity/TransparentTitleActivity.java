/*
 * Shows a web page in a WebView built in code, under a bar of merchant actions: back, chat,
 * favourite toggle, share and scan-to-check-in. initView reads the merchant extras and builds the
 * WebView and share popup, setListener wires the bar icons, and processLogic loads the page and
 * requests the current user's info. handleMessage is a single switch that takes both the request
 * codes passed to sendExbHttpPost and the ids of views that use this activity as click listener.
 * Share outcomes return through the PlatformActionListener callbacks, and the camera scan returns
 * through onActivityResult.
 */
package com.lanlafen.android.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lanlafen.android.R;
import com.lanlafen.android.comm.Global;
import com.lanlafen.android.logic.AppMgr;
import com.lanlafen.android.logic.NotifyMgr;
import com.lanlafen.android.model.AccountModel;
import com.lanlafen.android.model.ResponseModel;
import com.lanlafen.android.utils.LogUtils;
import com.google.gson.reflect.TypeToken;
import com.jiuli.library.utils.easypermissions.AfterPermissionGranted;
import com.jiuli.library.utils.easypermissions.EasyPermissions;

import io.rong.imlib.model.Conversation;

import java.util.HashMap;

public class TransparentTitleActivity extends BaseActivity implements PlatformActionListener {
	/**
	 * Intent extra keys. URL_DATA is the page to load, while the "url" extra read in initView is
	 * the separate link used for sharing.
	 */
	public static final String URL_DATA = "webview_url";
	public static final String TITLE_DATA = "webview_title";
	public static final String SHARE_DATA = "webview_share"; // 是否分享
	
	/**
	 * Last progress value reported by the chrome client, from 0 to 100.
	 */
	private int intprogress = 0;
	ProgressBar mProgressBar;
	WebView mWebView;
	LinearLayout webViewLayout;
	
	private String mUrl = "";
	private String mTitle = "";
	private boolean mShare = false;
	PopupWindow popupWindow;
	private String dataUrl;
	View bottomView;
	private ImageView back, not_collection,mesg, have_collection, share, scanImg;
	/**
	 * Merchant data from the launching intent. isFav is "1" when the merchant is already a
	 * favourite; null or any other value means it is not.
	 */
	String merchId, isFav, nikeName,images;
	/**
	 * Request codes for sendExbHttpPost and startActivityForResult. Each is its own case in
	 * handleMessage or onActivityResult, and none equals 0, the login case.
	 */
	private static final int del_merch_fav = 101;//取消关注
	private static final int save_merch_fav = 100;//关注
	private static final int getUserInfoById_network_refresh_type = 102;
	private static final int RC_CAMERA_PERM = 103;
	private static final int check_in_refresh_type = 104;

	@Override
	public void handleMessage(int what, Object obj) {
		super.handleMessage(what, obj);
		try {
			switch (what) {
			case 0: {// 登录
				dismissProgressDialog();
			}
			break;
			case del_merch_fav: {
				if (obj != null) {
					ResponseModel<String> delMerchFavModel = (ResponseModel<String>) obj;
					// When verifyStatus returns true, the icon goes back to the favourited image
					// that was set before the request, the value is toasted and isFav keeps its
					// old value.
					if (verifyStatus(delMerchFavModel)) {
						not_collection.setImageResource(R.mipmap.shop_faved);
						NotifyMgr.showShortToast(delMerchFavModel.getValue());
						return;
					}
					// On success isFav becomes "0", so the next tap on not_collection sends
					// saveMerchFav; refreshActivityData gets the fixed codes 26 and 108.
					isFav="0";
					AppMgr.getInstance().refreshActivityData(26, 108, null);
					NotifyMgr.showShortToast("取消收藏");
				}
			}
			break;
			case getUserInfoById_network_refresh_type: {// 网络接口获取最新用户数据
				// Whichever comes first, this reply or page progress reaching 100, closes the
				// dialog opened in initView.
				dismissProgressDialog();
				if (obj != null) {
					ResponseModel<AccountModel> getByIdresponseModel = (ResponseModel<AccountModel>) obj;
					if (verifyStatus(getByIdresponseModel)) {
						NotifyMgr.showShortToast(getByIdresponseModel.getValue());
						return;
					}
					AccountModel getByIdaccountModel = getByIdresponseModel.getObjValue();
				}
			}
			break;
			case save_merch_fav: {
				if (obj != null) {
					ResponseModel<String> saceMerchFavModel = (ResponseModel<String>) obj;
					// Mirrors the delete case: the icon returns to the plain image and isFav stays
					// as it was.
					if (verifyStatus(saceMerchFavModel)) {
						not_collection.setImageResource(R.mipmap.shop_fav);
						NotifyMgr.showShortToast(saceMerchFavModel.getValue());
						return;
					}
					// isFav becomes "1", so the next tap on not_collection sends delMerchFav
					// instead.
					isFav="1";
					AppMgr.getInstance().refreshActivityData(26, 108, null);
					NotifyMgr.showShortToast("收藏成功");
				}
			}
			break;
			case R.id.qqLayout: {
				// All three QQ link fields use dataUrl, the "url" extra, not the page shown in the
				// WebView.
				QQ.ShareParams adqqSp = new QQ.ShareParams();
				adqqSp.setTitleUrl(dataUrl);
				adqqSp.setSite(dataUrl);
				adqqSp.setSiteUrl(dataUrl);
				Platform adqq = ShareSDK.getPlatform(QQ.NAME);
				adqq.setPlatformActionListener(this);
				adqq.SSOSetting(false);
				adqq.share(adqqSp);
			}
			break;
			case R.id.weiboLayout: {
				SinaWeibo.ShareParams adsinaSp = new SinaWeibo.ShareParams();
				// Weibo gets the link as plain text. A null dataUrl throws at length() and the
				// outer catch logs it, so nothing is shared.
				String adtext = dataUrl;
				LogUtils.info("text leng ==>" + adtext.length());
				adsinaSp.setText(adtext);
				Platform adweibo = ShareSDK.getPlatform(SinaWeibo.NAME);
				adweibo.setPlatformActionListener(this);
				adweibo.share(adsinaSp);
			}
			break;
			case R.id.wechatLayout: {
				Wechat.ShareParams adwechatSp = new Wechat.ShareParams();
				// SHARE_WEBPAGE makes WeChat share dataUrl as a web page instead of plain text;
				// the moments case below does the same.
				adwechatSp.setShareType(Platform.SHARE_WEBPAGE);
				adwechatSp.setUrl(dataUrl);
				Platform adwechat = ShareSDK.getPlatform(Wechat.NAME);
				adwechat.setPlatformActionListener(this);
				adwechat.share(adwechatSp);
			}
			break;
			case R.id.momentLayout: {
				WechatMoments.ShareParams adwechatMomentSp = new WechatMoments.ShareParams();
				adwechatMomentSp.setShareType(Platform.SHARE_WEBPAGE);
				adwechatMomentSp.setUrl(dataUrl);
				Platform adwechatMoment = ShareSDK.getPlatform(WechatMoments.NAME);
				adwechatMoment.setPlatformActionListener(this);
				adwechatMoment.share(adwechatMomentSp);
			}
			break;
			case R.id.cancelTv: {
				// popupWindow is built in initpopupWindow. If that failed it is null here, and the
				// outer catch logs the exception.
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
			break;
			case R.id.back:
				finish();
				break;
			case R.id.mesg:
				Conversation.ConversationType conversationType =Conversation.ConversationType.PRIVATE;
				Uri uri;
				String path = "rong://" + getApplicationInfo().processName;
				String title= nikeName;
				// Falls back to the fixed title "聊天" when nikeName is null or empty.
				if(TextUtils.isEmpty(title)){
					title="聊天";
				}
				uri = Uri.parse(path)
				.buildUpon()
				.appendPath("conversation")
				.appendPath(conversationType.getName().toLowerCase())
				.appendQueryParameter("targetId", merchId)
				.appendQueryParameter("title", title)
				.build();

				startActivity(new Intent(Intent.ACTION_VIEW, uri));
				break;
			case R.id.not_collection:
				//未收藏
				int isF = "1".equals(isFav) ? 1 : 0;
				isFavT(isF);
				break;
			case R.id.have_collection:
				// Sends the unfavourite request directly, without the immediate icon change that
				// isFavT makes.
				String haveur = String.format("https://api.demo-mall.example/api/user/delMerchFav?merchId=%1$s", merchId);
				sendExbHttpPost(haveur, null, new TypeToken<ResponseModel<String>>() {
				}.getType(), del_merch_fav);
				break;
			case R.id.share:
				// The same button opens the share sheet at the bottom of bottomView, or closes it
				// if it is already showing.
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				} else {
					popupWindow.showAtLocation(bottomView, Gravity.BOTTOM, 0, 0);
				}
				break;
			case R.id.scanImg:
				//签到
				CheckIn();
				break;
			}
		} catch (Throwable e) {
			LogUtils.e(TAG, e);
		}
	}
	
	/**
	 * Sends the request for the opposite of the current state and swaps the icon at once, before
	 * any reply; handleMessage restores the icon if verifyStatus flags the reply. Example: isFav
	 * "0" gives 0, so addFav runs and the icon becomes shop_faved.
	 */
	private void isFavT(int isFav2) {
		switch (isFav2) {
		case 0:
			//未收藏
			addFav();
			not_collection.setImageResource(R.mipmap.shop_faved);
			break;
		case 1:
			deleteFav();
			not_collection.setImageResource(R.mipmap.shop_fav);
			break;

		default:
			break;
		}
	}

	private void deleteFav() {
		// String.format turns a null merchId into the text "null"; the reply comes back to
		// handleMessage under del_merch_fav.
		String haveur = String.format("https://api.demo-mall.example/api/user/delMerchFav?merchId=%1$s", merchId);
		sendExbHttpPost(haveur, null, new TypeToken<ResponseModel<String>>() {
		}.getType(), del_merch_fav);
	}

	private void addFav() {
		// The reply comes back to handleMessage under save_merch_fav.
		String haveur = String.format("https://api.demo-mall.example/api/user/saveMerchFav?merchId=%1$s", merchId);
		sendExbHttpPost(haveur, null, new TypeToken<ResponseModel<String>>() {
		}.getType(), save_merch_fav);
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwarding the result lets EasyPermissions run the method annotated with RC_CAMERA_PERM
		// again once the camera permission is granted.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	//签到
	@AfterPermissionGranted(RC_CAMERA_PERM)
	public void  CheckIn() {
		// With the camera permission granted, opens the scanner and expects a result under
		// check_in_refresh_type. Otherwise it asks for the permission with the shown rationale,
		// and after a grant the annotation runs CheckIn again.
		if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
			Intent checkIntent = new Intent(this, ZxingScanActivity.class);
			startActivityForResult(checkIntent, check_in_refresh_type);
			return;
		} else {
			EasyPermissions.requestPermissions(this, "扫码签到需要访问相机权限",
					RC_CAMERA_PERM, Manifest.permission.CAMERA);
		}
		
	}
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		try {
			setContentView(R.layout.activity_tran_title);
			// Opened before the page starts loading; closed by the getUserInfoById reply or by
			// page progress reaching 100.
			showProgressDialog();
			webViewLayout = (LinearLayout) getViewById(R.id.webViewLayout);
			mProgressBar = (ProgressBar) getViewById(R.id.mProgressBar);
			bottomView = getViewById(R.id.bottomView);

			back = (ImageView) getViewById(R.id.back);
			mesg = (ImageView) getViewById(R.id.mesg);
			not_collection = (ImageView) getViewById(R.id.not_collection);
			have_collection = (ImageView) getViewById(R.id.have_collection);
			share = (ImageView) getViewById(R.id.share);
			scanImg = (ImageView) getViewById(R.id.scanImg);

			Intent intent = getIntent();
			// These extras are separate from URL_DATA and TITLE_DATA, which processLogic reads.
			merchId = intent.getStringExtra("merchId");
			isFav = intent.getStringExtra("isFav");
			nikeName = intent.getStringExtra("nikeName");
			dataUrl = intent.getStringExtra("url");
			images = intent.getStringExtra("img");
			// Only "1" shows the favourited icon; null or any other value shows the plain one,
			// which matches the test in the not_collection click.
			if (isFav != null) {
				if(isFav.equals("1")){
					not_collection.setImageResource(R.mipmap.shop_faved);
				}else{
					not_collection.setImageResource(R.mipmap.shop_fav);
				}
			}else{
				not_collection.setImageResource(R.mipmap.shop_fav);
			}

			// mWebView is created here, and the loadUrl call in processLogic depends on it.
			initWebView();
			initpopupWindow();
		} catch (Throwable e) {
			LogUtils.e(TAG, e);
		}
	}

	private void initpopupWindow() {
		try {
			View contentView = LayoutInflater.from(this)
					.inflate(R.layout.layout_home_list_item_popuwindow, null);
			View cancelTv = contentView.findViewById(R.id.cancelTv);
			cancelTv.setOnClickListener(this);

			View wechatLayout = contentView.findViewById(R.id.wechatLayout);
			View momentLayout = contentView.findViewById(R.id.momentLayout);
			View qqLayout = contentView.findViewById(R.id.qqLayout);
			View weiboLayout = contentView.findViewById(R.id.weiboLayout);
			wechatLayout.setOnClickListener(this);
			momentLayout.setOnClickListener(this);
			qqLayout.setOnClickListener(this);
			weiboLayout.setOnClickListener(this);

			// The popup fills the window, takes focus and has a translucent background, so the
			// share sheet lies over the page.
			popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			popupWindow.setAnimationStyle(R.style.Animation_AppCompat_DropDownUp);
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(
					new ColorDrawable(getResources().getColor(R.color.black_alpha_0_3)));
			popupWindow.setTouchInterceptor(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// A touch outside the popup closes it and is consumed; other touches get
					// normal handling.
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						popupWindow.dismiss();
						return true;
					}
					return false;
				}
			});
		} catch (Throwable e) {
			LogUtils.e(TAG, e);
		}
	}

	@Override
	protected void setListener() {
		try {
			// The icons are assigned in initView. If one is null, the first NullPointerException
			// is caught and the listeners after it stay unset.
			back.setOnClickListener(this);
			mesg.setOnClickListener(this);
			not_collection.setOnClickListener(this);
			have_collection.setOnClickListener(this);
			share.setOnClickListener(this);
			scanImg.setOnClickListener(this);
		} catch (Throwable e) {
			LogUtils.e(TAG, e);
		}
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
		try {
			// ShareSDK is set up here, before any share button calls ShareSDK.getPlatform.
			ShareSDK.initSDK(this);
			mUrl = getIntent().getStringExtra(URL_DATA);
			// With no page address there is nothing to show, so the activity closes after a toast.
			if (TextUtils.isEmpty(mUrl)) {
				NotifyMgr.showShortToast("参数传入错误");
				finish();
				return;
			}
			
			mTitle = getIntent().getStringExtra(TITLE_DATA);
			// An explicit title is kept; when none is given, onReceivedTitle uses the page's own
			// title.
			if (!TextUtils.isEmpty(mTitle)) {
				setTitle(mTitle);
			}
			mShare = getIntent().getBooleanExtra(SHARE_DATA, false);
			
			mWebView.loadUrl(mUrl);
			
			// Global.currentAccountModel supplies the id. If it is null, the call throws after the
			// page has already started loading, and the catch logs it.
			String url = String.format("https://api.demo-mall.example/api/user/getUserInfoById?userId=%1$s", Global.currentAccountModel.getId());
			sendExbHttpPost(url, null, new TypeToken<ResponseModel<AccountModel>>() {
			}.getType(), getUserInfoById_network_refresh_type);
			
		} catch (Throwable e) {
			LogUtils.e(TAG, e);
		}
	}

	@Override
	public int gethomeAsUpIndicatorIcon() {
		return 0;
	}

	@Override
	public int getActivityTitleContent() {
		return 0;
	}

	@Override
	public int getActivityMenuRes() {
		return 0;
	}
	
	@SuppressWarnings("deprecation")
	void initWebView() {
		try {
			// Built with the application context and added to webViewLayout at the end, rather
			// than declared in the layout.
			mWebView = new WebView(getApplicationContext());
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			mWebView.requestFocus();
			mWebView.requestFocusFromTouch();
			mWebView.getSettings().setUserAgentString("Android");
			// With LOAD_NO_CACHE each load fetches fresh content, and DOM storage still lets the
			// page keep local data.
			mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); //加载方式：不使用缓存
			mWebView.getSettings().setDomStorageEnabled(true);
			mWebView.getSettings().setAllowFileAccess(true);
			mWebView.getSettings().setLoadsImagesAutomatically(true);
			mWebView.getSettings().setSupportZoom(false);
			mWebView.getSettings().setBuiltInZoomControls(true);
			mWebView.getSettings().setSupportMultipleWindows(false);
			mWebView.getSettings().setUseWideViewPort(true); //加载全部屏幕
			mWebView.getSettings().setLoadWithOverviewMode(true);
			mWebView.getSettings().setSaveFormData(false);
			mWebView.getSettings().setSavePassword(false);
			
			mWebView.setWebViewClient(new WebViewClientDemo());
			mWebView.setWebChromeClient(new WebViewChromeDemo());
			mWebView.setDownloadListener(new WebViewDownloadListener());
			
			// Session cookies are cleared before the page loads, so it starts without a prior
			// session.
			CookieManager.getInstance().removeSessionCookie();
			webViewLayout.addView(mWebView);
		} catch (Throwable e) {
			LogUtils.e(TAG, e);
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The null check covers the case where initWebView failed; the field is cleared after
		// destroy.
		if (mWebView != null) {
			mWebView.removeAllViews();
			mWebView.destroy();
			mWebView = null;
		}
	}
	
	private class WebViewClientDemo extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Network images are blocked from the start of each in-page navigation until
			// onPageFinished turns them back on, so text appears first.
			mWebView.getSettings().setBlockNetworkImage(true);
			// http and https links load in this view. Any other scheme is logged and swallowed by
			// returning true, so the WebView does not try to open it.
			if (url.startsWith("http:") || url.startsWith("https:")) {
				view.loadUrl(url);
			} else {
				LogUtils.info("shouldOverrideUrlLoading==url======>" + url);
				return true;
			}
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			LogUtils.info("onPageStarted==url======>" + url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			LogUtils.info("onPageFinished==url======>" + url);
			mWebView.getSettings().setBlockNetworkImage(false);
			super.onPageFinished(view, url);
		}

		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Cancelling refuses the page on any certificate error instead of going on.
			handler.cancel(); // 证书无效时拒绝加载
		}
		
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	private class WebViewChromeDemo extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			try {
				// The WebView is shown and the dialog closed only at 100; intprogress records
				// every value.
				if (newProgress == 100) {
					intprogress = 100;
					mWebView.setVisibility(View.VISIBLE);
					mWebView.requestFocus();
					dismissProgressDialog();
				} else {
					intprogress = newProgress;
				}
			} catch (Throwable e) {
				LogUtils.e("WebView==onProgressChanged", e);
			}
		}
		
		@Override
		public void onReceivedTitle(WebView view, String title) {
			LogUtils.info("onReceivedTitle==title======>" + title);
			
			// The page title is used only when no TITLE_DATA extra was given.
			if (TextUtils.isEmpty(mTitle)) {
				setTitle(title);
			}
			super.onReceivedTitle(view, title);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			LogUtils.info("onJsAlert==url======>" + url);
			// The page's alert becomes this activity's dialog. result.cancel() releases the
			// script, and returning true stops the WebView's own dialog.
			showAlertDialog(message);
			result.cancel();
			return true;
		}
		
		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				final JsResult result) {
			LogUtils.info("onJsConfirm==url======>" + url);
			// Confirm and prompt are only logged and use the default WebView handling.
			return super.onJsConfirm(view, url, message, result);
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, JsPromptResult result) {
			LogUtils.info("onJsPrompt==url======>" + url);
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}
		
	}
	
	private class WebViewDownloadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition,
				String mimetype, long contentLength) {
			try {
				// Downloads go through ACTION_VIEW to whatever app handles the URL; if none does,
				// the failure is logged.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			} catch (Throwable e) {
				LogUtils.e("WebView==onDownloadStart", e);
			}
		}
	}

	@Override
	public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
		// Only share actions give the success toast; other actions that reach onComplete are
		// ignored.
		if (i == Platform.ACTION_SHARE) {
			NotifyMgr.showShortToast("分享成功");
		}
	}

	@Override
	public void onError(Platform platform, int i, Throwable throwable) {
		// Any platform error shows the same failure toast, whatever the action.
		NotifyMgr.showShortToast("分享失败");
	}

	@Override
	public void onCancel(Platform platform, int i) {
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK, such as a cancelled scan, are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case check_in_refresh_type:
				// The scanner's text comes in the "data" extra; a non-empty value is passed on as
				// "str" to ScanCodeRedActivity.
				String str = data.getStringExtra("data");
				LogUtils.info("扫描结果==>" + str);
				if (TextUtils.isEmpty(str)) {
					NotifyMgr.showShortToast("扫描数据为空");
				} else {
					Intent redMoneyIntent = new Intent(TransparentTitleActivity.this,
							ScanCodeRedActivity.class);
					redMoneyIntent.putExtra("str", str);
					startActivity(redMoneyIntent);
				}
				break;
			}
		}
	}
}
