/*
 * Shows a list of report reasons with a single check mark: each row shows its typeName, and the
 * selection icon is visible only on the row whose model equals selectJuBaoModel.
 */
package com.lanlafen.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlafen.android.R;
import com.lanlafen.android.model.JuBaoModel;
import com.jiuli.library.adapter.LibraryAdapterViewAdapter;
import com.jiuli.library.adapter.LibraryViewHolderHelper;

public class JuBaoAdapter extends LibraryAdapterViewAdapter<JuBaoModel> {

    /**
     * Currently chosen reason; null means no row shows the check mark. Rows are compared with
     * equals, so the match follows JuBaoModel.equals rather than identity.
     */
    private JuBaoModel selectJuBaoModel;

    public JuBaoModel getSelectJuBaoModel() {
        return selectJuBaoModel;
    }

    public void setSelectJuBaoModel(JuBaoModel selectJuBaoModel) {
        this.selectJuBaoModel = selectJuBaoModel;
    }

    public JuBaoAdapter(Context context) {
        super(context, R.layout.layout_jubao_item);
    }

    @Override
    protected void fillData(LibraryViewHolderHelper viewHolderHelper, int position, JuBaoModel model) {
        TextView nameTv = viewHolderHelper.getView(R.id.nameTv);
        ImageView selectIv = viewHolderHelper.getView(R.id.selectIv);
        if (!TextUtils.isEmpty(model.typeName)) {
            nameTv.setText(model.typeName);
        }
        if (selectJuBaoModel != null && model.equals(selectJuBaoModel)) {
            selectIv.setVisibility(View.VISIBLE);
        }
        else
        {
            selectIv.setVisibility(View.GONE);
        }
    }
}
