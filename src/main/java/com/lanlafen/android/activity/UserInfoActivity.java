/*
 * Shows and edits the signed-in user's profile: avatar, nickname, email, gender, birthday, QQ and
 * WeChat numbers, three visibility switches and a verification status. refreshData copies
 * Global.currentAccountModel into the views. handleMessage is a single switch that takes both
 * clicked view ids and internal message codes. Pickers and network calls report back through
 * aidsendMessage or sendExbHttpPost under a code that the same switch handles. The avatar goes
 * through permission check, photo picker, crop, save to storage, upload and avatar; the save
 * button then posts the form, stores the returned account in the database and in Global, and
 * closes the screen.
 */
package com.lanlafen.android.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlafen.android.R;
import com.lanlafen.android.comm.Comm;
import com.lanlafen.android.comm.Global;
import com.lanlafen.android.dao.DBHelper;
import com.lanlafen.android.logic.AppMgr;
import com.lanlafen.android.logic.NotifyMgr;
import com.lanlafen.android.model.AccountModel;
import com.lanlafen.android.model.ResponseModel;
import com.lanlafen.android.model.UploadImgModel;
import com.lanlafen.android.ui.imageloader.ImageLoadConfig;
import com.lanlafen.android.ui.imageloader.ImageLoader;
import com.lanlafen.android.ui.pickerframework.picker.DatePicker;
import com.lanlafen.android.ui.pickerframework.picker.OptionPicker;
import com.lanlafen.android.utils.AppTools;
import com.lanlafen.android.utils.DateUtils;
import com.lanlafen.android.utils.FileUtil;
import com.lanlafen.android.utils.LogUtils;
import com.google.gson.reflect.TypeToken;
import com.jiuli.library.activity.BGAPhotoPickerActivity;
import com.jiuli.library.activity.BGAPhotoPickerPreviewActivity;
import com.jiuli.library.utils.easypermissions.AfterPermissionGranted;
import com.jiuli.library.utils.easypermissions.EasyPermissions;
import com.jiuli.library.utils.okhttp.callback.ResultCallback;
import com.jiuli.library.utils.okhttp.request.OkHttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public class UserInfoActivity extends BaseActivity {

    /**
     * View references stay null until initView runs; every later step assumes it ran first.
     */
    ImageView headIv;
    EditText nickEt,emailEt,qqEt;
    ImageView sexIv;
    TextView birthTv,secureTv;
    CheckBox qqCheckBox,wechatCheckBox,mobileCheckBox;
    EditText wechatEt;
    TextView mobileTv;

    /**
     * Paths from the last photo pick. The whole list is handed back to the picker on the next
     * pick, and element 0 becomes the new avatar.
     */
    ArrayList<String> photoList = new ArrayList<>();
    /**
     * URL returned by a successful image upload. It stays empty until then, and the save request
     * sends a "head" field only when it is non-empty.
     */
    String avatar = "";
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;
    private static final int REQUEST_CODE_PERMISSION_PHOTO_PICKER = 1;
    private static final int REQUEST_CODE_PHOTO_PREVIEW = 2;
    /**
     * Message codes share one switch in handleMessage with the view ids, so each must differ from
     * the others and from those ids.
     */
    private static final int birth_select_refresh_type = 106;
    private static final int getUserInfo_network_refresh_type = 108;
    private static final int sex_selct_refresh_type = 105;
    private static final int updateUserInfo_network_refresh_type = 104;
    public static final int update_img_network_refresh_type = 103;
    private static final int upload_bitmap_refresh_type = 102;
    public static final int userinfo_data_refresh_type = 107;
    private static final int userinfo_network_refresh_type = 100;
    public static final int userinfo_refresh_type = 101;

    /**
     * Finds every view once after inflating the layout; a missing id is only logged, which leaves
     * that field null.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        try{
            setContentView(R.layout.activity_user_info);
            headIv=(ImageView)getViewById(R.id.headIv);
            nickEt=(EditText)getViewById(R.id.nickEt);
            emailEt=(EditText)getViewById(R.id.emailEt);
            qqEt=(EditText)getViewById(R.id.qqEt);
            sexIv=(ImageView)getViewById(R.id.sexIv);
            birthTv=(TextView)getViewById(R.id.birthTv);
            secureTv=(TextView)getViewById(R.id.secureTv);
            qqCheckBox=(CheckBox) getViewById(R.id.qqCheckBox);
            wechatCheckBox=(CheckBox) getViewById(R.id.wechatCheckBox);
            mobileCheckBox=(CheckBox) getViewById(R.id.mobileCheckBox);
            wechatEt=(EditText)getViewById(R.id.wechatEt);
            mobileTv=(TextView)getViewById(R.id.mobileTv);
        }catch(Throwable e){
            LogUtils.e(TAG,e);
        }
    }

    @Override
    protected void setListener() {
        try{
            // Clicks on these four rows reach handleMessage with the row's id as the message code.
            setOnClickListener(R.id.headLayout);
            setOnClickListener(R.id.sexLayout);
            setOnClickListener(R.id.birthLayout);
            setOnClickListener(R.id.secureLayout);
        }catch(Throwable e){
            LogUtils.e(TAG,e);
        }
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        try{
            // Registers this screen with AppMgr under slot 4; onDestroy clears the same slot, so
            // the two calls must stay paired.
            AppMgr.getInstance().setActivtyDataRefreshListener(this,4);
            refreshData();
        }catch(Throwable e){
            LogUtils.e(TAG,e);
        }
    }

    /**
     * Fills the views from Global.currentAccountModel and does nothing when no one is logged in.
     * An empty field leaves the view's current text in place rather than clearing it, so after a
     * refetch a value removed on the server still shows its old text.
     */
    private void refreshData(){
        try{
            if(Global.currentAccountModel!=null){
                // Loads the avatar as a circle with the default head image as placeholder and
                // error image; an empty head URL shows the default directly.
                if(!TextUtils.isEmpty(Global.currentAccountModel.getHead())){
                    ImageLoadConfig config = ImageLoadConfig.parseBuilder(ImageLoader.defConfig).setCropCircle(true).setPlaceHolderResId(R.mipmap.head_default).setErrorResId(R.mipmap.head_default).build();
                    ImageLoader.loadStringRes(headIv,Global.currentAccountModel.getHead(),config,null);
                }else{
                    headIv.setImageResource(R.mipmap.head_default);
                }
                if(!TextUtils.isEmpty(Global.currentAccountModel.getNickName())){
                    nickEt.setText(Global.currentAccountModel.getNickName());
                }
                if(!TextUtils.isEmpty(Global.currentAccountModel.getEmail())){
                    emailEt.setText(Global.currentAccountModel.getEmail());
                }
                // The tag, not the image, is what the save step reads for gender. A value other
                // than "m" or "f" leaves both image and tag as they were, so gender is then left
                // out of the save.
                if(!TextUtils.isEmpty(Global.currentAccountModel.getGender()) && Global.currentAccountModel.getGender().equals("m")){
                    sexIv.setImageResource(R.mipmap.profile_male);
                    sexIv.setTag("m");
                }else if(!TextUtils.isEmpty(Global.currentAccountModel.getGender()) && Global.currentAccountModel.getGender().equals("f")){
                    sexIv.setImageResource(R.mipmap.profile_female);
                    sexIv.setTag("f");
                }
                // The stored birthday is shown after passing through DateUtils.getDay; the save
                // step passes the shown text through the same call again.
                if(!TextUtils.isEmpty(Global.currentAccountModel.getBirthday())){
                    birthTv.setText(DateUtils.getDay(Global.currentAccountModel.getBirthday()));
                }

                if(!TextUtils.isEmpty(Global.currentAccountModel.getQqNumber())){
                    qqEt.setText(Global.currentAccountModel.getQqNumber());
                }
                // Each visibility switch is checked only for the exact string "1"; null, empty or
                // any other value unchecks it.
                if(!TextUtils.isEmpty(Global.currentAccountModel.getIsShowQq()) && Global.currentAccountModel.getIsShowQq().equals("1")){
                    qqCheckBox.setChecked(true);
                }else{
                    qqCheckBox.setChecked(false);
                }
                if(!TextUtils.isEmpty(Global.currentAccountModel.getIsShowWx()) && Global.currentAccountModel.getIsShowWx().equals("1")){
                    wechatCheckBox.setChecked(true);
                }else{
                    wechatCheckBox.setChecked(false);
                }
                if(!TextUtils.isEmpty(Global.currentAccountModel.getIsShowPhone()) && Global.currentAccountModel.getIsShowPhone().equals("1")){
                    mobileCheckBox.setChecked(true);
                }else{
                    mobileCheckBox.setChecked(false);
                }

                // With senior flag "0" the label comes from the qualified code 0 to 3. Flags 1 to
                // 4 set the label directly. Any other flag or qualified value leaves the previous
                // text unchanged.
                if ("0".equals(Global.currentAccountModel.getSeniorFlag())) {  //高级认证
                    if (!TextUtils.isEmpty(Global.currentAccountModel.getQualified()) && Global.currentAccountModel.getQualified().equals("0")) {
                        secureTv.setText("未认证");
                    } else if (!TextUtils.isEmpty(Global.currentAccountModel.getQualified()) && Global.currentAccountModel.getQualified().equals("1")) {
                        secureTv.setText("认证中");
                    } else if (!TextUtils.isEmpty(Global.currentAccountModel.getQualified()) && Global.currentAccountModel.getQualified().equals("2")) {
                        secureTv.setText("已认证");
                    } else if (!TextUtils.isEmpty(Global.currentAccountModel.getQualified()) && Global.currentAccountModel.getQualified().equals("3")) {
                        secureTv.setText("未通过");
                    }
                } else if (!TextUtils.isEmpty(Global.currentAccountModel.getSeniorFlag()) && Global.currentAccountModel.getSeniorFlag().equals("1")) {
                    secureTv.setText("认证中");
                } else if (!TextUtils.isEmpty(Global.currentAccountModel.getSeniorFlag()) && Global.currentAccountModel.getSeniorFlag().equals("2")) {
                    secureTv.setText("已认证");
                } else if (!TextUtils.isEmpty(Global.currentAccountModel.getSeniorFlag()) && Global.currentAccountModel.getSeniorFlag().equals("3")) {
                    secureTv.setText("未通过");
                } else if (!TextUtils.isEmpty(Global.currentAccountModel.getSeniorFlag()) && Global.currentAccountModel.getSeniorFlag().equals("4")) {
                    secureTv.setText("已禁用");
                }


                if(!TextUtils.isEmpty(Global.currentAccountModel.getPhone())){
                    mobileTv.setText(Global.currentAccountModel.getPhone());
                }
                if(!TextUtils.isEmpty(Global.currentAccountModel.getWxNumber())){
                    wechatEt.setText(Global.currentAccountModel.getWxNumber());
                }
            }
        }catch(Throwable e){
            LogUtils.e(TAG,e);
        }
    }

    @Override
    public int getActivityMenuRes() {
        return R.menu.menu_userinfo;
    }

    @Override
    public int gethomeAsUpIndicatorIcon() {
        return R.mipmap.back;
    }

    @Override
    public int getActivityTitleContent() {
        return R.string.activity_userinfo_title;
    }

    /**
     * Runs super first and then dispatches on what. obj carries a parsed response, a picker result
     * or a file path, depending on the case.
     */
    @Override
    public void handleMessage(int what, Object obj) {
        super.handleMessage(what, obj);
        try{
            switch(what){
                // Requests a fresh account with no parameters. The response comes back under
                // getUserInfo_network_refresh_type, where it is handled as a ResponseModel of
                // AccountModel.
                case userinfo_data_refresh_type:
                        sendExbHttpPost("https://api.appvendor.example/api/user/getUserInfo",null,new TypeToken<ResponseModel<AccountModel>>(){}.getType(),getUserInfo_network_refresh_type);
                        showProgressDialog();
                    break;
                case getUserInfo_network_refresh_type:
                    dismissProgressDialog();
                    if(obj!=null){
                        ResponseModel<AccountModel> getresponseModel=(ResponseModel<AccountModel>)obj;
                        // A true result from verifyStatus is handled as a failure: the response
                        // value is toasted and nothing is stored.
                        if(verifyStatus(getresponseModel)){
                            NotifyMgr.showShortToast(getresponseModel.getValue());
                            return;
                        }
                        AccountModel getaccountModel = getresponseModel.getObjValue();
                        // The database and Global are both updated before refreshData, because
                        // refreshData reads only Global.
                        DBHelper.getInstance(this).updateAccountModel(getaccountModel);
                        Global.currentAccountModel= getaccountModel;
                        refreshData();
                    }
                    break;
                // Without a logged-in account the user is sent to login instead of the picker.
                case R.id.headLayout:
                    if(Global.currentAccountModel==null){//未登陆
                        NotifyMgr.showShortToast("请先登录");
                        AppMgr.getInstance().login(this);
                        return;
                    }
                    choicePhotoWrapper(REQUEST_CODE_CHOOSE_PHOTO);
                    break;
                case R.id.sexLayout:
                    // Position 0 maps to male and 1 to female. The choice is posted back as
                    // sex_selct_refresh_type rather than applied inside the listener.
                    OptionPicker sexPicker = new OptionPicker(this, new String[]{"男", "女"});
                    sexPicker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
                        @Override
                        public void onOptionPicked(int position, String option) {
                            aidsendMessage(sex_selct_refresh_type, position);
                        }
                    });
                    sexPicker.show();
                    break;
                case sex_selct_refresh_type:
                    if(obj!=null){
                        // The position arrives boxed, so it is parsed from its string form; any
                        // other position leaves the gender unchanged.
                        int position=Integer.parseInt(obj.toString());
                        if(position==0){
                            sexIv.setImageResource(R.mipmap.profile_male);
                            sexIv.setTag("m");
                        }else if(position==1){
                            sexIv.setImageResource(R.mipmap.profile_female);
                            sexIv.setTag("f");
                        }
                    }
                    break;
                case R.id.birthLayout:
                    // The picker always opens on 2016-10-14 within 1970-01-01 to 2116-12-12,
                    // whatever birthday is stored. Its result comes back as year-month-day, for
                    // example "1990-05-07".
                    DatePicker picker = new DatePicker(this);
                    picker.setRangeStart(1970, 1, 1);
                    picker.setRangeEnd(2116, 12, 12);
                    picker.setSelectedItem(2016, 10, 14);
                    picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
                        @Override
                        public void onDatePicked(String year, String month, String day) {
                            aidsendMessage(birth_select_refresh_type,year+"-"+month+"-"+day);
                        }
                    });
                    picker.show();
                    break;
                case birth_select_refresh_type:
                    if(obj!=null){
                        birthTv.setText(String.valueOf(obj));
                    }
                    break;
                case R.id.secureLayout:
                    startActivity(new Intent(this,SecureActivity.class));
                    break;
                // Builds the update form. The id comes from the current account. Text fields are
                // trimmed and sent only if non-empty, so clearing a field leaves it out of the
                // request rather than blanking it on the server.
                case R.id.saveButton:
                    HashMap<String,String> updateMap = new HashMap<>();
                    updateMap.put("id",Global.currentAccountModel.getId());
                    if(!TextUtils.isEmpty(avatar)){
                        updateMap.put("head",avatar);
                    }
                    // The gender tag is null until refreshData or the sex picker sets it.
                    if(sexIv.getTag()!=null){
                        updateMap.put("gender",sexIv.getTag().toString());
                    }
                    String nickstr=nickEt.getText().toString().trim();
                    if(!TextUtils.isEmpty(nickstr)){
                        updateMap.put("nickName",nickstr);
                    }
                    String emailstr = emailEt.getText().toString().trim();
                    if(!TextUtils.isEmpty(emailstr)){
                        updateMap.put("email",emailstr);
                    }
                    // The birthday text may be either the formatted stored value or the raw picker
                    // string; both pass through DateUtils.getDay before sending.
                    String birthstr = birthTv.getText().toString().trim();
                    if(!TextUtils.isEmpty(birthstr)){
                        updateMap.put("birthday",DateUtils.getDay(birthstr));
                    }
                    String qqstr = qqEt.getText().toString().trim();
                    if(!TextUtils.isEmpty(qqstr)){
                        updateMap.put("qqNumber",qqstr);
                    }
                    // The three visibility flags are always sent as "0" or "1", for example
                    // unchecked QQ gives isShowQq=0.
                    String isqq = "0";
                    if(qqCheckBox.isChecked()){
                        isqq = "1";
                    }
                    updateMap.put("isShowQq",isqq);
                    String iswx = "0";
                    if(wechatCheckBox.isChecked()){
                        iswx = "1";
                    }
                    updateMap.put("isShowWx",iswx);
                    String isphone = "0";
                    if(mobileCheckBox.isChecked()){
                        isphone = "1";
                    }
                    updateMap.put("isShowPhone",isphone);

                    String wechatstr = wechatEt.getText().toString().trim();
                    if(!TextUtils.isEmpty(wechatstr)){
                        updateMap.put("wxNumber",wechatstr);
                    }

                    // The progress dialog is shown after the post starts and is dismissed in
                    // updateUserInfo_network_refresh_type.
                    sendExbHttpPost("https://api.appvendor.example/api/user/updateUserInfo",updateMap,new TypeToken<ResponseModel<AccountModel>>(){}.getType(),updateUserInfo_network_refresh_type);
                    showProgressDialog();
                    break;
                case updateUserInfo_network_refresh_type:
                    dismissProgressDialog();
                    if(obj!=null) {
                        ResponseModel<AccountModel> updateresponseModel=(ResponseModel<AccountModel>)obj;
                        if(verifyStatus(updateresponseModel)){
                            NotifyMgr.showShortToast(updateresponseModel.getValue());
                            return;
                        }
                        AccountModel accountModel = updateresponseModel.getObjValue();
                        // The returned account replaces the stored and global copies. AppMgr is
                        // then told to refresh slot 3 with code 100 before this screen closes.
                        DBHelper.getInstance(this).updateAccountModel(accountModel);
                        Global.currentAccountModel= accountModel;
                        AppMgr.getInstance().refreshActivityData(3,100,null);
                        finish();
                    }
                    break;
                // obj is the local path of the saved, cropped image, sent as a multipart part
                // named "file" with no other parameters.
                case upload_bitmap_refresh_type:
                    if(obj!=null) {
                        Map<String,String> map = new HashMap<>();
                        new OkHttpRequest.Builder()
                                .url("https://os.appvendor.example:3000/upload")
                                .params(map)
                                .files(new Pair<>("file",new File(obj.toString())))
                                .upload(new ResultCallback<UploadImgModel>() {
                                    // A failed upload posts a null result, which only dismisses
                                    // the dialog and leaves avatar unchanged.
                                    @Override
                                    public void onError(Request request, Exception e) {
                                        LogUtils.e(TAG,e);
                                        aidsendMessage(update_img_network_refresh_type, null);

                                    }

                                    // The parsed upload model is passed back through the message
                                    // queue so that avatar is set in the
                                    // update_img_network_refresh_type case.
                                    @Override
                                    public void onResponse(UploadImgModel responseModel) {
                                        try{
                                            LogUtils.info("responseModel==>"+responseModel);
                                            aidsendMessage(update_img_network_refresh_type, responseModel);
                                        }catch (Throwable e){
                                            LogUtils.e(TAG,e);
                                        }
                                    }

                                    @Override
                                    public void inProgress(float progress) {
                                        super.inProgress(progress);
                                        try {
                                            LogUtils.info("progress==>"+progress);
                                            // progress is a fraction, so 0.5 is shown as "50.0%"
                                            // by the float concatenation.
                                            showProgressDialog("正在上传" + (progress * 100) + "%");
                                        } catch(Throwable e) {
                                            LogUtils.e(TAG, e);
                                        }
                                    }
                                });
                    }
                    break;
                case update_img_network_refresh_type:
                    dismissProgressDialog();
                    if(obj!=null) {
                        UploadImgModel uploadImgResponseModel = (UploadImgModel) obj;
                        // Only a status of exactly "success" stores the result as avatar; the new
                        // avatar is sent to the server only when the user later saves.
                        if (!TextUtils.isEmpty(uploadImgResponseModel.status) && uploadImgResponseModel.status.equals("success")) {  //相应API请求成功
                            LogUtils.info("avatar==>"+uploadImgResponseModel.result);
                            avatar = uploadImgResponseModel.result;
                        }
                    }
                    break;
                case R.id.navigationBack:
                    finish();
                    break;
                default:
                    break;
            }
        }catch(Throwable e){
            LogUtils.e(TAG,e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passing the result to EasyPermissions lets it call the method annotated for request code
        // 1 once the permissions are granted.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 图片选择
     */
    @AfterPermissionGranted(REQUEST_CODE_CHOOSE_PHOTO)
    private void choicePhotoWrapper() {
        // Entry point for EasyPermissions after a grant; it always uses the choose-photo request
        // code.
        choicePhotoWrapper(REQUEST_CODE_CHOOSE_PHOTO);
    }

    private void choicePhotoWrapper(int requestCode) {
        // Both storage write and camera access are required before the picker opens.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA};

        if (EasyPermissions.hasPermissions(this, perms)) {

            // Photos taken inside the picker are stored in this folder on external storage.
            File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerTakePhoto");

            Intent photoPickerIntent = BGAPhotoPickerActivity.newIntent(this, takePhotoDir, REQUEST_CODE_CHOOSE_PHOTO,photoList);

            // The picker is started with the caller's request code, which onActivityResult must
            // accept; here that is always REQUEST_CODE_CHOOSE_PHOTO.
            startActivityForResult(photoPickerIntent,requestCode);
        } else {
            // The request code 1 here matches the @AfterPermissionGranted value, so a grant reruns
            // choicePhotoWrapper().
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.访问设备上的照片",
                    1, perms);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from the picker and from its preview replace photoList. Only OK results are
        // handled, so a cancelled pick keeps the previous list.
        if (resultCode == RESULT_OK && (requestCode == REQUEST_CODE_CHOOSE_PHOTO || requestCode == REQUEST_CODE_PHOTO_PREVIEW)) {
            if (requestCode == REQUEST_CODE_CHOOSE_PHOTO) {  //图片选择结果回调
                photoList = BGAPhotoPickerActivity.getSelectedImages(data);
            } else if (requestCode == REQUEST_CODE_PHOTO_PREVIEW) {  //图片预览结果回调
                photoList = BGAPhotoPickerPreviewActivity.getSelectedImages(data);
            }
            // The first selected image is shown at once as a circular preview, sized to the h40
            // dimension and kept out of the memory cache, before cropping starts.
            if(photoList!=null) {
                LogUtils.info(photoList.toString());

                int wh = (int) getResources().getDimension(R.dimen.h40);
                ImageLoadConfig config = ImageLoadConfig.parseBuilder(ImageLoader.defConfig).setSkipMemoryCache(true).setCropCircle(true).setSize(new ImageLoadConfig.OverrideSize(wh,wh)).setAsBitmap(true).build();
                ImageLoader.loadStringRes(headIv, photoList.get(0),config,null);

                // The crop is started on a file Uri of the first image; its result comes back in
                // the 10003 branch below.
                Uri uri = Uri.fromFile(new File(photoList.get(0)));
                AppTools.startPhotoZoom(this, uri);
            }
        }else if (requestCode == 10003 && resultCode == RESULT_OK){
            // 裁剪结果：保存后上传
            try{
                // Decodes the cropped image from Global.uritempFile as ARGB_8888.
                int wh = (int) getResources().getDimension(R.dimen.h40);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                options.inJustDecodeBounds = false;
                options.outWidth = wh;
                options.outHeight = wh;
                Bitmap photo = BitmapFactory.decodeFile(Global.uritempFile.getPath(),options);
                LogUtils.info("photo===>"+photo);
                // The file is named after the account id. The path posted for upload is built from
                // the same root and id plus ".png", so the two lines must stay in step.
                FileUtil.saveSDcardImage(photo, Comm.SDCARD_IMG_ROOT, String.valueOf(Global.currentAccountModel.getId()));
                aidsendMessage(upload_bitmap_refresh_type, Comm.SDCARD_IMG_ROOT+"/"+Global.currentAccountModel.getId()+".png");
            }catch(Exception e){
                LogUtils.e(TAG,e);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the slot 4 listener registered in processLogic so AppMgr no longer refers to this
        // screen.
        super.onDestroy();
        AppMgr.getInstance().setActivtyDataRefreshListener(null,4);
    }
}
