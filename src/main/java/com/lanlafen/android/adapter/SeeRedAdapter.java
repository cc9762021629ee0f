package com.lanlafen.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanlafen.android.R;
import com.lanlafen.android.model.MyTestModel;
import com.lanlafen.android.utils.CircleTransform;
import com.lanlafen.android.utils.DateUtils;
import com.lanlafen.android.utils.LogUtils;

import java.util.List;

/**
 * Red-envelope rows (item_see_red, bound as in SeeRedAdapter2) with an optional header at
 * position 0. While a header is set, every data index is the adapter position minus one.
 */
public class SeeRedAdapter extends RecyclerView.Adapter<SeeRedAdapter.ViewHolder> {

    private static final String TAG = SeeRedAdapter.class.getName();
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;
    private List<MyTestModel> list;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    private View mHeaderView;

    /**
     * The list is kept by reference, not copied.
     */
    public SeeRedAdapter(Context context, List<MyTestModel> list) {
        mContext = context;
        this.list = list;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView != null && position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new ViewHolder(mHeaderView);
        }
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_see_red, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) return;
        final int pos = mHeaderView == null ? holder.getLayoutPosition() : holder.getLayoutPosition() - 1;
        try {
            MyTestModel model = list.get(pos);
            if (!TextUtils.isEmpty(model.getHead())) {
                Glide.with(mContext).load(model.getHead()).transform(new CircleTransform(mContext)).into(holder.headIv);
            }
            if (!TextUtils.isEmpty(model.getNickName())) {
                holder.title.setText(model.getNickName());
            }
            if (!TextUtils.isEmpty(model.getUpdateDate())) {
                holder.time.setText(DateUtils.getDay(model.getUpdateDate()));
            }
            if (!TextUtils.isEmpty(model.getConsumAmt())) {
                holder.xfTv.setText(model.getConsumAmt() + "元");
            }
            if (!TextUtils.isEmpty(model.getAmt())) {
                holder.yhTv.setText(model.getAmt() + "元");
            }
            if (!TextUtils.isEmpty(model.getTcAmt())) {
                holder.ptTv.setText(model.getTcAmt() + "元");
            }
            if (mOnItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onItemClick(holder.itemView, holder, pos);
                    }
                });
            }
            // Total is tcAmt plus amt; a row without amounts (the campaign row) throws here and
            // keeps no total.
            double tot = Double.parseDouble(model.getTcAmt()) + Double.parseDouble(model.getAmt());
            holder.zTv.setText(String.format("%.2f", tot) + "元");
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    public int getItemCount() {
        return mHeaderView == null ? list.size() : list.size() + 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView headIv;
        private TextView title;
        private TextView time;
        private TextView xfTv;
        private TextView yhTv;
        private TextView ptTv;
        private TextView zTv;

        public ViewHolder(View itemView) {
            super(itemView);
            headIv = (ImageView) itemView.findViewById(R.id.headIv);
            title = (TextView) itemView.findViewById(R.id.title);
            time = (TextView) itemView.findViewById(R.id.time);
            xfTv = (TextView) itemView.findViewById(R.id.xfTv);
            yhTv = (TextView) itemView.findViewById(R.id.yhTv);
            ptTv = (TextView) itemView.findViewById(R.id.ptTv);
            zTv = (TextView) itemView.findViewById(R.id.zTv);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
}
