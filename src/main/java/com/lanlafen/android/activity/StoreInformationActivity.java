/*
 * Lets the user edit the current account's store description, phone and photo set, then saves them
 * to the server. processLogic requests the account by id, and refreshData fills the form from the
 * reply. Every later step arrives as a message code in handleMessage. The save message snapshots
 * the grid into dataList. It keeps http entries as they are and compresses and uploads local
 * files, each upload replying with update_img_network_refresh_type. Once imgList matches dataList
 * in size, the joined list goes to the release step, which posts the update and stores the
 * returned account globally.
 */
package com.lanlafen.android.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.lanlafen.android.R;
import com.lanlafen.android.comm.Comm;
import com.lanlafen.android.comm.Global;
import com.lanlafen.android.logic.AppMgr;
import com.lanlafen.android.logic.NotifyMgr;
import com.lanlafen.android.model.AccountModel;
import com.lanlafen.android.model.ResponseModel;
import com.lanlafen.android.model.UploadImgModel;
import com.lanlafen.android.utils.LogUtils;
import com.lanlafen.android.utils.PictureUtil;
import com.google.gson.reflect.TypeToken;
import com.jiuli.library.activity.BGAPhotoPickerActivity;
import com.jiuli.library.activity.BGAPhotoPickerPreviewActivity;
import com.jiuli.library.ui.BGASortableNinePhotoLayout;
import com.jiuli.library.utils.easypermissions.AfterPermissionGranted;
import com.jiuli.library.utils.easypermissions.EasyPermissions;
import com.jiuli.library.utils.okhttp.callback.ResultCallback;
import com.jiuli.library.utils.okhttp.request.OkHttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class StoreInformationActivity extends BaseActivity implements
		EasyPermissions.PermissionCallbacks, BGASortableNinePhotoLayout.Delegate {

	/**
	 * Photo picker and permission request share the value 1 but are matched in different callbacks
	 * (onActivityResult versus the permission callbacks), so they do not clash.
	 */
	private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;
	private static final int REQUEST_CODE_PERMISSION_PHOTO_PICKER = 1;
	private static final int REQUEST_CODE_PHOTO_PREVIEW = 2;
	private ImageView mdzzIv;
	BGASortableNinePhotoLayout snplMomentAddPhotos;
	/**
	 * imgList gathers one entry per grid image for the current save, either a reused URL or a
	 * successful upload; dataList snapshots the grid paths, and equal sizes signal that every
	 * image is ready.
	 */
	List<UploadImgModel> imgList = new ArrayList<>();
	List<String> dataList = new ArrayList<>();

	/**
	 * Message codes for handleMessage; they sit alongside R.id values in the same switch.
	 */
	private static final int upload_bitmap_refresh_type = 100;
	private static final int update_img_network_refresh_type = 101;
	private static final int release_network_refresh_type = 102;
	private static final int updateUserInfo_network_refresh_type = 103;
	private static final int getUserInfoById_network_refresh_type = 104;
	private EditText mdPhoneEdt;
	private EditText mdjjEdt;

	@Override
	public void handleMessage(int what, Object obj) {
		super.handleMessage(what, obj);
		switch (what) {
			case R.id.navigationBack:
				try {
					this.finish();
				} catch (Throwable e) {
					LogUtils.e(TAG, e);
				}
				break;
			case getUserInfoById_network_refresh_type:
				try {
					dismissProgressDialog();
					if (obj != null) {
						// Unchecked cast; the element type comes from the TypeToken passed in
						// processLogic for this code.
						ResponseModel<AccountModel> getByIdresponseModel = (ResponseModel<AccountModel>) obj;
						// A true result from verifyStatus is handled as a failure: the server's
						// message is shown and return leaves handleMessage without filling the
						// form.
						if (verifyStatus(getByIdresponseModel)) {
							NotifyMgr.showShortToast(getByIdresponseModel.getValue());
							return;
						}
						AccountModel getByIdAccountModel = getByIdresponseModel.getObjValue();
						refreshData(getByIdAccountModel);
					}
				} catch (Throwable e) {
					LogUtils.e(TAG, e);
				}
				break;
			case R.id.redRuleButton:
				try {
					LogUtils.info("====================redRuleButton===================" + Global.currentAccountModel.getMerImages());
					dataList = snplMomentAddPhotos.getData();
					// Cleared so entries from an earlier save attempt are not counted toward this
					// one.
					imgList.clear();
					if (dataList != null && dataList.size() > 0) {
						// flag stays true only if no entry needed uploading; in that case no
						// callbacks will come, so the release message is sent directly below.
						boolean flag = true;
						showProgressDialog("正在上传图片,请稍后...");
						for (int i = 0; i < dataList.size(); i++) {
							// finalI is captured for the async callback, where it becomes the
							// model's position, the entry's index in the grid.
							final int finalI = i;
							String imgUrl = dataList.get(i);
							// Entries already starting with http are treated as stored on the
							// server and reused with status success instead of being uploaded.
							if (imgUrl.startsWith("http")) {
								UploadImgModel uploadImgModel = new UploadImgModel();
								uploadImgModel.result = imgUrl;
								uploadImgModel.position = (String.valueOf(i));
								uploadImgModel.status = "success";
								imgList.add(uploadImgModel);
							} else {
								flag = false;
								// Compresses the local image at quality 70 into the app image
								// folder, named by the current time in milliseconds, and uploads
								// that copy.
								String compressImage = PictureUtil.compressImage(imgUrl, Comm.SDCARD_IMG_ROOT, String.valueOf(System.currentTimeMillis()), 70);
								LogUtils.info("compressImage==>" + compressImage);
								new OkHttpRequest.Builder().url("https://os.storeapp.example:3000/upload")
										.params(null)
										.files(new Pair<>("file", new File(compressImage))).upload((new ResultCallback<UploadImgModel>() {
									@Override
									public void onError(Request request, Exception e) {
										LogUtils.e(TAG, e);
										// An empty model has no success status, so the handler
										// below treats it as a failed upload.
										aidsendMessage(update_img_network_refresh_type, new UploadImgModel());
									}

									@Override
									public void onResponse(UploadImgModel responseModel) {
										try {
											responseModel.position = (String.valueOf(finalI));
											LogUtils.info("responseModel==>" + responseModel);
											aidsendMessage(update_img_network_refresh_type, responseModel);
										} catch (Throwable e) {
											LogUtils.e(TAG, e);
										}
									}

									@Override
									public void inProgress(float progress) {
										super.inProgress(progress);
									}
								}));

							}
						}
						if (flag) {
							String imgs = "";
							for (int i = 0; i < dataList.size(); i++) {
								imgs = imgs + "," + dataList.get(i);
							}
							aidsendMessage(release_network_refresh_type, imgs.replaceFirst(",", ""));
						}
					} else {
						NotifyMgr.showShortToast("请选择上传图片");
					}
				} catch (Throwable e) {
					LogUtils.e(TAG, e);
				}
				break;
			case update_img_network_refresh_type:
				try {
					if (obj != null) {
						UploadImgModel responseModel = (UploadImgModel) obj;
						// Only successful uploads are added; a failure dismisses the dialog and
						// toasts, and since imgList then stays short of dataList, this attempt
						// never reaches the release step.
						if (!TextUtils.isEmpty(responseModel.status) && responseModel
								.status.equals("success")) {
							imgList.add(responseModel);
						} else {
							dismissProgressDialog();
							NotifyMgr.showShortToast("图片上传失败,请重试");
						}
						// Uploads finish in any order, so the release is sent only when the last
						// expected entry arrives.
						if (dataList.size() == imgList.size()) {
							dismissProgressDialog();
							String imgs = "";
							// Sorted with UploadImgModel's own ordering before joining, because
							// callbacks can add entries out of grid order.
							Collections.sort(imgList);
							for (int i = 0; i < imgList.size(); i++) {
								imgs = imgs + "," + imgList.get(i).result;
							}
							aidsendMessage(release_network_refresh_type, imgs.replaceFirst(",", ""));
						}
					}
				} catch (Throwable e) {
					LogUtils.e(TAG, e);
				}
				break;
			case release_network_refresh_type:
				try {
					if (obj != null) {
						// obj is the comma-joined image URL list from either the direct path or
						// the upload path.
						String arrayimgs = String.valueOf(obj);
						Map<String, String> updateMap = new HashMap<>();
						updateMap.put("merImages", arrayimgs);
						// Description and phone are added only when non-blank after trimming;
						// empty fields are left out of the map.
						String mdjjstr = mdjjEdt.getText().toString().trim();
						if (!TextUtils.isEmpty(mdjjstr)) {
							updateMap.put("merDesc", mdjjstr);
						}
						String mdphonetr = mdPhoneEdt.getText().toString().trim();
						if (!TextUtils.isEmpty(mdphonetr)) {
							updateMap.put("merTel", mdphonetr);
						}
						// The remaining profile fields are copied from the global account so the
						// update request carries them along with the store fields.
						updateMap.put("id", Global.currentAccountModel.getId());
						updateMap.put("nickName", Global.currentAccountModel.getNickName());
						updateMap.put("email", Global.currentAccountModel.getEmail());
						updateMap.put("gender", Global.currentAccountModel.getGender());
						updateMap.put("birthday", Global.currentAccountModel.getBirthday());
						updateMap.put("qqNumber", Global.currentAccountModel.getQqNumber());
						updateMap.put("qqNumber", Global.currentAccountModel.getQqNumber());
						updateMap.put("isShowQq", Global.currentAccountModel.getIsShowQq());
						updateMap.put("isShowWx", Global.currentAccountModel.getIsShowWx());
						updateMap.put("isShowPhone", Global.currentAccountModel.getIsShowPhone());
						updateMap.put("wxNumber", Global.currentAccountModel.getWxNumber());
						sendExbHttpPost("https://api.storeapp.example/api/user/updateUserInfo", updateMap, new TypeToken<ResponseModel<AccountModel>>() {
						}.getType(), updateUserInfo_network_refresh_type);
						showProgressDialog();
					}
				} catch (Throwable e) {
					LogUtils.e(TAG, e);
				}
				break;
			case updateUserInfo_network_refresh_type:
				try {
					dismissProgressDialog();
					if (obj != null) {
						ResponseModel<AccountModel> accountModelResponseModel = (ResponseModel<AccountModel>) obj;
						if (verifyStatus(accountModelResponseModel)) {
							NotifyMgr.showShortToast(accountModelResponseModel.getValue());
							return;
						}
						// On success the returned account replaces the global one, so later
						// screens see the saved store data, and the screen closes.
						Global.currentAccountModel = (AccountModel) accountModelResponseModel.getObjValue();
						NotifyMgr.showShortToast("保存成功");
						finish();
					}
				} catch (Throwable e) {
					LogUtils.e(TAG, e);
				}
		}
	}

	/**
	 * Fills the description, phone and photo grid from the account; blank text values leave the
	 * field as is, and a null or empty image string gives an empty grid.
	 */
	private void refreshData(AccountModel getByIdAccountModel) {
		try {
			String merImages = getByIdAccountModel.getImages();
			if (getByIdAccountModel != null) {
				if (!TextUtils.isEmpty(getByIdAccountModel.getMerDesc())) {
					mdjjEdt.setText(getByIdAccountModel.getMerDesc());
				}
				if (!TextUtils.isEmpty(getByIdAccountModel.getTel())) {
					mdPhoneEdt.setText(getByIdAccountModel.getTel());
				}
				ArrayList<String> mData = new ArrayList<>();
				if (merImages != null && !merImages.isEmpty()) {
					// Example: "u1,u2" splits into the two grid entries u1 and u2.
					mData.addAll(Arrays.asList(merImages.split(",")));
				}
				snplMomentAddPhotos.setData(mData);
			}
		} catch (Throwable e) {
			LogUtils.e(TAG, e);
		}
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		// Pan mode keeps the layout size fixed when the soft keyboard opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_store_information);
		mdzzIv = (ImageView) getViewById(R.id.mdzzIv);
		snplMomentAddPhotos = getViewById(R.id.snplMomentAddPhotos);
		mdPhoneEdt = getViewById(R.id.mdPhoneEdt);
		mdjjEdt = getViewById(R.id.mdjjEdt);


	}


	@Override
	protected void setListener() {
		// Photo grid taps are routed to the Delegate methods at the end of this class.
		mdzzIv.setOnClickListener(this);
		snplMomentAddPhotos.setDelegate(this);
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
		try {
			// 设置数据刷新回调
			AppMgr.getInstance().setActivtyDataRefreshListener(this, 4);
			// The grid is initialised before the request is sent, so refreshData can set its data
			// when the reply arrives.
			snplMomentAddPhotos.init(this);
			// %1$s is replaced by the current account id.
			String url = String.format("https://api.storeapp.example/api/user/getUserInfoById?userId=%1$s", Global.currentAccountModel.getId());
			sendExbHttpPost(url, null, new TypeToken<ResponseModel<AccountModel>>() {
			}.getType(), getUserInfoById_network_refresh_type);
		} catch (Throwable e) {
			LogUtils.e(TAG, e);
		}

	}

	@Override
	public int getActivityMenuRes() {
		return R.menu.menu_red_rule;
	}

	@Override
	public int gethomeAsUpIndicatorIcon() {
		return R.mipmap.back;
	}

	@Override
	public int getActivityTitleContent() {
		return R.string.activity_store_information_title;
	}


	/**
	 * The annotation lets EasyPermissions call this method again once the storage permission for
	 * this request code is granted.
	 */
	@AfterPermissionGranted(REQUEST_CODE_PERMISSION_PHOTO_PICKER)
	private void choicePhotoWrapper() {
		String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
		if (EasyPermissions.hasPermissions(this, perms)) {
			// 拍照后照片的存放目录
			File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerTakePhoto");

			// Opens the picker with a limit of 9 images, the camera folder above, and the grid's
			// current data as the preselection.
			startActivityForResult(BGAPhotoPickerActivity.newIntent(this, takePhotoDir, 9,
					snplMomentAddPhotos.getData()), REQUEST_CODE_CHOOSE_PHOTO);
		} else {
			EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.访问设备上的照片", REQUEST_CODE_PERMISSION_PHOTO_PICKER, perms);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwards the result to EasyPermissions, which calls onPermissionsGranted or
		// onPermissionsDenied and reruns the annotated method on a grant.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> list) {

	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> list) {
		if (requestCode == REQUEST_CODE_PERMISSION_PHOTO_PICKER) {
			NotifyMgr.showShortToast("您拒绝了「图片选择」所需要的相关权限!");
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.info("======= test =========" + data);
		// 照片选择结果回调
		try {
			// A successful picker result replaces the grid contents with the selected images.
			if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
				snplMomentAddPhotos.setData(BGAPhotoPickerActivity.getSelectedImages(data));
			} else if (requestCode == REQUEST_CODE_PHOTO_PREVIEW) {
				// For a preview result, the preview's selection is appended to the grid's list and
				// the grid is then set to that selection.
				ArrayList<String> list = snplMomentAddPhotos.getData();
				list.addAll(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
				snplMomentAddPhotos.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
			}
			// 根据返回的data解析出选择的图片列表数组
			List<String> imgs = BGAPhotoPickerActivity.getSelectedImages(data);
			StringBuffer stringBuffer = new StringBuffer();
			for (String img : imgs) {
				stringBuffer.append(img).append(",");
			}
			stringBuffer.delete(stringBuffer.length() - 1, stringBuffer.length());
		} catch (Throwable e) {
			LogUtils.e(TAG, e);
		}
	}

	/**
	 * 此方法在Activity被销毁的时候调用
	 */
	@Override
	protected void onDestroy() {
		// Clearing the listener below keeps AppMgr from holding this destroyed activity for slot
		// 4.
		super.onDestroy();
		// 设置空的数据刷新回调
		AppMgr.getInstance().setActivtyDataRefreshListener(null, 4);
	}

	@Override
	public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout bgaSortableNinePhotoLayout, View view, int position, ArrayList<String> arrayList) {
		// Tapping the add tile goes through the permission check before opening the picker.
		choicePhotoWrapper();
	}

	@Override
	public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout bgaSortableNinePhotoLayout, View view, int position, String s, ArrayList<String> arrayList) {
		// Removes the tapped photo from the grid; the server list changes only on the next save.
		snplMomentAddPhotos.removeItem(position);
	}

	@Override
	public void onClickNinePhotoItem(BGASortableNinePhotoLayout bgaSortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {

		// Opens a preview of all grid images starting at the tapped position, with a limit of 9;
		// its result returns as REQUEST_CODE_PHOTO_PREVIEW.
		startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(StoreInformationActivity.this, 9, models, models, position, false), REQUEST_CODE_PHOTO_PREVIEW);
	}
}
