/*
 * Lists groups of ad types, with each row showing the group name over a GridView that has its own
 * HomeTypeAdapter. While binding a row, it works out the row's selected type, sizes the grid for
 * four columns, and registers itself as the inner adapter's child-click listener. A tap on any
 * type in any group is then forwarded to AppMgr from onItemChildClick.
 */
package com.lanlafen.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.lanlafen.android.R;
import com.lanlafen.android.logic.AppMgr;
import com.lanlafen.android.model.AdTypeGroupModel;
import com.lanlafen.android.model.AdTypeModel;
import com.lanlafen.android.utils.LogUtils;
import com.jiuli.library.adapter.LibraryAdapterViewAdapter;
import com.jiuli.library.adapter.LibraryOnItemChildClickListener;
import com.jiuli.library.adapter.LibraryViewHolderHelper;

public class HomeTypeTagAdapater extends LibraryAdapterViewAdapter<AdTypeGroupModel>
        implements LibraryOnItemChildClickListener {

    /**
     * Group whose type list is searched for a previously chosen type when a row has no selection
     * of its own.
     */
    private AdTypeGroupModel selectAdTypeGroupModel;

    public AdTypeGroupModel getSelectAdTypeGroupModel() {
        return selectAdTypeGroupModel;
    }

    public void setSelectAdTypeGroupModel(AdTypeGroupModel selectAdTypeGroupModel) {
        this.selectAdTypeGroupModel = selectAdTypeGroupModel;
    }

    public HomeTypeTagAdapater(Context context) {
        super(context, R.layout.layout_release_type_tag_item);
    }

    @Override
    protected void fillData(LibraryViewHolderHelper viewHolderHelper, int position, AdTypeGroupModel model) {

        TextView tagTv = viewHolderHelper.getView(R.id.tagTv);
        GridView mGridView = viewHolderHelper.getView(R.id.mGridView);

        if (!TextUtils.isEmpty(model.typeName)) {
            tagTv.setText(model.typeName);
        }

        AdTypeModel tmpAdTypeModel = null;
        AdTypeModel sAdTypeModel = new AdTypeModel();
        // The probe carries only the type parsed from the group's type string; a non-numeric
        // string makes parseInt throw NumberFormatException. It is matched with indexOf, so the
        // result depends on AdTypeModel.equals.
        sAdTypeModel.type = Integer.parseInt(model.type);
        if (selectAdTypeGroupModel != null && selectAdTypeGroupModel.adTypeList != null) {
            int index = selectAdTypeGroupModel.adTypeList.indexOf(sAdTypeModel);
            if (index != -1) {
                tmpAdTypeModel = selectAdTypeGroupModel.adTypeList.get(index);
            }
        }

        HomeTypeAdapter adTypeAdapter = new HomeTypeAdapter(mContext);
        // A selection already stored on the group wins; the looked-up one only fills an empty
        // slot, and it stays on the model for later binds.
        if (model.selectAdTypeModel == null && tmpAdTypeModel != null) {
            model.selectAdTypeModel = tmpAdTypeModel;
        }
        adTypeAdapter.setAdTypeModel(model.selectAdTypeModel);
        if (model.adTypeList != null && model.adTypeList.size() > 0) {
            int num = model.adTypeList.size();
            // Rows of four, rounded up: 5 types give 5 / 4 + 1 = 2 rows, so the height is twice
            // the sum of h30 and the vertical margin. With no types the height is left as it was.
            int line = num % 4 == 0 ? num / 4 : num / 4 + 1;

            ViewGroup.LayoutParams lp = mGridView.getLayoutParams();
            lp.height = ((int) mContext.getResources().getDimension(R.dimen.h30) + (int) mContext.getResources().getDimension(R.dimen.activity_vertical_margin)) * line;
        }
        adTypeAdapter.setData(model.adTypeList);
        mGridView.setAdapter(adTypeAdapter);
        adTypeAdapter.setOnItemChildClickListener(this);
    }

    @Override
    public void onItemChildClick(ViewGroup parent, View childView, int position) {
        switch (childView.getId()) {
            case R.id.clickButton:
                // The tag was set in HomeTypeAdapter.fillData; it is forwarded with 5 and 102
                // before the null check, which only guards the log line.
                AdTypeModel adTypeModel = (AdTypeModel) childView.getTag();
                AppMgr.getInstance().refreshActivityData(5, 102, adTypeModel);
                if(adTypeModel !=null) {
                    LogUtils.info("name===>" + adTypeModel.name);
                }
                break;
            default:
                break;
        }
    }
}
