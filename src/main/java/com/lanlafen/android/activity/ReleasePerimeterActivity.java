/*
 * Lets the user set where and to whom an ad is shown: a location (the device position or a point
 * picked on a map screen), a radius from a server-supplied list, and audience items in two grids.
 * The ReleaseAdModel arrives as the "data" extra, and processLogic starts two requests whose
 * replies come back to handleMessage under codes 100 and 101. Those replies fill the grids, with
 * the model's earlier choices preselected. handleMessage also has cases for the ids of the check
 * boxes and the back and sure controls. onItemChildClick keeps each audience grid's "no limit"
 * entry exclusive with the other entries, and the sure case writes everything back into the model
 * and finishes with RESULT_OK.
 */
package com.lanlafen.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.lanlafen.android.R;
import com.lanlafen.android.adapter.ReleaseAppointLaunchAdapter;
import com.lanlafen.android.adapter.ReleaseAppointSexLaunchAdapter;
import com.lanlafen.android.adapter.ReleasePerimeterDistanceAdapter;
import com.lanlafen.android.logic.AppMgr;
import com.lanlafen.android.logic.NotifyMgr;
import com.lanlafen.android.model.ConfigByKeyModel;
import com.lanlafen.android.model.LaunchModel;
import com.lanlafen.android.model.LaunchObjectModel;
import com.lanlafen.android.model.Location;
import com.lanlafen.android.model.ReleaseAdModel;
import com.lanlafen.android.model.ResponseModel;
import com.lanlafen.android.utils.AppUtils;
import com.lanlafen.android.utils.LogUtils;
import com.google.gson.reflect.TypeToken;
import com.jiuli.library.adapter.LibraryOnItemChildClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen that edits the location, radius and audience fields of one ReleaseAdModel and hands it
 * back to the caller.
 */
public class ReleasePerimeterActivity extends BaseActivity implements LibraryOnItemChildClickListener {

    /**
     * currentCheckBox and appointCheckBox work as a pair: handleMessage and onActivityResult
     * always check one and clear the other.
     */
    CheckBox currentCheckBox;
    CheckBox appointCheckBox;
    TextView addressTv;

    /**
     * The three km boxes are kept mutually exclusive, but the radius saved on sure comes from
     * releasePerimeterDistanceAdapter and not from these boxes.
     */
    CheckBox km1CheckBox;
    CheckBox km2CheckBox;
    CheckBox km3CheckBox;

    CheckBox sexCheckBox;
    CheckBox sexMCheckBox;
    CheckBox sexFCheckBox;

    GridView mGridView;
    GridView mSexGridView;
    GridView mKmGridView;


    /**
     * Request codes passed with each request; the reply arrives in handleMessage with the code as
     * what.
     */
    private static final int getlaunchobjectlist_network_refresh_type = 100;
    private static final int getConfigByKey_network_refresh_type = 101;


