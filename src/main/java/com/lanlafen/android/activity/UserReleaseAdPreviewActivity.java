/*
 * Shows a read-only preview of an ad draft passed in the intent, then drives its release through
 * image upload, save and payment. Control moves as a chain of message codes through handleMessage:
 * each network reply, upload callback or payment SDK result is posted with its code, and the
 * matching case starts the next step. The steps share releaseAdModel, imgList, imgstrarray,
 * totalAmount and mTopAdModel. A chosen pay channel does nothing until saveAd has set mTopAdModel.
 * Each successful payment path notifies other screens through AppMgr and closes this screen.
 */
package com.lanlafen.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lanlafen.android.R;
import com.lanlafen.android.adapter.ReleasePreviewImageAdapter;
import com.lanlafen.android.comm.Global;
import com.lanlafen.android.logic.AppMgr;
import com.lanlafen.android.logic.NotifyMgr;
import com.lanlafen.android.model.AdTypeGroupModel;
import com.lanlafen.android.model.AdTypeModel;
import com.lanlafen.android.model.PayResult;
import com.lanlafen.android.model.ReleaseAdModel;
import com.lanlafen.android.model.ResponseModel;
import com.lanlafen.android.model.TopAdModel;
import com.lanlafen.android.model.UploadImgModel;
import com.lanlafen.android.model.WechatSignModel;
import com.lanlafen.android.ui.ReleaseAdRechargeDialog;
import com.lanlafen.android.utils.LogUtils;
import com.google.gson.reflect.TypeToken;
import com.jiuli.library.utils.okhttp.callback.ResultCallback;
import com.jiuli.library.utils.okhttp.request.OkHttpRequest;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

/**
 * 
 * @Description 广告预览
 */

public class UserReleaseAdPreviewActivity extends BaseActivity{

	/**
	 * Intent extra key. Its value must be a Serializable ReleaseAdModel, otherwise processLogic
	 * shows a toast and finishes.
	 */
	public static final String DATA = "user_release_ad_preview_data";

	/**
	 * Message codes dispatched by handleMessage; each one names the step whose result arrives with
	 * it. The two public codes are handled with a pay channel string and a WeChat BaseResp as obj.
	 */
	private static final int update_img_network_refresh_type = 101;
	private static final int release_network_refresh_type = 102;
	private static final int saveAd_network_refresh_type = 103;
	public static final int dialog_pay_refresh_type = 104;
	private static final int alipay_paycharge_network_refresh_type = 105;
	private static final int wx_paycharge_network_refresh_type = 106;
	private static final int alipay_pay_result_refresh_type = 107;
	public static final int wxpay_pay_result_refresh_type = 108;
	private static final int mymoney_paycharge_network_refresh_type = 109;
	private static final int show_dialog_refresh_type = 110;
	private static final int againSaveAd_network_refresh_type = 111;

	TextView contentTv;
	GridView gridView;
	TextView mobileTv;
	TextView wechatTv;
	TextView themeTv;
	TextView ticketValueTv;
	TextView categoriesTv;
	TextView releaseTv;
	TextView redpacketTv;
	TextView shopTv;
	TextView totalTv;
	/**
	 * Comma-split of adImgs taken on the release click. Its length is the count that the upload
	 * handler waits for before releasing.
	 */
	String[] imgstrarray;
	ReleaseAdModel releaseAdModel;
	/**
	 * Image entries ready to send: remote URLs kept as they are, plus each successful upload
	 * stored as "url|width|height".
	 */
	List<String> imgList = new ArrayList<String>();
	ReleasePreviewImageAdapter releasePreviewImageAdapter;
	//广告总金额
	String totalAmount = "";
	//这个值只有在广告保存成功的时候才有值
	TopAdModel mTopAdModel = null;

