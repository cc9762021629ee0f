/*
 * Binds nearby merchants into rows with name, avatar, address, amount, distance and a count, and
 * passes taps on the showLin area to an optional ItemOnclick. The avatar URL gets a resize query
 * asking for the h50 dimension on both sides, with head_default as placeholder and error image.
 * The listener is read during binding, so it must be set before rows are bound to affect them.
 */
package com.lanlafen.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlafen.android.R;
import com.lanlafen.android.model.MerchListModel;
import com.lanlafen.android.ui.imageloader.ImageLoadConfig;
import com.lanlafen.android.ui.imageloader.ImageLoader;
import com.jiuli.library.adapter.LibraryRecyclerViewAdapter;
import com.jiuli.library.adapter.LibraryViewHolderHelper;

/**
 * 附近商家
 */
public class SearchMerchantAdapter extends LibraryRecyclerViewAdapter<MerchListModel> {

    private ItemOnclick itemOnclick;

    public SearchMerchantAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_suprise_rv);
    }

    @Override
    protected void fillData(LibraryViewHolderHelper libraryViewHolderHelper, final int position, final MerchListModel merchListModel) {
        // A null model leaves every field as it was, but the click is still wired and passes null
        // as the bean.
        if (merchListModel != null) {
            TextView title =  libraryViewHolderHelper.getView(R.id.title);
            title.setText(merchListModel.getNickName());
            ImageView img_head = libraryViewHolderHelper.getView(R.id.img_head);
            int w = (int) mContext.getResources().getDimension(R.dimen.h50);
            ImageLoadConfig config = ImageLoadConfig.parseBuilder(ImageLoader.defConfig)
                    .setPlaceHolderResId(R.mipmap.head_default)
                    .setErrorResId(R.mipmap.head_default)
                    .build();
            ImageLoader.loadStringRes(img_head,
                    merchListModel.getHead() + String.format("?x-oss-process=image/resize,m_fill,h_%1$s,w_%2$s", w,w)
                    , config,null);
            TextView adress = libraryViewHolderHelper.getView(R.id.adress);
            adress.setText(merchListModel.getAddress());
            TextView jine = libraryViewHolderHelper.getView(R.id.jine);
            jine.setText(merchListModel.getMaxAmt());
            TextView distance = libraryViewHolderHelper.getView(R.id.distance);
            Log.e("getDistance","getDistance = "+merchListModel.getDistance());
            // Distance is parsed from text and cut to whole meters: "850.9" shows "850m", and
            // "1234.7" becomes 1234, shown as "1.23km". A null or non-numeric distance throws.
            int mDistance = (int) Double.parseDouble(merchListModel.getDistance().trim());
            if (mDistance < 1000) {
               distance.setText(mDistance + "m");
            } else {
                distance.setText(String.format("%.2f", mDistance / 1000.0) + "km");
            }
            TextView pepole = libraryViewHolderHelper.getView(R.id.pepole);
            pepole.setText(merchListModel.getSjTotalNum());
        }
        LinearLayout showLin = libraryViewHolderHelper.getView(R.id.showLin);
        //RecyclerView条目点击监听
        if (itemOnclick != null) {
            // Each bind sets a new handler holding this row's position and model, replacing the
            // one a reused view held.
            showLin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemOnclick.onItemonclick(v, position, merchListModel);
                }
            });
        }
    }

    public void setItemOnclick(ItemOnclick itemOnclick) {
        this.itemOnclick = itemOnclick;
    }

    public interface ItemOnclick {
        /**
         * @param view     点击的View
         * @param position 点击的位置
         * @param bean     点击得条目
         */
        void onItemonclick(View view, int position, MerchListModel bean);
    }
}
