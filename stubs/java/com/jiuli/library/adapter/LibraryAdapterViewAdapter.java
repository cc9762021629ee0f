// Stand-in for the com.jiuli.library ListView/GridView adapter base (the library is served by no registry).
package com.jiuli.library.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class LibraryAdapterViewAdapter<M> extends BaseAdapter {
    protected Context mContext;
    protected int mItemLayoutId;
    protected List<M> mDatas = new ArrayList<M>();
    protected LibraryOnItemChildClickListener mOnItemChildClickListener;

    public LibraryAdapterViewAdapter(Context context, int itemLayoutId) {
        mContext = context;
        mItemLayoutId = itemLayoutId;
    }

    protected abstract void fillData(LibraryViewHolderHelper helper, int position, M model);

    /** Subclasses register their clickable children here with helper.setItemChildClickListener(id). */
    protected void setItemChildListener(LibraryViewHolderHelper helper) {
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public M getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LibraryViewHolderHelper helper;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mItemLayoutId, parent, false);
            helper = new LibraryViewHolderHelper(parent, convertView);
            convertView.setTag(helper);
            setItemChildListener(helper);
        } else {
            helper = (LibraryViewHolderHelper) convertView.getTag();
        }
        helper.mPosition = position;
        helper.mOnItemChildClickListener = mOnItemChildClickListener;
        fillData(helper, position, getItem(position));
        return convertView;
    }

    public void setOnItemChildClickListener(LibraryOnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    /** Keeps the caller's list (later changes to it show after notifyDataSetChanged). */
    public void setData(List<M> data) {
        mDatas = data != null ? data : new ArrayList<M>();
        notifyDataSetChanged();
    }

    public List<M> getData() {
        return mDatas;
    }

    public void addMoreData(List<M> data) {
        if (data != null) {
            mDatas.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addFirstItem(M model) {
        mDatas.add(0, model);
        notifyDataSetChanged();
    }

    /** An index outside the data (e.g. -1 from indexOf) is ignored. */
    public void setItem(int position, M model) {
        if (position >= 0 && position < mDatas.size()) {
            mDatas.set(position, model);
            notifyDataSetChanged();
        }
    }

    public void removeItem(M model) {
        mDatas.remove(model);
        notifyDataSetChanged();
    }

    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }
}