	@Override
	protected void initView(Bundle savedInstanceState) {
		try {
			setContentView(R.layout.activity_user_release_ad_preview);
			contentTv = getViewById(R.id.contentTv);
			gridView = getViewById(R.id.gridView);
			mobileTv = getViewById(R.id.mobileTv);
			wechatTv = getViewById(R.id.wechatTv);
			themeTv = getViewById(R.id.themeTv);
			ticketValueTv = getViewById(R.id.ticketValueTv);
			categoriesTv = getViewById(R.id.categoriesTv);
			releaseTv = getViewById(R.id.releaseTv);
			redpacketTv = getViewById(R.id.redpacketTv);
			shopTv = getViewById(R.id.shopTv);
			totalTv = getViewById(R.id.totalTv);
		} catch (Throwable e) {
			LogUtils.e(TAG, e);
		}
	}

	@Override
	protected void setListener() {
		try {
			setOnClickListener(R.id.releaseButton);
		} catch (Throwable e) {
			LogUtils.e(TAG, e);
		}
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
		try {
			// Registers this activity with AppMgr under slot 20; onDestroy clears the same slot.
			AppMgr.getInstance().setActivtyDataRefreshListener(this,20);
			releaseAdModel = (ReleaseAdModel) getIntent().getSerializableExtra(DATA);
			if(releaseAdModel == null){
				NotifyMgr.showShortToast("传入参数错误");
				// finish() does not stop this method, so the else branch is what keeps the null
				// model from being used below.
				finish();
			}else{
				// msgApi is only created here, when a model exists, and wxpay depends on it.
				msgApi = WXAPIFactory.createWXAPI(this, null);
				msgApi.registerApp("YOUR_WX_APP_ID");
				releasePreviewImageAdapter = new ReleasePreviewImageAdapter(this);
				gridView.setAdapter(releasePreviewImageAdapter);

				//先请求服务器
				HashMap<String, String> getReleaseAdMap = new HashMap<String, String>();
				getReleaseAdMap.put("id", releaseAdModel.id);
				// Requests the server's copy of the ad by id. The reply comes back as
				// againSaveAd_network_refresh_type, replaces releaseAdModel and redraws the
				// screen, while the intent copy is shown in the meantime.
				sendExbHttpPost("https://api.adplatform.example/api/ad/againSaveAd",getReleaseAdMap,new TypeToken<ResponseModel<ReleaseAdModel>>() {}.getType(),againSaveAd_network_refresh_type);
				showProgressDialog();

				//加载缓存数据
				refreshData();
			}

		} catch (Throwable e) {
			LogUtils.e(TAG, e);
		}
	}

