// Stand-in for the com.jiuli.library RecyclerView adapter base (the library is served by no registry).
package com.jiuli.library.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class LibraryRecyclerViewAdapter<M> extends RecyclerView.Adapter<LibraryRecyclerViewAdapter.Holder> {
    protected Context mContext;
    protected int mItemLayoutId;
    protected RecyclerView mRecyclerView;
    protected List<M> mDatas = new ArrayList<M>();

    public LibraryRecyclerViewAdapter(RecyclerView recyclerView, int itemLayoutId) {
        mRecyclerView = recyclerView;
        mContext = recyclerView.getContext();
        mItemLayoutId = itemLayoutId;
    }

    protected abstract void fillData(LibraryViewHolderHelper helper, int position, M model);

    /** Subclasses register their clickable children here with helper.setItemChildClickListener(id). */
    protected void setItemChildListener(LibraryViewHolderHelper helper) {
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        Holder holder = new Holder(new LibraryViewHolderHelper(mRecyclerView,
                LayoutInflater.from(mContext).inflate(mItemLayoutId, parent, false)));
        setItemChildListener(holder.mHelper);
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.mHelper.mPosition = position;
        fillData(holder.mHelper, position, getItem(position));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public M getItem(int position) {
        return mDatas.get(position);
    }

    /** Keeps the caller's list (later changes to it show after notifyDataSetChanged). */
    public void setData(List<M> data) {
        mDatas = data != null ? data : new ArrayList<M>();
        notifyDataSetChanged();
    }

    public void addMoreData(List<M> data) {
        if (data != null) {
            mDatas.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void removeItem(M model) {
        mDatas.remove(model);
        notifyDataSetChanged();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final LibraryViewHolderHelper mHelper;

        Holder(LibraryViewHolderHelper helper) {
            super(helper.getConvertView());
            mHelper = helper;
        }
    }
}
