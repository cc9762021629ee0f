/*
 * Binds system-message rows in a RecyclerView. For each SystemMessageModel it fills an avatar, a
 * title and a date from the item layout. Every field is written on both the filled and the empty
 * branch, so a reused row never keeps an earlier item's avatar or text.
 */
package com.lanlafen.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlafen.android.R;
import com.lanlafen.android.model.SystemMessageModel;
import com.lanlafen.android.ui.imageloader.ImageLoadConfig;
import com.lanlafen.android.ui.imageloader.ImageLoader;
import com.lanlafen.android.utils.DateUtils;
import com.jiuli.library.adapter.LibraryRecyclerViewAdapter;
import com.jiuli.library.adapter.LibraryViewHolderHelper;

public class UserMessageSystemAdapter extends LibraryRecyclerViewAdapter<SystemMessageModel> {

    public UserMessageSystemAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.layout_user_message_system_item);
    }

    @Override
    protected void fillData(LibraryViewHolderHelper viewHolderHelper, int position, SystemMessageModel model) {
        ImageView headIv = (ImageView)viewHolderHelper.getView(R.id.headIv);
        TextView titleTv = (TextView)viewHolderHelper.getView(R.id.titleTv);
        TextView timeTv = (TextView)viewHolderHelper.getView(R.id.timeTv);

        // A non-empty headPic is loaded circle-cropped, with the default head image as both
        // placeholder and error image; an empty or null headPic sets that default image directly.
        if(!TextUtils.isEmpty(model.headPic)){
            ImageLoadConfig config = ImageLoadConfig.parseBuilder(ImageLoader.defConfig)
                    .setCropCircle(true)
                    .setPlaceHolderResId(R.mipmap.head_default)
                    .setErrorResId(R.mipmap.head_default)
                    .build();
            ImageLoader.loadStringRes(headIv, model.headPic, config, null);
        }else {
            headIv.setImageResource(R.mipmap.head_default);
        }
        if(!TextUtils.isEmpty(model.common)){
            titleTv.setText(model.common);
        }else {
            titleTv.setText("");
        }
        // cdate goes through DateUtils.getDay only when it is non-empty; otherwise the time text
        // is cleared.
        if(!TextUtils.isEmpty(model.cdate)){
            timeTv.setText(DateUtils.getDay(model.cdate));
        }else {
            timeTv.setText("");
        }
    }
}
