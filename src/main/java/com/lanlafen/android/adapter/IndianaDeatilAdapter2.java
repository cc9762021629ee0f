/*
 * Binds participation records to AdapterView rows: a circular avatar loaded with Glide, the
 * nickname, the count placed between a fixed prefix and suffix, and the creation date formatted by
 * DateUtils.getDay.
 */
package com.lanlafen.android.adapter;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanlafen.android.R;
import com.lanlafen.android.model.IndianaPeopleModel;
import com.lanlafen.android.utils.CircleTransform;
import com.lanlafen.android.utils.DateUtils;
import com.jiuli.library.adapter.LibraryAdapterViewAdapter;
import com.jiuli.library.adapter.LibraryViewHolderHelper;

/**
 * 夺宝 参与记录 2
 */
public class IndianaDeatilAdapter2 extends LibraryAdapterViewAdapter<IndianaPeopleModel> {



    Activity mActivity;

    public IndianaDeatilAdapter2(Activity context) {
        super(context, R.layout.item_indiana_detail);
        mActivity = context ;
    }

    @Override
    protected void fillData(LibraryViewHolderHelper libraryViewHolderHelper, final int position, final IndianaPeopleModel indianaPeopleModel) {


        ImageView headIv = libraryViewHolderHelper.getView(R.id.headIv);
        // A new CircleTransform is built on each bind, and Glide loads the head URL into the
        // recycled ImageView, replacing any earlier request on it.
        Glide.with(mContext).load(indianaPeopleModel.getHead()).transform(new CircleTransform(mContext)).into(headIv);

        TextView name = libraryViewHolderHelper.getView(R.id.name);
        name.setText(indianaPeopleModel.getNickName());

        TextView rmbTv=libraryViewHolderHelper.getView(R.id.rmbTv);
        rmbTv.setText("夺宝"+indianaPeopleModel.getCiShu()+"次");

        TextView time=libraryViewHolderHelper.getView(R.id.time);
        time.setText(DateUtils.getDay(indianaPeopleModel.getCreateDate()));




    }

}
