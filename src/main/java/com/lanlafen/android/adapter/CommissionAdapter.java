/*
 * Shows one commission record per RecyclerView row: the receiving user's avatar cropped to a
 * circle, their name, and the amount.
 */
package com.lanlafen.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanlafen.android.R;
import com.lanlafen.android.model.CommissionModel;
import com.lanlafen.android.utils.CircleTransform;
import com.jiuli.library.adapter.LibraryRecyclerViewAdapter;
import com.jiuli.library.adapter.LibraryViewHolderHelper;

public class CommissionAdapter extends LibraryRecyclerViewAdapter<CommissionModel> {
    public CommissionAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_commission);
    }

    @Override
    protected void fillData(LibraryViewHolderHelper libraryViewHolderHelper, int i, CommissionModel commissionModel) {
        ImageView headIv=(ImageView) libraryViewHolderHelper.getView(R.id.headIv);
        TextView name=(TextView) libraryViewHolderHelper.getView(R.id.name);
        TextView exchangeTv=(TextView) libraryViewHolderHelper.getView(R.id.exchangeTv);
        // The avatar loads asynchronously into headIv and CircleTransform crops it round. Glide's
        // newer request for the same view replaces an earlier one when the row is recycled.
        Glide.with(mContext).load(commissionModel.getReceiveUserHead()).transform(new CircleTransform(mContext)).into(headIv);
        name.setText(commissionModel.getReceiveUserName());
        // The amount is prefixed with the yuan sign as received, for example 8.8 shows as ¥8.8.
        exchangeTv.setText("¥"+commissionModel.getAmt());
    }
}
