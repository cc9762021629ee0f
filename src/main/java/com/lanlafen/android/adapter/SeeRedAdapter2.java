/*
 * Binds records into rows with a circular avatar loaded through Glide, a name, a day string from
 * DateUtils, three amounts followed by "元", and a total computed from two of them.
 */
package com.lanlafen.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanlafen.android.R;
import com.lanlafen.android.model.MyTestModel;
import com.lanlafen.android.utils.CircleTransform;
import com.lanlafen.android.utils.DateUtils;
import com.jiuli.library.adapter.LibraryRecyclerViewAdapter;
import com.jiuli.library.adapter.LibraryViewHolderHelper;

public class SeeRedAdapter2 extends LibraryRecyclerViewAdapter<MyTestModel> {


    public SeeRedAdapter2(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_see_red);
    }


    @Override
    protected void fillData(LibraryViewHolderHelper libraryViewHolderHelper, int positon, MyTestModel myTestModel) {
        ImageView headIv = libraryViewHolderHelper.getView(R.id.headIv);

        // Each field is set only when its value is present. A reused row with an empty value is
        // cleared.
        if(!TextUtils.isEmpty(  myTestModel.getHead())){
            Glide.with(mContext)
                    .load(myTestModel.getHead())
                    .transform(new CircleTransform(mContext))
                    .into(headIv);
        }else{
            // Loading a null model through Glide replaces the request and image a reused view
            // held.
            Glide.with(mContext).load((String) null).into(headIv);
        }

        TextView title = libraryViewHolderHelper.getView(R.id.title);
        if(!TextUtils.isEmpty(myTestModel.getNickName())){
            title.setText(myTestModel.getNickName());
        }else{
            title.setText("");
        }


        TextView time = libraryViewHolderHelper.getView(R.id.time);
        if(!TextUtils.isEmpty(myTestModel.getUpdateDate())){
            time.setText(DateUtils.getDay(myTestModel.getUpdateDate()));
        }else{
            time.setText("");
        }


        TextView xfTv = libraryViewHolderHelper.getView(R.id.xfTv);
        if(!TextUtils.isEmpty(myTestModel.getConsumAmt())){
            // Each amount is shown as received, not reformatted, while the total is rounded to two
            // decimals: "3.5" shows "3.5元" here.
            xfTv.setText(   myTestModel.getConsumAmt()+"元");
        }else{
            xfTv.setText("");
        }

        TextView yhTv = libraryViewHolderHelper.getView(R.id.yhTv);
        if(!TextUtils.isEmpty(myTestModel.getAmt())){
            yhTv.setText(   myTestModel.getAmt()+"元");
        }else{
            yhTv.setText("");
        }


        TextView ptTv = libraryViewHolderHelper.getView(R.id.ptTv);
        if(!TextUtils.isEmpty(myTestModel.getTcAmt())){
            ptTv.setText(   myTestModel.getTcAmt()+"元");
        }else{
            ptTv.setText("");
        }

        TextView zTv = libraryViewHolderHelper.getView(R.id.zTv);
        // Total is tcAmt plus amt, a null or empty value counting as zero; a non-numeric value throws. For
        // example, "3.5" and "10" show "13.50元".
        double tot =  parseAmt(myTestModel.getTcAmt())+parseAmt(myTestModel.getAmt());
        zTv.setText(String.format("%.2f",tot)  +"元");


    }

    /**
     * Also returns 0 for null, since TextUtils.isEmpty treats null as empty.
     */
    private static double parseAmt(String s) {
        return TextUtils.isEmpty(s) ? 0 : Double.parseDouble(s);
    }
}
