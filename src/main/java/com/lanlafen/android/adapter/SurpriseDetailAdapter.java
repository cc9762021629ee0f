/*
 * Binds records into rows with a circular avatar loaded through Glide, the nickname, and the
 * amount followed by "元". Values are set from the model with no empty checks, so a null amount
 * shows as "null元".
 */
package com.lanlafen.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanlafen.android.R;
import com.lanlafen.android.model.RecordModel;
import com.lanlafen.android.utils.CircleTransform;
import com.jiuli.library.adapter.LibraryRecyclerViewAdapter;
import com.jiuli.library.adapter.LibraryViewHolderHelper;

public class SurpriseDetailAdapter extends LibraryRecyclerViewAdapter<RecordModel>  {



    public SurpriseDetailAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_surprise_detail);
    }


    @Override
    protected void fillData(LibraryViewHolderHelper libraryViewHolderHelper, int positon, RecordModel recordModel) {

        ImageView headIv = libraryViewHolderHelper.getView(R.id.headIv);
        // Each bind starts a new Glide request on headIv, which replaces the request a reused view
        // held.
        Glide.with(mContext)
                .load(recordModel.getHead())
                .transform(new CircleTransform(mContext))
                .into(headIv);


        TextView name = libraryViewHolderHelper.getView(R.id.name);
        name.setText(recordModel.getNickName());

        TextView rmb = libraryViewHolderHelper.getView(R.id.rmb);
        rmb.setText(recordModel.getAmt()+"元");

    }
}
