/*
 * Shows one image in a zoomable PhotoView and reports taps to an optional listener. The image
 * address arrives in the fragment arguments under the "URL" key. setListener needs the photoView
 * that initView looks up, and processLogic needs the arguments bundle to be set.
 */
package com.lanlafen.android.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lanlafen.android.R;
import com.lanlafen.android.ui.imageloader.ImageLoadConfig;
import com.lanlafen.android.ui.imageloader.ImageLoader;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class AdImageDetailsFragement extends BaseFragment{

    PhotoView photoView;

    private String url;
    private OnPhotoClick onPhotoClick;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_ad_image_details);
        photoView = (PhotoView) getViewById(R.id.photoView);

    }

    @Override
    protected void setListener() {
        // Taps on the photo and taps outside it both call onPhoneClick. Nothing happens until
        // setOnPhotoClick has supplied a listener.
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                if (onPhotoClick != null)
                    onPhotoClick.onPhoneClick();
            }

            public void onOutsidePhotoTap() {
                if (onPhotoClick != null)
                    onPhotoClick.onPhoneClick();
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // getArguments must not be null here. A missing or empty URL skips image loading entirely.
        url = getArguments().getString("URL");
        if (!TextUtils.isEmpty(url)){
            // Copies the loader's default config and changes only the crop type before the load
            // starts.
            ImageLoadConfig config = ImageLoadConfig.parseBuilder(ImageLoader.defConfig).setCropType(1).build();
            ImageLoader.loadStringRes(photoView,url,config,null);
        }
    }

    @Override
    public int getActivityMenuRes() {
        return 0;
    }

    @Override
    public int gethomeAsUpIndicatorIcon() {
        return 0;
    }

    @Override
    public int getActivityTitleContent() {
        return 0;
    }

    @Override
    protected void onUserVisible() {

    }

    public interface OnPhotoClick{
        void onPhoneClick();
    }

    public void setOnPhotoClick(OnPhotoClick onClick){
        onPhotoClick = onClick;
    }
}
