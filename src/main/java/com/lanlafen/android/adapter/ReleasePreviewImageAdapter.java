package com.lanlafen.android.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanlafen.android.R;
import com.lanlafen.android.comm.Global;
import com.lanlafen.android.ui.imageloader.ImageLoader;
import com.jiuli.library.adapter.LibraryAdapterViewAdapter;
import com.jiuli.library.adapter.LibraryViewHolderHelper;

public class ReleasePreviewImageAdapter extends LibraryAdapterViewAdapter<String> {
    public ReleasePreviewImageAdapter(Context context) {
        super(context, R.layout.layout_release_preview_image_item);
    }

    @Override
    protected void setItemChildListener(LibraryViewHolderHelper viewHolderHelper) {
        super.setItemChildListener(viewHolderHelper);
    }

    @Override
    protected void fillData(LibraryViewHolderHelper viewHolderHelper, int position, String model) {
        ImageView imageView = viewHolderHelper.getView(R.id.imageView);
        // Five thumbnails fit across: a 1080-pixel screen with h40 at 40 pixels gives (1080 - 40)
        // / 5 = 208 pixels per side, used for both width and height.
        int imgw = (Global.mScreenWidth - (int)mContext.getResources().getDimension(R.dimen.h40))/5;
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.width = imgw;
        lp.height = imgw;
        if(model.startsWith("http")){
            ImageLoader.loadStringRes(imageView,model
                    , null,null);
        }else{
            ImageLoader.loadStringRes(imageView,"file://"+model
                    , null,null);
        }
    }
}
