/*
 * Drives a screen for composing an advertisement. The user picks up to nine photos, fills text
 * fields, sets coupon, category, release-area and red-packet options in separate activities, and
 * then opens a preview. One ReleaseAdModel draft is the shared state: each settings activity
 * receives it as the "data" extra, and the copy it returns replaces the draft in onActivityResult.
 * View-id cases, picker choices, text counters and network replies are all cases of one switch in
 * handleMessage. An existing ad can also be reloaded by id, and the ad type groups and launch
 * objects cached in AppMgr turn its stored ids into display names in refreshData.
 */
package com.lanlafen.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlafen.android.R;
import com.lanlafen.android.activity.ReleaseAdPreviewActivity;
import com.lanlafen.android.activity.ReleaseAppointActivity;
import com.lanlafen.android.activity.ReleasePerimeterActivity;
import com.lanlafen.android.activity.ReleaseRedMoneyActivity;
import com.lanlafen.android.activity.ReleaseTicketActivity;
import com.lanlafen.android.activity.ReleaseTypeTagActivity;
import com.lanlafen.android.logic.AppMgr;
import com.lanlafen.android.logic.NotifyMgr;
import com.lanlafen.android.model.AdTypeGroupModel;
import com.lanlafen.android.model.AdTypeModel;
import com.lanlafen.android.model.AreaModel;
import com.lanlafen.android.model.LaunchModel;
import com.lanlafen.android.model.LaunchObjectModel;
import com.lanlafen.android.model.ReleaseAdModel;
import com.lanlafen.android.model.ResponseModel;
import com.lanlafen.android.model.TopAdModel;
import com.lanlafen.android.model.UploadImgModel;
import com.lanlafen.android.ui.pickerframework.picker.OptionPicker;
import com.lanlafen.android.utils.AppUtils;
import com.lanlafen.android.utils.LogUtils;
import com.lanlafen.android.utils.Utils;
import com.google.gson.reflect.TypeToken;
import com.jiuli.library.activity.BGAPhotoPickerActivity;
import com.jiuli.library.activity.BGAPhotoPickerPreviewActivity;
import com.jiuli.library.ui.BGASortableNinePhotoLayout;
import com.jiuli.library.utils.easypermissions.AfterPermissionGranted;
import com.jiuli.library.utils.easypermissions.EasyPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Besides the base fragment behaviour, acts as the photo grid's delegate (add, delete, preview),
 * receives EasyPermissions results for the storage request, and listens for touches on the content
 * box so that it can scroll inside a scrolling parent.
 */
