/*
 * Shows the same participation-record row as IndianaDeatilAdapter2, with the same layout and field
 * bindings, but as a RecyclerView adapter built from the RecyclerView passed to the constructor.
 */
package com.lanlafen.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanlafen.android.R;
import com.lanlafen.android.model.IndianaPeopleModel;
import com.lanlafen.android.utils.CircleTransform;
import com.lanlafen.android.utils.DateUtils;
import com.jiuli.library.adapter.LibraryRecyclerViewAdapter;
import com.jiuli.library.adapter.LibraryViewHolderHelper;

public class IndianaDetailAdapter extends LibraryRecyclerViewAdapter<IndianaPeopleModel> {
    public IndianaDetailAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_indiana_detail);
    }

    @Override
    protected void fillData(LibraryViewHolderHelper libraryViewHolderHelper, int position, IndianaPeopleModel indianaPeopleModel) {


        ImageView headIv = libraryViewHolderHelper.getView(R.id.headIv);
        // The avatar is cropped to a circle by CircleTransform; the other three views take the
        // nickname, the count wrapped in a fixed prefix and suffix, and the day string from
        // DateUtils.getDay.
        Glide.with(mContext).load(indianaPeopleModel.getHead()).transform(new CircleTransform(mContext)).into(headIv);

        TextView name = libraryViewHolderHelper.getView(R.id.name);
        name.setText(indianaPeopleModel.getNickName());

        TextView rmbTv=libraryViewHolderHelper.getView(R.id.rmbTv);
        rmbTv.setText("夺宝"+indianaPeopleModel.getCiShu()+"次");

        TextView time=libraryViewHolderHelper.getView(R.id.time);
        time.setText(DateUtils.getDay(indianaPeopleModel.getCreateDate()));

    }

}
