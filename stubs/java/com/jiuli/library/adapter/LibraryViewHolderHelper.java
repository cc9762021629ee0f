// Stand-in for the com.jiuli.library list-row view holder (the library is served by no registry).
package com.jiuli.library.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

public class LibraryViewHolderHelper implements View.OnClickListener {
    private final SparseArray<View> mViews = new SparseArray<View>();
    private final ViewGroup mParent;
    private final View mConvertView;
    int mPosition;
    LibraryOnItemChildClickListener mOnItemChildClickListener;

    LibraryViewHolderHelper(ViewGroup parent, View convertView) {
        mParent = parent;
        mConvertView = convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public void setItemChildClickListener(int viewId) {
        getView(viewId).setOnClickListener(this);
    }

    public View getConvertView() {
        return mConvertView;
    }

    @Override
    public void onClick(View v) {
        if (mOnItemChildClickListener != null) {
            mOnItemChildClickListener.onItemChildClick(mParent, v, mPosition);
        }
    }
}
