/*
 * Fills red_indiana_item rows from RedIndianaModel rounds, with product data read from
 * getGrabProduct(). Each row shows the round number in brackets, the product image loaded with
 * Glide, the name, the total count, the remaining stock, and a progress bar for how much has been
 * taken. Taps on cyBtn and on redLin both go to the same ItemOnclick callback with the row
 * position and item.
 */
package com.lanlafen.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanlafen.android.R;
import com.lanlafen.android.model.RedIndianaModel;
import com.jiuli.library.adapter.LibraryRecyclerViewAdapter;
import com.jiuli.library.adapter.LibraryViewHolderHelper;

public class RedIndianaAdapter extends LibraryRecyclerViewAdapter<RedIndianaModel> {

    private ItemOnclick itemOnclick;

    public RedIndianaAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.red_indiana_item);
    }

    @Override
    protected void fillData(LibraryViewHolderHelper libraryViewHolderHelper, final int position, final RedIndianaModel redIndianaModel) {
        ImageView img = libraryViewHolderHelper.getView(R.id.img);
        TextView titel = libraryViewHolderHelper.getView(R.id.titel);
        ProgressBar pro_ = libraryViewHolderHelper.getView(R.id.pro_);
        // The maximum is set before the progress below so the bar measures against this product's
        // total.
        pro_.setMax(redIndianaModel.getGrabProduct().getTotalCnt());
        TextView txt_count = libraryViewHolderHelper.getView(R.id.txt_count);
        TextView txt_not = libraryViewHolderHelper.getView(R.id.txt_not);
        TextView cyBtn = libraryViewHolderHelper.getView(R.id.cyBtn);
        LinearLayout redLin = libraryViewHolderHelper.getView(R.id.redLin);
        TextView numQ = libraryViewHolderHelper.getView(R.id.numQ);
        // A serial number of 12 reads [第12期].
        numQ.setText("[第" + redIndianaModel.getSerialNo() + "期]");
        // With an empty image URL any earlier load on img is replaced and the image is cleared.
        if (!TextUtils.isEmpty(redIndianaModel.getGrabProduct().getImage()))
            Glide.with(mContext).load(redIndianaModel.getGrabProduct().getImage()).into(img);
        else
            Glide.with(mContext).load((String) null).into(img);
        titel.setText(redIndianaModel.getGrabProduct().getName());
        txt_count.setText("" + redIndianaModel.getGrabProduct().getTotalCnt());
        txt_not.setText("" + redIndianaModel.getStockNum());
        // Progress is the number taken: a total of 100 with 30 in stock gives 70 of 100.
        int progress = redIndianaModel.getGrabProduct().getTotalCnt() - redIndianaModel.getStockNum();
        pro_.setProgress(progress);
        // Both listeners are attached only when a callback was set before this row was bound.
        if (itemOnclick != null) {
            cyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemOnclick.onItemonclick(v, position, redIndianaModel);
                }
            });
            redLin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemOnclick.onItemonclick(v, position, redIndianaModel);
                }
            });
        }
    }


    //item点击事件
    public interface ItemOnclick {
        /**
         * @param view     The view that was clicked
         * @param position The position that was clicked
         */
        void onItemonclick(View view, int position, RedIndianaModel redIndianaModel);
    }


    //设置item点击监听
    public void setItemOnclick(ItemOnclick itemOnclick) {
        this.itemOnclick = itemOnclick;
    }
}
