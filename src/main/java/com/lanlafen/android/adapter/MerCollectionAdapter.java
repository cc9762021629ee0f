/*
 * Fills item_mer_collection rows of a RecyclerView from MerCollectionModel items, reading every
 * shown value from getMerchUser(). Each row shows a name, a circular avatar, the address, the
 * getMaxAmt and getSjTotalNum values, and a distance formatted from metres. The delete icon
 * forwards taps to the ItemOnclik passed to setItemOnclik.
 */
package com.lanlafen.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlafen.android.R;
import com.lanlafen.android.model.MerCollectionModel;
import com.lanlafen.android.ui.imageloader.ImageLoadConfig;
import com.lanlafen.android.ui.imageloader.ImageLoader;
import com.jiuli.library.adapter.LibraryRecyclerViewAdapter;
import com.jiuli.library.adapter.LibraryViewHolderHelper;

public class MerCollectionAdapter extends LibraryRecyclerViewAdapter<MerCollectionModel> {

    private ItemOnclik itemOnclik;

    public MerCollectionAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_mer_collection);
    }

    @Override
    protected void setItemChildListener(LibraryViewHolderHelper viewHolderHelper) {
        super.setItemChildListener(viewHolderHelper);
    }


    @Override
    protected void fillData(LibraryViewHolderHelper libraryViewHolderHelper, final int position, final MerCollectionModel merCollectionModel) {
        TextView title = libraryViewHolderHelper.getView(R.id.title);
        title.setText(merCollectionModel.getMerchUser().getNickName());
        ImageView img_head = libraryViewHolderHelper.getView(R.id.img_head);

        // The side length from the h50 dimension sets both the circular crop size and the resize
        // query added to the head URL. head_default shows while loading and on error.
        int w = (int) mContext.getResources().getDimension(R.dimen.h50);
        ImageLoadConfig config = ImageLoadConfig.parseBuilder(ImageLoader.defConfig)
                .setCropCircle(true)
                .setSize(new ImageLoadConfig.OverrideSize(w, w))
                .setPlaceHolderResId(R.mipmap.head_default)
                .setErrorResId(R.mipmap.head_default)
                .build();
        ImageLoader.loadStringRes(img_head, merCollectionModel.getMerchUser().getHead() + String.format("?x-oss-process=image/resize,m_fill,h_%1$s,w_%2$s", w, w), config, null);


        TextView adress = libraryViewHolderHelper.getView(R.id.adress);
        adress.setText(merCollectionModel.getMerchUser().getAddress());
        TextView jine = libraryViewHolderHelper.getView(R.id.jine);
        jine.setText(merCollectionModel.getMerchUser().getMaxAmt());

        TextView distance = libraryViewHolderHelper.getView(R.id.distance);
        // The distance string is trimmed, parsed and cut to whole metres: "1534.7" becomes 1534,
        // which is at least 1000 and so reads 1.5km, while "820.9" reads 820m. A non-numeric value
        // throws NumberFormatException out of fillData.
        int mDistance = (int) Double.parseDouble(merCollectionModel.getMerchUser().getDistance().trim());
        if (mDistance < 1000)
            distance.setText(mDistance + "m");
        else
            distance.setText(String.format("%.1f", mDistance / 1000.0) + "km");

        TextView pepole = libraryViewHolderHelper.getView(R.id.pepole);
        pepole.setText(merCollectionModel.getMerchUser().getSjTotalNum());

        ImageView detele = libraryViewHolderHelper.getView(R.id.delete);
        // The listener is attached only if one was set before this row was bound. It reports the
        // clicked view, the row position and this item.
        if (itemOnclik != null) {
            detele.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemOnclik.onItemclick(v, position, merCollectionModel);
                }
            });
        }
    }


    //删除按钮点击事件
    public interface ItemOnclik {
        /**
         * @param view     The view that was clicked
         * @param position The position that was clicked
         */
        void onItemclick(View view, int position, MerCollectionModel model);
    }


    //设置删除按钮点击监听
    public void setItemOnclik(ItemOnclik testOnclik) {
        // Only rows bound after this call get the delete listener.
        this.itemOnclik = testOnclik;
    }
}
