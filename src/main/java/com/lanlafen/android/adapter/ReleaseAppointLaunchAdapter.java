/*
 * Shows each LaunchObjectModel as a checkbox in layout_age_group_item, labelled with name and
 * checked from selected. Checkbox taps are registered as child clicks rather than handled here.
 * selectLaunchObjectModel is only stored and returned; the binding never reads it.
 */
package com.lanlafen.android.adapter;

import android.content.Context;
import android.widget.CheckBox;

import com.lanlafen.android.R;
import com.lanlafen.android.model.LaunchObjectModel;
import com.jiuli.library.adapter.LibraryAdapterViewAdapter;
import com.jiuli.library.adapter.LibraryViewHolderHelper;

/**
 * 展示投放对象的的选择
 */
public class ReleaseAppointLaunchAdapter extends LibraryAdapterViewAdapter<LaunchObjectModel> {

    private LaunchObjectModel selectLaunchObjectModel;



    public LaunchObjectModel getSelectLaunchObjectModel() {
        return selectLaunchObjectModel;
    }

    public void setSelectLaunchObjectModel(LaunchObjectModel selectLaunchObjectModel) {
        this.selectLaunchObjectModel = selectLaunchObjectModel;
    }



    public ReleaseAppointLaunchAdapter(Context context) {
        super(context, R.layout.layout_age_group_item);

    }

    //添加子控件的点击事件
    @Override
    protected void setItemChildListener(LibraryViewHolderHelper viewHolderHelper) {
        super.setItemChildListener(viewHolderHelper);
        //注册需要的子控件的点击事件

        viewHolderHelper.setItemChildClickListener(R.id.checkBox);

    }

    @Override
    protected void fillData(LibraryViewHolderHelper viewHolderHelper, int position, LaunchObjectModel model) {

        CheckBox  checkBox = viewHolderHelper.getView(R.id.checkBox);
        checkBox.setText(model.name);
        // The checked state is taken from the model on every bind, so a toggle not written back to
        // selected is undone when the row is redrawn.
        checkBox.setChecked(model.selected);
    }
}
