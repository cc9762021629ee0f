/*
 * Runs the screen where an ad draft is put together before preview: photos, description, contact
 * details, theme word, web link, and the ticket, category, release-area and red-packet settings.
 * One ReleaseAdModel draft is the shared state. Each settings row passes it to a sub-screen,
 * onActivityResult replaces it with the copy that screen returns, and refreshData repaints every
 * field from it. Clicks, picker choices, text changes and network replies all reach handleMessage
 * as integer codes, so server data (ad type groups, launch objects, a reloaded ad) flows through
 * that one switch. Reference lists are cached in AppMgr and fetched when the cache is empty. The
 * ad type groups are also fetched on every start whose type extra is not "1".
 */
package com.lanlafen.android.activity;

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
 * Acts as the delegate of the nine-photo grid, receives EasyPermissions results and handles touch
 * events on the description box so that box can scroll inside its scrolling parent.
 */
public class ReleaseActivity extends BaseActivity implements BGASortableNinePhotoLayout.Delegate, EasyPermissions.PermissionCallbacks,View.OnTouchListener{

    /**
     * Display views that refreshData and onActivityResult fill from the draft; numTv and
     * zhuTinumTv show live character counters.
     */
    TextView numTv, categoriesTv, releaseTv, redpacketTv, themeToastTv, zhuTinumTv, ticketValueTv;

    TextView themeTv;

    /**
     * Holds the chosen photo paths. Its item count is also compared with the number of uploaded
     * images in the upload branch.
     */
    BGASortableNinePhotoLayout snplMomentAddPhotos;

    /**
     * Activity request codes. CHOOSE_PHOTO and the permission code share the value 1, but they
     * travel through separate callbacks, onActivityResult and onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;

    private static final int REQUEST_CODE_PERMISSION_PHOTO_PICKER = 1;

    private static final int REQUEST_CODE_PHOTO_PREVIEW = 2;

    private static final int REQUEST_CODE_TICKET_SETTING=3;

    private static final int REQUEST_CODE_TYPETAG_SETTING=4;

    /**
     * The appoint and perimeter screens are started with the literal 5, so their results come back
     * under this code.
     */
    private static final int REQUEST_CODE_ADDRESS_SETTING=5;

    private static final int REQUEST_CODE_REDMONEY_SETTING=6;

    EditText contentEt, mobileEt, wechatEt, themeEt, shopEt;


    /**
     * Message codes routed through handleMessage, kept apart from the R.id click codes that come
     * through the same method.
     */
    private static final int release_select_refresh_type = 100;

    private static final int update_img_network_refresh_type = 101;

    private static final int release_network_refresh_type = 102;

    private static final int saveAd_network_refresh_type=103;

    /**
     * Public so that code outside this class can deliver a ReleaseAdModel under this code, which
     * triggers a reload of that ad from the server.
     */
    public static final int get_release_ad_data_refresh_type = 104;

    private static final int againSaveAd_network_refresh_type = 105;

    private static final int getAdTypeGroup_network_refresh_type=106;

    private static final int getlaunchobjectlist_network_refresh_type=107;

    private static final int clear_content_refresh_type = 108;

    private static final int number_refresh_type=109;

    private static final int zhuti_number_refresh_type=110;

    /**
     * The draft being edited. It is replaced wholesale by results from sub-screens and by server
     * reloads, so no reference to an old instance stays valid.
     */
    ReleaseAdModel mReleaseAdModel;

    /**
     * Set from the first element of a successful saveAd response.
     */
    TopAdModel mTopAdModel;


    /**
     * The "type" intent extra. When it equals "1", processLogic leaves the draft unset until one
     * arrives under get_release_ad_data_refresh_type.
     */
    String type;

