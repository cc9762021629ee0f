/*
 * Lets the user edit the targeting of a ReleaseAdModel that arrives in the intent extra "data": a
 * region chosen with an AddressPicker, and audience entries shown in two four-column grids.
 * processLogic reads the model, resolves its stored province, city and county ids against the
 * AppMgr area list, and requests the entry list, whose reply comes back to handleMessage under
 * code 100. handleMessage also receives view clicks by id, while taps inside the grids reach
 * onItemChildClick, which keeps each grid's 不限 entry exclusive of the rest. The confirm button
 * writes region, location and the chosen entry ids back into the model and returns it with
 * RESULT_OK.
 */
package com.lanlafen.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlafen.android.R;
import com.lanlafen.android.adapter.ReleaseAppointLaunchAdapter;
import com.lanlafen.android.adapter.ReleaseAppointSexLaunchAdapter;
import com.lanlafen.android.logic.AppMgr;
import com.lanlafen.android.logic.NotifyMgr;
import com.lanlafen.android.model.AreaModel;
import com.lanlafen.android.model.LaunchModel;
import com.lanlafen.android.model.LaunchObjectModel;
import com.lanlafen.android.model.Location;
import com.lanlafen.android.model.ReleaseAdModel;
import com.lanlafen.android.model.ResponseModel;
import com.lanlafen.android.ui.pickerframework.picker.AddressPicker;
import com.lanlafen.android.utils.AppUtils;
import com.lanlafen.android.utils.LogUtils;
import com.google.gson.reflect.TypeToken;
import com.jiuli.library.adapter.LibraryOnItemChildClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Both the view clicks and the network replies reach this class as integer codes in handleMessage,
 * and grid cell taps reach it through LibraryOnItemChildClickListener.
 */
public class ReleaseAppointActivity extends BaseActivity implements LibraryOnItemChildClickListener {
    /**
     * Adapter for the type 1 group, shown in mGridView. It is created in processLogic, so anything
     * that touches it earlier sees null.
     */
    ReleaseAppointLaunchAdapter releaseAppointLaunchAdapter;
    /**
     * Adapter for the type 2 group, shown in mSexGridView. After a reply is loaded, its first item
     * is a synthetic 不限 entry with id -1.
     */
    ReleaseAppointSexLaunchAdapter releaseAppointSexLaunchAdapter;
    GridView mGridView;
    GridView mSexGridView;
    /**
     * The model being edited. It is read from the intent in processLogic, and the confirm branch
     * writes back to it before it is returned as the result.
     */
    ReleaseAdModel mReleaseAdModel;
    /**
     * Request code passed to sendExbHttpPost, so the list reply is told apart from view ids in
     * handleMessage.
     */
    private static final int getlaunchobjectlist_network_refresh_type = 100;
    LinearLayout regionLayout;
    TextView provinceTv;
    TextView cityTv;
    TextView districtTv;
    CheckBox sexCheckBox;
    CheckBox sexMCheckBox;
    CheckBox sexFCheckBox;
    /**
     * The current region choice. The picker callback and processLogic set these fields, and only
     * the confirm branch copies them into mReleaseAdModel.
     */
    AreaModel mProvince;
    AreaModel mCity;
    AreaModel mCounty;