	/**
	 * Fills the views from releaseAdModel; it runs once for the intent copy and again for the
	 * server copy. Views for empty optional fields keep their earlier text, but categories,
	 * release area and the redpacket line are always overwritten.
	 */
	private void refreshData(){
		try{

			if(!TextUtils.isEmpty(releaseAdModel.adImgs)){
				// An entry may carry a "|width|height" suffix, and only the part before the first
				// "|" is previewed; "a.jpg|400|300,b.jpg" gives ["a.jpg","b.jpg"].
				String [] imgs = releaseAdModel.adImgs.split(",");
				ArrayList<String> array = new ArrayList<String>();
				LogUtils.info("imgs length==>" + imgs.length);
				if(imgs.length > 0){
					for(int i = 0;i < imgs.length;i ++){
						String imgstr = imgs[i];
						array.add(imgstr.split("\\|")[0]);
					}
				}

				// Six or more images need a second row. A cell is (screen width minus h45) / 5
				// wide, so the grid is made two cells tall.
				if(array.size()>5){
					LinearLayout.LayoutParams ll = (android.widget.LinearLayout.LayoutParams) gridView.getLayoutParams();
					int imgw = (Global.mScreenWidth - (int)getResources().getDimension(R.dimen.h45))/5;
					ll.height =  imgw * 2;
				}
				releasePreviewImageAdapter.setData(array);
			}

			if(!TextUtils.isEmpty(releaseAdModel.description)){
				contentTv.setText(releaseAdModel.description);
			}

			if(!TextUtils.isEmpty(releaseAdModel.linkPhone)){
				mobileTv.setText(releaseAdModel.linkPhone);
			}

			if(!TextUtils.isEmpty(releaseAdModel.linkWxNumber)){
				wechatTv.setText(releaseAdModel.linkWxNumber);
			}

			if(!TextUtils.isEmpty(releaseAdModel.zhutici)){
				themeTv.setText(releaseAdModel.zhutici);
			}

			// The coupon line is shown only when both yhqMoney and yhqFenshu are present.
			if(!TextUtils.isEmpty(releaseAdModel.yhqMoney) && !TextUtils.isEmpty(releaseAdModel.yhqFenshu)){
				ticketValueTv.setText(releaseAdModel.yhqMoney + "元  " + releaseAdModel.yhqFenshu + "份");
			}

			List<AdTypeModel> list = new ArrayList<AdTypeModel>();
			AdTypeGroupModel contentadTypeGroupModel = new AdTypeGroupModel();
			contentadTypeGroupModel.type = "1";
			// Uses a probe with only type "1" as the indexOf key into AppMgr's cached groups, so
			// the match depends on AdTypeGroupModel.equals. The content type is then found inside
			// that group by id.
			AdTypeGroupModel tempcontentadTypeGroupModel = AppMgr.getInstance().getAdTypeGroupModelList().get(AppMgr.getInstance().getAdTypeGroupModelList().indexOf(contentadTypeGroupModel));
			if(tempcontentadTypeGroupModel!=null && tempcontentadTypeGroupModel.adTypeList!=null && !TextUtils.isEmpty(releaseAdModel.contentType)){
				AdTypeModel contentAdTypeModel = new AdTypeModel();
				contentAdTypeModel.id = releaseAdModel.contentType;
				int index = tempcontentadTypeGroupModel.adTypeList.indexOf(contentAdTypeModel);
				if(index!=-1){
					AdTypeModel tempcontentAdTypeModel = tempcontentadTypeGroupModel.adTypeList.get(index);
					list.add(tempcontentAdTypeModel);
				}
			}

			AdTypeGroupModel industryadTypeGroupModel = new AdTypeGroupModel();
			industryadTypeGroupModel.type = "2";
			// Same lookup for group "2", resolving industryType by id.
			AdTypeGroupModel tempindustryadTypeGroupModel = AppMgr.getInstance().getAdTypeGroupModelList().get(AppMgr.getInstance().getAdTypeGroupModelList().indexOf(industryadTypeGroupModel));
			if(tempindustryadTypeGroupModel!=null && tempindustryadTypeGroupModel.adTypeList!=null && !TextUtils.isEmpty(releaseAdModel.industryType)){
				AdTypeModel industryAdTypeModel = new AdTypeModel();
				industryAdTypeModel.id = releaseAdModel.industryType;
				int index = tempindustryadTypeGroupModel.adTypeList.indexOf(industryAdTypeModel);
				if(index!=-1){
					AdTypeModel tempindustryAdTypeModel= tempindustryadTypeGroupModel.adTypeList.get(index);
					list.add(tempindustryAdTypeModel);
				}
			}

			// The model's list is replaced only when at least one type resolved; otherwise any
			// list it already had is kept.
			if(list.size() > 0){
				releaseAdModel.adTypeModelList = list;
			}


			String adTypeStr = "";
			// Joins the type names with two spaces each, for example "nameA  nameB  ".
			if(releaseAdModel != null && releaseAdModel.adTypeModelList!=null){
				for(AdTypeModel adTypeModel : releaseAdModel.adTypeModelList){
					adTypeStr+=(adTypeModel.name + "  ");
				}
			}
			categoriesTv.setText(adTypeStr);

			String relseasestr = "";
			// pointType "2" shows addressName alone and "1" prefixes "周边,". Any other value, or an
			// empty one, leaves the text blank.
			if(releaseAdModel != null && !TextUtils.isEmpty(releaseAdModel.pointType) && releaseAdModel.pointType.equals("2")){
				
				relseasestr = releaseAdModel.addressName;
			}else if(releaseAdModel != null && !TextUtils.isEmpty(releaseAdModel.pointType) && releaseAdModel.pointType.equals("1")){
				
				relseasestr = "周边," + releaseAdModel.addressName;
			}
			releaseTv.setText(relseasestr);

			// Always written, so a missing field appears as "null" in this line.
			redpacketTv.setText(releaseAdModel.dayFenshu + "份 " + releaseAdModel.danjia + "元 " + releaseAdModel.launchDays + "天");


			//外链
			if(!TextUtils.isEmpty(releaseAdModel.outLink)){
				shopTv.setText(releaseAdModel.outLink);
			}

			//发布广告总金额（元） = 每天份数 x 广告单价 x 广告投放的天数

			if(!TextUtils.isEmpty(releaseAdModel.dayFenshu) && !TextUtils.isEmpty(releaseAdModel.danjia) && !TextUtils.isEmpty(releaseAdModel.launchDays)){

				// Each parse falls back to 0 after a toast, so one malformed field gives a total
				// of 0.00 instead of aborting.
				int fenshu = 0;
				try{
					fenshu = Integer.parseInt(releaseAdModel.dayFenshu);
				}catch (Throwable e){
					NotifyMgr.showShortToast("份数格式化错误");
					LogUtils.e(TAG,e);
				}

				float dj = 0;
				try{
					dj = Float.parseFloat(releaseAdModel.danjia);
				}catch (Throwable e){
					NotifyMgr.showShortToast("单价格式化错误");
					LogUtils.e(TAG,e);
				}

				int daynum = 0;
				try{
					daynum = Integer.parseInt(releaseAdModel.launchDays);
				}catch (Throwable e){
					NotifyMgr.showShortToast("投放天数格式化错误");
					LogUtils.e(TAG,e);
				}

				// dj is passed through String.valueOf(float) so BigDecimal gets the float's short
				// decimal text. For example, danjia "0.5", dayFenshu "10" and launchDays "3" give
				// 0.5 × 10 × 3 = 15.0.
				BigDecimal total = new BigDecimal(String.valueOf(dj)).multiply(BigDecimal.valueOf(fenshu)).multiply(BigDecimal.valueOf(daynum));

				// "#0.00" keeps a leading zero and two decimals, so 15.0 becomes "15.00" and 0.5
				// becomes "0.50". This string is both the amount sent to pay/buy and the total
				// shown in the dialog.
				DecimalFormat df = new DecimalFormat("#0.00");
				totalAmount = df.format(total);
				totalTv.setText("预支付金额 ¥" + totalAmount);

			}

		}catch (Throwable e){
			LogUtils.e(TAG,e);
		}
	}