    ReleaseAppointLaunchAdapter releaseAppointLaunchAdapter;
    ReleaseAppointSexLaunchAdapter releaseAppointSexLaunchAdapter;
    ReleasePerimeterDistanceAdapter releasePerimeterDistanceAdapter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Any failure while binding views is logged, and the screen stays open.
        try {
            setContentView(R.layout.activity_release_perimeter);

            currentCheckBox = (CheckBox) getViewById(R.id.currentCheckBox);
            appointCheckBox = (CheckBox) getViewById(R.id.appointCheckBox);
            addressTv = (TextView) getViewById(R.id.addressTv);
            km1CheckBox = (CheckBox) getViewById(R.id.km1CheckBox);
            km2CheckBox = (CheckBox) getViewById(R.id.km2CheckBox);
            km3CheckBox = (CheckBox) getViewById(R.id.km3CheckBox);

            sexCheckBox = (CheckBox) getViewById(R.id.sexCheckBox);
            sexMCheckBox = (CheckBox) getViewById(R.id.sexMCheckBox);
            sexFCheckBox = (CheckBox) getViewById(R.id.sexFCheckBox);

            mGridView = (GridView) getViewById(R.id.mGridView);

            mSexGridView = (GridView) getViewById(R.id.mSexGridView);

            mKmGridView = (GridView) getViewById(R.id.mKmGridView);

            // km1 starts as the checked box.
            km1CheckBox.setChecked(true);
            km2CheckBox.setChecked(false);
            km3CheckBox.setChecked(false);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        try {
            // Later code reads this model's fields without null checks, so a missing extra makes
            // those steps throw into their catch blocks.
            mReleaseAdModel = (ReleaseAdModel) getIntent().getSerializableExtra("data");

            sendExbHttpPost("https://api.adplatform.example/api/adType/getLaunchObjectList", null, new TypeToken<ResponseModel<List<LaunchModel>>>() {
            }.getType(), getlaunchobjectlist_network_refresh_type);
            // One dialog covers both requests, and each reply dismisses it.
            showProgressDialog();

            // %1$s takes the first argument, giving a query of key=adRadius.
            String url = String.format("https://api.adplatform.example/api/config/getConfigByKey?key=%1$s", "adRadius");
            sendExbHttpGet(url, null, new TypeToken<ResponseModel<ConfigByKeyModel>>() {
            }.getType(), getConfigByKey_network_refresh_type);

            releaseAppointLaunchAdapter = new ReleaseAppointLaunchAdapter(this);
            mGridView.setAdapter(releaseAppointLaunchAdapter);

            releaseAppointSexLaunchAdapter = new ReleaseAppointSexLaunchAdapter(this);
            mSexGridView.setAdapter(releaseAppointSexLaunchAdapter);

            releasePerimeterDistanceAdapter = new ReleasePerimeterDistanceAdapter(this);
            mKmGridView.setAdapter(releasePerimeterDistanceAdapter);

            if (!TextUtils.isEmpty(mReleaseAdModel.addressName))
                addressTv.setText(mReleaseAdModel.addressName);

            addressTv.setText(AppMgr.getInstance().getLocation(this).addr);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    protected void setListener() {
        try {
            appointCheckBox.setOnClickListener(this);
            currentCheckBox.setOnClickListener(this);

            releaseAppointLaunchAdapter.setOnItemChildClickListener(this);
            releaseAppointSexLaunchAdapter.setOnItemChildClickListener(this);
            releasePerimeterDistanceAdapter.setOnItemChildClickListener(this);

            km1CheckBox.setOnClickListener(this);
            km2CheckBox.setOnClickListener(this);
            km3CheckBox.setOnClickListener(this);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    public int getActivityMenuRes() {
        return R.menu.menu_release_perimeter;
    }

    @Override
    public int gethomeAsUpIndicatorIcon() {
        return R.mipmap.back;
    }

    @Override
    public int getActivityTitleContent() {
        return R.string.activity_release_perimeter_title;
    }

    @Override
    public void handleMessage(int what, Object obj) {
        super.handleMessage(what, obj);
        try {
            switch (what) {
                // Fills both audience grids from one reply: type 2 entries go to the sex grid and
                // type 1 entries go to the main grid.
                case getlaunchobjectlist_network_refresh_type: {
                    dismissProgressDialog();
                    if (obj == null) {
                        return;
                    }
                    ResponseModel<List<LaunchModel>> lanuchresponseModel = (ResponseModel<List<LaunchModel>>) obj;

                    // A true result from verifyStatus is treated as a failed reply here, so the
                    // reply's value is shown as a toast and neither grid is filled.
                    if (this.verifyStatus(lanuchresponseModel)) {
                        NotifyMgr.showShortToast(lanuchresponseModel.getValue());
                        return;
                    }

                    List<LaunchModel> launchModelList = lanuchresponseModel.getObjValue();

                    LaunchModel sexlaunchModel = new LaunchModel();
                    sexlaunchModel.type = 2;

                    // The group is looked up with a probe model whose only set field is type. If
                    // no entry matches, indexOf returns -1, get throws, and the catch below logs
                    // it.
                    LaunchModel sexlaunchModelValue = launchModelList.get(launchModelList.indexOf(sexlaunchModel));
                    List<LaunchObjectModel> sexlaunchObjectList = sexlaunchModelValue.launchObjectList;
                    if (sexlaunchObjectList == null) {
                        sexlaunchObjectList = new ArrayList<>();
                    }

                    // sexflag stays true when no saved id matches, so the "no limit" entry is then
                    // the preselected one.
                    boolean sexflag = true;
                    if (!TextUtils.isEmpty(mReleaseAdModel.launchObject)) {
                        for (LaunchObjectModel lom : sexlaunchObjectList) {
                            // An item is preselected when its id equals one of the ids in the saved
                            // launchObject string, a comma-joined list of ids.
                            if (("," + mReleaseAdModel.launchObject + ",").indexOf("," + lom.id + ",") != -1) {
                                lom.selected = true;
                                // lom was changed in place, so this writes the same reference back
                                // to its own slot.
                                sexlaunchObjectList.set(sexlaunchObjectList.indexOf(lom), lom);
                                sexflag = false;
                            }
                        }
                    }
                    // id "-1" marks the "no limit" entry placed first in the grid
                    LaunchObjectModel sexlaunchObjectModel = new LaunchObjectModel();
                    sexlaunchObjectModel.type = "2";
                    sexlaunchObjectModel.name = "不限";
                    sexlaunchObjectModel.id = "-1";
                    sexlaunchObjectModel.selected = sexflag;

                    // setData and then addFirstItem put the "no limit" entry at position 0, ahead
                    // of the server items.
                    releaseAppointSexLaunchAdapter.setData(sexlaunchObjectList);
                    releaseAppointSexLaunchAdapter.addFirstItem(sexlaunchObjectModel);
                    int sexsize = releaseAppointSexLaunchAdapter.getCount();

                    // The grid shows four items per row, so the row count is rounded up: 5 items
                    // give 5 % 4 = 1, so 5 / 4 + 1 = 2 rows, while 8 items give exactly 2.
                    int sexline;
                    if (sexsize % 4 == 0) {
                        sexline = sexsize / 4;
                    } else {
                        sexline = sexsize / 4 + 1;
                    }
                    ViewGroup.LayoutParams sexlp = mSexGridView.getLayoutParams();
                    // Sets the grid height to fit all of its rows, at one h30 item plus one
                    // vertical margin per row; with 2 rows that is twice the sum.
                    sexlp.height = ((int) getResources().getDimension(R.dimen.h30) + (int) getResources().getDimension(R.dimen.activity_vertical_margin)) * sexline;


                    // If the sex list is missing or empty, its grid holds only the "no limit"
                    // entry and this grid is still filled.
                    LaunchModel launchModel = new LaunchModel();
                    launchModel.type = 1;

                    // Same probe lookup as above, this time for the type 1 group.
                    LaunchModel launchModelValue = launchModelList.get(launchModelList.indexOf(launchModel));
                    List<LaunchObjectModel> launchObjectList = launchModelValue.launchObjectList;
                    if (launchObjectList == null || launchObjectList.size() <= 0) {
                        return;
                    }
                    boolean flag = true;
                    if (!TextUtils.isEmpty(mReleaseAdModel.launchObject)) {
                        for (LaunchObjectModel lom : launchObjectList) {
                            if (("," + mReleaseAdModel.launchObject + ",").indexOf("," + lom.id + ",") != -1) {
                                lom.selected = true;
                                launchObjectList.set(launchObjectList.indexOf(lom), lom);

                                flag = false;
                            }
                        }
                    }
                    // The "no limit" entry for this grid is built the same way as the one for the
                    // sex grid.
                    LaunchObjectModel launchObjectModel = new LaunchObjectModel();
                    launchObjectModel.type = "1";
                    launchObjectModel.name = "不限";
                    launchObjectModel.id = "-1";
                    launchObjectModel.selected = flag;

                    releaseAppointLaunchAdapter.setData(launchObjectList);
                    releaseAppointLaunchAdapter.addFirstItem(launchObjectModel);

                    // The row count and height work as for the sex grid: for example, 9 items give
                    // 9 / 4 + 1 = 3 rows.
                    int size = releaseAppointLaunchAdapter.getCount();
                    int i;
                    if (size % 4 == 0) {
                        i = size / 4;
                    } else {
                        i = size / 4 + 1;
                    }

                    ViewGroup.LayoutParams lp = mGridView.getLayoutParams();
                    lp.height = ((int) getResources().getDimension(R.dimen.h30) + (int) getResources().getDimension(R.dimen.activity_vertical_margin)) * i;

                    break;
                }
                // Fills the radius grid from a comma-joined config value.
                case getConfigByKey_network_refresh_type: {
                    dismissProgressDialog();
                    if (obj == null) {
                        return;
                    }
                    ResponseModel<ConfigByKeyModel> responseModel = (ResponseModel<ConfigByKeyModel>) obj;
                    if (this.verifyStatus(responseModel)) {
                        NotifyMgr.showShortToast(responseModel.getValue());
                        return;
                    }

                    ConfigByKeyModel configByKeyModel = responseModel.getObjValue();
                    if (configByKeyModel == null || TextUtils.isEmpty(configByKeyModel.value)) {
                        return;
                    }

                    // Splits on commas with no trimming: "1,2,3" yields three strings, and "1, 2"
                    // yields "1" and " 2".
                    String[] disarray = configByKeyModel.value.split(",");

                    ArrayList<String> disList = new ArrayList<>();

                    for (int i = 0; i < disarray.length; i++)
                        disList.add(disarray[i]);

                    // A radius saved in the model is preselected; if there is none, the first
                    // server entry is.
                    if (!TextUtils.isEmpty(mReleaseAdModel.radius)) {
                        releasePerimeterDistanceAdapter.setSelectStr(mReleaseAdModel.radius);
                    } else {
                        releasePerimeterDistanceAdapter.setSelectStr(disList.get(0));
                    }

                    releasePerimeterDistanceAdapter.setData(disList);
                    break;
                }
                // Clearing mLocation makes the sure step use the device position.
                case R.id.currentCheckBox:
                    appointCheckBox.setChecked(false);
                    currentCheckBox.setChecked(true);

                    mLocation = null;
                    addressTv.setText(AppMgr.getInstance().getLocation(this).addr);
                    break;
                case R.id.appointCheckBox:
                    // The box is checked at once, and onActivityResult sets both boxes again when
                    // the map screen returns.
                    Intent intent = new Intent(this, ReleaseAppointMapActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_SELECT_ADDRESS);
                    appointCheckBox.setChecked(true);
                    currentCheckBox.setChecked(false);
                    break;
                case R.id.km1CheckBox:
                    km1CheckBox.setChecked(true);
                    km2CheckBox.setChecked(false);
                    km3CheckBox.setChecked(false);
                    break;
                case R.id.km2CheckBox:
                    km1CheckBox.setChecked(false);
                    km2CheckBox.setChecked(true);
                    km3CheckBox.setChecked(false);
                    break;
                case R.id.km3CheckBox:
                    km1CheckBox.setChecked(false);
                    km2CheckBox.setChecked(false);
                    km3CheckBox.setChecked(true);
                    break;
                // Leaves without setting a result, so the caller gets no edited model.
                case R.id.navigationBack:
                    AppUtils.hideSoftInput(this);
                    finish();
                    break;
                case R.id.sureButton:
                    // Target coordinates come from the device when currentCheckBox is checked, and
                    // otherwise from the picked point. With no picked point, lat and lon keep
                    // their incoming values.
                    if (currentCheckBox.isChecked()) {
                        Location location = AppMgr.getInstance().getLocation(this);
                        mReleaseAdModel.lat = location.lat;
                        mReleaseAdModel.lon = location.lon;
                    } else {
                        if (mLocation != null) {
                            mReleaseAdModel.lat = mLocation.lat;
                            mReleaseAdModel.lon = mLocation.lon;
                        }
                    }
                    // localLat and localLon always take the device position when one is available,
                    // whichever target was chosen.
                    Location location = AppMgr.getInstance().getLocation(this);
                    if (location != null) {
                        mReleaseAdModel.localLat = location.lat;
                        mReleaseAdModel.localLon = location.lon;
                    }
                    String radius = releasePerimeterDistanceAdapter.getSelectStr();
                    mReleaseAdModel.radius = radius;

                    // Collects the chosen ids into a string that starts with a comma, plus their
                    // names each followed by a space.
                    String launchobjectstr = "";
                    String launchobjectnamestr = "";
                    if (releaseAppointLaunchAdapter.getData() != null) {
                        LaunchObjectModel launchObjectModel = new LaunchObjectModel();
                        launchObjectModel.id = "-1";
                        // The "no limit" entry is found with a probe that has only its id set to
                        // "-1".
                        LaunchObjectModel templaunchObjectModel = (LaunchObjectModel) releaseAppointLaunchAdapter.getData().get(releaseAppointLaunchAdapter.getData().indexOf(launchObjectModel));

                        for (LaunchObjectModel lbm : releaseAppointLaunchAdapter.getData()) {
                            if (!lbm.id.equals("-1")) {
                                // When "no limit" is selected, every real item is appended, so it
                                // is sent as the full id list: with items 4, 7 and 9 the string
                                // becomes ",4,7,9". Otherwise only selected items are appended.
                                if (templaunchObjectModel.selected) {
                                    launchobjectstr = launchobjectstr + "," + lbm.id;
                                    launchobjectnamestr = launchobjectnamestr + lbm.name + " ";
                                } else if (lbm.selected) {
                                    launchobjectstr = launchobjectstr + "," + lbm.id;
                                    launchobjectnamestr = launchobjectnamestr + lbm.name + " ";
                                }
                            }
                        }
                    }

                    // The sex grid's ids are appended to the same string, after the main grid's
                    // ids.
                    if (releaseAppointSexLaunchAdapter.getData() != null) {
                        LaunchObjectModel launchObjectModel = new LaunchObjectModel();
                        launchObjectModel.id = "-1";
                        LaunchObjectModel templaunchObjectModel = (LaunchObjectModel) releaseAppointSexLaunchAdapter.getData().get(releaseAppointSexLaunchAdapter.getData().indexOf(launchObjectModel));

                        for (LaunchObjectModel lbm : releaseAppointSexLaunchAdapter.getData()) {
                            if (!lbm.id.equals("-1")) {
                                if (templaunchObjectModel.selected) {
                                    launchobjectstr = launchobjectstr + "," + lbm.id;
                                    launchobjectnamestr = launchobjectnamestr + lbm.name + " ";
                                } else if (lbm.selected) {
                                    launchobjectstr = launchobjectstr + "," + lbm.id;
                                    launchobjectnamestr = launchobjectnamestr + lbm.name + " ";
                                }
                            }
                        }
                    }
                    AppUtils.hideSoftInput(this);
                    // Drops the leading comma: ",4,7" becomes "4,7", and an empty string stays
                    // empty.
                    mReleaseAdModel.launchObject = launchobjectstr.replaceFirst(",", "");
                    mReleaseAdModel.pointType = "1";
                    // The shown address is stored so that processLogic can show it again when the
                    // screen reopens with this model.
                    mReleaseAdModel.addressName = addressTv.getText().toString();
                    Intent backintent = new Intent();
                    backintent.putExtra("data", mReleaseAdModel);

                    setResult(RESULT_OK, backintent);
                    finish();
                    break;
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * mReleaseAdModel is read by the replies and changed by the sure case. mLocation holds the
     * point picked on the map, and null means the device position.
     */
    ReleaseAdModel mReleaseAdModel;
    Location mLocation;

    private static final int REQUEST_CODE_SELECT_ADDRESS = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK the picked point from the "data" extra becomes the target; any other result
        // goes back to the device location.
        if (resultCode == RESULT_OK) {
            currentCheckBox.setChecked(false);
            appointCheckBox.setChecked(true);

            mLocation = (Location) data.getSerializableExtra("data");
            addressTv.setText(mLocation.addr);
        } else {
            currentCheckBox.setChecked(true);
            appointCheckBox.setChecked(false);
            mLocation = null;
            addressTv.setText(AppMgr.getInstance().getLocation(this).addr);
        }
    }

    @Override
    public void onItemChildClick(ViewGroup parent, View childView, int position) {
        // The child view id tells which grid was clicked: checkBox is the main audience grid,
        // checkSexBox the sex grid, and checkKmBox the radius grid.
        switch (childView.getId()) {
            case R.id.checkBox:
                LaunchObjectModel model = releaseAppointLaunchAdapter.getItem(position);

                // Clicking "no limit" selects only that entry and clears every other entry in the
                // grid.
                if (model.id.equals("-1")) {
                    List<LaunchObjectModel> updateList = new ArrayList<>();
                    for (LaunchObjectModel launchObjectModel : releaseAppointLaunchAdapter.getData()) {
                        if (launchObjectModel.id.equals("-1")) {
                            launchObjectModel.selected = true;
                        } else {
                            launchObjectModel.selected = false;
                        }
                        updateList.add(launchObjectModel);
                    }
                    releaseAppointLaunchAdapter.setData(updateList);
                    return;
                }

                // Other entries toggle. Clearing the last selected entry leaves nothing selected,
                // and then sure sends no ids from this grid.
                boolean flag = model.selected;
                model.selected = !flag;

                // Selecting a real entry clears "no limit", so the two kinds of choice never stay
                // selected together.
                if (model.selected) {
                    LaunchObjectModel noLaunchObjectModel = new LaunchObjectModel();
                    noLaunchObjectModel.id = "-1";
                    LaunchObjectModel tempnoLaunchObjectModel = (LaunchObjectModel) releaseAppointLaunchAdapter.getData().get(releaseAppointLaunchAdapter.getData().indexOf(noLaunchObjectModel));
                    tempnoLaunchObjectModel.selected = false;
                    releaseAppointLaunchAdapter.setItem(releaseAppointLaunchAdapter.getData().indexOf(tempnoLaunchObjectModel), tempnoLaunchObjectModel);
                }
                releaseAppointLaunchAdapter.setItem(releaseAppointLaunchAdapter.getData().indexOf(model), model);
                break;
            case R.id.checkSexBox:
                LaunchObjectModel sexmodel = releaseAppointSexLaunchAdapter.getItem(position);

                if (sexmodel.id.equals("-1")) {
                    List<LaunchObjectModel> updateList = new ArrayList<>();
                    for (LaunchObjectModel launchObjectModel : releaseAppointSexLaunchAdapter.getData()) {
                        if (launchObjectModel.id.equals("-1")) {
                            launchObjectModel.selected = true;
                        } else {
                            launchObjectModel.selected = false;
                        }
                        updateList.add(launchObjectModel);
                    }
                    releaseAppointSexLaunchAdapter.setData(updateList);
                    return;
                }

                boolean flagsex = sexmodel.selected;
                sexmodel.selected = !flagsex;

                if (sexmodel.selected) {
                    LaunchObjectModel noLaunchObjectModel = new LaunchObjectModel();
                    noLaunchObjectModel.id = "-1";
                    LaunchObjectModel tempnoLaunchObjectModel = (LaunchObjectModel) releaseAppointSexLaunchAdapter.getData().get(releaseAppointSexLaunchAdapter.getData().indexOf(noLaunchObjectModel));
                    tempnoLaunchObjectModel.selected = false;
                    releaseAppointSexLaunchAdapter.setItem(releaseAppointSexLaunchAdapter.getData().indexOf(tempnoLaunchObjectModel), tempnoLaunchObjectModel);
                }
                releaseAppointSexLaunchAdapter.setItem(releaseAppointSexLaunchAdapter.getData().indexOf(sexmodel), sexmodel);
                break;

            case R.id.checkKmBox:
                // The radius works as a single choice keyed by its string, so clicking an entry
                // replaces the previous selection.
                String clickstr = releasePerimeterDistanceAdapter.getItem(position);
                releasePerimeterDistanceAdapter.setSelectStr(clickstr);
                releasePerimeterDistanceAdapter.notifyDataSetChanged();
                break;
        }
    }
}
