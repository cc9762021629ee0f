/*
 * Fills item_pop_rv rows with HeaderViewBean names. A tap on the name text goes to an optional
 * ItemOnclik, which receives the row's holder, position and bean.
 */
package com.lanlafen.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanlafen.android.R;
import com.lanlafen.android.model.HeaderViewBean;
import com.jiuli.library.adapter.LibraryRecyclerViewAdapter;
import com.jiuli.library.adapter.LibraryViewHolderHelper;

public class PopRvAdapter extends LibraryRecyclerViewAdapter<HeaderViewBean> {

    private ItemOnclik itemOnclik;


    public PopRvAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_pop_rv);
    }

    @Override
    protected void fillData(final LibraryViewHolderHelper libraryViewHolderHelper, final int position, final HeaderViewBean headerViewBean) {
        TextView txt_xx = libraryViewHolderHelper.getView(R.id.txt_xx);
        txt_xx.setText(headerViewBean.getName());
        txt_xx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is checked when the tap happens, not when the row is bound, so one
                // set later still receives clicks. With none set, the tap does nothing.
                if (itemOnclik != null) {
                    itemOnclik.onItemclick(libraryViewHolderHelper, position, headerViewBean);


                }


            }
        });

    }


    //item点击事件
    public interface ItemOnclik {
        /**
         * @param libraryViewHolderHelper The holder of the clicked item
         * @param position                The position that was clicked
         */
        void onItemclick(LibraryViewHolderHelper libraryViewHolderHelper, int position, HeaderViewBean headerViewBean);
    }


    //设置item点击监听
    public void setItemOnclik(ItemOnclik itemOnclik) {
        this.itemOnclik = itemOnclik;
    }
}
