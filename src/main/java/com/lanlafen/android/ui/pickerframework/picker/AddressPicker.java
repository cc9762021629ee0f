/*
 * Builds three linked wheels for province, city and county from the area tree and reports the
 * chosen AreaModels on submit. show fills the province wheel, then fillCities cascades into
 * fillCounties, so each lower wheel is rebuilt from the children of the area chosen above it. Each
 * wheel listener reruns that cascade from the level that changed. The fields province, city and
 * county are kept in step with the wheel positions, and the submit runnable reads them as they
 * stand. The setters have to be called before show, which reads them while building the wheels.
 */
package com.lanlafen.android.ui.pickerframework.picker;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.lanlafen.android.model.AreaModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog with province / city / county wheels over the area tree
 * (AreaModel.chrildrenList). "确定" reports the three chosen AreaModels.
 * With withAll, the city and county wheels start with "全部", which is reported as null
 * (the whole province / the whole city); a level without entries is reported as null as well.
 */
public class AddressPicker {

    public interface OnAddressPickListener {
        void onAddressPicked(AreaModel province, AreaModel city, AreaModel county);
    }

    /**
     * When withAll is set this label sits at wheel index 0, so every list entry appears one row
     * lower: find adds one and pick subtracts one.
     */
    private static final String ALL = "全部";

    private final Activity activity;
    private final ArrayList<AreaModel> provinces;
    private final boolean withAll;
    private boolean hideProvince;
    private int topLineColor = OptionPicker.LINE_COLOR;
    private int submitTextColor = OptionPicker.SUBMIT_COLOR;
    /**
     * Name prefixes from setSelectedItem. They are consulted on every refill, not just the first,
     * so after the user changes province the city wheel again tries to land on a city starting
     * with selectedCity.
     */
    private String selectedProvince, selectedCity, selectedCounty;
    private OnAddressPickListener onAddressPickListener;
    private OptionPicker.WheelView provinceWheel, cityWheel, countyWheel;
    /**
     * Areas under the current wheel positions; null for "全部" or for a level with no entries.
     */
    private AreaModel province, city, county;

    public AddressPicker(Activity activity, ArrayList<AreaModel> provinces, boolean withAll) {
        this.activity = activity;
        this.provinces = provinces;
        this.withAll = withAll;
    }

    public void setHideProvince(boolean hideProvince) {
        this.hideProvince = hideProvince;
    }

    public void setTopLineColor(int topLineColor) {
        this.topLineColor = topLineColor;
    }

    public void setSubmitTextColor(int submitTextColor) {
        this.submitTextColor = submitTextColor;
    }

    /**
     * Preselects by name: an entry whose name equals or starts with the given text
     * ("北京" finds "北京市"); otherwise the first entry.
     */
    public void setSelectedItem(String province, String city, String county) {
        selectedProvince = province;
        selectedCity = city;
        selectedCounty = county;
    }

    public void setOnAddressPickListener(OnAddressPickListener onAddressPickListener) {
        this.onAddressPickListener = onAddressPickListener;
    }

    public void show() {
        provinceWheel = new OptionPicker.WheelView(activity);
        cityWheel = new OptionPicker.WheelView(activity);
        countyWheel = new OptionPicker.WheelView(activity);
        // The province wheel never gets "全部" (withAll false), so its index maps straight onto the
        // list.
        provinceWheel.setItems(names(provinces, false), find(provinces, selectedProvince, false));
        // Reads back the index the wheel settled on, which setSelectedIndex has clamped into
        // range, instead of reusing find's result.
        province = pick(provinces, provinceWheel.getSelectedIndex(), false);
        // Must run after province is assigned, because fillCities reads it.
        fillCities();
        provinceWheel.setOnWheelChangeListener(new OptionPicker.WheelView.OnWheelChangeListener() {
            @Override
            public void onWheelChanged(int index) {
                province = pick(provinces, index, false);
                fillCities();
            }
        });
        cityWheel.setOnWheelChangeListener(new OptionPicker.WheelView.OnWheelChangeListener() {
            @Override
            public void onWheelChanged(int index) {
                // children(province) is the same list the city wheel was filled from, so the index
                // lines up with it.
                city = pick(children(province), index, withAll);
                fillCounties();
            }
        });
        countyWheel.setOnWheelChangeListener(new OptionPicker.WheelView.OnWheelChangeListener() {
            @Override
            public void onWheelChanged(int index) {
                county = pick(children(city), index, withAll);
            }
        });
        // The hidden wheel still picks a province from selectedProvince, so the city wheel lists
        // only that province's cities.
        if (hideProvince) {
            provinceWheel.setVisibility(View.GONE);
        }
        OptionPicker.showDialog(activity, topLineColor, submitTextColor, new Runnable() {
            @Override
            public void run() {
                if (onAddressPickListener != null) {
                    onAddressPickListener.onAddressPicked(province, city, county);
                }
            }
        }, provinceWheel, cityWheel, countyWheel);
    }

    private void fillCities() {
        // children never returns null, so a null or leaf area gives an empty wheel.
        List<AreaModel> cities = children(province);
        cityWheel.setItems(names(cities, withAll), find(cities, selectedCity, withAll));
        // Example: withAll, cities [A, B], selectedCity matches B. find gives 2, the wheel shows
        // [全部, A, B] at index 2, and pick maps 2 back to B.
        city = pick(cities, cityWheel.getSelectedIndex(), withAll);
        fillCounties();
    }

    private void fillCounties() {
        List<AreaModel> counties = children(city);
        countyWheel.setItems(names(counties, withAll), find(counties, selectedCounty, withAll));
        county = pick(counties, countyWheel.getSelectedIndex(), withAll);
    }

    private static List<AreaModel> children(AreaModel area) {
        // Returns the model's own list as is. A missing area or missing list gives a fresh empty
        // one.
        return area == null || area.chrildrenList == null ? new ArrayList<AreaModel>() : area.chrildrenList;
    }

    private static List<String> names(List<AreaModel> areas, boolean withAll) {
        List<String> names = new ArrayList<>();
        if (withAll) {
            names.add(ALL);
        }
        for (AreaModel area : areas) {
            names.add(area.name);
        }
        return names;
    }

    /**
     * Returns a wheel index: the position of the first entry whose name starts with name, plus one
     * when "全部" leads. Example: "北京" against ["天津市", "北京市"] without withAll gives 1. An empty name
     * or no match gives 0, which is "全部" when withAll is set.
     */
    private static int find(List<AreaModel> areas, String name, boolean withAll) {
        int shift = withAll ? 1 : 0;
        if (!TextUtils.isEmpty(name)) {
            for (int i = 0; i < areas.size(); i++) {
                if (areas.get(i).name != null && areas.get(i).name.startsWith(name)) {
                    return i + shift;
                }
            }
        }
        return 0;
    }

    private static AreaModel pick(List<AreaModel> areas, int index, boolean withAll) {
        // This reverses find's shift. With withAll, index 0 gives i = -1 and so null; any index
        // past the list, including on an empty list, is null as well.
        int i = withAll ? index - 1 : index;
        return i >= 0 && i < areas.size() ? areas.get(i) : null;
    }
}
