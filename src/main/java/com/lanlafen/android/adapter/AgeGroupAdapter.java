/*
 * Shows each launch object as a checkbox row and checks only the one whose id matches the stored
 * selection. The selection lives in this adapter: the caller sets it and refreshes the list, and
 * fillData recomputes every row's checked state from it.
 */
package com.lanlafen.android.adapter;

import android.content.Context;
import android.widget.CheckBox;

import com.lanlafen.android.R;
import com.lanlafen.android.model.LaunchObjectModel;
import com.jiuli.library.adapter.LibraryAdapterViewAdapter;
import com.jiuli.library.adapter.LibraryViewHolderHelper;

public class AgeGroupAdapter extends LibraryAdapterViewAdapter<LaunchObjectModel> {

    public LaunchObjectModel getSelectLaunchObjectModel() {
        return selectLaunchObjectModel;
    }

    public void setSelectLaunchObjectModel(LaunchObjectModel selectLaunchObjectModel) {
        this.selectLaunchObjectModel = selectLaunchObjectModel;
    }

    /**
     * Null means no row is checked. Matching is by id, so a different object with the same id
     * still counts as selected.
     */
    private LaunchObjectModel selectLaunchObjectModel;

    public AgeGroupAdapter(Context context) {
        super(context, R.layout.layout_age_group_item);
    }

    @Override
    protected void setItemChildListener(LibraryViewHolderHelper viewHolderHelper) {
        super.setItemChildListener(viewHolderHelper);
        viewHolderHelper.setItemChildClickListener(R.id.checkBox);
    }

    @Override
    protected void fillData(LibraryViewHolderHelper viewHolderHelper, int position, LaunchObjectModel model) {
        CheckBox checkBox = (CheckBox) viewHolderHelper.getView(R.id.checkBox);
        checkBox.setText(model.name);
        if (selectLaunchObjectModel != null && selectLaunchObjectModel.id.equals(model.id)) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
    }
}