public class ReleaseFragment extends BaseFragment implements BGASortableNinePhotoLayout.Delegate,
        EasyPermissions.PermissionCallbacks, View.OnTouchListener {

    /**
     * Internal message codes handled in handleMessage in the same switch as the clicked view ids.
     * Some are passed to sendExbHttpPost so the matching reply case runs; others are passed to
     * aidsendMessage or to the picker callback.
     */
    private static final int release_select_refresh_type = 100;
    private static final int update_img_network_refresh_type = 101;
    private static final int release_network_refresh_type = 102;
    private static final int saveAd_network_refresh_type = 103;
    /**
     * Public, unlike the other codes; its case expects a ReleaseAdModel whose id is sent to the
     * againSaveAd request so the full ad can be reloaded into this form.
     */
    public static final int get_release_ad_data_refresh_type = 104;
    private static final int againSaveAd_network_refresh_type = 105;
    private static final int getAdTypeGroup_network_refresh_type = 106;
    private static final int getlaunchobjectlist_network_refresh_type = 107;
    private static final int clear_content_refresh_type = 108;
    private static final int number_refresh_type = 109;
    private static final int zhuti_number_refresh_type = 110;

    /**
     * 选择图片的请求码
     */
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;
    /**
     * 预览图片的请求码
     */
    private static final int REQUEST_CODE_PHOTO_PREVIEW = 2;
    /**
     * 优惠券设置
     */
    private static final int REQUEST_CODE_TICKET_SETTING = 3;
    /**
     * 分类标签设置
     */
    private static final int REQUEST_CODE_TYPETAG_SETTING = 4;
    /**
     * 地址设置
     */
    private static final int REQUEST_CODE_ADDRESS_SETTING = 5;
    /**
     * 红包设置
     */
    private static final int REQUEST_CODE_REDMONEY_SETTING = 6;
    /**
     * 申请存储权限的请求码
     */
    private static final int REQUEST_CODE_PERMISSION_PHOTO_PICKER = 1;
    /**
     * The draft being edited. It starts empty in processLogic, is reset by the clear case, and is
     * replaced wholesale by the copy each settings activity returns, so fields set elsewhere
     * survive only if that activity copied them back.
     */
    ReleaseAdModel mReleaseAdModel;
    /**
     * Holds the first TopAdModel from a successful save reply; nothing in this class reads it
     * back.
     */
    TopAdModel mTopAdModel;
    TextView categoriesTv, ticketValueTv, releaseTv, redpacketTv, themeToastTv, numTv, zhuTinumTv;
    EditText contentEt, mobileEt, wechatEt, themeEt, shopEt;
    TextView themeTv;
    BGASortableNinePhotoLayout snplMomentAddPhotos;
    /**
     * Accumulates uploaded image results, each prefixed by a comma; the upload case strips the
     * first comma before counting the parts.
     */
    String adImgs = "";

    /**
     * Central dispatcher: click ids such as R.id.releaseButton and the numeric codes above share
     * this switch. Every case wraps its work in try/catch and only logs failures, so a bad cast or
     * missing field leaves the screen unchanged rather than crashing.
     */
    @Override
    public void handleMessage(int what, Object obj) {
        super.handleMessage(what, obj);

        switch (what) {
            case R.id.back:
                try {
                    // Pops this fragment off the back stack; failures are logged, not rethrown.
                    getFragmentManager().popBackStack();
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            // Validates the form in a fixed order: images, theme word, categories, release area,
            // red packet, then link format. It stops at the first failing check with a toast, and
            // only then copies the text fields into the draft and opens the preview activity.
            case R.id.releaseButton:
                try {
                    ArrayList<String> imgList = snplMomentAddPhotos.getData();
                    // With no photos the else branch is skipped entirely, so no other field is
                    // checked and the draft is not touched.
                    if (imgList == null || imgList.size() <= 0) {
                        NotifyMgr.showShortToast("请选择上传图片");

                    } else {
                        String contentstr = contentEt.getText().toString().trim();
                        String themestr = themeEt.getText().toString().trim();
                        if (TextUtils.isEmpty(themestr)) {
                            NotifyMgr.showShortToast("请输入主题词");
                            return;
                        }
                        // Needs at least two category entries; the reload path builds this list
                        // from contentType then industryType, so both kinds must be present.
                        if (mReleaseAdModel.adTypeModelList == null || mReleaseAdModel.adTypeModelList.size() < 2) {
                            NotifyMgr.showShortToast("请选择分类");
                            return;
                        }
                        // launchObject is set by the region or perimeter activity.
                        if (TextUtils.isEmpty(mReleaseAdModel.launchObject)) {
                            NotifyMgr.showShortToast("请选择发布区域");
                            return;
                        }
                        // Both dayFenshu and danjia must be set; launchDays is not checked here,
                        // although refreshData needs it to show the red-packet text.
                        if (TextUtils.isEmpty(mReleaseAdModel.dayFenshu) || TextUtils.isEmpty(mReleaseAdModel.danjia)) {
                            NotifyMgr.showShortToast("请设置红包天数");
                            return;
                        }
                        String weblink = shopEt.getText().toString().trim();
                        // The shop link is optional; when given, it only has to start with "http",
                        // which also admits "https" addresses.
                        if (!TextUtils.isEmpty(weblink)) {
                            if (!weblink.startsWith("http")) {
                                NotifyMgr.showShortToast("请输入正确的网址");
                                return;
                            }
                        }

                        // Joins image paths with a leading comma that replaceFirst then removes,
                        // e.g. ["a.jpg","b.jpg"] gives ",a.jpg,b.jpg" and then "a.jpg,b.jpg"; the
                        // "," pattern has no regex meaning, so only the first comma goes.
                        String imgs = "";
                        for (int i = 0; i < imgList.size(); i++) {
                            imgs += "," + imgList.get(i);
                        }
                        mReleaseAdModel.adImgs = imgs.replaceFirst(",", "");
                        mReleaseAdModel.description = contentstr;
                        mReleaseAdModel.linkPhone = mobileEt.getText().toString().trim();
                        mReleaseAdModel.linkWxNumber = wechatEt.getText().toString().trim();
                        mReleaseAdModel.zhutici = themestr;
                        mReleaseAdModel.outLink = weblink;

                        // The keyboard is hidden before leaving. The preview receives the whole
                        // draft as a serializable extra under "release_ad_preview_data".
                        AppUtils.hideSoftInput(getActivity());
                        Intent previewIntent = new Intent(getActivity(), ReleaseAdPreviewActivity.class);
                        previewIntent.putExtra("release_ad_preview_data", mReleaseAdModel);
                        startActivity(previewIntent);
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            // The tag works as a two-state flag: "0" shows the theme hint and switches to "1", and
            // "1" hides it and switches back. Any other tag value leaves the hint as it is.
            case R.id.themeTv:
                try{
                    String tagstr = themeTv.getTag().toString().trim();
                    if(tagstr.equals("0")){
                        themeTv.setTag("1");
                        themeToastTv.setVisibility(View.VISIBLE);
                    }else if(tagstr.equals("1")){
                        themeTv.setTag("0");
                        themeToastTv.setVisibility(View.GONE);
                    }
                }catch (Throwable e){
                    LogUtils.e(TAG, e);
                }
                break;
            // The coupon activity edits a copy of the draft; the result returns under
            // REQUEST_CODE_TICKET_SETTING and replaces mReleaseAdModel.
            case R.id.ticketLayout:
                try {
                    Intent ticketintent = new Intent(getActivity(), ReleaseTicketActivity.class);
                    ticketintent.putExtra("data", mReleaseAdModel);
                    startActivityForResult(ticketintent, REQUEST_CODE_TICKET_SETTING);
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            // A null obj clears at once through clear_content_refresh_type; otherwise a
            // confirmation dialog is shown, with that same code passed in among its arguments.
            case R.id.clearButton:
                try {
                    if (obj == null) {
                        aidsendMessage(clear_content_refresh_type, null);
                    } else {
                        showAlertDialog("提示",
                                "确定要清楚广告所填内容？", "清除", "取消",
                                clear_content_refresh_type, 100000,
                                null, null);
                    }
                    break;
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            // The category activity gets the draft and returns it with adTypeModelList filled;
            // onActivityResult rebuilds the category label from it.
            case R.id.categoriesLayout:
                try {
                    Intent typetagIntent = new Intent(getActivity(), ReleaseTypeTagActivity.class);
                    typetagIntent.putExtra("data", mReleaseAdModel);
                    startActivityForResult(typetagIntent, REQUEST_CODE_TYPETAG_SETTING);
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            // Option 0 means release to a region and option 1 means release to the surroundings;
            // the chosen position goes to the release_select_refresh_type case, which opens the
            // matching settings activity.
            case R.id.releaseLayout:
                try {
                    OptionPicker picker = new OptionPicker(getActivity(), new String[]
                            {
                                    "发布到区域",
                                    "发布到周边"
                            });
                    picker.setOffset(2); //显示内容偏移量
                    picker.setSelectedIndex(0); //默认选择
                    picker.setTextSize(18);
                    picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
                        @Override
                        public void onOptionPicked(int position, String option) {
                            aidsendMessage(release_select_refresh_type, position);
                        }
                    });
                    picker.show();
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            // The red-packet settings depend on the release type, so they open only after
            // pointType has been set by the region or perimeter activity.
            case R.id.redpacketLayout:
                try {
                    if (TextUtils.isEmpty(mReleaseAdModel.pointType)) {
                        NotifyMgr.showShortToast("请先选择发布到");
                        return;
                    }
                    Intent redpacketIntent = new Intent(getActivity(), ReleaseRedMoneyActivity.class);
                    redpacketIntent.putExtra("data", mReleaseAdModel);
                    startActivityForResult(redpacketIntent, REQUEST_CODE_REDMONEY_SETTING);
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            // Both targets return under REQUEST_CODE_ADDRESS_SETTING; onActivityResult then tells
            // them apart by the draft's pointType ("2" region, "1" perimeter).
            case release_select_refresh_type:
                try {
                    if (obj != null) {
                        // The position arrives boxed as an Object and is parsed back from its
                        // string form; any value other than 0 or 1 opens nothing.
                        int type = Integer.parseInt(String.valueOf(obj.toString()));
                        switch (type) {
                            case 0:
                                //发布到区域
                                Intent appointIntent = new Intent(getActivity(), ReleaseAppointActivity.class);
                                appointIntent.putExtra("data", mReleaseAdModel);
                                startActivityForResult(appointIntent, REQUEST_CODE_ADDRESS_SETTING);
                                break;
                            case 1:
                                //发布到周边
                                Intent perimeterIntent = new Intent(getActivity(), ReleasePerimeterActivity.class);
                                perimeterIntent.putExtra("data", mReleaseAdModel);
                                startActivityForResult(perimeterIntent, REQUEST_CODE_ADDRESS_SETTING);
                                break;
                        }
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            // Upload reply handler. Each successful result is appended to adImgs, and once the
            // number of collected parts equals the photo count, the joined list is sent on with
            // release_network_refresh_type.
            case update_img_network_refresh_type:
                try {
                    dismissProgressDialog();
                    if (obj != null) {
                        UploadImgModel responseModel = (UploadImgModel) obj;
                        if (!TextUtils.isEmpty(responseModel.status) && responseModel.status.equals("success")) {
                            // A failed or non-"success" upload adds nothing, so the count can
                            // never reach the photo count and the next step is not sent.
                            adImgs = adImgs + "," + responseModel.result;
                        }

                        if (!TextUtils.isEmpty(adImgs)) {
                            String imgs = adImgs.replaceFirst(",", "");
                            String[] imgarray = imgs.split(",");
                            // Example: with 3 photos, after the third success adImgs is
                            // ",r1,r2,r3", which becomes "r1,r2,r3", splits into 3 parts and
                            // matches the 3 grid items.
                            if (imgarray.length == snplMomentAddPhotos.getItemCount()) {
                                aidsendMessage(release_network_refresh_type, imgs);
                            }
                        }
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            // Save reply: closes the progress dialog, then either shows the server's message or
            // keeps the first returned ad and confirms success.
            case saveAd_network_refresh_type:
                try {
                    dismissProgressDialog();
                    if (obj != null) {
                        ResponseModel<List<TopAdModel>> saveAdresponseModel = (ResponseModel<List<TopAdModel>>) obj;
                        // verifyStatus returning true leads to the toast of the response value;
                        // the object value is read only in the else branch.
                        if (verifyStatus(saveAdresponseModel)) {
                            NotifyMgr.showShortToast(saveAdresponseModel.getValue());
                        } else {
                            List<TopAdModel> topAdModelList = saveAdresponseModel.getObjValue();
                            if (topAdModelList != null && topAdModelList.size() > 0) {
                                mTopAdModel = topAdModelList.get(0);
                            }
                            NotifyMgr.showShortToast("发布成功");
                        }
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            // Starts the reload of an existing ad: only the id from the incoming model is posted,
            // and the full ad arrives in the againSaveAd_network_refresh_type case.
            case get_release_ad_data_refresh_type:
                try {
                    if (obj != null) {
                        mReleaseAdModel = (ReleaseAdModel) obj;
                        HashMap<String, String> getReleaseAdMap = new HashMap<>();
                        getReleaseAdMap.put("id", mReleaseAdModel.id);
                        sendExbHttpPost("https://api.company.example/api/ad/againSaveAd",
                                getReleaseAdMap,
                                new TypeToken<ResponseModel<ReleaseAdModel>>() {
                                }.getType(),
                                againSaveAd_network_refresh_type);
                        // The progress dialog shown here is dismissed in the reply case.
                        showProgressDialog();
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            // Replaces the draft with the server copy, rebuilds adTypeModelList from its
            // contentType and industryType ids, then redraws the form through refreshData.
            case againSaveAd_network_refresh_type:
                try {
                    if (obj != null) {
                        dismissProgressDialog();
                        if (obj != null) {
                            ResponseModel<ReleaseAdModel> getadresponseModel = (ResponseModel<ReleaseAdModel>) obj;
                            if (verifyStatus(getadresponseModel)) {
                                NotifyMgr.showShortToast(getadresponseModel.getValue());
                            } else {
                                // isAgainSave is copied across the replacement so the flag set on
                                // the incoming model is kept on the server copy.
                                boolean isA = mReleaseAdModel.isAgainSave;
                                mReleaseAdModel = getadresponseModel.getObjValue();
                                mReleaseAdModel.isAgainSave = isA;
                                // Without cached type groups, the groups are requested first;
                                // their reply case repeats the same id-to-model mapping and then
                                // calls refreshData.
                                if (AppMgr.getInstance().getAdTypeGroupModelList() == null) {
                                    sendExbHttpPost("https://api.company.example/api/adType/getAdTypeGroup", null,
                                            new TypeToken<ResponseModel<List<AdTypeGroupModel>>>() {
                                            }.getType(), getAdTypeGroup_network_refresh_type);
                                } else {
                                    List<AdTypeModel> list = new ArrayList<>();
                                    AdTypeGroupModel contentadTypeGroupModel = new AdTypeGroupModel();
                                    contentadTypeGroupModel.type = "1";
                                    // A probe group with only type "1" set is passed to indexOf,
                                    // so the lookup depends on AdTypeGroupModel.equals matching on
                                    // type; group "1" resolves contentType.
                                    AdTypeGroupModel tempcontentadTypeGroupModel = AppMgr.getInstance().getAdTypeGroupModelList().get(AppMgr.getInstance().getAdTypeGroupModelList().indexOf(contentadTypeGroupModel));
                                    if (tempcontentadTypeGroupModel != null && tempcontentadTypeGroupModel.adTypeList != null
                                            && !TextUtils.isEmpty(mReleaseAdModel.contentType)) {
                                        AdTypeModel contentAdTypeModel = new AdTypeModel();
                                        contentAdTypeModel.id = mReleaseAdModel.contentType;
                                        // The same probe approach is used for the type itself: an
                                        // AdTypeModel carrying only the id, so matching relies on
                                        // AdTypeModel.equals using id; -1 means no match and
                                        // nothing is added.
                                        int index = tempcontentadTypeGroupModel.adTypeList.indexOf(contentAdTypeModel);
                                        if (index != -1) {
                                            AdTypeModel tempcontentAdTypeModel = tempcontentadTypeGroupModel.adTypeList.get(index);
                                            list.add(tempcontentAdTypeModel);
                                        }
                                    }
                                    // Group "2" resolves industryType in the same way, and that
                                    // entry is appended after the content entry.
                                    AdTypeGroupModel industryadTypeGroupModel = new AdTypeGroupModel();
                                    industryadTypeGroupModel.type = "2";
                                    AdTypeGroupModel tempindustryadTypeGroupModel = AppMgr.getInstance().getAdTypeGroupModelList().get(AppMgr.getInstance().getAdTypeGroupModelList().indexOf(industryadTypeGroupModel));
                                    if (tempindustryadTypeGroupModel != null && tempindustryadTypeGroupModel.adTypeList != null
                                            && !TextUtils.isEmpty(mReleaseAdModel.industryType)) {
                                        AdTypeModel industryAdTypeModel = new AdTypeModel();
                                        industryAdTypeModel.id = mReleaseAdModel.industryType;
                                        int index = tempindustryadTypeGroupModel.adTypeList.indexOf(industryAdTypeModel);
                                        if (index != -1) {
                                            AdTypeModel tempindustryAdTypeModel = tempindustryadTypeGroupModel.adTypeList.get(index);
                                            list.add(tempindustryAdTypeModel);
                                        }
                                    }
                                    // The list is assigned only when at least one id matched;
                                    // otherwise the server copy's own adTypeModelList stays.
                                    if (list.size() > 0) {
                                        mReleaseAdModel.adTypeModelList = list;
                                    }
                                }
                                refreshData();
                            }
                        }
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            // Stores the groups in AppMgr for the whole app. If a draft exists, the stored
            // contentType and industryType are turned into AdTypeModel entries exactly as in the
            // reload case. This reply can come from processLogic's first fetch or from the reload
            // path.
            case getAdTypeGroup_network_refresh_type:
                try {
                    dismissProgressDialog();
                    if (obj != null) {
                        ResponseModel<List<AdTypeGroupModel>> getAdTypeResponseModel = (ResponseModel<List<AdTypeGroupModel>>) obj;
                        if (verifyStatus(getAdTypeResponseModel)) {
                            NotifyMgr.showShortToast(getAdTypeResponseModel.getValue());
                        } else {
                            List<AdTypeGroupModel> adTypeGroupModelList = getAdTypeResponseModel.getObjValue();
                            AppMgr.getInstance().setAdTypeGroupModelList(adTypeGroupModelList);
                            // On the fetch from processLogic the draft is normally empty, so both
                            // type ids are empty, nothing matches, and refreshData just redraws
                            // the empty form.
                            if (mReleaseAdModel != null) {
                                List<AdTypeModel> list = new ArrayList<>();
                                AdTypeGroupModel contentadTypeGroupModel = new AdTypeGroupModel();
                                contentadTypeGroupModel.type = "1";
                                AdTypeGroupModel tempcontentadTypeGroupModel = AppMgr.getInstance().getAdTypeGroupModelList().get(AppMgr.getInstance().getAdTypeGroupModelList().indexOf(contentadTypeGroupModel));
                                if (tempcontentadTypeGroupModel != null && tempcontentadTypeGroupModel.adTypeList != null
                                        && !TextUtils.isEmpty(mReleaseAdModel.contentType)) {
                                    AdTypeModel contentAdTypeModel = new AdTypeModel();
                                    contentAdTypeModel.id = mReleaseAdModel.contentType;
                                    int index = tempcontentadTypeGroupModel.adTypeList.indexOf(contentAdTypeModel);
                                    if (index != -1) {
                                        AdTypeModel tempcontentAdTypeModel = tempcontentadTypeGroupModel.adTypeList.get(index);
                                        list.add(tempcontentAdTypeModel);
                                    }
                                }
                                AdTypeGroupModel industryadTypeGroupModel = new AdTypeGroupModel();
                                industryadTypeGroupModel.type = "2";
                                AdTypeGroupModel tempindustryadTypeGroupModel = AppMgr.getInstance().getAdTypeGroupModelList().get(AppMgr.getInstance().getAdTypeGroupModelList().indexOf(industryadTypeGroupModel));
                                if (tempindustryadTypeGroupModel != null && tempindustryadTypeGroupModel.adTypeList != null
                                        && !TextUtils.isEmpty(mReleaseAdModel.industryType)) {
                                    AdTypeModel industryAdTypeModel = new AdTypeModel();
                                    industryAdTypeModel.id = mReleaseAdModel.industryType;
                                    int index = tempindustryadTypeGroupModel.adTypeList.indexOf(industryAdTypeModel);
                                    if (index != -1) {
                                        AdTypeModel tempindustryAdTypeModel = tempindustryadTypeGroupModel.adTypeList.get(index);
                                        list.add(tempindustryAdTypeModel);
                                    }
                                }
                                if (list.size() > 0) {
                                    mReleaseAdModel.adTypeModelList = list;
                                }
                                refreshData();
                            }
                        }
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            // Flattens the launch objects of every returned LaunchModel into one list cached in
            // AppMgr; getLaundObjectStr looks ids up in that list.
            case getlaunchobjectlist_network_refresh_type:
                try {
                    dismissProgressDialog();
                    if (obj != null) {
                        ResponseModel<List<LaunchModel>> lanuchresponseModel = (ResponseModel<List<LaunchModel>>) obj;
                        if (verifyStatus(lanuchresponseModel)) {
                            NotifyMgr.showShortToast(lanuchresponseModel.getValue());
                        } else {
                            List<LaunchModel> launchModelList = lanuchresponseModel.getObjValue();
                            // An empty or null reply leaves the cache unset, so processLogic will
                            // request it again next time.
                            if (launchModelList != null && launchModelList.size() > 0) {
                                List<LaunchObjectModel> launchObjectModelList = new ArrayList<>();
                                for (LaunchModel launchModel : launchModelList) {
                                    // A LaunchModel with a null launchObjectList makes addAll
                                    // throw; the catch logs it and the cache is not set.
                                    launchObjectModelList.addAll(launchModel.launchObjectList);
                                }
                                AppMgr.getInstance().setLaunchObjectModelList(launchObjectModelList);
                            }
                        }
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            // Resetting to a new ReleaseAdModel and calling refreshData empties every field, the
            // photo grid and every summary label.
            case clear_content_refresh_type:
                try {
                    mReleaseAdModel = new ReleaseAdModel();
                    refreshData();
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            // Live character counter for the description; the count is taken from the trimmed
            // text, e.g. "  hello " shows "5 / 255".
            case number_refresh_type:
                try {
                    String constr = contentEt.getText().toString().trim();
                    if (TextUtils.isEmpty(constr)) {
                        // An empty or whitespace-only text shows zero.
                        numTv.setText("0 / 255");
                    } else {
                        String num = String.valueOf(constr.length());
                        numTv.setText(num + " / 255");
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            // Same counter for the theme word, measured against 8.
            case zhuti_number_refresh_type:
                try {
                    String themestr = themeEt.getText().toString().trim();
                    if (TextUtils.isEmpty(themestr)) {
                        zhuTinumTv.setText("0 / 8");
                    } else {
                        String themenum = String.valueOf(themestr.length());
                        zhuTinumTv.setText(themenum + " / 8");
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
        }
    }


    /**
     * Binds the layout and every widget field; setListener dereferences themeTv,
     * snplMomentAddPhotos, contentEt and themeEt, so they must be assigned here before it runs.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {

        setContentView(R.layout.fragment_release);

        setClose(false);

        contentEt = (EditText) getViewById(R.id.contentEt);
        numTv = (TextView) getViewById(R.id.numTv);
        zhuTinumTv = (TextView) getViewById(R.id.zhuTinumTv);
        mobileEt = (EditText) getViewById(R.id.mobileEt);
        wechatEt = (EditText) getViewById(R.id.wechatEt);
        themeEt = (EditText) getViewById(R.id.themeEt);
        shopEt = (EditText) getViewById(R.id.shopEt);
        themeTv = (TextView) getViewById(R.id.themeTv);
        themeToastTv = (TextView) getViewById(R.id.themeToastTv);
        snplMomentAddPhotos = (BGASortableNinePhotoLayout) getViewById(R.id.snplMomentAddPhotos);
        ticketValueTv = (TextView) getViewById(R.id.ticketValueTv);
        categoriesTv = (TextView) getViewById(R.id.categoriesTv);
        releaseTv = (TextView) getViewById(R.id.releaseTv);
        redpacketTv = (TextView) getViewById(R.id.redpacketTv);
    }

    /**
     * Registers clicks by view id, the photo-grid delegate, the content touch listener, and three
     * text watchers: two on themeEt and one on contentEt.
     */
    @Override
    protected void setListener() {

        setOnClickListener(R.id.clearButton);
        setOnClickListener(R.id.releaseButton);
        setOnClickListener(R.id.ticketLayout);
        setOnClickListener(R.id.categoriesLayout);
        setOnClickListener(R.id.releaseLayout);
        setOnClickListener(R.id.redpacketLayout);
        setOnClickListener(R.id.back);
        themeTv.setOnClickListener(this);
        snplMomentAddPhotos.setDelegate(this);
        // Lets onTouch stop the parent from taking scroll gestures while the content box can
        // scroll.
        contentEt.setOnTouchListener(this);

        themeEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                // The count argument is not used by the counter case, which reads the current text
                // itself.
                aidsendMessage(zhuti_number_refresh_type, count);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        contentEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                aidsendMessage(number_refresh_type, count);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Second watcher on the theme word: it rewrites the text with Utils.stringFilter whenever
        // filtering changes it. setText fires this watcher again, so the check against the
        // filtered string is what ends the cycle.
        themeEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String editable = themeEt.getText().toString();
                String str = Utils.stringFilter(editable.toString());
                // Only differing text is written back; writing unchanged text would trigger the
                // watcher again without end.
                if (!editable.equals(str)) {
                    themeEt.setText(str);
                    //设置新的光标所在位置
                    themeEt.setSelection(str.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Registers this fragment with AppMgr under slot 12, fetches the ad type groups and launch
     * objects if they are not cached yet, prepares the photo grid and creates the empty draft.
     */
    @Override
    protected void processLogic(Bundle savedInstanceState) {

        // onDestroy clears the same slot 12, so the registration lasts only as long as this
        // fragment.
        AppMgr.getInstance().setActivtyDataRefreshListener(this, 12);

        if (AppMgr.getInstance().getAdTypeGroupModelList() == null) {
            sendExbHttpPost("https://api.company.example/api/adType/getAdTypeGroup", null,
                    new TypeToken<ResponseModel<List<AdTypeGroupModel>>>() {
                    }.getType(), getAdTypeGroup_network_refresh_type);
        }
        if (AppMgr.getInstance().getLaunchObjectModelList() == null) {
            sendExbHttpPost("https://api.company.example/api/adType/getLaunchObjectList", null,
                    new TypeToken<ResponseModel<List<LaunchModel>>>() {
                    }.getType(), getlaunchobjectlist_network_refresh_type);
        }
        snplMomentAddPhotos.init(getActivity());
        // Created last, but before any click or reply can reach handleMessage, which dereferences
        // the draft in most cases.
        mReleaseAdModel = new ReleaseAdModel();
    }

    /**
     * Copies every draft field into its widget. An empty field clears the widget rather than
     * leaving old text, so the same method both fills the form after a reload and wipes it after a
     * clear.
     */
    private void refreshData() {

        try {
            if (mReleaseAdModel != null) {
                LogUtils.info(mReleaseAdModel.toString());
                if (!TextUtils.isEmpty(mReleaseAdModel.description)) {
                    contentEt.setText(mReleaseAdModel.description);
                } else {
                    contentEt.setText("");
                }

                if (!TextUtils.isEmpty(mReleaseAdModel.adImgs)) {
                    // Stored image entries may carry extra data after a "|"; only the part before
                    // it goes to the grid, e.g. "u1|x,u2" gives ["u1","u2"].
                    String[] imgs = mReleaseAdModel.adImgs.split(",");
                    ArrayList<String> imgarray = new ArrayList<String>();
                    for (int i = 0; i < imgs.length; i++) {
                        String imgUrl = imgs[i];
                        imgarray.add(imgUrl.split("\\|")[0]);
                    }
                    snplMomentAddPhotos.setData(imgarray);
                } else {
                    snplMomentAddPhotos.clearData();
                }

                if (!TextUtils.isEmpty(mReleaseAdModel.linkPhone)) {
                    mobileEt.setText(mReleaseAdModel.linkPhone);
                } else {
                    mobileEt.setText("");
                }

                if (!TextUtils.isEmpty(mReleaseAdModel.linkWxNumber)) {
                    wechatEt.setText(mReleaseAdModel.linkWxNumber);
                } else {
                    wechatEt.setText("");
                }

                if (!TextUtils.isEmpty(mReleaseAdModel.zhutici)) {
                    themeEt.setText(mReleaseAdModel.zhutici);
                } else {
                    themeEt.setText("");
                }

                // The coupon text needs both amount and count; otherwise the label is cleared.
                if (!TextUtils.isEmpty(mReleaseAdModel.yhqMoney) && !TextUtils.isEmpty(mReleaseAdModel.yhqFenshu)) {
                    ticketValueTv.setText(mReleaseAdModel.yhqMoney + "元  " + mReleaseAdModel.yhqFenshu + "份");
                } else {
                    ticketValueTv.setText("");
                }

                String adTypeStr = "";
                // Null entries are skipped, and each name is followed by two spaces.
                if (mReleaseAdModel != null && mReleaseAdModel.adTypeModelList != null) {
                    for (AdTypeModel adTypeModel : mReleaseAdModel.adTypeModelList) {
                        if (adTypeModel != null) {
                            adTypeStr += adTypeModel.name + "  ";
                        }
                    }
                }
                categoriesTv.setText(adTypeStr);

                AreaModel mProvince = null;
                AreaModel mCity = null;
                String relseasestr = "";
                // Region release: province, city and county names are looked up in AppMgr's area
                // tree by code, then the launch-object names are appended.
                if (!TextUtils.isEmpty(mReleaseAdModel.pointType) && mReleaseAdModel.pointType.equals("2")) {
                    //区域
                    ArrayList<AreaModel> mlist = AppMgr.getInstance().getAreaList();
                    if (!TextUtils.isEmpty(mReleaseAdModel.provinceId)) {
                        AreaModel tempprovince = new AreaModel();
                        tempprovince.code = mReleaseAdModel.provinceId;
                        int index = mlist.indexOf(tempprovince);
                        if (index != -1) {
                            mProvince = mlist.get(index);
                            if (!TextUtils.isEmpty(mProvince.name)) {
                                relseasestr += mProvince.name;
                            }
                        }
                    }
                    // The city is looked up only inside the province that was found, and the
                    // county only inside the found city, so a missing parent stops the lookups
                    // below it.
                    if (!TextUtils.isEmpty(mReleaseAdModel.cityId) && mProvince != null) {
                        AreaModel tempcity = new AreaModel();
                        tempcity.code = mReleaseAdModel.cityId;
                        int index = mProvince.chrildrenList.indexOf(tempcity);
                        if (index != -1) {
                            mCity = mProvince.chrildrenList.get(index);
                            relseasestr += mCity.name;
                        }
                    }
                    if (!TextUtils.isEmpty(mReleaseAdModel.areaId) && mCity != null) {
                        AreaModel tempcounty = new AreaModel();
                        tempcounty.code = mReleaseAdModel.areaId;
                        int index = mCity.chrildrenList.indexOf(tempcounty);
                        if (index != -1) {
                            AreaModel mCounty = mCity.chrildrenList.get(index);
                            relseasestr += mCounty.name;
                        }
                    }
                    // Added even when no area name was found; null or unknown launch ids add
                    // nothing.
                    relseasestr += getLaundObjectStr(mReleaseAdModel.launchObject);
                } else if (!TextUtils.isEmpty(mReleaseAdModel.pointType) && mReleaseAdModel.pointType.equals("1")) {
                    // 周边
                    relseasestr = "周边 " + mReleaseAdModel.radius + "km  " + getLaundObjectStr(mReleaseAdModel.launchObject);
                }
                releaseTv.setText(relseasestr);

                // The red-packet summary needs all three values (daily share count, unit price,
                // days) or the label is cleared.
                if (!TextUtils.isEmpty(mReleaseAdModel.dayFenshu) && !TextUtils.isEmpty(mReleaseAdModel.danjia)
                        && !TextUtils.isEmpty(mReleaseAdModel.launchDays)) {
                    redpacketTv.setText(mReleaseAdModel.dayFenshu + "份 " + mReleaseAdModel.danjia + "元 " + mReleaseAdModel.launchDays + "天");
                } else {
                    redpacketTv.setText("");
                }

                if (!TextUtils.isEmpty(mReleaseAdModel.outLink)) {
                    shopEt.setText(mReleaseAdModel.outLink);
                } else {
                    shopEt.setText("");
                }
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * fragment显示到用户面前时的回调
     */
    @Override
    protected void onUserVisible() {
    }

    @Override
    public int getActivityMenuRes() {
        return 0;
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
    public void onResume() {
        super.onResume();
    }

    /**
     * EasyPermissions calls this annotated method again after the storage permission with code 1
     * is granted, so the picker opens without a second tap. Code 1 is shared with
     * REQUEST_CODE_CHOOSE_PHOTO, but permission results and activity results are delivered through
     * different callbacks.
     */
    @AfterPermissionGranted(REQUEST_CODE_PERMISSION_PHOTO_PICKER)
    private void choicePhotoWrapper() {
        String[] perms = {"android.permission.WRITE_EXTERNAL_STORAGE"};
        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
            // Photos taken with the camera inside the picker go to this folder in external
            // storage.
            File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerTakePhoto");
            // The picker allows at most 9 images and starts with the current grid selection, so
            // its returned list replaces the grid rather than adding to it.
            startActivityForResult(BGAPhotoPickerActivity.newIntent(getActivity(), takePhotoDir, 9, snplMomentAddPhotos.getData()), REQUEST_CODE_CHOOSE_PHOTO);
        } else {
            // Asks for the permission with an explanation text; the answer returns through
            // onRequestPermissionsResult.
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.访问设备上的照片", REQUEST_CODE_PERMISSION_PHOTO_PICKER, perms);
        }
    }

    /**
     * Forwarding to EasyPermissions is what leads to onPermissionsGranted or onPermissionsDenied
     * and to the annotated choicePhotoWrapper.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, ReleaseFragment.this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only the photo-picker request gets a denial toast.
        if (requestCode == REQUEST_CODE_PERMISSION_PHOTO_PICKER) {
            NotifyMgr.showShortToast("您拒绝了「图片选择」所需要的相关权限!");
        }
    }


    /**
     * The grid's add tile opens the picker, asking for permission first when needed.
     */
    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        choicePhotoWrapper();
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Deletion changes only the grid; the draft's adImgs is filled from the grid when the
        // release button is pressed.
        snplMomentAddPhotos.removeItem(position);
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Opens the preview at the tapped position with the whole list as both the images and the
        // selection, limited to 9.
        startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(getActivity(), 9, models, models, position, false), REQUEST_CODE_PHOTO_PREVIEW);
    }

    /**
     * Routes results by request code. The photo results reset the grid, and each settings result
     * replaces the whole draft with the returned copy and redraws only its own summary label.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // The picker returns the full selection, so setData replaces the grid contents.
            if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
                snplMomentAddPhotos.setData(BGAPhotoPickerActivity.getSelectedImages(data));
            } else if (requestCode == REQUEST_CODE_PHOTO_PREVIEW) {
                ArrayList<String> list = snplMomentAddPhotos.getData();
                list.addAll(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
                snplMomentAddPhotos.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
            } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_TICKET_SETTING) {
                // The coupon summary is updated only when a model came back; a null extra leaves
                // the draft null until another result or a clear replaces it.
                mReleaseAdModel = (ReleaseAdModel) data.getSerializableExtra("data");
                if (mReleaseAdModel != null) {
                    ticketValueTv.setText(mReleaseAdModel.yhqMoney + "元  " + mReleaseAdModel.yhqFenshu + "份");
                }
            } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_TYPETAG_SETTING) {
                mReleaseAdModel = (ReleaseAdModel) data.getSerializableExtra("data");
                String adTypeStr = "";
                if (mReleaseAdModel != null && mReleaseAdModel.adTypeModelList != null) {
                    for (AdTypeModel adTypeModel : mReleaseAdModel.adTypeModelList) {
                        // Unlike refreshData, this loop does not skip null entries.
                        adTypeStr += adTypeModel.name + "  ";
                    }
                }
                categoriesTv.setText(adTypeStr);
            } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_ADDRESS_SETTING) {
                mReleaseAdModel = (ReleaseAdModel) data.getSerializableExtra("data");
                String relseasestr = "";
                // For a region release the label uses addressName from the settings activity
                // rather than the id lookup refreshData uses; a null pointType throws here and the
                // catch only logs it.
                if (mReleaseAdModel != null && mReleaseAdModel.pointType.equals("2")) {
                    relseasestr = mReleaseAdModel.addressName + " " + getLaundObjectStr(mReleaseAdModel.launchObject);
                } else if (mReleaseAdModel != null && mReleaseAdModel.pointType.equals("1")) {
                    relseasestr = "周边 " + mReleaseAdModel.radius + "km  " + getLaundObjectStr(mReleaseAdModel.launchObject);
                    // A perimeter release drops the region ids so the draft holds only the
                    // radius-based area.
                    mReleaseAdModel.provinceId = "";
                    mReleaseAdModel.cityId = "";
                    mReleaseAdModel.areaId = "";
                }
                releaseTv.setText(relseasestr);
            } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_REDMONEY_SETTING) {
                mReleaseAdModel = (ReleaseAdModel) data.getSerializableExtra("data");
                // The red-packet label is rebuilt from the returned copy without empty checks, so
                // missing values show as "null".
                redpacketTv.setText(mReleaseAdModel.dayFenshu + "份 " + mReleaseAdModel.danjia + "元 " + mReleaseAdModel.launchDays + "天");
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Turns a comma-separated list of launch-object ids into their names, each followed by a
     * space. Ids missing from the cached list are skipped, and a null ids string or an unset cache
     * throws inside the try, so the result is whatever was collected so far, often "".
     */
    private String getLaundObjectStr(String ids) {

        String values = "";
        try {
            // Example: "3,7" with both ids cached gives "name3 name7 ", keeping the trailing
            // space.
            String[] idarray = ids.split(",");
            for (String id : idarray) {
                LaunchObjectModel launchObjectModel = new LaunchObjectModel();
                launchObjectModel.id = id;
                int index = AppMgr.getInstance().getLaunchObjectModelList().indexOf(launchObjectModel);
                if (index != -1) {
                    LaunchObjectModel templaunchObjectModel = AppMgr.getInstance().getLaunchObjectModelList().get(index);
                    values += templaunchObjectModel.name + " ";
                }
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
        return values;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears the slot-12 registration made in processLogic.
        AppMgr.getInstance().setActivtyDataRefreshListener(null, 12);
    }


    /**
     * EditText竖直方向是否可以滚动
     *
     * @param editText 需要判断的EditText
     * @return true：可以滚动   false：不可以滚动
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;

        // When the content exactly fills the visible area there is nothing to scroll.
        if (scrollDifference == 0) {
            return false;
        }

        // Example: layout height 500 and view height 300 with 20 px top and bottom padding give an
        // extent of 260 and a difference of 240; at scrollY 0 the test 0 < 239 is true. Content
        // shorter than the view gives a negative difference and, at scrollY 0, false.
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }


    /**
     * While the content box can scroll, the parent is asked not to intercept the gesture until the
     * finger lifts.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view.getId() == R.id.contentEt) {
            if (canVerticalScroll(contentEt)) {
                //设置EditText可以滚动
                view.getParent().requestDisallowInterceptTouchEvent(true);
                // On ACTION_UP the parent may intercept again, so later gestures outside the box
                // scroll the page normally.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }

        // Returning false leaves the event unconsumed, so the EditText still handles the touch
        // itself, including scrolling and cursor placement.
        return false;
    }
}
