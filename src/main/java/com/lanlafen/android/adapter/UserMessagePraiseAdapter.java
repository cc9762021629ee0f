/*
 * Binds praise records into rows with a rounded thumbnail, a description and a like count. The
 * thumbnail comes from adImgs: the first comma-separated entry, and within that the part before
 * the first "|". It is loaded at the h60 size with default_img as placeholder and error image.
 */
package com.lanlafen.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlafen.android.R;
import com.lanlafen.android.model.PraiseModel;
import com.lanlafen.android.ui.imageloader.ImageLoadConfig;
import com.lanlafen.android.ui.imageloader.ImageLoader;
import com.jiuli.library.adapter.LibraryRecyclerViewAdapter;
import com.jiuli.library.adapter.LibraryViewHolderHelper;

public class UserMessagePraiseAdapter extends LibraryRecyclerViewAdapter<PraiseModel> {

    public UserMessagePraiseAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.layout_user_message_praise_item);
    }

    @Override
    protected void fillData(LibraryViewHolderHelper viewHolderHelper, int position, PraiseModel model) {
        ImageView headIv = viewHolderHelper.getView(R.id.headIv);
        TextView descriptionTv = viewHolderHelper.getView(R.id.descriptionTv);
        TextView countTv = viewHolderHelper.getView(R.id.countTv);
        int w = (int) mContext.getResources().getDimension(R.dimen.h60);
        // An empty adImgs shows the default image, so a reused row does not keep its earlier one.
        if (!TextUtils.isEmpty(model.adImgs)) {
            String[] imgsarray = model.adImgs.split(",");
            if (imgsarray != null && imgsarray.length > 0) {
                ImageLoadConfig config = ImageLoadConfig.parseBuilder(ImageLoader.defConfig)
                        .setSize(new ImageLoadConfig.OverrideSize(w, w))
                        .setPlaceHolderResId(R.mipmap.default_img)
                        .setErrorResId(R.mipmap.default_img)
                        .setRoundedCorners(true).setRounded(20)
                        .build();
                // For "a.jpg|x,b.jpg", the comma split gives "a.jpg|x" first, and the pipe split
                // gives "a.jpg", which is loaded. The pipe is escaped because split takes a
                // regular expression.
                String[] imgUrlArray = imgsarray[0].split("\\|");
                ImageLoader.loadStringRes(headIv, imgUrlArray[0]
                        , config, null);
            }
        } else {
            headIv.setImageResource(R.mipmap.default_img);
        }

        if (!TextUtils.isEmpty(model.description)) {
            descriptionTv.setText(model.description);
        } else {
            descriptionTv.setText("");
        }
        if (!TextUtils.isEmpty(model.count)) {
            // Reads "received N likes in total", with count inserted as given, for example "12".
            countTv.setText("共收到" + model.count + "条赞");
        } else {
            countTv.setText("");
        }


    }
}
