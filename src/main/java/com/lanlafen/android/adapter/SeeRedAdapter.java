/*
 * Puts a list of MyTestModel rows into a RecyclerView, with an optional header view. Header rows
 * are handled here. Row holders are made and filled by one SeeRedAdapter2, which is built on the
 * first non-header onCreateViewHolder and given the same list. onBindViewHolder turns the layout
 * position into a list index, sets the click callback, and hands the holder to that adapter. Any
 * failure while binding is logged and swallowed, so one bad row does not stop the list.
 */
package com.lanlafen.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lanlafen.android.model.MyTestModel;
import com.lanlafen.android.utils.LogUtils;
import com.jiuli.library.adapter.LibraryRecyclerViewAdapter;

import java.util.List;

/**
 * Red-envelope rows, made and bound by SeeRedAdapter2, with an optional header at position 0.
 * While a header is set, every data index is the adapter position minus one.
 */
public class SeeRedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = SeeRedAdapter.class.getName();
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;
    private List<MyTestModel> list;
    private OnItemClickListener mOnItemClickListener;
    private View mHeaderView;
    // made with the first row, for the list the rows are shown in
    private SeeRedAdapter2 mRows;

    /**
     * The list is kept by reference, not copied.
     */
    public SeeRedAdapter(Context context, List<MyTestModel> list) {
        this.list = list;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // Tells the RecyclerView that one row appeared at the top, so the rows already shown move
        // down by one.
        notifyItemInserted(0);
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is a header, and only while a header view is set. Every other position
        // is a normal row.
        if (mHeaderView != null && position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Wraps the one header view in a plain holder. The header needs no binding, which is why
        // onBindViewHolder returns early for it.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new RecyclerView.ViewHolder(mHeaderView) {
            };
        }
        // The parent is cast to RecyclerView, so this adapter must only be attached to a
        // RecyclerView. The delegate is made once and reused for every later row.
        if (mRows == null) {
            mRows = new SeeRedAdapter2((RecyclerView) parent);
            mRows.setData(list);
        }
        return mRows.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Header rows have nothing to bind.
        if (getItemViewType(position) == TYPE_HEADER) return;
        // Example: with a header set, layout position 3 binds list index 2. With no header, it
        // binds index 3.
        final int pos = mHeaderView == null ? holder.getLayoutPosition() : holder.getLayoutPosition() - 1;
        try {
            if (mOnItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the index worked out at bind time, not the row's position at
                        // click time.
                        mOnItemClickListener.onItemClick(holder.itemView, holder, pos);
                    }
                });
            }
            // The holder must be one the delegate made, because the cast here expects its holder
            // type.
            mRows.onBindViewHolder((LibraryRecyclerViewAdapter.Holder) holder, pos);
        } catch (Throwable e) {
            // Catches Throwable, not just Exception, so even errors during binding are logged here
            // and never reach the RecyclerView.
            LogUtils.e(TAG, e);
        }
    }

    @Override
    public int getItemCount() {
        // Example: 5 models with a header set gives 6 rows, and without one gives 5.
        return mHeaderView == null ? list.size() : list.size() + 1;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
}
