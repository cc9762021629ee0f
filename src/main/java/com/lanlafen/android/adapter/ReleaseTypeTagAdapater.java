/*
 * Binds ad type groups, each row showing the group name and a nested grid of its types in a new
 * AdTypeAdapter, four to a row. A group's selected type is its own selectAdTypeModel, or on first
 * bind the entry in selectAdTypeGroupModel's list with the same type number. Taps on a type's
 * checkbox come back to onItemChildClick, which stores the tapped type on its group and writes the
 * group back through setItem.
 */
package com.lanlafen.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.lanlafen.android.R;
import com.lanlafen.android.model.AdTypeGroupModel;
import com.lanlafen.android.model.AdTypeModel;
import com.jiuli.library.adapter.LibraryAdapterViewAdapter;
import com.jiuli.library.adapter.LibraryOnItemChildClickListener;
import com.jiuli.library.adapter.LibraryViewHolderHelper;

public class ReleaseTypeTagAdapater extends LibraryAdapterViewAdapter<AdTypeGroupModel> implements LibraryOnItemChildClickListener {

    private AdTypeGroupModel selectAdTypeGroupModel;

    public AdTypeGroupModel getSelectAdTypeGroupModel() {
        return selectAdTypeGroupModel;
    }

    public void setSelectAdTypeGroupModel(AdTypeGroupModel selectAdTypeGroupModel) {
        this.selectAdTypeGroupModel = selectAdTypeGroupModel;
    }

    public ReleaseTypeTagAdapater(Context context) {
        super(context, R.layout.layout_release_type_tag_item);
    }

    @Override
    protected void fillData(LibraryViewHolderHelper viewHolderHelper, int position, AdTypeGroupModel model) {
        TextView tagTv = viewHolderHelper.getView(R.id.tagTv);
        GridView mGridView = viewHolderHelper.getView(R.id.mGridView);
        if(!TextUtils.isEmpty(model.typeName)){
            tagTv.setText(model.typeName);
        }
        // A probe with only the type number set is searched with indexOf, so a preset is found
        // only where AdTypeModel's equals matches such a probe; model.type must be an integer
        // string or parseInt throws.
        AdTypeModel selectAdTypeModel = new AdTypeModel();
        selectAdTypeModel.type = Integer.parseInt(model.type);
        AdTypeModel adTypeModel = null;
        if(selectAdTypeGroupModel!=null){
            if(selectAdTypeGroupModel.adTypeList!=null){
                int index = selectAdTypeGroupModel.adTypeList.indexOf(selectAdTypeModel);
                if(index!=-1){
                    adTypeModel = selectAdTypeGroupModel.adTypeList.get(index);
                }
            }
        }
        AdTypeAdapter adTypeAdapter = new AdTypeAdapter(mContext);
        // The preset is copied only while the group has no selection, so a type chosen by tapping
        // is kept on later binds.
        if(model.selectAdTypeModel==null && adTypeModel!=null){
            model.selectAdTypeModel = adTypeModel;
        }
        adTypeAdapter.setAdTypeModel(model.selectAdTypeModel);
        if(model.adTypeList!=null){
            int size = model.adTypeList.size();
            if(size>0){
                // Rows are the count divided by 4, rounded up: 9 types give 9/4 + 1 = 3 rows, and
                // the grid height becomes 3 times (h30 + activity_vertical_margin). A null or
                // empty list leaves the grid height unchanged.
                int rowCount = 0;
                if(size%4==0){
                    rowCount = size/4;
                }else{
                    rowCount = size/4+1;
                }
                ViewGroup.LayoutParams lp = mGridView.getLayoutParams();
                lp.height = ((int)mContext.getResources().getDimension(R.dimen.h30) + (int)mContext.getResources().getDimension(R.dimen.activity_vertical_margin))*rowCount;
            }
        }
        adTypeAdapter.setData(model.adTypeList);
        mGridView.setAdapter(adTypeAdapter);
        //点击事件
        adTypeAdapter.setOnItemChildClickListener(this);
    }

    @Override
    public void onItemChildClick(ViewGroup parent, View childView, int position) {
        switch (childView.getId()){
            case R.id.checkBox:
                // The checkbox tag is read as the tapped AdTypeModel, and its type number, as a
                // string, is the key for finding its group with indexOf; if no group matches,
                // get(-1) throws.
                AdTypeModel adTypeModel = (AdTypeModel) childView.getTag();
                AdTypeGroupModel adTypeGroupModel = new AdTypeGroupModel();
                adTypeGroupModel.type = String.valueOf(adTypeModel.type);
                AdTypeGroupModel tempadTypeGroupModel = getData().get(getData().indexOf(adTypeGroupModel));
                tempadTypeGroupModel.selectAdTypeModel = adTypeModel;
                setItem(getData().indexOf(tempadTypeGroupModel),tempadTypeGroupModel);
                break;
        }
    }
}
