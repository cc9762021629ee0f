/*
 * Shows one advertiser's profile header above a pull-to-refresh list of their ads, starting from
 * the TopAdModel passed in the intent under DATA. processLogic turns the device location into
 * province, city and district codes and posts the first page request. onRefresh repeats that
 * request for the next page, and handleMessage fills the list and header from each reply. Request
 * codes given to sendExbHttpPost and sendExbHttpGet, view ids and the share code each have a case
 * in handleMessage. The fields clickTopAdModel, shareTopAdModel and mTopAdModel carry which ad an
 * action targets between the tap and the later reply or share choice.
 */
package com.lanlafen.android.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lanlafen.android.R;
import com.lanlafen.android.adapter.AderInfoAdapter;
import com.lanlafen.android.comm.Global;
import com.lanlafen.android.logic.AppMgr;
import com.lanlafen.android.logic.NotifyMgr;
import com.lanlafen.android.model.AccountModel;
import com.lanlafen.android.model.AreaModel;
import com.lanlafen.android.model.ConfigByKeyModel;
import com.lanlafen.android.model.Location;
import com.lanlafen.android.model.ResponseModel;
import com.lanlafen.android.model.ResponseModel1;
import com.lanlafen.android.model.StoreAdUserModel;
import com.lanlafen.android.model.TopAdModel;
import com.lanlafen.android.ui.imageloader.ImageLoadConfig;
import com.lanlafen.android.ui.imageloader.ImageLoader;
import com.lanlafen.android.utils.LogUtils;
import com.lanlafen.android.utils.Utils;
import com.google.gson.reflect.TypeToken;
import com.jiuli.library.adapter.LibraryOnItemChildClickListener;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshListView;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AderInfoActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		LibraryOnItemChildClickListener, PlatformActionListener, PullToRefreshBase.OnRefreshListener {
	/**
	 * Intent extra key under which the caller supplies the TopAdModel read in initView; its userId
	 * selects the advertiser whose ads are loaded.
	 */
	public static final String DATA = "ader_info_data";
	/**
	 * Public code for opening the share popup; its handleMessage case expects the TopAdModel to
	 * share as obj and returns early when obj is null.
	 */
	public static final int item_share_ad_refresh_type = 101;
	/**
	 * Request codes sent with HTTP calls and matched in handleMessage: 100 is the first page and
	 * replaces the list, 103 is a further page and appends, 102 is a like, and 104 looks up the
	 * merchant page URL. They share one switch with view ids, so they must not collide with them.
	 */
	private static final int getStoreAdList_network_refresh_type = 100;
	private static final int getStoreAdList_add_network_refresh_type = 103;
	private static final int zanAd_network_refresh_type = 102;
	private static final int merch_detailsu_url = 104;
	/**
	 * Base URL returned for the merchDetailsUrl config key; initClick appends the advertiser's
	 * userId to it.
	 */
	String merchDetailsUrl = "";
	PullToRefreshListView pullToRefreshListView;
	AderInfoAdapter aderInfoAdapter;
	StoreAdUserModel storeAdUserModel;
	PopupWindow popupWindow;
	View headView, bottomView;
	ImageView bgIv, headIv;
	TextView nickTv, telTv, wechatTv, addressTv;
	/**
	 * clickTopAdModel is the item whose child view was last tapped, mTopAdModel is the advertiser
	 * passed in the intent, and shareTopAdModel is the item chosen for the share popup.
	 */
	TopAdModel clickTopAdModel, mTopAdModel, shareTopAdModel;
	/**
	 * Page number sent with list requests. It starts at 1 for processLogic, and onRefresh
	 * pre-increments it, so pulls request pages 2, 3 and so on; nothing resets it.
	 */
	int pageNum = 1;
	int pageSize = 10;

	@Override
	public void handleMessage(int what, Object obj) {
		super.handleMessage(what, obj);
		try {
			switch (what) {
				case R.id.backButton:
					finish();
					break;
				// Further-page reply: stops the pull indicator and appends the page to the adapter
				// instead of replacing its contents.
				case getStoreAdList_add_network_refresh_type:
					dismissProgressDialog();
					pullToRefreshListView.onRefreshComplete();
					if (obj != null) {
						ResponseModel1<List<TopAdModel>, StoreAdUserModel> addresponseModel = (ResponseModel1<List<TopAdModel>, StoreAdUserModel>) obj;
						// When verifyStatus returns true, the reply is treated as failed and its
						// value is shown as the message; otherwise the payload is used.
						if (verifyStatus(addresponseModel)) {
							NotifyMgr.showShortToast(addresponseModel.getValue());
						} else {
							aderInfoAdapter.addMoreData(addresponseModel.getObjValue());
						}
					}
					break;
				// First-page reply: replaces the list, then refreshes the header from the user in
				// the reply's param map, overriding what processLogic drew from the intent.
				case getStoreAdList_network_refresh_type:
					dismissProgressDialog();
					if (obj != null) {
						ResponseModel1<List<TopAdModel>, StoreAdUserModel> responseModel = (ResponseModel1<List<TopAdModel>, StoreAdUserModel>) obj;
						if (verifyStatus(responseModel)) {
							NotifyMgr.showShortToast(responseModel.getValue());
						} else {
							aderInfoAdapter.setData(responseModel.getObjValue());
							// getParamMap is wrapped on its own so a failure there still leaves
							// the list filled. storeAdUserModel then keeps its earlier value, and
							// a null value returns out of handleMessage without touching the
							// header.
							try {
								storeAdUserModel = responseModel.getParamMap();
							} catch (Throwable e) {
								LogUtils.e(TAG, e);
							}
							if (storeAdUserModel == null) {
								return;
							}
							AccountModel accountModel = storeAdUserModel.user;
							if (accountModel != null) {
								// An empty address hides its view, whereas an empty nickname below
								// leaves the current text in place.
								if (!TextUtils.isEmpty(accountModel.getAddress())) {
									addressTv.setText(accountModel.getAddress());
									addressTv.setVisibility(View.VISIBLE);
								} else {
									addressTv.setVisibility(View.GONE);
								}
								if (!TextUtils.isEmpty(accountModel.getHead())) {
									// The same head image is loaded twice: circle-cropped into
									// headIv with head_default as placeholder and error image, and
									// blurred into bgIv at a screen-width square size.
									ImageLoadConfig config1 = ImageLoadConfig.parseBuilder(ImageLoader.defConfig)
											.setCropCircle(true)
											.setPlaceHolderResId(R.mipmap.head_default)
											.setErrorResId(R.mipmap.head_default).build();
									ImageLoader.loadStringRes(headIv, accountModel.getHead(), config1, null);
									ImageLoadConfig config = ImageLoadConfig.parseBuilder(ImageLoader.defConfig)
											.setSize(new ImageLoadConfig.OverrideSize(Global.mScreenWidth, Global.mScreenWidth)).setBlur(true).build();
									ImageLoader.loadStringRes(bgIv, accountModel.getHead(), config, null);
								}
								if (!TextUtils.isEmpty(accountModel.getNickName())) {
									nickTv.setText(accountModel.getNickName());
								}
								// Phone and WeChat number are shown only when the value is set and
								// the matching isShow flag is exactly the string "1"; any other
								// flag value, including empty, hides the view.
								if (!TextUtils.isEmpty(accountModel.getPhone()) && !TextUtils.isEmpty(accountModel.getIsShowPhone()) && accountModel.getIsShowPhone().equals("1")) {
									telTv.setText(accountModel.getPhone());
									telTv.setVisibility(View.VISIBLE);
								} else {
									telTv.setVisibility(View.GONE);
								}
								if (!TextUtils.isEmpty(accountModel.getWxNumber()) && !TextUtils.isEmpty(accountModel.getIsShowWx()) && accountModel.getIsShowWx().equals("1")) {
									wechatTv.setText(accountModel.getWxNumber());
									wechatTv.setVisibility(View.VISIBLE);
								} else {
									wechatTv.setVisibility(View.GONE);
								}
							}
						}
					}
					break;
				// Merchant URL reply: stores the config value and opens the merchant page for
				// clickTopAdModel; a null payload shows an error toast and opens nothing.
				case merch_detailsu_url:
					if (obj != null) {
						ResponseModel<ConfigByKeyModel> previewresponseModel = (ResponseModel<ConfigByKeyModel>) obj;
						if (verifyStatus(previewresponseModel)) {
							NotifyMgr.showShortToast(previewresponseModel.getValue());
						} else {
							if (previewresponseModel.getObjValue() == null) {
								NotifyMgr.showShortToast("接口返回数据错误");
								return;
							}
							merchDetailsUrl = previewresponseModel.getObjValue().value;
							initClick();
						}
					}
					break;
				// Like reply: on success marks clickTopAdModel as liked and rewrites its row,
				// found with indexOf on the adapter data. The next zanIb tap on that row then
				// reports it as already liked.
				case zanAd_network_refresh_type:
					dismissProgressDialog();
					if (obj != null) {
						ResponseModel<String> zanResponseModel = (ResponseModel<String>) obj;
						if (verifyStatus(zanResponseModel)) {
							NotifyMgr.showShortToast(zanResponseModel.getValue());
						} else {
							NotifyMgr.showShortToast(zanResponseModel.getValue());
							clickTopAdModel.isZan = "1";
							aderInfoAdapter.setItem(aderInfoAdapter.getData().indexOf(clickTopAdModel), clickTopAdModel);
						}
					}
					break;
				case R.id.cancelTv:
					if (popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
					break;
				// Toggles the share popup at the bottom of bottomView and records obj as the ad to
				// share. A second trigger while the popup is showing dismisses it but still
				// replaces shareTopAdModel.
				case item_share_ad_refresh_type:
					if (obj == null) {
						return;
					}
					if (popupWindow.isShowing()) {
						popupWindow.dismiss();
					} else {
						popupWindow.showAtLocation(bottomView, Gravity.BOTTOM, 0, 0);
					}
					shareTopAdModel = (TopAdModel) obj;
					LogUtils.info("shareTopAdModel==>" + shareTopAdModel.userName);
					break;
				// Each share target closes the popup and shares shareTopAdModel through share().
				case R.id.wechatLayout:
					share(Wechat.NAME);
					break;
				case R.id.momentLayout:
					share(WechatMoments.NAME);
					break;
				case R.id.qqLayout:
					share(QQ.NAME);
					break;
				case R.id.weiboLayout:
					share(SinaWeibo.NAME);
					break;
				// A tap on the header's WeChat view copies the intent advertiser's linkWxNumber,
				// while a row's wechatTv in onItemChildClick copies that row's own number.
				case R.id.wechatTv:
					Utils.copy(mTopAdModel.linkWxNumber, this);
					NotifyMgr.showShortToast("已复制");
					break;
				case R.id.lianxiButton:
					Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE;
					String title = mTopAdModel.userName;
					if (TextUtils.isEmpty(title)) {
						title = "聊天";
					}
					Uri uri = Uri.parse("rong://" + getApplicationInfo().processName).buildUpon()
							.appendPath("conversation").appendPath(conversationType.getName().toLowerCase())
							.appendQueryParameter("targetId", mTopAdModel.userId).appendQueryParameter("title", title).build();
					startActivity(new Intent(Intent.ACTION_VIEW, uri));
					break;
			}
		} catch (Throwable e) {
			// Every case runs inside this catch, so an exception in any case is logged and that
			// message is dropped instead of crashing the activity.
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

	@Override
	protected void initView(Bundle savedInstanceState) {
		try {
			setContentView(R.layout.activity_ader_info);
			pullToRefreshListView = (PullToRefreshListView) getViewById(R.id.pullToRefreshListView);
			// processLogic, the chat action and the header copy action all dereference
			// mTopAdModel, so the intent must carry DATA.
			mTopAdModel = (TopAdModel) getIntent().getSerializableExtra(DATA);
			headView = LayoutInflater.from(this).inflate(R.layout.layout_ader_info_head, null);
			bgIv = (ImageView) headView.findViewById(R.id.bgIv);
			headIv = (ImageView) headView.findViewById(R.id.headIv);
			nickTv = (TextView) headView.findViewById(R.id.nickTv);
			telTv = (TextView) headView.findViewById(R.id.telTv);
			wechatTv = (TextView) headView.findViewById(R.id.wechatTv);
			addressTv = (TextView) headView.findViewById(R.id.addressTv);
			bottomView = getViewById(R.id.bottomView);
			// Sizes the background image to the screen width and four fifths of that as height;
			// for example, 1080 px wide gives 864 px high.
			ViewGroup.LayoutParams bglp = bgIv.getLayoutParams();
			bglp.width = Global.mScreenWidth;
			bglp.height = Global.mScreenWidth * 4 / 5;
			// headView becomes a list header, which shifts the positions onItemClick receives.
			pullToRefreshListView.getRefreshableView().addHeaderView(headView);
			// ShareSDK is initialised before the popup whose buttons trigger sharing is built.
			ShareSDK.initSDK(this);
			initpopupWindow();
		} catch (Throwable e) {
			LogUtils.e(TAG, e);
		}
	}

	@Override
	protected void setListener() {
		try {
			setOnClickListener(R.id.backButton);
			setOnClickListener(R.id.lianxiButton);
			// This wechatTv is the header's view and is registered on this activity; a row's view
			// with the same id is handled through onItemChildClick instead.
			wechatTv.setOnClickListener(this);
			pullToRefreshListView.setOnItemClickListener(this);
			pullToRefreshListView.setOnRefreshListener(this);
			// Needs aderInfoAdapter, which processLogic creates; if the adapter is still null, the
			// exception is caught and logged and item child clicks go unhandled.
			aderInfoAdapter.setOnItemChildClickListener(this);
		} catch (Throwable e) {
			LogUtils.e(TAG, e);
		}
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
		try {
			aderInfoAdapter = new AderInfoAdapter(this);
			pullToRefreshListView.getRefreshableView().setAdapter(aderInfoAdapter);
			// Draws the header avatar and blurred background from the intent model right away, so
			// the header is filled before the first reply arrives.
			if (!TextUtils.isEmpty(mTopAdModel.userHead)) {
				ImageLoadConfig config1 = ImageLoadConfig.parseBuilder(ImageLoader.defConfig)
						.setCropCircle(true)
						.setPlaceHolderResId(R.mipmap.head_default)
						.setErrorResId(R.mipmap.head_default).build();
				ImageLoader.loadStringRes(headIv, mTopAdModel.userHead, config1, null);
				ImageLoadConfig config = ImageLoadConfig.parseBuilder(ImageLoader.defConfig)
						.setSize(new ImageLoadConfig.OverrideSize(Global.mScreenWidth, Global.mScreenWidth)).setBlur(true).build();
				ImageLoader.loadStringRes(bgIv, mTopAdModel.userHead, config, null);
			}
			// Resolves the location to area codes by walking province, then city within that
			// province, then district within that city; each level is tried only if the level
			// above matched. indexOf relies on AreaModel.equals against a probe that holds only a
			// name.
			ArrayList<AreaModel> areaModelList = AppMgr.getInstance().getAreaList();
			Location location = AppMgr.getInstance().getLocation(Global.mContext);
			AreaModel tempAreaModel = null;
			AreaModel areaModel = new AreaModel();
			AreaModel provinceAreaModel = null;
			AreaModel cityAreaModel = null;
			AreaModel districtAreaModel = null;
			if (!TextUtils.isEmpty(location.province)) {
				areaModel.name = location.province;
				int index = areaModelList.indexOf(areaModel);
				if (index != -1) {
					tempAreaModel = areaModelList.get(index);
					provinceAreaModel = tempAreaModel;
				}
			}
			if (!TextUtils.isEmpty(location.city) && provinceAreaModel != null) {
				areaModel.name = location.city;
				int index = provinceAreaModel.chrildrenList.indexOf(areaModel);
				if (index != -1) {
					tempAreaModel = provinceAreaModel.chrildrenList.get(index);
					cityAreaModel = tempAreaModel;
				}
			}
			if (!TextUtils.isEmpty(location.district) && cityAreaModel != null) {
				areaModel.name = location.district;
				int index = cityAreaModel.chrildrenList.indexOf(areaModel);
				if (index != -1) {
					tempAreaModel = cityAreaModel.chrildrenList.get(index);
					districtAreaModel = tempAreaModel;
				}
			}
			// tempAreaModel ends as the deepest level matched and is used only in this log.
			LogUtils.info("tempAreaModel===>" + tempAreaModel);
			HashMap<String, String> map = new HashMap<>();
			String url = "https://api.adserver.example/api/ad/getStoreAdList";
			// The country id is fixed. Province, city and area ids are added only for levels that
			// matched, so an unresolved location sends just the country plus coordinates.
			map.put("countryId", "100000");
			if (provinceAreaModel != null) {
				map.put("provinceId", provinceAreaModel.code);
			}
			if (cityAreaModel != null) {
				map.put("cityId", cityAreaModel.code);
			}
			if (districtAreaModel != null) {
				map.put("areaId", districtAreaModel.code);
			}
			if (location != null) {
				map.put("lat", location.lat);
				map.put("lon", location.lon);
			}
			map.put("pageNum", String.valueOf(pageNum));
			map.put("pageSize", String.valueOf(pageSize));
			// adUserId limits results to the intent advertiser; userId is added only when an
			// account is logged in.
			map.put("adUserId", mTopAdModel.userId);
			if (Global.currentAccountModel != null) {
				map.put("userId", Global.currentAccountModel.getId());
			}
			sendExbHttpPost(url, map,
					new TypeToken<ResponseModel1<List<TopAdModel>, StoreAdUserModel>>() {
					}.getType(), getStoreAdList_network_refresh_type);
			// The progress dialog is dismissed in the matching case of handleMessage.
			showProgressDialog();
		} catch (Throwable e) {
			LogUtils.e(TAG, e);
		}
	}

	private void initpopupWindow() {
		try {
			View view = LayoutInflater.from(this).inflate(R.layout.layout_home_list_item_popuwindow, null);
			view.findViewById(R.id.cancelTv).setOnClickListener(this);
			view.findViewById(R.id.wechatLayout).setOnClickListener(this);
			view.findViewById(R.id.momentLayout).setOnClickListener(this);
			view.findViewById(R.id.qqLayout).setOnClickListener(this);
			view.findViewById(R.id.weiboLayout).setOnClickListener(this);

			// Full-screen focusable popup over a translucent black background; the cancel button
			// and the four share buttons report to this activity by view id.
			popupWindow = new PopupWindow(view, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
			popupWindow.setAnimationStyle(R.style.Animation_AppCompat_DropDownUp);
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black_alpha_0_3)));
			// Touches outside the popup dismiss it and are consumed; other touches pass on to the
			// popup content.
			popupWindow.setTouchInterceptor(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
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
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// List positions count the header rows, so 2 is subtracted to get the adapter index; a tap
		// at position 2 opens item 0. The details screen always receives 0 as its position extra.
		TopAdModel tempTopAdModel = aderInfoAdapter.getItem(position - 2);
		Intent deatilIntent = new Intent(this, AdDetailsActivity.class);
		deatilIntent.putExtra("ad_details_data", tempTopAdModel);
		deatilIntent.putExtra("position", 0);
		startActivity(deatilIntent);
	}

	@Override
	public void onItemChildClick(ViewGroup parent, View childView, int position) {
		// The tapped item is recorded first because the like and merchant URL replies act on
		// clickTopAdModel after the request returns.
		clickTopAdModel = aderInfoAdapter.getItem(position);
		switch (childView.getId()) {
			case R.id.wechatTv:
				Utils.copy(clickTopAdModel.linkWxNumber, this);
				NotifyMgr.showShortToast("已复制");
				break;
			case R.id.rmbLin:
				// The merchant URL is fetched on every tap rather than kept; the reply opens the
				// page through initClick.
				String helpurl = String.format("https://api.adserver.example/api/config/getConfigByKey?key=%1$s", "merchDetailsUrl");
				sendExbHttpGet(helpurl, null, new TypeToken<ResponseModel<ConfigByKeyModel>>() {
				}.getType(), merch_detailsu_url);
				break;
			case R.id.inShopTv:
				if (!TextUtils.isEmpty(clickTopAdModel.outLink)) {
					Utils.toIntentWebView(this, clickTopAdModel.outLink);
				}
				break;
			case R.id.zanIb:
				// Only the string "1" counts as liked; any other value posts a like request for
				// this ad's id.
				if (!TextUtils.isEmpty(clickTopAdModel.isZan) && clickTopAdModel.isZan.equals("1")) {
					NotifyMgr.showShortToast("已赞");
				} else {
					String url = String.format("https://api.adserver.example/api/ad/zanAd?adId=%1$s", clickTopAdModel.id);
					sendExbHttpPost(url, null,
							new TypeToken<ResponseModel<String>>() {
							}.getType(), zanAd_network_refresh_type);
					showProgressDialog();
				}
				break;
			case R.id.shareIb:
				// Passes the item with item_share_ad_refresh_type, the code whose handleMessage
				// case opens the share popup and records shareTopAdModel.
				aidsendMessage(item_share_ad_refresh_type, clickTopAdModel);
				break;
		}
	}

	/**
	 * Dismisses the popup and hands off to AdDetailsActivity.share with the ad recorded when the
	 * popup opened, so shareTopAdModel must already be set.
	 */
	private void share(String name) {
		popupWindow.dismiss();
		AdDetailsActivity.share(shareTopAdModel, name, this);
	}

	private void initClick() {
		// Opens the merchant page only when the config URL is non-empty. The page URL is the base
		// followed directly by the userId; for example, base "…/merch?id=" with userId "42" gives
		// "…/merch?id=42".
		if (!TextUtils.isEmpty(merchDetailsUrl)) {
			Intent merchintent = new Intent(this, TransparentTitleActivity.class);
			merchintent.putExtra("webview_url", merchDetailsUrl + clickTopAdModel.userId);
			merchintent.putExtra("url", merchDetailsUrl + clickTopAdModel.userId);
			merchintent.putExtra("merchId", clickTopAdModel.userId);
			merchintent.putExtra("nikeName", clickTopAdModel.userName);
			merchintent.putExtra("isFav", "0");
			startActivity(merchintent);
		}
	}

	@Override
	public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
		// The success toast appears only for share actions; other completed platform actions stay
		// silent.
		if (i == Platform.ACTION_SHARE) {
			NotifyMgr.showShortToast("分享成功");
		}
	}

	@Override
	public void onError(Platform platform, int i, Throwable throwable) {
		// Any platform error, whatever the action, shows the share failure toast.
		NotifyMgr.showShortToast("分享失败");
	}

	@Override
	public void onCancel(Platform platform, int i) {
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// Repeats processLogic's location lookup and request, but asks for the next page with the
		// append code, so a pull adds results below the existing ones instead of reloading. No
		// progress dialog is shown here; the reply case stops the refresh indicator.
		ArrayList<AreaModel> areaModelList = AppMgr.getInstance().getAreaList();
		Location location = AppMgr.getInstance().getLocation(Global.mContext);
		AreaModel tempAreaModel = null;
		AreaModel areaModel = new AreaModel();
		AreaModel provinceAreaModel = null;
		AreaModel cityAreaModel = null;
		AreaModel districtAreaModel = null;
		if (!TextUtils.isEmpty(location.province)) {
			areaModel.name = location.province;
			int index = areaModelList.indexOf(areaModel);
			if (index != -1) {
				tempAreaModel = areaModelList.get(index);
				provinceAreaModel = tempAreaModel;
			}
		}
		if (!TextUtils.isEmpty(location.city) && provinceAreaModel != null) {
			areaModel.name = location.city;
			int index = provinceAreaModel.chrildrenList.indexOf(areaModel);
			if (index != -1) {
				tempAreaModel = provinceAreaModel.chrildrenList.get(index);
				cityAreaModel = tempAreaModel;
			}
		}
		if (!TextUtils.isEmpty(location.district) && cityAreaModel != null) {
			areaModel.name = location.district;
			int index = cityAreaModel.chrildrenList.indexOf(areaModel);
			if (index != -1) {
				tempAreaModel = cityAreaModel.chrildrenList.get(index);
				districtAreaModel = tempAreaModel;
			}
		}
		LogUtils.info("tempAreaModel===>" + tempAreaModel);
		HashMap<String, String> map = new HashMap<>();
		String url = "https://api.adserver.example/api/ad/getStoreAdList";
		map.put("countryId", "100000");
		if (provinceAreaModel != null) {
			map.put("provinceId", provinceAreaModel.code);
		}
		if (cityAreaModel != null) {
			map.put("cityId", cityAreaModel.code);
		}
		if (districtAreaModel != null) {
			map.put("areaId", districtAreaModel.code);
		}
		if (location != null) {
			map.put("lat", location.lat);
			map.put("lon", location.lon);
		}
		// Pre-increment means the first pull sends page 2, since processLogic already used page 1;
		// the increment sticks even if the request fails.
		map.put("pageNum", String.valueOf(++pageNum));
		map.put("pageSize", String.valueOf(pageSize));
		map.put("adUserId", mTopAdModel.userId);
		if (Global.currentAccountModel != null) {
			map.put("userId", Global.currentAccountModel.getId());
		}
		sendExbHttpPost(url, map,
				new TypeToken<ResponseModel1<List<TopAdModel>, StoreAdUserModel>>() {
				}.getType(), getStoreAdList_add_network_refresh_type);
	}
}