	@Override
	public int getActivityMenuRes() {
		//没有选项按钮
		return 0;
	}

	@Override
	public int gethomeAsUpIndicatorIcon() {
		return R.mipmap.back;
	}

	@Override
	public int getActivityTitleContent() {
		return R.string.activity_userreleaseadpreview_title;
	}

	/**
	 * Single dispatcher for clicks and for every step result. A return inside a case ends the
	 * chain for that message.
	 */
	@Override
	public void handleMessage(int what,Object obj) {
		super.handleMessage(what,obj);
		try {
			switch (what){
				case R.id.navigationBack://返回
					finish();
					break;
				case R.id.releaseButton://发布
					// With empty adImgs the click does nothing.
					if(!TextUtils.isEmpty(releaseAdModel.adImgs)){
						imgstrarray = releaseAdModel.adImgs.split(",");
						imgList.clear();
						boolean flag = true;
						for(int i= 0;i < imgstrarray.length;i++){
							String imgUrl = imgstrarray[i];
							// Entries starting with "http" count as already uploaded and are kept
							// verbatim. Every other entry is treated as a local file path and gets
							// its own upload request, and these requests run concurrently.
							if(imgUrl.startsWith("http")){
								imgList.add(imgUrl);
							}else{
								// A false flag means at least one upload is pending, so the
								// release is started later by the upload handler.
								flag = false;
								showProgressDialog("正在上传图片,请稍后...");
								new OkHttpRequest.Builder()
										.url("https://files.adplatform.example:3000/upload")
										.params(null)
										.files(new Pair<String, File>("file",new File(imgUrl)))
										.upload(new ResultCallback<UploadImgModel>() {
											@Override
											public void onError(Request request, Exception e) {
												LogUtils.e(TAG,e);
												// Posts null so the handler dismisses the progress
												// dialog and stops.
												aidsendMessage(update_img_network_refresh_type,null);
											}

											@Override
											public void onResponse(UploadImgModel responseModel) {
												try{
													LogUtils.info("responseModel==>" + responseModel);
													aidsendMessage(update_img_network_refresh_type,responseModel);
												}catch (Throwable e){
													LogUtils.e(TAG,e);
												}
											}

											@Override
											public void inProgress(float progress) {
												super.inProgress(progress);
											}
										});
							}
						}

						if(flag){
							// All images are already remote, so the original adImgs string is sent
							// unchanged.
							aidsendMessage(release_network_refresh_type,releaseAdModel.adImgs);
						}

					}
					break;
				case update_img_network_refresh_type:
					try{
						// A null obj (upload error) or a non-"success" status dismisses progress
						// and stops this release attempt.
						if(obj == null){
							dismissProgressDialog();
							return;
						}
						UploadImgModel updateresponseModel = (UploadImgModel) obj;
						if(!TextUtils.isEmpty(updateresponseModel.status) && updateresponseModel.status.equals("success")){
							imgList.add(updateresponseModel.result+ "|" + updateresponseModel.imgWidth + "|" + updateresponseModel.imgHeight);
						}else{
							dismissProgressDialog();
							return;
						}

						// Releases only when the counts match. For example, with 3 entries of
						// which 1 is remote, imgList starts at 1 and reaches 3 after two
						// successful uploads. The join builds ",a,b,c" and replaceFirst drops the
						// leading comma.
						if(imgstrarray.length == imgList.size()){
							dismissProgressDialog();
							String imgs = "";
							for(int i = 0;i < imgList.size();i ++){
								imgs += "," + imgList.get(i);
							}
							aidsendMessage(release_network_refresh_type,imgs.replaceFirst(",", ""));
						}

					}catch (Throwable e){
						LogUtils.e(TAG,e);
					}
					break;
				case release_network_refresh_type:
					try{
						if(obj!=null){

							// obj is the comma-joined image string built by the release click or
							// the upload handler.
							String arrayimgs = String.valueOf(obj);

							HashMap<String, String>releaseMap =	new HashMap<String, String>();
							releaseMap.put("adImgs",arrayimgs);
							releaseMap.put("description",releaseAdModel.description);
							releaseMap.put("linkPhone",releaseAdModel.linkPhone);
							releaseMap.put("linkWxNumber",releaseAdModel.linkWxNumber);
							releaseMap.put("zhutici",releaseAdModel.zhutici);
							releaseMap.put("version","3.0");

							//这里处理类型
							List<AdTypeModel> adTypeList = releaseAdModel.adTypeModelList;
							//这边先去取出广告内容类型
							AdTypeModel tempcontentmodel =new AdTypeModel();
							// Probe with only type 1 set, so finding the content entry depends on
							// AdTypeModel.equals comparing type. If no entry matches, contentType
							// is left out of the request.
							tempcontentmodel.type = 1;
							int contentIndex = adTypeList.indexOf(tempcontentmodel);
							if(contentIndex!=-1){
								AdTypeModel contentmodel = adTypeList.get(contentIndex);
								if(contentmodel != null){
									releaseMap.put("contentType", contentmodel.id);
								}
							}
							//这边去取出广告行业类型
							AdTypeModel tempindustrymodel =new AdTypeModel();
							// Same probe with type 2 for the industry entry.
							tempindustrymodel.type = 2;
							int industryIndex = adTypeList.indexOf(tempindustrymodel);
							if(industryIndex!=-1){
								AdTypeModel industrymodel = adTypeList.get(industryIndex);
								if(industrymodel != null){
									releaseMap.put("industryType", industrymodel.id);
								}
							}

							releaseMap.put("yhqCreateDate",releaseAdModel.yhqCreateDate);
							releaseMap.put("yhqEndDate",releaseAdModel.yhqEndDate);
							releaseMap.put("yhqMoney",releaseAdModel.yhqMoney);
							releaseMap.put("yhqFenshu",releaseAdModel.yhqFenshu);
							releaseMap.put("yhqDescription",releaseAdModel.yhqDescription);

							releaseMap.put("countryId", "100000");
							releaseMap.put("provinceId",releaseAdModel.provinceId);
							releaseMap.put("cityId",releaseAdModel.cityId);
							releaseMap.put("areaId",releaseAdModel.areaId);

							//投放对象
							releaseMap.put("launchObject",releaseAdModel.launchObject);

							releaseMap.put("lat",releaseAdModel.lat);
							releaseMap.put("lon",releaseAdModel.lon);

							releaseMap.put("radius",releaseAdModel.radius);
							releaseMap.put("addressName",releaseAdModel.addressName);
							releaseMap.put("pointType",releaseAdModel.pointType);
							releaseMap.put("launchDays",releaseAdModel.launchDays);
							releaseMap.put("dayFenshu",releaseAdModel.dayFenshu);
							releaseMap.put("danjia",releaseAdModel.danjia);
							releaseMap.put("outLink",releaseAdModel.outLink);
							// Needs Global.currentAccountModel; if it is null, the exception is
							// logged by this case's catch and nothing is sent.
							releaseMap.put("userId", Global.currentAccountModel.getId());

							releaseMap.put("localLat", releaseAdModel.localLat);
							releaseMap.put("localLon", releaseAdModel.localLon);

							// The reply carries a TopAdModel, whose id later becomes adId in the
							// pay request.
							sendExbHttpPost("https://api.adplatform.example/api/ad/saveAd",releaseMap,new TypeToken<ResponseModel<TopAdModel>>() {}.getType(),saveAd_network_refresh_type);
							showProgressDialog("发布中...");
						}

					}catch (Throwable e){
						LogUtils.e(TAG,e);
					}
					break;
				case saveAd_network_refresh_type:
					try{
						dismissProgressDialog();
						if(obj!=null){
							ResponseModel<TopAdModel> saveAdresponseModel = (ResponseModel<TopAdModel>) obj;

							// A true result from verifyStatus is handled as a failure: its message
							// is shown and the chain stops.
							if (verifyStatus(saveAdresponseModel)) {

								NotifyMgr.showShortToast(saveAdresponseModel.getValue());
								return;
							}
							// mTopAdModel is stored even when null, and the dialog is still shown;
							// the pay case ignores choices while it is null.
							mTopAdModel = saveAdresponseModel.getObjValue();
							if(mTopAdModel!= null){
							}
							aidsendMessage(show_dialog_refresh_type,null);

						}
					}catch (Throwable e){
						LogUtils.e(TAG,e);
					}
					break;
				case dialog_pay_refresh_type:
					try{

						// obj is the channel name. "alipay", "wx" and "yue" choose the reply type
						// and the code the reply comes back with.
						if(mTopAdModel != null){
							String payType = String.valueOf(obj);

							HashMap<String, String> payMap = new HashMap<String, String>();
							payMap.put("type","2");
							payMap.put("amount",totalAmount);
							payMap.put("channel",payType);
							payMap.put("adId",mTopAdModel.id);

							// All three channels use the same endpoint and map. Only the expected
							// reply type differs: a string for Alipay and balance, a
							// WechatSignModel for WeChat.
							if(payType.equals("alipay")){
								sendExbHttpPost("https://api.adplatform.example/api/pay/buy",payMap,new TypeToken<ResponseModel<String>>() {}.getType(),alipay_paycharge_network_refresh_type);
							}else if(payType.equals("wx")){
								sendExbHttpPost("https://api.adplatform.example/api/pay/buy",payMap,new TypeToken<ResponseModel<WechatSignModel>>() {}.getType(),wx_paycharge_network_refresh_type);
							}else if(payType.equals("yue")){
								sendExbHttpPost("https://api.adplatform.example/api/pay/buy",payMap,new TypeToken<ResponseModel<String>>() {}.getType(),mymoney_paycharge_network_refresh_type);
							}
							showProgressDialog();
						}

					}catch (Throwable e){
						LogUtils.e(TAG,e);
					}
					break;
				case alipay_paycharge_network_refresh_type:
					try{
						dismissProgressDialog();
						if(obj!=null){
							ResponseModel<String> responseModel = (ResponseModel<String>) obj;
							if (verifyStatus(responseModel)) {
								NotifyMgr.showShortToast(responseModel.getValue());
								return;
							}

							// The returned string goes unchanged to PayTask.pay as the order info.
							String signalipay = responseModel.getObjValue();

							alipay(signalipay);
						}
					}catch (Throwable e){
						LogUtils.e(TAG,e);
					}
					break;
				case wx_paycharge_network_refresh_type:
					try{
						dismissProgressDialog();
						if(obj!=null){
							ResponseModel<WechatSignModel> wxresponseModel = (ResponseModel<WechatSignModel>) obj;
							if (verifyStatus(wxresponseModel)) {
								NotifyMgr.showShortToast(wxresponseModel.getValue());
								return;
							}
							// The signed fields are copied into a PayReq. The outcome comes back
							// later as wxpay_pay_result_refresh_type with a BaseResp.
							WechatSignModel wxSignModel = wxresponseModel.getObjValue();
							//微信支付
							wxpay(wxSignModel.appid,wxSignModel.partnerid,wxSignModel.prepayid,wxSignModel.packageX,wxSignModel.noncestr,wxSignModel.timestamp,wxSignModel.Sign);
						}
					}catch (Throwable e){
						LogUtils.e(TAG,e);
					}
					break;
				case mymoney_paycharge_network_refresh_type:
					try{
						dismissProgressDialog();
						if(obj!=null){
							ResponseModel<String> myMoneyresponseModel = (ResponseModel<String>) obj;
							if (verifyStatus(myMoneyresponseModel)) {
								NotifyMgr.showShortToast(myMoneyresponseModel.getValue());
								return;
							}
							// Balance payment is settled by this reply alone. Listeners 10, 3 and
							// 12 are notified with codes 100, 102 and clearButton, then the screen
							// closes, the same way as the other success paths.
							AppMgr.getInstance().refreshActivityData(new int[]{10,3,12},new int[]{100,102,R.id.clearButton},new Object[]{null,null,null});
							NotifyMgr.showShortToast("广告发布成功,请等待审核");
							finish();
						}
					}catch (Throwable e){
						LogUtils.e(TAG,e);
					}
					break;
				case alipay_pay_result_refresh_type:
					try{
						if(obj!=null){
							LogUtils.info(obj.toString());
							String result = (String) obj;
							// PayResult parses the raw string that PayTask returned. Only status
							// "9000" takes the success path.
							PayResult payResult = new PayResult(result);
							String resultInfo = payResult.getResult();
							String resultStatus = payResult.getResultStatus();
							if (TextUtils.equals(resultStatus, "9000")) {
								NotifyMgr.showShortToast("支付成功");

								AppMgr.getInstance().refreshActivityData(new int[]{10,3,12},new int[]{100,102,R.id.clearButton},new Object[]{null,null,null});
								NotifyMgr.showShortToast("广告发布成功,请等待审核");
								finish();
							} else {
								// 判断resultStatus 为非"9000"则代表可能支付失败
								// "8000"代表支付结果还在等待确认
								if (TextUtils.equals(resultStatus, "8000")) {
									NotifyMgr.showShortToast("支付结果确认中");
								} else {
									NotifyMgr.showShortToast("支付失败");
								}
							}
						}
					}catch (Throwable e){
						LogUtils.e(TAG,e);
					}
					break;
				case wxpay_pay_result_refresh_type:
					try{
						if(obj!=null){
							BaseResp resp = (BaseResp) obj;
							// Only ERR_OK completes the release. Cancel, auth-denied and other
							// codes only show a toast, and the screen stays open.
							switch (resp.errCode) {
								case BaseResp.ErrCode.ERR_OK:
									String result = "支付成功";

									AppMgr.getInstance().refreshActivityData(new int[]{10,3,12},new int[]{100,102,R.id.clearButton},new Object[]{null,null,null});
									NotifyMgr.showShortToast("广告发布成功,请等待审核");
									LogUtils.info("result===>"+result);
									finish();
									break;
								case BaseResp.ErrCode.ERR_USER_CANCEL:
									NotifyMgr.showShortToast("取消");
									break;
								case BaseResp.ErrCode.ERR_AUTH_DENIED:
									NotifyMgr.showShortToast("ERR_AUTH_DENIED");
									break;
								default:
									NotifyMgr.showShortToast("未知错误");
									break;
							}
						}
					}catch (Throwable e){
						LogUtils.e(TAG,e);
					}
					break;
				case show_dialog_refresh_type:
					try{
						// Shows the recharge dialog with the formatted total from refreshData.
						new ReleaseAdRechargeDialog(this,totalAmount).show();
					}catch (Throwable e){
						LogUtils.e(TAG,e);
					}
					break;
				case againSaveAd_network_refresh_type:
					try{
						//服务器返回的广告数据
						if(obj != null){
							// On a failed status the intent copy stays on screen. On success the
							// server model replaces it, and refreshData resolves the type list
							// again from the new ids.
							dismissProgressDialog();

							if(obj!=null){
								ResponseModel<ReleaseAdModel> getadresponseModel = (ResponseModel<ReleaseAdModel>) obj;
								if (verifyStatus(getadresponseModel)) {
									NotifyMgr.showShortToast(getadresponseModel.getValue());
									return;
								}

								releaseAdModel = getadresponseModel.getObjValue();
								//更新界面
								refreshData();
							}
						}

					}catch (Throwable e){
						LogUtils.e(TAG,e);
					}
					break;

			}
		} catch (Throwable e) {
			LogUtils.e(TAG, e);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears slot 20, the one registered in processLogic.
		AppMgr.getInstance().setActivtyDataRefreshListener(null,20);
	}

	/**
	 * Created in processLogic; it stays null if the intent carried no model.
	 */
	private IWXAPI msgApi;

	/**
	 * Builds a PayReq from the server-signed fields and sends it through msgApi. Any exception is
	 * only logged, and no result is returned here.
	 */
	private void wxpay(String appid,String partnerId,String prepayId,String packageValue,String nonceStr,String timeStamp,String sign){

		try{
			LogUtils.info(appid+"=="+partnerId+"=="+prepayId+"=="+packageValue+"=="+nonceStr+"=="+timeStamp+"=="+sign);
			PayReq request = new PayReq();
			request.appId = appid;
			request.partnerId = partnerId;
			request.prepayId= prepayId;
			request.packageValue = packageValue;
			request.nonceStr= nonceStr;
			request.timeStamp= timeStamp;
			request.sign= sign;
			msgApi.sendReq(request);
		}catch (Throwable e){
			LogUtils.e(TAG,e);
		}
	}

	/**
	 * PayTask.pay blocks until the payment finishes, so it runs on a new thread. The raw result is
	 * posted back through aidsendMessage to handleMessage.
	 */
	public void alipay(final String payInfo) {
		// 构造PayTask 对象
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(UserReleaseAdPreviewActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo,true);
				aidsendMessage(alipay_pay_result_refresh_type,result);
			}
		};

		// 在子线程中调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
}
