// Stand-in for the com.jiuli.library editable photo grid (the library is served by no registry):
// the chosen photos, each with a delete mark, followed by an "add" cell while fewer than nine are held.
package com.jiuli.library.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class BGASortableNinePhotoLayout extends BGANinePhotoLayout {
    private static final int MAX_ITEM_COUNT = 9;

    public interface Delegate {
        void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models);

        void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models);

        void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models);
    }

    private Delegate mSortableDelegate;

    public BGASortableNinePhotoLayout(Context context) {
        super(context);
        rebuild();
    }

    public BGASortableNinePhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        rebuild();
    }

    public void setDelegate(Delegate delegate) {
        mSortableDelegate = delegate;
    }

    public void removeItem(int position) {
        mData.remove(position);
        rebuild();
    }

    public void clearData() {
        mData.clear();
        rebuild();
    }

    @Override
    protected int getColumnCount() {
        return 4;
    }

    /**
     * This stub offers no drag-to-reorder: photos stay in the order they were added, unlike the
     * sortable grid it imitates, where a long press lets the user move a photo to another cell.
     */
    @Override
    protected void rebuild() {
        removeAllViews();
        for (int i = 0; i < mData.size(); i++) {
            final int position = i;
            FrameLayout cell = new FrameLayout(getContext());
            ImageView imageView = newPhotoView(mData.get(i));
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSortableDelegate != null) {
                        mSortableDelegate.onClickNinePhotoItem(BGASortableNinePhotoLayout.this, v, position, mData.get(position), mData);
                    }
                }
            });
            cell.addView(imageView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            TextView deleteTv = newTextCell("×", 16);
            deleteTv.setBackgroundColor(0x99000000);
            deleteTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSortableDelegate != null) {
                        mSortableDelegate.onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout.this, v, position, mData.get(position), mData);
                    }
                }
            });
            int size = (int) (24 * getResources().getDisplayMetrics().density);
            cell.addView(deleteTv, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
            addView(cell);
        }
        if (mData.size() < MAX_ITEM_COUNT) {
            TextView addTv = newTextCell("+", 36);
            addTv.setTextColor(Color.GRAY);
            addTv.setBackgroundColor(0xFFEEEEEE);
            addTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSortableDelegate != null) {
                        mSortableDelegate.onClickAddNinePhotoItem(BGASortableNinePhotoLayout.this, v, mData.size(), mData);
                    }
                }
            });
            addView(addTv);
        }
    }

    private TextView newTextCell(String text, int sp) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextSize(sp);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }
}
