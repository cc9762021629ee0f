/*
 * Shows each distance value as a checkbox labelled with " km" and checks the row whose value
 * equals selectStr. The selection is held here and set from outside, and fillData compares against
 * it on each bind, so a caller sets it and then has the list redrawn for the check marks to move.
 */
package com.lanlafen.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.CheckBox;

import com.lanlafen.android.R;
import com.jiuli.library.adapter.LibraryAdapterViewAdapter;
import com.jiuli.library.adapter.LibraryViewHolderHelper;

public class ReleasePerimeterDistanceAdapter extends LibraryAdapterViewAdapter<String>{

    private String selectStr;

    public String getSelectStr() {
        return selectStr;
    }

    public void setSelectStr(String selectStr) {
        this.selectStr = selectStr;
    }

    public ReleasePerimeterDistanceAdapter(Context context) {
        super(context, R.layout.layout_release_perimeter_distance_item);
    }

    @Override
    protected void setItemChildListener(LibraryViewHolderHelper viewHolderHelper) {
        super.setItemChildListener(viewHolderHelper);
        viewHolderHelper.setItemChildClickListener(R.id.checkKmBox);
    }

    @Override
    protected void fillData(LibraryViewHolderHelper viewHolderHelper, int position, String model) {
        CheckBox checkBox = viewHolderHelper.getView(R.id.checkKmBox);
        checkBox.setText(model + " km");
        // Both branches set the state, so a reused row never keeps an earlier check, and an empty
        // or null selection leaves every row unchecked.
        if(!TextUtils.isEmpty(selectStr) && selectStr.equals(model)){
            checkBox.setChecked(true);
        }else{
            checkBox.setChecked(false);
        }
    }

}
