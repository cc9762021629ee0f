/*
 * Binds a user's participation records to RecyclerView rows. It reads the product image and name
 * through getProductPeriods().getGrabProduct(), the period serial number and status through
 * getProductPeriods(), and the record's own count, win amount and date. Each text field gets its
 * labelled value or an empty string, and the status code is mapped to one of four fixed labels.
 */
package com.lanlafen.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanlafen.android.R;
import com.lanlafen.android.model.IndianaRdcordsModel;
import com.lanlafen.android.utils.DateUtils;
import com.jiuli.library.adapter.LibraryRecyclerViewAdapter;
import com.jiuli.library.adapter.LibraryViewHolderHelper;

public class IndianaRdcordsAdapter extends LibraryRecyclerViewAdapter<IndianaRdcordsModel> {

    public IndianaRdcordsAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_indiana_rdcords);
    }

    @Override
    protected void fillData(LibraryViewHolderHelper libraryViewHolderHelper, int i, IndianaRdcordsModel indianaRdcordsModel) {

        ImageView img_ = libraryViewHolderHelper.getView(R.id.img_);

        TextView title = libraryViewHolderHelper.getView(R.id.title);

        TextView numQ = libraryViewHolderHelper.getView(R.id.numQ);

        TextView shopNum = libraryViewHolderHelper.getView(R.id.shopNum);

        TextView winNum = libraryViewHolderHelper.getView(R.id.winNum);

        TextView time = libraryViewHolderHelper.getView(R.id.time);

        TextView stauts=libraryViewHolderHelper.getView(R.id.stauts);

        // Loading null when there is no image makes Glide clear the reused ImageView rather than
        // keep the previous record's picture.
        if(!TextUtils.isEmpty(indianaRdcordsModel.getProductPeriods().getGrabProduct().getImage())){
            Glide.with(mContext).load(indianaRdcordsModel.getProductPeriods().getGrabProduct().getImage())
                    .into(img_);
        }else {
            Glide.with(mContext).load((String) null).into(img_);
        }
        if(!TextUtils.isEmpty(indianaRdcordsModel.getProductPeriods().getGrabProduct().getName())){
            title.setText(indianaRdcordsModel.getProductPeriods().getGrabProduct().getName());
        }else {
            title.setText("");
        }
        if(!TextUtils.isEmpty(indianaRdcordsModel.getProductPeriods().getSerialNo())){
            // The serial number is wrapped in a fixed prefix and suffix, so "12" yields 第12期.
            numQ.setText("第"+indianaRdcordsModel.getProductPeriods().getSerialNo()+"期");
        }else {
            numQ.setText("");
        }
        // Empty fields are shown as blank text.
        if(!TextUtils.isEmpty(indianaRdcordsModel.getCiShu())){
            shopNum.setText("购买人数"+indianaRdcordsModel.getCiShu());
        }else {
            shopNum.setText("");
        }
        if(!TextUtils.isEmpty(indianaRdcordsModel.getWinAmt())){
            winNum.setText("获奖总数"+indianaRdcordsModel.getWinAmt());
        }else {
            winNum.setText("");
        }

        if(!TextUtils.isEmpty(indianaRdcordsModel.getCreateDate())){

            time.setText(DateUtils.getDay(indianaRdcordsModel.getCreateDate()));
        }else {
            time.setText("");
        }

        // Status "0" is in progress, "1" and "11" both show the drawing label, "2" is drawn and
        // "3" is disabled; any other value leaves the status view with whatever text it already
        // had.
        if(indianaRdcordsModel.getProductPeriods().getStatus().equals("0")){
            stauts.setText("进行中");
        }else if(indianaRdcordsModel.getProductPeriods().getStatus().equals("1")){
            stauts.setText("开奖中");
        }else if(indianaRdcordsModel.getProductPeriods().getStatus().equals("11")){
            stauts.setText("开奖中");
        }else if(indianaRdcordsModel.getProductPeriods().getStatus().equals("2")){

            stauts.setText("已开奖");
        }else if(indianaRdcordsModel.getProductPeriods().getStatus().equals("3")){
            stauts.setText("已停用");
        }




    }

}
