/*
 * Collects a merchant's qualification data and posts it to the server: name, phone, certificate
 * number, certificate type, address, coordinates and certificate photos, plus a merchant type for
 * the senior tier. On start it requests any saved qualification details, which pre-fill fields and
 * lock them, and it requests the merchant-type list, which builds a second picker. Picker
 * callbacks, upload callbacks and network results come back into handleMessage under the code
 * passed with them, and the same switch also takes view ids. A chosen photo is previewed,
 * uploaded, and the returned string is stored in the field that photoType selects. The submit case
 * later reads those strings together with the shared index fields.
 */
package com.lanlafen.android.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlafen.android.R;
import com.lanlafen.android.comm.ApiConfig;
import com.lanlafen.android.comm.Global;
import com.lanlafen.android.logic.AppMgr;
import com.lanlafen.android.logic.NotifyMgr;
import com.lanlafen.android.model.AreaModel;
import com.lanlafen.android.model.HeaderViewBean;
import com.lanlafen.android.model.Location;
import com.lanlafen.android.model.QualifyDetailModel;
import com.lanlafen.android.model.ResponseModel;
import com.lanlafen.android.model.UploadImgModel;
import com.lanlafen.android.ui.imageloader.ImageLoader;
import com.lanlafen.android.ui.pickerframework.picker.AddressPicker;
import com.lanlafen.android.ui.pickerframework.picker.OptionPicker;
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
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class SecureActivity extends BaseActivity {

    /**
     * 证件类型选择
     */
    private static final int type_select_refresh_type = 100;
    /**
     * 上传图片
     */
    private static final int upload_bitmap_refresh_type = 101;
    /**
     * 上传图片网络请求
     */
    private static final int update_img_network_refresh_type = 102;
    /**
     * 提交资质认证信息网络请求
     */
    private static final int subqualifyinfo_network_refresh_type = 103;
    /**
     * 获取资质认证资料信息网络请求
     */
    private static final int qualifyDetails_network_refresh_type = 104;
    /**
     * 地址修改
     */
    private static final int address_select_refresh_type = 105;
    /**
     * 商家类型
     */
    private static final int type_select_refresh = 106;
    /**
     * 门店地址修改
     */
    private static final int address_select_refresh_type1 = 107;
    EditText nameEt;
    EditText phoneEt;
    EditText certificatesNoEt;
    TextView txt_type;
    TextView addressEt;
    EditText edt_address;
    ImageView certificatesPhotoIv;
    LinearLayout sfLayout;
    ImageView sfzIv;
    ImageView sffIv;
    RelativeLayout typeLayout;
    RelativeLayout addressLayout;
    TextView typeTv;
    TextView reasonsTv;
    TextView pccTv;
    TextView mdTv;
    /**
     * The last non-null province, city and county from either address picker; both pickers write
     * the same three fields.
     */
    AreaModel mProvince;
    AreaModel mCity;
    AreaModel mCounty;
    /**
     * The last Location returned by the map screen. It is set only in onActivityResult.
     */
    Location mLocation;
    ImageView mdLicenseIv;
    /**
     * Tier tabs: txt_ordinary sets type 1 and txt_senior sets type 2 in handleMessage.
     */
    private TextView txt_ordinary,  txt_senior;
    /**
     * Exactly one of these is made visible, marking which tier tab was tapped last.
     */
    private TextView t1_v,  t2_v;
    /**
     * Shown only for tier 2, and hidden again when tier 1 is tapped.
     */
    private LinearLayout v_lin;
    /**
     * Passed to the photo picker as the current selection and replaced by each result. Only
     * element 0 is previewed and uploaded.
     */
    ArrayList<String> photoList = new ArrayList<String>();
    //营业执照照片
    String photo = "";

    //身份证照片
    String sfzPhoto = "";

    //身份证背照片
    String sffPhoto = "";

    //营业执照照片(附加)
    String mdPhoto = "";

    /**
     * Index into optionStringArray. It is submitted as typeIndex + 1, so 0 sends "1", and index 1
     * (ID card) switches to the two-photo layout.
     */
    int typeIndex = 0;
    /**
     * Index shared by headerViewbean and optionStringTypeArray. It picks both the shown name and
     * the submitted merchType id.
     */
    int typeIndex2 = 0;
    /**
     * Photo slot for the next pick and upload: 1 licence, 2 ID front, 3 ID back, 4 store licence.
     */
    int photoType = 0;
    /**
     * Built in processLogic with the fixed optionStringArray.
     */
    OptionPicker optionPicker = null;
    /**
     * Stays null until the merchant-type list arrives, because it is built from that response.
     */
    OptionPicker optionPicker1 = null;
    private TextView addButton;
    /**
     * Order matters: a picker position becomes typeIndex, and the server type is typeIndex + 1.
     */
    String[] optionStringArray = new String[]{"企业营业执照", "身份证", "学生证"};
    String[] optionStringTypeArray = null;
    /**
     * Merchant types from the server, in the same order as optionStringTypeArray.
     */
    List<HeaderViewBean> headerViewbean;
    /**
     * 标签
     */
    int type = 1;
    /**
     * 地址坐标
     */
    private String lon;
    /**
     * Coordinates start from the app's current location and are replaced when the map screen
     * returns a Location. Submit sends them as strings.
     */
    private String lat;
    @Override
    protected void initView(Bundle savedInstanceState) {
        // Any failure while binding is only logged, so views not reached yet stay null.
        try {
            setContentView(R.layout.activity_secure);
            typeTv = (TextView) getViewById(R.id.typeTv);
            txt_type = (TextView) getViewById(R.id.txt_type);
            nameEt = (EditText) getViewById(R.id.nameEt);
            phoneEt = (EditText) getViewById(R.id.phoneEt);
            certificatesNoEt = (EditText) getViewById(R.id.certificatesNoEt);
            addressEt = (TextView) getViewById(R.id.addressEt);
            edt_address = (EditText) getViewById(R.id.edt_address);
            certificatesPhotoIv = (ImageView) getViewById(R.id.certificatesPhotoIv);
            mdLicenseIv = (ImageView) getViewById(R.id.mdLicenseIv);
            sfLayout = (LinearLayout) getViewById(R.id.sfLayout);
            sfzIv = (ImageView) getViewById(R.id.sfzIv);
            sffIv = (ImageView) getViewById(R.id.sffIv);
            typeLayout = (RelativeLayout) getViewById(R.id.typeLayout);
            reasonsTv = (TextView) getViewById(R.id.reasonsTv);
            addressLayout = (RelativeLayout) getViewById(R.id.addressLayout);
            pccTv = (TextView) getViewById(R.id.pccTv);
            mdTv = (TextView) getViewById(R.id.mdTv);
            txt_ordinary = (TextView) getViewById(R.id.txt_ordinary);
            txt_senior = (TextView) getViewById(R.id.txt_senior);
            t1_v = (TextView) getViewById(R.id.t1_v);
            t2_v = (TextView) getViewById(R.id.t2_v);
            v_lin = (LinearLayout) getViewById(R.id.v_lin);
            addButton = (TextView) getViewById(R.id.addButton);
            // Initial coordinates come from AppMgr's current location, so a submit without a map
            // pick sends these.
            Location location = AppMgr.getInstance().getLocation(this);
            lat = location.lat;
            lon = location.lon;
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    protected void setListener() {
        try {
            setOnClickListener(R.id.typeLayout);
            setOnClickListener(R.id.relType);
            setOnClickListener(R.id.pccLayout);
            setOnClickListener(R.id.mdLayout);
            certificatesPhotoIv.setOnClickListener(this);
            mdLicenseIv.setOnClickListener(this);
            sfzIv.setOnClickListener(this);
            sffIv.setOnClickListener(this);
            txt_ordinary.setOnClickListener(this);
            txt_senior.setOnClickListener(this);
            setOnClickListener(R.id.navigationBack);
            setOnClickListener(R.id.addButton);
            addressLayout.setOnClickListener(this);
            addressEt.setOnClickListener(this);
            // Sends the chosen label to handleMessage for typeTv and the layout switch, then
            // stores the position that submit turns into the type code.
            optionPicker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
                @Override
                public void onOptionPicked(int position, String option) {
                    aidsendMessage(type_select_refresh_type, option);
                    typeIndex = position;
                }
            });
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * 设置商家类型选择监听
     */
    private void getOnclick() {
        // Called each time optionPicker1 is rebuilt from the server list, because the new picker
        // starts without a listener.
        optionPicker1.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int position, String option) {
                // Only the index is kept here; submit resolves it to an id through headerViewbean.
                typeIndex2 = position;

                    txt_type.setText(option);

                Log.e("tttttt", "position = " + position + ", option = " + option);
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        try {

            // Hides submit when seniorFlag or qualified is "1" or "2". This is the same rule
            // refBtn applies to tier 1, the tier active at start.
            if ("1".equals(Global.currentAccountModel.getSeniorFlag()) || "2".equals(Global.currentAccountModel.getSeniorFlag())) {
                addButton.setVisibility(View.GONE);
            } else if ("1".equals(Global.currentAccountModel.getQualified()) || "2".equals(Global.currentAccountModel.getQualified())){
                addButton.setVisibility(View.GONE);
            } else {
                addButton.setVisibility(View.VISIBLE);
            }

            // Offset 2, first entry preselected and text size 11. The merchant-type picker uses
            // the same settings.
            optionPicker = new OptionPicker(this, optionStringArray);
            optionPicker.setOffset(2);
            optionPicker.setSelectedIndex(0);
            optionPicker.setTextSize(11);

            // Neither request sends parameters. Each result is read by the handleMessage case
            // matching the code given here.
            sendExbHttpPost("https://api.appservice.example/api/user/qualifyDetails", null, new TypeToken<ResponseModel<QualifyDetailModel>>() {
            }.getType(), qualifyDetails_network_refresh_type);


            sendExbHttpPost("https://api.appservice.example/api/merchDrainage/merchTypeList", null, new TypeToken<ResponseModel<List<HeaderViewBean>>>() {
            }.getType(), type_select_refresh);

            // Defaults the address text to the current location. refreshData may overwrite it with
            // a saved address.
            addressEt.setText(AppMgr.getInstance().getLocation(this).addr);

        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    public void handleMessage(int what, Object obj) {
        super.handleMessage(what, obj);

        // Cases mix the local message codes 100–107 with view ids, so the same method handles both
        // results and clicks.
        switch (what) {
            case type_select_refresh_type:
                try {
                    if (obj != null) {
                        String optionstr = obj.toString();
                        typeTv.setText(optionstr);
                        // Index 1 is the ID card, which needs a front and a back image, so the
                        // two-image layout replaces the single certificate view.
                        if (typeIndex == 1) {
                            sfLayout.setVisibility(View.VISIBLE);
                            certificatesPhotoIv.setVisibility(View.GONE);
                        } else {
                            sfLayout.setVisibility(View.GONE);
                            certificatesPhotoIv.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;

            case address_select_refresh_type:
                try {
                    if (obj != null) {
                        // A new region from the first address picker clears the detailed address
                        // text and shows the region in pccTv.
                        addressEt.setText("");
                        pccTv.setText(obj.toString());
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;

            case R.id.navigationBack:
                try {
                    finish();
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;

            case address_select_refresh_type1:
                try {
                    if (obj != null) {
                        // Same as the region case above, but for the store region: it clears
                        // edt_address and fills mdTv.
                        edt_address.setText("");
                        mdTv.setText(obj.toString());
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;

            case upload_bitmap_refresh_type:
                try {
                    if (obj != null) {
                        Map<String, String> map = new HashMap<>();
                        // Multipart upload with an empty parameter map and one part named "file",
                        // holding the local path that onActivityResult sent.
                        new OkHttpRequest.Builder().url("https://os.appservice.example:3000/upload")
                                .params(map)
                                .files(new Pair<>("file", new File(obj.toString())))
                                .upload(new ResultCallback<UploadImgModel>() {
                                    @Override
                                    public void onError(Request request, Exception e) {
                                        LogUtils.e(TAG, e);
                                        dismissProgressDialog();
                                        // On failure the progress dialog is closed and the user is
                                        // asked to choose again. No slot field changes.
                                        NotifyMgr.showShortToast("图片上传失败，请重新选择");
                                    }

                                    @Override
                                    public void onResponse(UploadImgModel responseModel) {
                                        try {
                                            LogUtils.info("responseModel==>" + responseModel);
                                            // Hands the parsed model to the
                                            // update_img_network_refresh_type case, which stores
                                            // the result.
                                            aidsendMessage(update_img_network_refresh_type, responseModel);
                                        } catch (Throwable e) {
                                            LogUtils.e(TAG, e);
                                        }
                                    }

                                    @Override
                                    public void inProgress(float progress) {
                                        super.inProgress(progress);
                                        try {
                                            LogUtils.info("progress==>" + progress);
                                            // Progress is a fraction; for example, 0.25f × 100
                                            // shows "正在上传25.0%".
                                            showProgressDialog("正在上传" + progress * 100 + "%");
                                        } catch (Throwable e) {
                                            LogUtils.e(TAG, e);
                                        }
                                    }
                                });
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;

            case update_img_network_refresh_type:
                try {
                    // The dialog closes whatever the outcome, since the upload progress dialog may
                    // still be up.
                    dismissProgressDialog();
                    if (obj != null) {
                        UploadImgModel uploadImgResponseModel = (UploadImgModel) obj;
                        // Only a "success" status stores the returned string. photoType is read
                        // now, when the response arrives, not when the upload started.
                        if (!TextUtils.isEmpty(uploadImgResponseModel.status) && uploadImgResponseModel.status.equals("success")) {
                            LogUtils.info("avatar==>" + uploadImgResponseModel.result);

                            if (photoType == 1) {
                                photo = uploadImgResponseModel.result;
                            } else if (photoType == 2) {
                                sfzPhoto = uploadImgResponseModel.result;
                            } else if (photoType == 3) {
                                sffPhoto = uploadImgResponseModel.result;
                            } else if (photoType == 4) {
                                mdPhoto = uploadImgResponseModel.result;
                            }
                        }
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;

            case subqualifyinfo_network_refresh_type:
                try {
                    dismissProgressDialog();
                    if (obj != null) {
                        ResponseModel responseModel = (ResponseModel) obj;
                        // A true verifyStatus is treated here as a failure and only shows the
                        // message. The other branch marks the account qualified "1", calls
                        // AppMgr.refreshActivityData and closes the screen.
                        if (verifyStatus(responseModel)) {
                            NotifyMgr.showShortToast(responseModel.getValue());
                        } else {
                            NotifyMgr.showShortToast(responseModel.getValue());
                            Global.currentAccountModel.setQualified("1");
                            AppMgr.getInstance().refreshActivityData(4, 107, null);
                            finish();
                        }
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;

            case type_select_refresh:
                try {
                    dismissProgressDialog();
                    if (obj != null) {
                        // Unchecked cast; the type token given in processLogic decides the element
                        // type.
                        ResponseModel<List<HeaderViewBean>> rModel= (ResponseModel) obj;
                        if (verifyStatus(rModel)) {
                            NotifyMgr.showShortToast(rModel.getValue());
                        } else {
                            Log.e("json", "json = " + obj.toString() + ", modle = " + rModel);
                            headerViewbean = rModel.getObjValue();
                            // Builds the names in list order, so a picker position equals the
                            // index into headerViewbean.
                            optionStringTypeArray = new String[headerViewbean.size()];
                            for (int i = 0, j = headerViewbean.size(); i < j; i++) {
                                optionStringTypeArray[i] = headerViewbean.get(i).getName();
                            }
                            optionPicker1 = new OptionPicker(this, optionStringTypeArray);
                            optionPicker1.setOffset(2);
                            optionPicker1.setSelectedIndex(0);
                            optionPicker1.setTextSize(11);
                            // The fresh picker needs its listener attached again; without it,
                            // picks would not update typeIndex2 or txt_type.
                            getOnclick();
                            // Shows the name at typeIndex2, which is 0 on first load.
                            txt_type.setText(optionStringTypeArray[typeIndex2]);
                        }
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;

            case qualifyDetails_network_refresh_type:
                try {
                    dismissProgressDialog();
                    if (obj != null) {
                        ResponseModel<QualifyDetailModel> qualifyDetailsresponseModel = (ResponseModel) obj;
                        if (verifyStatus(qualifyDetailsresponseModel)) {
                            NotifyMgr.showShortToast(qualifyDetailsresponseModel.getValue());
                        } else {
                            // refreshData ignores a null model, so an account with no saved
                            // details keeps the defaults.
                            refreshData(qualifyDetailsresponseModel.getObjValue());
                        }
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            // Tier 1: hides the senior block, lets the certificate-type row open its picker again
            // and recomputes submit visibility.
            case R.id.txt_ordinary:
                try {
                    t1_v.setVisibility(View.VISIBLE);
                    t2_v.setVisibility(View.INVISIBLE);
                    v_lin.setVisibility(View.GONE);
                    type = 1;
                    refBtn();
                    typeLayout.setClickable(true);
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.txt_senior:
                try {
                    t1_v.setVisibility(View.INVISIBLE);
                    t2_v.setVisibility(View.VISIBLE);
                    v_lin.setVisibility(View.VISIBLE);
                    type = 2;
                    refBtn();
                    // Tier 2 disables the certificate-type row, so typeIndex keeps its current
                    // value.
                    typeLayout.setClickable(false);
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.typeLayout:
                try {
                    optionPicker.show();
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.pccLayout:
                try {
                    // The region picker is preset to Beijing and fed the app's area list; province
                    // is not hidden.
                    ArrayList<AreaModel> mlist = AppMgr.getInstance().getAreaList();
                    AddressPicker picker = new AddressPicker(this, mlist, false);
                    picker.setHideProvince(false);
                    picker.setTopLineColor(getResources().getColor(R.color.exb_blue));
                    picker.setSubmitTextColor(getResources().getColor(R.color.exb_blue));
                    picker.setSelectedItem("北京", "北京市", "");
                    picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
                        @Override
                        public void onAddressPicked(AreaModel province, AreaModel city, AreaModel county) {
                            if (province != null) {
                                LogUtils.info(province.name);
                                mProvince = province;
                            }
                            if (city != null) {
                                LogUtils.info(city.name);
                                mCity = city;
                            }
                            if (county != null) {
                                LogUtils.info(county.name);
                                mCounty = county;
                            }
                            // Builds the label, for example "北京 北京市 东城区". City and county are
                            // appended only when the picker returned them, while the first part
                            // comes from mProvince, which keeps an earlier pick if province is
                            // null.
                            aidsendMessage(address_select_refresh_type, mProvince.name + (city != null ? " " + city.name : "") + (county != null ? " " + county.name : ""));
                        }
                    });
                    picker.show();
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.addressLayout:
                try {
                    // Both the row and the text open the map screen with
                    // REQUEST_CODE_SELECT_ADDRESS. onActivityResult reads the returned Location.
                    Intent intent = new Intent(this, ReleaseAppointMapActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_SELECT_ADDRESS);
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.addressEt:
                try {
                    Intent intent = new Intent(this, ReleaseAppointMapActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_SELECT_ADDRESS);
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.certificatesPhotoIv:
                try {
                    // photoType must be set before the picker opens, since both the preview and
                    // the upload target are chosen from it later.
                    photoType = 1;
                    choicePhotoWrapper(REQUEST_CODE_CHOOSE_PHOTO);
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.sfzIv:
                try {
                    photoType = 2;
                    choicePhotoWrapper(REQUEST_CODE_CHOOSE_PHOTO);
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.sffIv:
                try {
                    photoType = 3;
                    choicePhotoWrapper(REQUEST_CODE_CHOOSE_PHOTO);
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.mdLayout:
                try {
                    // Same picker as pccLayout, but its result goes to the store-region case,
                    // address_select_refresh_type1.
                    ArrayList<AreaModel> mlist = AppMgr.getInstance().getAreaList();
                    AddressPicker picker = new AddressPicker(this, mlist, false);
                    picker.setHideProvince(false);
                    picker.setTopLineColor(getResources().getColor(R.color.exb_blue));
                    picker.setSubmitTextColor(getResources().getColor(R.color.exb_blue));
                    picker.setSelectedItem("北京", "北京市", "");
                    picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
                        @Override
                        public void onAddressPicked(AreaModel province, AreaModel city, AreaModel county) {
                            if (province != null) {
                                LogUtils.info(province.name);
                                mProvince = province;
                            }
                            if (city != null) {
                                LogUtils.info(city.name);
                                mCity = city;
                            }
                            if (county != null) {
                                LogUtils.info(county.name);
                                mCounty = county;
                            }
                            aidsendMessage(address_select_refresh_type1, mProvince.name + (city != null ? " " + city.name : "") + (county != null ? " " + county.name : ""));
                        }
                    });
                    picker.show();
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.relType:
                try {
                    // Before the merchant-type list arrives optionPicker1 is null; the exception
                    // this throws is caught and logged.
                    optionPicker1.show();
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.mdLicenseIv:
                try {
                    photoType = 4;
                    choicePhotoWrapper(REQUEST_CODE_CHOOSE_PHOTO);
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;

            case R.id.addButton:
                try {

                    String namestr = nameEt.getText().toString().trim();
                    String phonestr = phoneEt.getText().toString().trim();
                    String cerstr = certificatesNoEt.getText().toString().trim();
                    String pccstr = pccTv.getText().toString().trim();
                    String addressstr = addressEt.getText().toString().trim();
                    String addstr = edt_address.getText().toString().trim();
                    String merchType;
                    // merchType is empty when the list has not arrived, the index is past its end
                    // or the id is null.
                    if (headerViewbean == null || typeIndex2 >= headerViewbean.size() || headerViewbean.get(typeIndex2).getId() == null) {
                        merchType = "";
                    } else {
                        merchType = headerViewbean.get(typeIndex2).getId();
                    }
                    String imgs = photo;
                    // For the ID card both sides are required. sfzPhoto "a.jpg" and sffPhoto
                    // "b.jpg" give "a.jpg,b.jpg"; if either is empty the value is "". Other types
                    // send photo alone.
                    if (typeIndex == 1) {
                        imgs = TextUtils.isEmpty(sfzPhoto) || TextUtils.isEmpty(sffPhoto) ? "" : sfzPhoto + "," + sffPhoto;
                    }

                    Map<String, String> mMap = new HashMap<>();
                    // Both tiers send the same keys except merchType, which is null for tier 1.
                    // Any other type value leaves the map empty.
                    if (type == 1) {
                        mMap.put("type", String.valueOf(typeIndex + 1));
                        mMap.put("name", namestr);
                        mMap.put("lianxidianhua", phonestr);
                        mMap.put("shenfenzheng", cerstr);
                        mMap.put("address", addressstr);
                        mMap.put("yingyezhizhao", imgs);
                        mMap.put("lon", lon);
                        mMap.put("lat", lat);
                        mMap.put("merchType", null);
                    } else if (type == 2) {
                        mMap.put("type", String.valueOf(typeIndex + 1));
                        mMap.put("name", namestr);
                        mMap.put("lianxidianhua", phonestr);
                        mMap.put("shenfenzheng", cerstr);
                        mMap.put("address", addressstr);
                        mMap.put("yingyezhizhao", imgs);
                        mMap.put("lon", lon);
                        mMap.put("lat", lat);
                        mMap.put("merchType", merchType);
                    }

                    // Fields travel in the URL built by ApiConfig.urlNullParameter; the post body
                    // parameters are null.
                    String url = "https://api.appservice.example/api/user/subQualifyInfo" + ApiConfig.urlNullParameter(mMap);

                    sendExbHttpPost(url, null, new TypeToken<ResponseModel<String>>() {
                    }.getType(), subqualifyinfo_network_refresh_type);

                    // The dialog is closed in the subqualifyinfo_network_refresh_type case.
                    showProgressDialog();
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Tier 1 hides submit for senior flags or qualified "1"/"2". Tier 2 checks only the senior
     * flag, so a qualified account that is not senior can still submit for senior.
     */
    private void refBtn() {
        if (type == 1) {
            if ("1".equals(Global.currentAccountModel.getSeniorFlag()) || "2".equals(Global.currentAccountModel.getSeniorFlag())) {
                addButton.setVisibility(View.GONE);
            } else if ("1".equals(Global.currentAccountModel.getQualified()) || "2".equals(Global.currentAccountModel.getQualified())){
                addButton.setVisibility(View.GONE);
            } else {
                addButton.setVisibility(View.VISIBLE);
            }
        } else if (type == 2) {
            if ("1".equals(Global.currentAccountModel.getSeniorFlag()) || "2".equals(Global.currentAccountModel.getSeniorFlag())) {
                addButton.setVisibility(View.GONE);
            } else {
                addButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each non-empty saved field is filled and made read-only by removing its key listener. Empty
     * fields stay editable.
     */
    private void refreshData(QualifyDetailModel model) {
        if (model != null) {
            try {
                if (!TextUtils.isEmpty(model.name)) {
                    nameEt.setText(model.name);
                    nameEt.setKeyListener(null);
                }

                if (!TextUtils.isEmpty(model.lianxidianhua)) {
                    phoneEt.setText(model.lianxidianhua);
                    phoneEt.setKeyListener(null);
                }

                if (!TextUtils.isEmpty(model.shenfenzheng)) {
                    certificatesNoEt.setText(model.shenfenzheng);
                    certificatesNoEt.setKeyListener(null);
                }

                // The saved address goes into both the picked-address text and the detailed
                // address. Only addressEt loses focusability.
                if (!TextUtils.isEmpty(model.address)) {
                    addressEt.setText(model.address);
                    edt_address.setText(model.address);
                    addressEt.setFocusable(false);
                }

                if (!TextUtils.isEmpty(model.type)) {
                    // For example, model.type "2" gives typeIndex 1, the ID card, with the front
                    // and back layout. A non-numeric type throws, and the exception is caught and
                    // logged below.
                    int position = Integer.parseInt(model.type);
                    typeIndex = position - 1;

                    optionPicker.setSelectedIndex(typeIndex);
                    // the merchant types may answer after this: their picker is made then
                    if (optionPicker1 != null) {
                        optionPicker1.setSelectedIndex(typeIndex2);
                    }

                    typeTv.setText(optionStringArray[typeIndex]);

                    if (typeIndex == 1) {
                        sfLayout.setVisibility(View.VISIBLE);
                        certificatesPhotoIv.setVisibility(View.GONE);
                    } else {
                        sfLayout.setVisibility(View.GONE);
                        certificatesPhotoIv.setVisibility(View.VISIBLE);
                    }

                    if (!TextUtils.isEmpty(model.yingyezhizhao)) {
                        if (typeIndex == 1) {
                            // Limit -1 keeps empty trailing parts, so "a.jpg," gives ["a.jpg",
                            // ""]. The first part is the front and the second is the back.
                            String[] sfimgArray = model.yingyezhizhao.split(",", -1);
                            sfzPhoto = sfimgArray[0];
                            sffPhoto = sfimgArray[1];
                            ImageLoader.loadStringRes(sfzIv, sfzPhoto, null, null);
                            ImageLoader.loadStringRes(sffIv, sffPhoto, null, null);
                        } else {
                            // The saved string is kept in photo, so submitting without a new pick
                            // resends it.
                            photo = model.yingyezhizhao;
                            ImageLoader.loadStringRes(certificatesPhotoIv, model.yingyezhizhao, null, null);
                        }
                    }
                }
                // Qualified "3" shows the server's reasons under the form.
                if (Global.currentAccountModel.getQualified().equals("3")) {
                    reasonsTv.setText("未通过原因：" + model.reasons);
                }
            } catch (Throwable e) {
                LogUtils.e(TAG, e);
            }
        }
    }

    @Override
    public int getActivityMenuRes() {
        return R.menu.menu_secure;
    }

    @Override
    public int gethomeAsUpIndicatorIcon() {
        return R.mipmap.back;
    }

    @Override
    public int getActivityTitleContent() {
        return R.string.activity_secure_title;
    }

    /**
     * Request code for the photo picker. It shares the value 1 with REQUEST_CODE_SELECT_ADDRESS.
     */
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions calls the AfterPermissionGranted method matching the request code once
        // all asked permissions are granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Runs after the storage and camera permissions are granted and reopens the picker with
     * REQUEST_CODE_CHOOSE_PHOTO.
     */
    @AfterPermissionGranted(REQUEST_CODE_PERMISSION_PHOTO_PICKER)
    private void choicePhotoWrapper() {
        choicePhotoWrapper(REQUEST_CODE_CHOOSE_PHOTO);
    }

    private void choicePhotoWrapper(int requestCode) {
        // Both permissions are needed; if either is missing the picker does not open and the
        // permission request is made instead.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // 拍照后照片的存放目录
            File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerTakePhoto");
            // Opens the picker for at most 1 image, passing photoList as the current selection.
            // Camera shots are saved in BGAPhotoPickerTakePhoto on external storage.
            startActivityForResult(BGAPhotoPickerActivity.newIntent(this, takePhotoDir, 1, photoList), requestCode);
        } else {
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.访问设备上的照片", REQUEST_CODE_PERMISSION_PHOTO_PICKER, perms);
        }
    }

    private static final int REQUEST_CODE_PHOTO_PREVIEW = 2;
    private static final int REQUEST_CODE_PERMISSION_PHOTO_PICKER = 1;
    /**
     * REQUEST_CODE_SELECT_ADDRESS and REQUEST_CODE_CHOOSE_PHOTO are both 1, so onActivityResult
     * handles map and photo results in the same branch.
     */
    private static final int REQUEST_CODE_SELECT_ADDRESS = 1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results with code 1 or 2 are read.
        if (resultCode == RESULT_OK && (requestCode == REQUEST_CODE_SELECT_ADDRESS || requestCode == REQUEST_CODE_PHOTO_PREVIEW)) {
            // The "data" Location is read for every such result. When it is absent the address
            // text and coordinates stay as they were.
            mLocation = (Location) data.getSerializableExtra("data");
            if (mLocation != null){
                addressEt.setText(mLocation.addr);
                lon = mLocation.lon;
                lat = mLocation.lat;
            }
            // Code 1 reads the picker's selection; code 2 reads the preview screen's selection.
            if (requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
                photoList = BGAPhotoPickerActivity.getSelectedImages(data);
            } else if (requestCode == REQUEST_CODE_PHOTO_PREVIEW) {
                photoList = BGAPhotoPickerPreviewActivity.getSelectedImages(data);
            }
            if (photoList != null) {
                LogUtils.info(photoList.toString());

                // Previews the first path in the slot chosen by photoType. For an unknown
                // photoType no preview is shown, but the upload still runs.
                if (photoType == 1) {
                    ImageLoader.loadStringRes(certificatesPhotoIv, photoList.get(0), null, null);
                } else if (photoType == 2) {
                    ImageLoader.loadStringRes(sfzIv, photoList.get(0), null, null);
                } else if (photoType == 3) {
                    ImageLoader.loadStringRes(sffIv, photoList.get(0), null, null);
                } else if (photoType == 4) {
                    ImageLoader.loadStringRes(mdLicenseIv, photoList.get(0), null, null);
                }

                // Starts the upload through the upload_bitmap_refresh_type case. Its result is
                // stored by photoType when it returns.
                aidsendMessage(upload_bitmap_refresh_type, photoList.get(0));
            }
        }
    }
}
