/*
 * Binds records into AdapterView rows using the same item layout as the detail list: a circular
 * avatar through Glide, the nickname, the amount followed by "元", and a day string built from the
 * update date by DateUtils.getDay.
 */
package com.lanlafen.android.adapter;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanlafen.android.R;
import com.lanlafen.android.model.RecordModel;
import com.lanlafen.android.utils.CircleTransform;
import com.lanlafen.android.utils.DateUtils;
import com.jiuli.library.adapter.LibraryAdapterViewAdapter;
import com.jiuli.library.adapter.LibraryViewHolderHelper;

public class SurpriseListAdapter extends LibraryAdapterViewAdapter<RecordModel>  {

    Activity mActivity;

    public SurpriseListAdapter(Activity context) {
        super(context, R.layout.item_surprise_detail);
        mActivity = context;
    }


    @Override
    protected void fillData(LibraryViewHolderHelper libraryViewHolderHelper, int position, RecordModel model) {

        ImageView headIv = libraryViewHolderHelper.getView(R.id.headIv);
        Glide.with(mContext)
                .load(model.getHead())
                .transform(new CircleTransform(mContext))
                .into(headIv);


        TextView name = libraryViewHolderHelper.getView(R.id.name);
        name.setText(model.getNickName());

        TextView rmb = libraryViewHolderHelper.getView(R.id.rmb);
        // Text is joined as is, so a null amount shows "null元".
        rmb.setText(model.getAmt()+"元");



        TextView time = libraryViewHolderHelper.getView(R.id.time);
        // The update date goes to DateUtils.getDay without an empty check, so an empty date is
        // handled by that method.
        time.setText(DateUtils.getDay(model.getUpdateDate()));

    }
}