    @Override
    public void handleMessage(int what, Object obj) {
        super.handleMessage(what, obj);
        switch (what) {
            // A reply under code 0 is only checked: when verifyStatus returns true, its value is
            // shown as a toast. No data is read here.
            case 0:
                try {
                    dismissProgressDialog();
                    if (obj != null) {
                        ResponseModel responseModel = (ResponseModel) obj;
                        // verifyStatus returning true is handled as a message to show, not as
                        // data. The code 100 branch uses the same rule.
                        if (verifyStatus(responseModel)) {
                            NotifyMgr.showShortToast(responseModel.getValue());
                        }
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.navigationBack:
                try {
                    AppUtils.hideSoftInput(this);
                    this.finish();
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.regionLayout:
                try {
                    // Before the picker opens, the selection is rebuilt from the ids stored in
                    // mReleaseAdModel, not from earlier picks. If the model has a province id,
                    // picks made since the last confirm are replaced. If it is empty, the current
                    // fields are kept.
                    ArrayList<AreaModel> mlist = AppMgr.getInstance().getAreaList();
                    AddressPicker picker = new AddressPicker(this, mlist, true);
                    picker.setHideProvince(false);
                    picker.setTopLineColor(getResources().getColor(R.color.exb_blue));
                    picker.setSubmitTextColor(getResources().getColor(R.color.exb_blue));
                    if (!TextUtils.isEmpty(mReleaseAdModel.provinceId)) {
                        AreaModel tempprovince = new AreaModel();
                        tempprovince.code = mReleaseAdModel.provinceId;
                        // The lookup relies on AreaModel equality matching on code. An unknown
                        // code gives indexOf -1, get throws, and the catch ends the branch without
                        // showing the picker.
                        mProvince = mlist.get(mlist.indexOf(tempprovince));
                    }
                    if (!TextUtils.isEmpty(mReleaseAdModel.cityId) && mProvince != null) {
                        AreaModel tempcity = new AreaModel();
                        tempcity.code = mReleaseAdModel.cityId;
                        // A city is only looked up under a resolved province, and a county only
                        // under a resolved city. A stale lower level stays in its field when its
                        // id in the model is empty.
                        mCity = mProvince.chrildrenList.get(mProvince.chrildrenList.indexOf(tempcity));
                    }
                    if (!TextUtils.isEmpty(mReleaseAdModel.areaId) && mCity != null) {
                        AreaModel tempcounty = new AreaModel();
                        tempcounty.code = mReleaseAdModel.areaId;
                        mCounty = mCity.chrildrenList.get(mCity.chrildrenList.indexOf(tempcounty));
                    }
                    // The picker is preselected only when all three levels resolved. For example,
                    // a province and city with no county makes it start at 全国, 全部, 全部.
                    if (mProvince != null && mCity != null && mCounty != null) {
                        picker.setSelectedItem(mProvince.name, mCity.name, mCounty.name);
                    } else {
                        picker.setSelectedItem("全国", "全部", "全部");
                    }
                    picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
                        @Override
                        public void onAddressPicked(AreaModel province, AreaModel city, AreaModel county) {
                            // A level the picker returns as null (全部) is cleared: its field, and
                            // its text back to 全部.
                            if (province != null) {
                                LogUtils.info(province.name);
                                provinceTv.setText(province.name);
                                mProvince = province;
                            }
                            if (city != null) {
                                LogUtils.info(city.name);
                                cityTv.setText(city.name);
                                mCity = city;
                            } else {
                                cityTv.setText("全部");
                                mCity = null;
                            }
                            if (county != null) {
                                LogUtils.info(county.name);
                                districtTv.setText(county.name);
                                mCounty = county;
                            } else {
                                districtTv.setText("全部");
                                mCounty = null;
                            }
                        }
                    });
                    picker.show();
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.sexCheckBox:
                try {
                    // Each of the three boxes always ends with exactly one ticked, whatever state
                    // the click left. A click on a box that is already ticked leaves it ticked.
                    sexCheckBox.setChecked(true);
                    sexMCheckBox.setChecked(false);
                    sexFCheckBox.setChecked(false);
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.sexMCheckBox:
                try {
                    sexCheckBox.setChecked(false);
                    sexMCheckBox.setChecked(true);
                    sexFCheckBox.setChecked(false);
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.sexFCheckBox:
                try {
                    sexCheckBox.setChecked(false);
                    sexMCheckBox.setChecked(false);
                    sexFCheckBox.setChecked(true);
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            // Reply to the list request sent in processLogic. It is parsed as
            // ResponseModel<List<LaunchModel>> because of the TypeToken given there.
            case getlaunchobjectlist_network_refresh_type:
                try {
                    // The dialog shown in processLogic is dismissed before the reply is checked,
                    // so it closes on error replies too.
                    dismissProgressDialog();
                    if (obj != null) {
                        ResponseModel<List<LaunchModel>> lanuchresponseModel = (ResponseModel<List<LaunchModel>>) obj;
                        if (verifyStatus(lanuchresponseModel)) {
                            NotifyMgr.showShortToast(lanuchresponseModel.getValue());
                        } else {
                            List<LaunchModel> launchModelList = lanuchresponseModel.getObjValue();
                            LaunchModel sexlaunchModel = new LaunchModel();
                            sexlaunchModel.type = 2;
                            // The type 2 group fills the sex grid and the type 1 group fills the
                            // main grid. The lookup relies on LaunchModel equality matching on
                            // type. If a group is absent, get(-1) throws, the exception is caught,
                            // and both grids stay empty. The main grid is filled only when the sex
                            // group has a list, even an empty one.
                            LaunchModel sexlaunchModelValue = launchModelList.get(launchModelList.indexOf(sexlaunchModel));
                            List<LaunchObjectModel> sexlaunchObjectList = sexlaunchModelValue.launchObjectList;
                            if (sexlaunchObjectList != null) {
                                boolean sexflag = true;
                                // The stored launchObject text holds the ids of both grids, so the
                                // same text is matched against each grid in turn.
                                if (!TextUtils.isEmpty(mReleaseAdModel.launchObject)) {
                                    for (LaunchObjectModel lom : sexlaunchObjectList) {
                                        // An entry counts as chosen when its id is one of the
                                        // comma-separated ids in the stored launchObject text. Any
                                        // match clears sexflag,
                                        // so the no-limit entry starts unticked. With no match or
                                        // empty text, that entry starts ticked.
                                        if (("," + mReleaseAdModel.launchObject + ",").indexOf("," + lom.id + ",") != -1) {
                                            lom.selected = true;
                                            // set(indexOf(lom), lom) writes the same object back
                                            // into its own slot. The selected flag was already
                                            // changed in place on lom.
                                            sexlaunchObjectList.set(sexlaunchObjectList.indexOf(lom), lom);
                                            sexflag = false;
                                        }
                                    }
                                }
                                // The synthetic 不限 entry carries id -1, which the confirm branch
                                // and onItemChildClick look up by equality. addFirstItem runs
                                // after setData, so the entry sits at position 0.
                                LaunchObjectModel sexlaunchObjectModel = new LaunchObjectModel();
                                sexlaunchObjectModel.type = "2";
                                sexlaunchObjectModel.name = "不限";
                                sexlaunchObjectModel.id = "-1";
                                sexlaunchObjectModel.selected = sexflag;
                                releaseAppointSexLaunchAdapter.setData(sexlaunchObjectList);
                                releaseAppointSexLaunchAdapter.addFirstItem(sexlaunchObjectModel);
                                // Rows are the item count divided by 4, rounded up. For example, 4
                                // entries plus 不限 gives 5, 5 % 4 is 1, so there are 2 rows. Each
                                // row is h30 plus activity_vertical_margin tall, so the grid shows
                                // every cell without scrolling.
                                int sexsize = releaseAppointSexLaunchAdapter.getCount();
                                int sexline = 1;
                                if (sexsize % 4 == 0) {
                                    sexline = sexsize / 4;
                                } else {
                                    sexline = sexsize / 4 + 1;
                                }
                                ViewGroup.LayoutParams sexlp = mSexGridView.getLayoutParams();
                                sexlp.height = ((int) getResources().getDimension(R.dimen.h30) + (int) getResources().getDimension(R.dimen.activity_vertical_margin)) * sexline;
                                LaunchModel launchModel = new LaunchModel();
                                launchModel.type = 1;
                                // Unlike the sex group, the main group is used only when its list
                                // is non-empty. An empty or null list leaves mGridView with no
                                // data and its height unchanged.
                                List<LaunchObjectModel> launchObjectList = launchModelList.get(launchModelList.indexOf(launchModel)).launchObjectList;
                                if (launchObjectList != null && launchObjectList.size() > 0) {
                                    boolean flag = true;
                                    if (!TextUtils.isEmpty(mReleaseAdModel.launchObject)) {
                                        for (LaunchObjectModel lom : launchObjectList) {
                                            // The same comma-wrapped match as for the sex grid.
                                            // For example, stored text "3,7" becomes ",3,7," and
                                            // contains ",7,", so the entry with id 7 starts
                                            // ticked.
                                            if (("," + mReleaseAdModel.launchObject + ",").indexOf("," + lom.id + ",") != -1) {
                                                lom.selected = true;
                                                launchObjectList.set(launchObjectList.indexOf(lom), lom);
                                                flag = false;
                                            }
                                        }
                                    }
                                    LaunchObjectModel launchObjectModel = new LaunchObjectModel();
                                    launchObjectModel.type = "1";
                                    launchObjectModel.name = "不限";
                                    launchObjectModel.id = "-1";
                                    launchObjectModel.selected = flag;
                                    releaseAppointLaunchAdapter.setData(launchObjectList);
                                    releaseAppointLaunchAdapter.addFirstItem(launchObjectModel);
                                    int size = releaseAppointLaunchAdapter.getCount();
                                    int i = 1;
                                    if (size % 4 == 0) {
                                        i = size / 4;
                                    } else {
                                        i = size / 4 + 1;
                                    }
                                    ViewGroup.LayoutParams lp = mGridView.getLayoutParams();
                                    lp.height = ((int) getResources().getDimension(R.dimen.h30) + (int) getResources().getDimension(R.dimen.activity_vertical_margin)) * i;
                                }
                            }
                        }
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.sureButton:
                try {
                    // addressName is rebuilt from scratch by joining the province, city and county
                    // names with no separator. A null level is skipped, and its id in
                    // mReleaseAdModel is cleared.
                    mReleaseAdModel.addressName = "";
                    // When no province is resolved, provinceId keeps its previous value, whereas
                    // cityId and areaId are set to empty. For example, names 甲, 乙 and 丙 give the
                    // addressName 甲乙丙.
                    if (mProvince != null) {
                        mReleaseAdModel.provinceId = mProvince.code;
                        StringBuilder builder = new StringBuilder();
                        mReleaseAdModel.addressName = builder.append(mReleaseAdModel.addressName).append(mProvince.name).toString();
                    }
                    if (mCity != null) {
                        mReleaseAdModel.cityId = mCity.code;
                        StringBuilder builder = new StringBuilder();
                        mReleaseAdModel.addressName = builder.append(mReleaseAdModel.addressName).append(mCity.name).toString();
                    } else {
                        mReleaseAdModel.cityId = "";
                    }
                    if (mCounty != null) {
                        mReleaseAdModel.areaId = mCounty.code;
                        StringBuilder builder = new StringBuilder();
                        mReleaseAdModel.addressName = builder.append(mReleaseAdModel.addressName).append(mCounty.name).toString();
                    } else {
                        mReleaseAdModel.areaId = "";
                    }
                    // The same location is stored twice: here into localLat and localLon, and
                    // again further down into lat and lon, each time through its own getLocation
                    // call. A null location leaves both pairs as they were.
                    Location location = AppMgr.getInstance().getLocation(this);
                    if (location != null) {
                        mReleaseAdModel.localLat = location.lat;
                        mReleaseAdModel.localLon = location.lon;
                    }
                    // Ids from both grids are joined into one string, each with a leading comma.
                    // The first comma is removed at the end.
                    String launchobjectstr = "";
                    String launchobjectnamestr = "";
                    if (releaseAppointLaunchAdapter.getData() != null) {
                        LaunchObjectModel launchObjectModel = new LaunchObjectModel();
                        launchObjectModel.id = "-1";
                        // Finds the 不限 entry by equality on id -1. If the list has none, for
                        // example before the reply has loaded, get(-1) throws, and the catch
                        // leaves the activity open with the model unchanged.
                        LaunchObjectModel templaunchObjectModel = releaseAppointLaunchAdapter.getData().get(releaseAppointLaunchAdapter.getData().indexOf(launchObjectModel));
                        for (LaunchObjectModel lbm : releaseAppointLaunchAdapter.getData()) {
                            // 如果不是不限，则判断是否被选中，如果被选中，增加id
                            if (!lbm.id.equals("-1")) {
                                // A ticked 不限 entry makes every other entry count as chosen,
                                // whatever its own flag. So the confirmed text lists all ids
                                // rather than none.
                                if (templaunchObjectModel.selected) {
                                    launchobjectstr = new StringBuilder().append(launchobjectstr).append(",").append(lbm.id).toString();
                                    launchobjectnamestr = new StringBuilder().append(launchobjectnamestr).append(lbm.name).append(" ").toString();
                                } else if (lbm.selected) {
                                    launchobjectstr = new StringBuilder().append(launchobjectstr).append(",").append(lbm.id).toString();
                                    launchobjectnamestr = new StringBuilder().append(launchobjectnamestr).append(lbm.name).append(" ").toString();
                                }
                            }
                        }
                    }
                    // The sex grid's ids are added after the main grid's. With main picks 3 and 7
                    // and sex pick 12, the string becomes ",3,7,12".
                    if (releaseAppointSexLaunchAdapter.getData() != null) {
                        LaunchObjectModel launchObjectModel = new LaunchObjectModel();
                        launchObjectModel.id = "-1";
                        LaunchObjectModel templaunchObjectModel = releaseAppointSexLaunchAdapter.getData().get(releaseAppointSexLaunchAdapter.getData().indexOf(launchObjectModel));
                        for (LaunchObjectModel lbm : releaseAppointSexLaunchAdapter.getData()) {
                            // 如果不是不限，则判断是否被选中，如果被选中，增加id
                            if (!lbm.id.equals("-1")) {
                                if (templaunchObjectModel.selected) {
                                    launchobjectstr = new StringBuilder().append(launchobjectstr).append(",").append(lbm.id).toString();
                                    launchobjectnamestr = new StringBuilder().append(launchobjectnamestr).append(lbm.name).append(" ").toString();
                                } else if (lbm.selected) {
                                    launchobjectstr = new StringBuilder().append(launchobjectstr).append(",").append(lbm.id).toString();
                                    launchobjectnamestr = new StringBuilder().append(launchobjectnamestr).append(lbm.name).append(" ").toString();
                                }
                            }
                        }
                    }
                    Location mLocation = AppMgr.getInstance().getLocation(this);
                    if (mLocation != null) {
                        mReleaseAdModel.lat = mLocation.lat;
                        mReleaseAdModel.lon = mLocation.lon;
                    }
                    AppUtils.hideSoftInput(this);
                    // replaceFirst strips only the leading comma, so ",3,7,12" becomes "3,7,12".
                    // An empty string stays empty, which processLogic later reads as no stored
                    // choice.
                    mReleaseAdModel.launchObject = launchobjectstr.replaceFirst(",", "");
                    mReleaseAdModel.pointType = "2";
                    Intent intent = new Intent();
                    // The edited model is returned under the same "data" key it was read from. The
                    // caller gets it through the result of this activity.
                    intent.putExtra("data", mReleaseAdModel);
                    setResult(Activity.RESULT_OK, intent);
                    this.finish();
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        try {
            setContentView(R.layout.activity_release_appoint);
            regionLayout = (LinearLayout) getViewById(R.id.regionLayout);
            provinceTv = (TextView) getViewById(R.id.provinceTv);
            cityTv = (TextView) getViewById(R.id.cityTv);
            districtTv = (TextView) getViewById(R.id.districtTv);
            sexCheckBox = (CheckBox) getViewById(R.id.sexCheckBox);
            sexMCheckBox = (CheckBox) getViewById(R.id.sexMCheckBox);
            sexFCheckBox = (CheckBox) getViewById(R.id.sexFCheckBox);
            mGridView = (GridView) getViewById(R.id.mGridView);
            mSexGridView = (GridView) getViewById(R.id.mSexGridView);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    protected void setListener() {
        try {
            regionLayout.setOnClickListener(this);
            releaseAppointLaunchAdapter.setOnItemChildClickListener(this);
            releaseAppointSexLaunchAdapter.setOnItemChildClickListener(this);
            sexCheckBox.setOnClickListener(this);
            sexMCheckBox.setOnClickListener(this);
            sexFCheckBox.setOnClickListener(this);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        try {
            mReleaseAdModel = (ReleaseAdModel) getIntent().getSerializableExtra("data");
            if (mReleaseAdModel == null) {
                NotifyMgr.showShortToast("传入参数错误");
                finish();
            } else {
                // The null body and the TypeToken decide how the reply is parsed. The request code
                // makes the reply arrive in the code 100 branch of handleMessage.
                sendExbHttpPost("https://api.adplatform.example/api/adType/getLaunchObjectList", null,
                        new TypeToken<ResponseModel<List<LaunchModel>>>() {
                        }.getType(), getlaunchobjectlist_network_refresh_type);
                showProgressDialog();
                releaseAppointLaunchAdapter = new ReleaseAppointLaunchAdapter(this);
                mGridView.setAdapter(releaseAppointLaunchAdapter);
                releaseAppointSexLaunchAdapter = new ReleaseAppointSexLaunchAdapter(this);
                mSexGridView.setAdapter(releaseAppointSexLaunchAdapter);
                ArrayList<AreaModel> mlist = AppMgr.getInstance().getAreaList();
                AddressPicker picker = new AddressPicker(this, mlist, true);
                picker.setHideProvince(false);
                picker.setTopLineColor(getResources().getColor(R.color.exb_blue));
                picker.setSubmitTextColor(getResources().getColor(R.color.exb_blue));
                // With no stored province id, a fixed default code is looked up in the same list,
                // so the province text always comes from an entry in that list. The region-click
                // branch has no such default.
                if (!TextUtils.isEmpty(mReleaseAdModel.provinceId)) {
                    AreaModel tempprovince = new AreaModel();
                    tempprovince.code = mReleaseAdModel.provinceId;
                    // The lookup relies on AreaModel equality by code. A code missing from the
                    // list makes get(-1) throw, and the catch skips the rest of this setup, city,
                    // county and labels included.
                    mProvince = mlist.get(mlist.indexOf(tempprovince));
                } else {
                    AreaModel tempprovince = new AreaModel();
                    tempprovince.code = "100000";
                    mProvince = mlist.get(mlist.indexOf(tempprovince));
                }
                if (!TextUtils.isEmpty(mReleaseAdModel.cityId) && mProvince != null) {
                    AreaModel tempcity = new AreaModel();
                    tempcity.code = mReleaseAdModel.cityId;
                    mCity = mProvince.chrildrenList.get(mProvince.chrildrenList.indexOf(tempcity));
                }
                if (!TextUtils.isEmpty(mReleaseAdModel.areaId) && mCity != null) {
                    AreaModel tempcounty = new AreaModel();
                    tempcounty.code = mReleaseAdModel.areaId;
                    mCounty = mCity.chrildrenList.get(mCity.chrildrenList.indexOf(tempcounty));
                }
                // Only levels that resolved get their label set. The others keep the text from the
                // layout.
                if (mProvince != null) {
                    provinceTv.setText(mProvince.name);
                }
                if (mCity != null) {
                    cityTv.setText(mCity.name);
                }
                if (mCounty != null) {
                    districtTv.setText(mCounty.name);
                }
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    public int getActivityMenuRes() {
        return R.menu.menu_release_appoint;
    }

    @Override
    public int gethomeAsUpIndicatorIcon() {
        return R.mipmap.back;
    }

    @Override
    public int getActivityTitleContent() {
        return R.string.activity_releaseappoint_title;
    }

    @Override
    public void onItemChildClick(ViewGroup parent, View childView, int position) {
        switch (childView.getId()) {
            case R.id.checkSexBox:
                LaunchObjectModel sexmodel = releaseAppointSexLaunchAdapter.getItem(position);
                // 是否为不限
                if (sexmodel.id.equals("-1")) {
                    // Tapping 不限 always leaves it ticked and unticks every other entry, even when
                    // it was already ticked. The rebuilt list holds the same objects, passed to
                    // setData so the grid redraws.
                    List<LaunchObjectModel> updateList = new ArrayList<LaunchObjectModel>();
                    for (LaunchObjectModel launchObjectModel : releaseAppointSexLaunchAdapter.getData()) {
                        if (launchObjectModel.id.equals("-1")) {
                            launchObjectModel.selected = true;
                        } else {
                            launchObjectModel.selected = false;
                        }
                        updateList.add(launchObjectModel);
                    }
                    releaseAppointSexLaunchAdapter.setData(updateList);
                } else {
                    // Any other entry toggles. Turning it on unticks 不限, but turning the last one
                    // off does not tick 不限 again, so a grid can end with nothing ticked. Confirm
                    // then adds no ids from it.
                    boolean flagsex = sexmodel.selected;
                    sexmodel.selected = !flagsex;
                    if (sexmodel.selected) {
                        LaunchObjectModel noLaunchObjectModel = new LaunchObjectModel();
                        noLaunchObjectModel.id = "-1";
                        // Finds 不限 by equality on id -1. If it is missing, get(-1) throws, and
                        // since this method has no catch, the exception propagates.
                        LaunchObjectModel tempnoLaunchObjectModel = releaseAppointSexLaunchAdapter.getData().get(releaseAppointSexLaunchAdapter.getData().indexOf(noLaunchObjectModel));
                        tempnoLaunchObjectModel.selected = false;
                        releaseAppointSexLaunchAdapter.setItem(releaseAppointSexLaunchAdapter.getData().indexOf(tempnoLaunchObjectModel), tempnoLaunchObjectModel);
                    }
                    // The toggled object is written back through setItem at its own index, found
                    // by equality, so the adapter refreshes that cell.
                    releaseAppointSexLaunchAdapter.setItem(releaseAppointSexLaunchAdapter.getData().indexOf(sexmodel), sexmodel);
                }
                break;
            case R.id.checkBox:
                LaunchObjectModel model = releaseAppointLaunchAdapter.getItem(position);
                // 是否为不限
                if (model.id.equals("-1")) {
                    // Same rule as the sex grid: tapping 不限 selects only 不限 in the main grid, and
                    // the other grid is left as it is.
                    List<LaunchObjectModel> updateList = new ArrayList<LaunchObjectModel>();
                    for (LaunchObjectModel launchObjectModel : releaseAppointLaunchAdapter.getData()) {
                        if (launchObjectModel.id.equals("-1")) {
                            launchObjectModel.selected = true;
                        } else {
                            launchObjectModel.selected = false;
                        }
                        updateList.add(launchObjectModel);
                    }
                    releaseAppointLaunchAdapter.setData(updateList);
                } else {
                    // Toggling an ordinary entry on clears 不限 in this grid only. For example,
                    // ticking entry 7 while 不限 is ticked leaves only 7 ticked.
                    boolean flag = model.selected;
                    model.selected = !flag;
                    if (model.selected) {
                        LaunchObjectModel noLaunchObjectModel = new LaunchObjectModel();
                        noLaunchObjectModel.id = "-1";
                        LaunchObjectModel tempnoLaunchObjectModel = releaseAppointLaunchAdapter.getData().get(releaseAppointLaunchAdapter.getData().indexOf(noLaunchObjectModel));
                        tempnoLaunchObjectModel.selected = false;
                        releaseAppointLaunchAdapter.setItem(releaseAppointLaunchAdapter.getData().indexOf(tempnoLaunchObjectModel), tempnoLaunchObjectModel);
                    }
                    releaseAppointLaunchAdapter.setItem(releaseAppointLaunchAdapter.getData().indexOf(model), model);
                }
                break;
        }
    }
}
