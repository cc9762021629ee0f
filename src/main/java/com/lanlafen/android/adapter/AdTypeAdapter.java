/*
 * Shows each ad type as a checkbox row and checks only the row whose id equals the held
 * selection's id. The caller stores the selection through the setter and then rebinds the rows to
 * move the check mark, because fillData reads the selection at bind time.
 */
package com.lanlafen.android.adapter;

import android.content.Context;
import android.widget.CheckBox;

import com.lanlafen.android.R;
import com.lanlafen.android.model.AdTypeModel;
import com.jiuli.library.adapter.LibraryAdapterViewAdapter;
import com.jiuli.library.adapter.LibraryViewHolderHelper;

public class AdTypeAdapter extends LibraryAdapterViewAdapter<AdTypeModel> {

    public AdTypeModel getAdTypeModel() {
        return adTypeModel;
    }

    public void setAdTypeModel(AdTypeModel adTypeModel) {
        this.adTypeModel = adTypeModel;
    }

    private AdTypeModel adTypeModel;

    public AdTypeAdapter(Context context) {
        super(context, R.layout.layout_age_group_item);
    }

    @Override
    protected void setItemChildListener(LibraryViewHolderHelper viewHolderHelper) {
        super.setItemChildListener(viewHolderHelper);
        viewHolderHelper.setItemChildClickListener(R.id.checkBox);
    }

    @Override
    protected void fillData(LibraryViewHolderHelper viewHolderHelper, int position, AdTypeModel model) {
        CheckBox checkBox = (CheckBox) viewHolderHelper.getView(R.id.checkBox);
        checkBox.setText(model.name);
        // Keeps the bound model on the checkbox so a click handler can read the row's item back
        // from the view.
        checkBox.setTag(model);
        if (adTypeModel != null && adTypeModel.id.equals(model.id)) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
    }
}