    /**
     * Central dispatcher. The view ids registered in setListener and the private message codes
     * both arrive as what. Every branch runs inside one try, so an exception in any step is logged
     * and the rest of that branch is skipped.
     */
    @Override
    public void handleMessage(int what, Object obj) {
        super.handleMessage(what, obj);
        try {

            switch (what) {
                case R.id.back:
                    finish();
                    break;
                // obj is the position chosen in the release picker: 0 opens the area (appoint)
                // screen and 1 opens the perimeter screen, both with the current draft. Any other
                // value does nothing.
                case release_select_refresh_type:
                    if (obj != null) {
                        int index = Integer.parseInt(String.valueOf(obj.toString()));
                        switch (index) {
                            case 0:
                                Intent appointIntent = new Intent(this, ReleaseAppointActivity.class);
                                appointIntent.putExtra("data", mReleaseAdModel);
                                startActivityForResult(appointIntent, 5);
                                break;

                            case 1:
                                Intent perimeterIntent = new Intent(this, ReleasePerimeterActivity.class);
                                perimeterIntent.putExtra("data", mReleaseAdModel);
                                startActivityForResult(perimeterIntent, 5);
                                break;
                        }
                    }

                    break;

                // Each upload reply appends its result with a leading comma, for example "" ->
                // ",a" -> ",a,b". Dropping the first comma gives "a,b". Only when the count of
                // uploaded names equals the photo count (2 here) is the joined list sent on under
                // release_network_refresh_type.
                case update_img_network_refresh_type:
                    dismissProgressDialog();
                    if (obj != null) {
                        UploadImgModel responseModel = (UploadImgModel) obj;
                        if (!TextUtils.isEmpty(responseModel.status) && responseModel.status.equals("success")) {
                            adImgs = adImgs + "," + responseModel.result;
                        }

                        if (!TextUtils.isEmpty(adImgs)) {
                            String imgs = adImgs.replaceFirst(",", "");
                            String[] imgarray = imgs.split(",");
                            if (imgarray.length == snplMomentAddPhotos.getItemCount()) {
                                aidsendMessage(release_network_refresh_type, imgs);
                            }
                        }
                    }
                    break;

                // When verifyStatus returns true, the server's value text is shown as a toast and
                // handling stops. Otherwise the first returned TopAdModel is kept and a success
                // toast is shown.
                case saveAd_network_refresh_type:
                    dismissProgressDialog();
                    if (obj != null) {
                        ResponseModel<List<TopAdModel>> saveAdresponseModel = (ResponseModel) obj;
                        if (verifyStatus(saveAdresponseModel)) {
                            NotifyMgr.showShortToast(saveAdresponseModel.getValue());
                            return;
                        }
                        List<TopAdModel> topAdModelList = (List<TopAdModel>) saveAdresponseModel.getObjValue();
                        if (topAdModelList != null && topAdModelList.size() > 0) {
                            mTopAdModel = topAdModelList.get(0);
                        }
                        NotifyMgr.showShortToast("发布成功");
                    }
                    break;

                // Adopts the delivered draft and posts its id to the againSaveAd endpoint. The
                // reply comes back under againSaveAd_network_refresh_type, where the progress
                // dialog started here is dismissed.
                case get_release_ad_data_refresh_type:
                    if (obj != null) {
                        ReleaseAdModel tempReleaseAdModel = (ReleaseAdModel) obj;
                        mReleaseAdModel = tempReleaseAdModel;
                        HashMap<String, String> getReleaseAdMap = new HashMap<String, String>();
                        getReleaseAdMap.put("id", mReleaseAdModel.id);
                        sendExbHttpPost("https://api.adportal.example/api/ad/againSaveAd", getReleaseAdMap, new TypeToken<ResponseModel<ReleaseAdModel>>() {
                        }.getType(), againSaveAd_network_refresh_type);
                        showProgressDialog();
                    }

                    break;
                // Replaces the local draft with the server's copy, but carries over isAgainSave,
                // which the server copy would otherwise overwrite. The category list is then
                // rebuilt from the cached groups. If the groups are not cached yet, they are
                // requested instead, and the getAdTypeGroup branch does the rebuild and the
                // repaint.
                case againSaveAd_network_refresh_type:
                    if (obj != null) {
                        dismissProgressDialog();
                        if (obj != null) {
                            ResponseModel<ReleaseAdModel> getadresponseModel = (ResponseModel) obj;
                            if (verifyStatus(getadresponseModel)) {
                                NotifyMgr.showShortToast(getadresponseModel.getValue());
                                return;
                            }

                            boolean isA = mReleaseAdModel.isAgainSave;

                            mReleaseAdModel = (ReleaseAdModel) getadresponseModel.getObjValue();

                            mReleaseAdModel.isAgainSave = isA;

                            if (AppMgr.getInstance().getAdTypeGroupModelList() == null) {
                                sendExbHttpPost("https://api.adportal.example/api/adType/getAdTypeGroup", null, new TypeToken<ResponseModel<List<AdTypeGroupModel>>>() {
                                }.getType(), getAdTypeGroup_network_refresh_type);
                            } else {

                                // Rebuilds adTypeModelList: group type "1" is searched for the
                                // contentType id and group type "2" for the industryType id. The
                                // lookups use indexOf with probe objects that carry only type or
                                // id, so a match depends on the models' equals methods.
                                List<AdTypeModel> list = new ArrayList<>();

                                AdTypeGroupModel contentadTypeGroupModel = new AdTypeGroupModel();
                                contentadTypeGroupModel.type = "1";
                                AdTypeGroupModel tempcontentadTypeGroupModel = AppMgr.getInstance().getAdTypeGroupModelList().get(AppMgr.getInstance().getAdTypeGroupModelList().indexOf(contentadTypeGroupModel));
                                if (tempcontentadTypeGroupModel != null && tempcontentadTypeGroupModel.adTypeList != null && !TextUtils.isEmpty(mReleaseAdModel.contentType)) {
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
                                if (tempindustryadTypeGroupModel != null && tempindustryadTypeGroupModel.adTypeList != null && !TextUtils.isEmpty(mReleaseAdModel.industryType)) {
                                    AdTypeModel industryAdTypeModel = new AdTypeModel();
                                    industryAdTypeModel.id = mReleaseAdModel.industryType;
                                    int index = tempindustryadTypeGroupModel.adTypeList.indexOf(industryAdTypeModel);
                                    if (index != -1) {
                                        AdTypeModel tempindustryAdTypeModel = tempindustryadTypeGroupModel.adTypeList.get(index);
                                        list.add(tempindustryAdTypeModel);
                                    }
                                }

                                // An empty result leaves the draft's existing category list in
                                // place rather than clearing it.
                                if (list.size() > 0) {
                                    mReleaseAdModel.adTypeModelList = list;
                                }
                            }

                            refreshData();
                        }
                    }
                    break;

                // Caches the groups in AppMgr for later screens. If a draft exists, it runs the
                // same two-group category rebuild as the reload branch and then repaints the form.
                case getAdTypeGroup_network_refresh_type:
                    dismissProgressDialog();
                    if (obj != null) {
                        ResponseModel<List<AdTypeGroupModel>> getAdTypeResponseModel = (ResponseModel) obj;
                        if (verifyStatus(getAdTypeResponseModel)) {
                            NotifyMgr.showShortToast(getAdTypeResponseModel.getValue());
                            return;
                        }
                        List<AdTypeGroupModel> adTypeGroupModelList = (List<AdTypeGroupModel>) getAdTypeResponseModel.getObjValue();
                        AppMgr.getInstance().setAdTypeGroupModelList(adTypeGroupModelList);

                        if (mReleaseAdModel != null) {

                            List<AdTypeModel> list = new ArrayList<>();

                            AdTypeGroupModel contentadTypeGroupModel = new AdTypeGroupModel();
                            contentadTypeGroupModel.type = "1";
                            AdTypeGroupModel tempcontentadTypeGroupModel = AppMgr.getInstance().getAdTypeGroupModelList().get(AppMgr.getInstance().getAdTypeGroupModelList().indexOf(contentadTypeGroupModel));
                            if (tempcontentadTypeGroupModel != null && tempcontentadTypeGroupModel.adTypeList != null && !TextUtils.isEmpty(mReleaseAdModel.contentType)) {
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
                            if (tempindustryadTypeGroupModel != null && tempindustryadTypeGroupModel.adTypeList != null && !TextUtils.isEmpty(mReleaseAdModel.industryType)) {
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

                    break;

                // Flattens every LaunchModel's launchObjectList into one list and caches it.
                // getLaundObjectStr resolves launch-object ids to names against this list. An
                // empty or null reply leaves the cache unchanged.
                case getlaunchobjectlist_network_refresh_type:
                    dismissProgressDialog();
                    if(obj!=null){
                        ResponseModel<List<LaunchModel>> lanuchresponseModel=(ResponseModel)obj;
                        if(verifyStatus(lanuchresponseModel))
                        {
                            NotifyMgr.showShortToast(lanuchresponseModel.getValue());
                            return;
                        }

                        List<LaunchModel> launchModelList=(List<LaunchModel>) lanuchresponseModel.getObjValue();
                        if(launchModelList!=null&&launchModelList.size()>0)
                        {
                            List<LaunchObjectModel> launchObjectModelList=new ArrayList<LaunchObjectModel>();
                            for(LaunchModel launchModel:launchModelList)
                            {
                                launchObjectModelList.addAll(launchModel.launchObjectList);
                            }

                            AppMgr.getInstance().setLaunchObjectModelList(launchObjectModelList);

                        }
                    }
                    break;

                // Starts an empty draft and repaints, which blanks every field and clears the
                // photo grid.
                case clear_content_refresh_type:
                    mReleaseAdModel=new ReleaseAdModel();
                    refreshData();
                    break;
                // Checks are made in order and stop at the first failure: at least one photo, a
                // non-empty theme word, at least two categories, a launch object, both red-packet
                // values, and a link that is empty or begins with "http". On success the draft is
                // filled from the inputs, sent to the preview screen, and this screen is finished.
                case R.id.releaseButton:
                    ArrayList<String> list = snplMomentAddPhotos.getData();
                    if (list != null && list.size() > 0) {
                        String contentstr = contentEt.getText().toString().trim();
                        String themestr = themeEt.getText().toString().trim();
                        if (TextUtils.isEmpty(themestr)) {
                            NotifyMgr.showShortToast("请输入主题词");
                            return;
                        }

                        if (mReleaseAdModel.adTypeModelList == null || (mReleaseAdModel.adTypeModelList != null && mReleaseAdModel.adTypeModelList.size() < 2)) {
                            NotifyMgr.showShortToast("请选择分类");
                            return;
                        }

                        if (TextUtils.isEmpty(mReleaseAdModel.launchObject)) {
                            NotifyMgr.showShortToast("请选择发布区域");
                            return;
                        }
                        if (TextUtils.isEmpty(mReleaseAdModel.dayFenshu) || TextUtils.isEmpty(mReleaseAdModel.danjia)) {
                            NotifyMgr.showShortToast("请设置红包天数");
                            return;
                        }

                        String weblink= shopEt.getText().toString().trim();
                        if(!TextUtils.isEmpty(weblink))
                        {
                            if(!weblink.startsWith("http"))
                            {
                                NotifyMgr.showShortToast("请输入正确的网址");
                                return;
                            }

                        }

                        // Joins the photo paths with commas: ["a","b"] builds ",a,b", and
                        // replaceFirst drops the leading comma to give "a,b".
                        String imgs = "";
                        for (int i = 0; i < list.size(); i++) {
                            String img = list.get(i);
                            imgs = imgs + "," + img;
                        }
                        mReleaseAdModel.adImgs = imgs.replaceFirst(",", "");

                        mReleaseAdModel.description = contentstr;
                        mReleaseAdModel.linkPhone = mobileEt.getText().toString().trim();
                        mReleaseAdModel.linkWxNumber = wechatEt.getText().toString().trim();
                        mReleaseAdModel.zhutici = themestr;
                        mReleaseAdModel.outLink=weblink;

                        // The keyboard is hidden before this screen is left.
                        AppUtils.hideSoftInput(this);

                        Intent previewIntent = new Intent(this, ReleaseAdPreviewActivity.class);
                        previewIntent.putExtra("release_ad_preview_data", mReleaseAdModel);
                        startActivity(previewIntent);
                        finish();
                    } else {

                        NotifyMgr.showShortToast("请选择上传图片");
                    }

                    break;
                // The ticket, category and red-packet screens each get the whole draft and are
                // expected to return it under "data". onActivityResult then swaps it in.
                case R.id.ticketLayout:

                    Intent ticketintent=new Intent(this,ReleaseTicketActivity.class);
                    ticketintent.putExtra("data",mReleaseAdModel);
                    startActivityForResult(ticketintent,REQUEST_CODE_TICKET_SETTING);

                    break;

                case R.id.categoriesLayout:

                    Intent typetagIntent=new Intent(this,ReleaseTypeTagActivity.class);
                    typetagIntent.putExtra("data",mReleaseAdModel);
                    startActivityForResult(typetagIntent,REQUEST_CODE_TYPETAG_SETTING);
                    break;

                case R.id.releaseLayout:

                    // The picker reports positions 0 and 1 for these two options. They are
                    // forwarded to the release_select_refresh_type branch above.
                    OptionPicker picker = new OptionPicker(this, new String[]{"发布到区域", "发布到周边"});
                    picker.setOffset(2);
                    picker.setSelectedIndex(0);
                    picker.setTextSize(18);
                    picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
                        @Override
                        public void onOptionPicked(int position, String option) {
                            aidsendMessage(release_select_refresh_type, position);

                        }
                    });
                    picker.show();

                    break;

                // The red-packet screen needs pointType, which the area or perimeter screen sets
                // ("2" region, "1" nearby, as refreshData reads it). Until then only a toast is
                // shown.
                case R.id.redpacketLayout:


                    if (TextUtils.isEmpty(mReleaseAdModel.pointType)) {
                        NotifyMgr.showShortToast("请先选择发布到");
                        return;
                    }


                    Intent redpacketIntent = new Intent(this, ReleaseRedMoneyActivity.class);
                    redpacketIntent.putExtra("data",mReleaseAdModel);
                    startActivityForResult(redpacketIntent, REQUEST_CODE_REDMONEY_SETTING);

                    break;

                // The view's tag holds the toggle state: "0" means the hint is hidden and "1"
                // means it is shown. Any other tag value leaves things as they are.
                case R.id.themeTv:
                    String tagstr = themeTv.getTag().toString().trim();
                    if (tagstr.equals("0")) {
                        themeTv.setTag("1");
                        themeToastTv.setVisibility(View.VISIBLE);
                    } else if (tagstr.equals("1")) {
                        themeTv.setTag("0");
                        themeToastTv.setVisibility(View.GONE);
                    }
                    break;
                // The counter counts the trimmed text, and the count argument from the watcher is
                // ignored: "  abc " shows "3 / 255".
                case number_refresh_type:
                    String constr = contentEt.getText().toString().trim();
                    if (TextUtils.isEmpty(constr)) {
                        numTv.setText("0 / 255");
                        return;
                    }
                    String num = String.valueOf(constr.length());
                    numTv.setText(num + " / 255");
                    break;
                // Same as the description counter, but for the theme word and out of 8.
                case zhuti_number_refresh_type:
                    String themestr = themeEt.getText().toString().trim();
                    if (TextUtils.isEmpty(themestr)) {
                        zhuTinumTv.setText("0 / 8");
                        return;
                    }
                    String themenum = String.valueOf(themestr.length());
                    zhuTinumTv.setText(themenum + " / 8");
                    break;
                // A null obj clears the form at once. Otherwise a confirmation dialog is shown,
                // with clear_content_refresh_type passed as its confirm code, so confirming comes
                // back to the clear branch.
                case R.id.clearButton:
                    if (obj == null) {

                        aidsendMessage(clear_content_refresh_type, null);


                        return;
                    }

                    showAlertDialog("提示", "确定要清楚广告所填内容？", "清除", "取消", clear_content_refresh_type, 100000, null, null);
                    break;
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }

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

    /**
     * Inflates the layout and binds every view field. This must run before setListener and
     * refreshData, which use these fields.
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
        shopEt=(EditText)getViewById(R.id.shopEt);
        themeTv = (TextView) getViewById(R.id.themeTv);
        themeToastTv = (TextView) getViewById(R.id.themeToastTv);
        snplMomentAddPhotos = (BGASortableNinePhotoLayout) getViewById(R.id.snplMomentAddPhotos);
        ticketValueTv=(TextView)getViewById(R.id.ticketValueTv);
        categoriesTv=(TextView)getViewById(R.id.categoriesTv);
        releaseTv = (TextView) getViewById(R.id.releaseTv);
        redpacketTv=(TextView)getViewById(R.id.redpacketTv);
    }

    /**
     * Click ids go to handleMessage. The theme word has two watchers, one for the counter and one
     * for the filter.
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
        contentEt.setOnTouchListener(this);
        themeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every edit, including the rewrite done by the filter watcher below.
                aidsendMessage(zhuti_number_refresh_type, count);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        contentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                aidsendMessage(number_refresh_type, count);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Passes the theme text through Utils.stringFilter and writes it back only if it changed.
        // setText fires this watcher again, but the second pass finds the text equal to its
        // filtered form, so it stops.
        themeEt.addTextChangedListener(new TextWatcher() {//EditText控件添加监听
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String editable = themeEt.getText().toString();
                String str = Utils.stringFilter(editable.toString());//过滤
                if (!editable.equals(str)) {

                    themeEt.setText(str);//设置过滤后的文本
                    //光标置尾
                    themeEt.setSelection(str.length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

    }

    /**
     * Registers this screen with AppMgr under key 22, which onDestroy unregisters. It then fetches
     * any missing reference lists and sets up the photo grid.
     */
    @Override
    protected void processLogic(Bundle savedInstanceState) {
        AppMgr.getInstance().setActivtyDataRefreshListener(this, 22);

        if (AppMgr.getInstance().getAdTypeGroupModelList() == null) {
            sendExbHttpPost("https://api.adportal.example/api/adType/getAdTypeGroup", null, new TypeToken<ResponseModel<List<AdTypeGroupModel>>>() {
            }.getType(), getAdTypeGroup_network_refresh_type);
        }

        if(AppMgr.getInstance().getLaunchObjectModelList()==null){
            sendExbHttpPost("https://api.adportal.example/api/adType/getLaunchObjectList", null, new TypeToken<ResponseModel<List<LaunchModel>>>() {
            }.getType(),getlaunchobjectlist_network_refresh_type);
        }

        snplMomentAddPhotos.init(this);

        // Unless type is "1", the draft comes from the "releaseAdModel" extra, or is a new empty
        // one, and is shown at once. The groups are fetched again so their reply can rebuild the
        // category names for that draft.
        type = getIntent().getStringExtra("type");
        if (!"1".equals(type)) {
            mReleaseAdModel = (ReleaseAdModel) getIntent().getSerializableExtra("releaseAdModel");
            sendExbHttpPost("https://api.adportal.example/api/adType/getAdTypeGroup", null, new TypeToken<ResponseModel<List<AdTypeGroupModel>>>() {
            }.getType(), getAdTypeGroup_network_refresh_type);
            if (mReleaseAdModel == null) {
                mReleaseAdModel = new ReleaseAdModel();
            }

            refreshData();
        }
    }

    /**
     * Copies every draft field into its view. A null or empty value writes "" so that no text from
     * an earlier draft remains. A null draft changes nothing, and any exception is logged.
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

                // Each stored image entry is cut at the first "|": "u1|x,u2" shows the photos "u1"
                // and "u2".
                if (!TextUtils.isEmpty(mReleaseAdModel.adImgs)) {
                    String[] imgs = mReleaseAdModel.adImgs.split(",");
                    ArrayList<String> imgarray = new ArrayList<>();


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

                if (!TextUtils.isEmpty(mReleaseAdModel.yhqMoney) && !TextUtils.isEmpty(mReleaseAdModel.yhqFenshu)) {
                    ticketValueTv.setText(mReleaseAdModel.yhqMoney + "元  " + mReleaseAdModel.yhqFenshu + "份");
                } else {
                    ticketValueTv.setText("");
                }

                String adTypeStr = "";

                // Category names are joined with two trailing spaces each, and null entries are
                // skipped.
                if (mReleaseAdModel != null && mReleaseAdModel.adTypeModelList != null) {

                    for (AdTypeModel adTypeModel : mReleaseAdModel.adTypeModelList) {
                        if (adTypeModel != null) {
                            adTypeStr = adTypeStr + adTypeModel.name + "  ";
                        }
                    }
                }
                categoriesTv.setText(adTypeStr);

                AreaModel mProvince = null, mCity = null, mCounty = null;
                String relseasestr = "";

                // For pointType "2", the province name comes from the AppMgr area list. The city
                // is looked up only among the resolved province's children, and the county only
                // among the resolved city's, so a missing level stops the names after it. The
                // launch-object names follow.
                if (!TextUtils.isEmpty(mReleaseAdModel.pointType) && mReleaseAdModel.pointType.equals("2")) {

                    ArrayList<AreaModel> mlist = AppMgr.getInstance().getAreaList();


                    if (!TextUtils.isEmpty(mReleaseAdModel.provinceId)) {
                        AreaModel tempprovince = new AreaModel();
                        tempprovince.code = mReleaseAdModel.provinceId;
                        int index = mlist.indexOf(tempprovince);
                        if (index != -1) {
                            mProvince = mlist.get(index);
                            if (!TextUtils.isEmpty(mProvince.name)) {
                                relseasestr = relseasestr + mProvince.name;
                            }

                        }
                    }

                    if (!TextUtils.isEmpty(mReleaseAdModel.cityId) && mProvince != null) {
                        AreaModel tempcity = new AreaModel();
                        tempcity.code = mReleaseAdModel.cityId;
                        int index = mProvince.chrildrenList.indexOf(tempcity);
                        if (index != -1) {
                            mCity = mProvince.chrildrenList.get(index);
                            relseasestr = relseasestr + mCity.name;
                        }
                    }

                    if (!TextUtils.isEmpty(mReleaseAdModel.areaId) && mCity != null) {
                        AreaModel tempcounty = new AreaModel();
                        tempcounty.code = mReleaseAdModel.areaId;
                        int index = mCity.chrildrenList.indexOf(tempcounty);
                        if (index != -1) {
                            mCounty = mCity.chrildrenList.get(index);
                            relseasestr = relseasestr + mCounty.name;
                        }
                    }
                    relseasestr=relseasestr+getLaundObjectStr(mReleaseAdModel.launchObject);

                } else if (!TextUtils.isEmpty(mReleaseAdModel.pointType) && mReleaseAdModel.pointType.equals("1")) {

                    // For pointType "1", the text is "周边 " plus the radius in km and the
                    // launch-object names. Any other pointType leaves the release text empty.
                    relseasestr = "周边 " + mReleaseAdModel.radius + "km  "+getLaundObjectStr(mReleaseAdModel.launchObject);
                }
                releaseTv.setText(relseasestr);

                // The red-packet summary appears only when count, unit price and days are all set.
                if ((!TextUtils.isEmpty(mReleaseAdModel.dayFenshu) && !TextUtils.isEmpty(mReleaseAdModel.danjia)&&!TextUtils.isEmpty(mReleaseAdModel.launchDays))) {
                    redpacketTv.setText(mReleaseAdModel.dayFenshu + "份 " + mReleaseAdModel.danjia + "元 "+mReleaseAdModel.launchDays+"天");
                } else {
                    redpacketTv.setText("");
                }

                if(!TextUtils.isEmpty(mReleaseAdModel.outLink))
                {
                    shopEt.setText(mReleaseAdModel.outLink);
                }
                else{
                    shopEt.setText("");
                }

            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }


    /**
     * Reports whether the box has hidden content left to scroll, comparing laid-out text height
     * with the visible height minus padding. Text of 500 shown in 300 gives a difference of 200:
     * at scrollY 0 the result is true, since 0 < 199. Equal heights give false, and so does
     * shorter text at scrollY 0.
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

        if (scrollDifference == 0) {
            return false;
        }

        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Comma-prefixed list of names collected from upload replies by the
     * update_img_network_refresh_type branch.
     */
    String adImgs = "";


    /**
     * With this annotation, EasyPermissions calls the method again after the permission is
     * granted, so the picker opens without a second tap.
     */
    @AfterPermissionGranted(REQUEST_CODE_PERMISSION_PHOTO_PICKER)
    private void choicePhotoWrapper() {
        String[] perms = {"android.permission.WRITE_EXTERNAL_STORAGE"};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // 拍照后照片的存放目录
            File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerTakePhoto");

            // Opens the picker with a limit of 9 and the current selection pre-checked. Photos
            // taken with the camera are saved in that folder on external storage.
            startActivityForResult(BGAPhotoPickerActivity.newIntent(this, takePhotoDir, 9, snplMomentAddPhotos.getData()), REQUEST_CODE_CHOOSE_PHOTO);
        } else {
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.访问设备上的照片", REQUEST_CODE_PERMISSION_PHOTO_PICKER, perms);
        }
    }

    /**
     * Forwards the system result so that EasyPermissions can call onPermissionsGranted or
     * onPermissionsDenied and rerun the annotated method.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    /**
     * A denial only shows a toast; the add tile stays, so the user can tap again to be asked
     * again.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == REQUEST_CODE_PERMISSION_PHOTO_PICKER) {
            NotifyMgr.showShortToast("您拒绝了「图片选择」所需要的相关权限!");
        }
    }

    /**
     * The grid's add tile goes through the permission check before the picker opens.
     */
    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        choicePhotoWrapper();
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        snplMomentAddPhotos.removeItem(position);
    }

    /**
     * Opens the preview on the tapped photo, with the whole list as both the shown and the
     * selected set.
     */
    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, 9, models, models, position, false), REQUEST_CODE_PHOTO_PREVIEW);
    }

