/*
 * Fills each grid cell with one AdTypeModel's name on the clickButton view and stores the model in
 * the view's tag. That tag is how HomeTypeTagAdapater.onItemChildClick gets the tapped type back,
 * and the tap reaches that listener because the button id is registered in setItemChildListener.
 */
package com.lanlafen.android.adapter;

import android.content.Context;
import android.widget.TextView;

import com.lanlafen.android.R;
import com.lanlafen.android.model.AdTypeModel;
import com.jiuli.library.adapter.LibraryAdapterViewAdapter;
import com.jiuli.library.adapter.LibraryViewHolderHelper;

public class HomeTypeAdapter extends LibraryAdapterViewAdapter<AdTypeModel> {
    /**
     * Selected type for this grid, handed in by HomeTypeTagAdapater.fillData before the data is
     * set.
     */
    private AdTypeModel adTypeModel;

    public AdTypeModel getAdTypeModel() {
        return adTypeModel;
    }

    public void setAdTypeModel(AdTypeModel adTypeModel) {
        this.adTypeModel = adTypeModel;
    }

    public HomeTypeAdapter(Context context) {
        super(context, R.layout.layout_home_ad_group_item);
    }

    @Override
    protected void setItemChildListener(LibraryViewHolderHelper viewHolderHelper) {
        super.setItemChildListener(viewHolderHelper);
        viewHolderHelper.setItemChildClickListener(R.id.clickButton);
    }

    @Override
    protected void fillData(LibraryViewHolderHelper viewHolderHelper, int position, AdTypeModel model) {


        TextView checkBox = viewHolderHelper.getView(R.id.clickButton);

        checkBox.setText(model.name);
        checkBox.setTag(model);
    }
}
