// Stand-in for the com.jiuli.library nine-photo grid (the library is served by no registry):
// shows up to nine photo URLs or file paths in a three-column grid and reports taps to its Delegate.
package com.jiuli.library.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class BGANinePhotoLayout extends ViewGroup {

    public interface Delegate {
        void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models);

        boolean onLongClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models);
    }

    protected ArrayList<String> mData = new ArrayList<String>();
    protected Activity mActivity;
    private Delegate mDelegate;
    private int mCurrentClickItemPosition;
    private final int mGap;

    public BGANinePhotoLayout(Context context) {
        this(context, null);
    }

    public BGANinePhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGap = (int) (4 * getResources().getDisplayMetrics().density);
    }

    public void init(Activity activity) {
        mActivity = activity;
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void setData(List<String> data) {
        mData = data != null ? new ArrayList<String>(data) : new ArrayList<String>();
        rebuild();
    }

    public ArrayList<String> getData() {
        return mData;
    }

    public int getItemCount() {
        return mData.size();
    }

    public String getCurrentClickItem() {
        return mData.get(mCurrentClickItemPosition);
    }

    public int getCurrentClickItemPosition() {
        return mCurrentClickItemPosition;
    }

    /** Rebuilds the cells from mData. */
    protected void rebuild() {
        removeAllViews();
        for (int i = 0; i < mData.size(); i++) {
            final int position = i;
            ImageView imageView = newPhotoView(mData.get(i));
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCurrentClickItemPosition = position;
                    if (mDelegate != null) {
                        mDelegate.onClickNinePhotoItem(BGANinePhotoLayout.this, v, position, mData.get(position), mData);
                    }
                }
            });
            imageView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mCurrentClickItemPosition = position;
                    return mDelegate != null && mDelegate.onLongClickNinePhotoItem(BGANinePhotoLayout.this, v, position, mData.get(position), mData);
                }
            });
            addView(imageView);
        }
    }

    protected ImageView newPhotoView(String path) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackgroundColor(0xFFEEEEEE);
        Glide.with(getContext()).load(path).centerCrop().into(imageView);
        return imageView;
    }

    protected int getColumnCount() {
        return 3;
    }

    private int getCellSize(int width) {
        if (getChildCount() == 1 && getColumnCount() == 3) {
            return width * 2 / 3;
        }
        return (width - (getColumnCount() - 1) * mGap) / getColumnCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED || width == 0) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        int count = getChildCount();
        int cell = getCellSize(width);
        int rows = (count + getColumnCount() - 1) / getColumnCount();
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        setMeasuredDimension(width, rows == 0 ? 0 : rows * cell + (rows - 1) * mGap);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = getCellSize(r - l);
        for (int i = 0; i < getChildCount(); i++) {
            int left = (i % getColumnCount()) * (cell + mGap);
            int top = (i / getColumnCount()) * (cell + mGap);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }
}