    /**
     * Handled in this order: photo picker, photo preview, then the draft-returning sub-screens.
     * Each sub-screen branch replaces mReleaseAdModel with the returned "data" extra and updates
     * only its own row, not the whole form.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
                snplMomentAddPhotos.setData(BGAPhotoPickerActivity.getSelectedImages(data));
            } else if (requestCode == REQUEST_CODE_PHOTO_PREVIEW) {
                ArrayList<String> list = snplMomentAddPhotos.getData();
                list.addAll(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
                snplMomentAddPhotos.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));

            }
            else if(resultCode==RESULT_OK&&requestCode==REQUEST_CODE_TICKET_SETTING)
            {
                mReleaseAdModel=(ReleaseAdModel) data.getSerializableExtra("data");
                if(mReleaseAdModel!=null)
                {
                    ticketValueTv.setText(mReleaseAdModel.yhqMoney+ "元  " + mReleaseAdModel.yhqFenshu + "份");
                }

            }
            else if(resultCode==RESULT_OK&&requestCode==REQUEST_CODE_TYPETAG_SETTING)
            {
                mReleaseAdModel=(ReleaseAdModel) data.getSerializableExtra("data");
                String adTypeStr="";
                if (mReleaseAdModel != null && mReleaseAdModel.adTypeModelList != null) {

                    for (AdTypeModel adTypeModel : mReleaseAdModel.adTypeModelList) {
                        adTypeStr = adTypeStr + adTypeModel.name + "  ";
                    }
                }
                categoriesTv.setText(adTypeStr);
            }
            else if(resultCode==RESULT_OK&&requestCode==REQUEST_CODE_ADDRESS_SETTING)
            {
                mReleaseAdModel=(ReleaseAdModel) data.getSerializableExtra("data");
                String relseasestr="";
                if(mReleaseAdModel!=null&&mReleaseAdModel.pointType.equals("2"))
                {
                    relseasestr=mReleaseAdModel.addressName+" "+getLaundObjectStr(mReleaseAdModel.launchObject);

                }
                else if(mReleaseAdModel!=null&&mReleaseAdModel.pointType.equals("1")){

                    relseasestr = "周边 " + mReleaseAdModel.radius + "km  "+getLaundObjectStr(mReleaseAdModel.launchObject);
                    mReleaseAdModel.provinceId="";
                    mReleaseAdModel.cityId="";
                    mReleaseAdModel.areaId="";
                }
                releaseTv.setText(relseasestr);
            }
            else if(resultCode==RESULT_OK&&requestCode==REQUEST_CODE_REDMONEY_SETTING)
            {
                mReleaseAdModel=(ReleaseAdModel) data.getSerializableExtra("data");
                redpacketTv.setText(mReleaseAdModel.dayFenshu + "份 " + mReleaseAdModel.danjia + "元 "+mReleaseAdModel.launchDays+"天");
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Splits comma-separated ids and appends the cached name of each match, followed by a space:
     * "3,7" with names A and B gives "A B ". Unmatched ids are skipped. A null argument or an
     * empty cache throws inside the try, and whatever was built before that is returned.
     */
    private String getLaundObjectStr(String ids)
    {
        String values="";
        try {

            String[] idarray=ids.split(",");
            for(String id:idarray)
            {
                LaunchObjectModel launchObjectModel=new LaunchObjectModel();
                launchObjectModel.id=id;
                int index=AppMgr.getInstance().getLaunchObjectModelList().indexOf(launchObjectModel);
                if(index!=-1)
                {

                    LaunchObjectModel templaunchObjectModel=AppMgr.getInstance().getLaunchObjectModelList().get(index);
                    values=values+templaunchObjectModel.name+" ";
                }
            }
        }
        catch (Throwable e)
        {
            LogUtils.e(TAG,e);
        }

        return  values;

    }

    /**
     * Removes the registration made in processLogic with the same key, 22.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AppMgr.getInstance().setActivtyDataRefreshListener(null, 22);

    }

    /**
     * When the description box can scroll, the parent is asked not to intercept the gesture, so
     * the drag scrolls the text, and the request is released on ACTION_UP. Returning false lets
     * the box handle the event as usual.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view.getId() == R.id.contentEt && canVerticalScroll(contentEt)) {
            //事件分发中，请求父类以及祖宗三代不要拦截Touch事件
            view.getParent().requestDisallowInterceptTouchEvent(true);
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                view.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }


        return false;
    }
}
