/*
 * A RecyclerView adapter for merchant rows with an optional header view at position 0. With a
 * header the count is the list size plus one, and each list index is the layout position minus
 * one. getItemViewType, onCreateViewHolder, onBindViewHolder and getRealPosition all check
 * mHeaderView, which keeps header and data rows aligned. The list is stored as given, so changes
 * to it appear only after the caller notifies the adapter.
 */
package com.lanlafen.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlafen.android.R;
import com.lanlafen.android.model.MerchListModel;
import com.lanlafen.android.ui.imageloader.ImageLoadConfig;
import com.lanlafen.android.ui.imageloader.ImageLoader;

import java.util.List;

public class SupriseRvAdapter extends RecyclerView.Adapter<SupriseRvAdapter.ViewHolder> {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;
    private List<MerchListModel> list;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private OnItemClickListener mOnItemClickListener;

    //头布局
    private View mHeaderView;

    public SupriseRvAdapter(Context context, List<MerchListModel> list) {
        mContext = context;
        this.list = list;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * Reports an insertion at 0 so the RecyclerView moves existing rows down by one; the index
     * shift itself happens in getRealPosition.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    public View getHeaderView() {
        return mHeaderView;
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
        // The header's holder wraps the given view; its findViewById lookups are never used,
        // because onBindViewHolder returns early for the header.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new ViewHolder(mHeaderView);
        }
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_suprise_rv, parent, false);
        ViewHolder holder = new ViewHolder(layout);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) return;
        //去掉头布局后的数据位置
        final int pos = getRealPosition(holder);
        final MerchListModel data = list.get(pos);
        if (holder instanceof ViewHolder) {
            holder.title.setText(data.getNickName());
            int w = (int) mContext.getResources().getDimension(R.dimen.h50);

            ImageLoadConfig config = ImageLoadConfig.parseBuilder(ImageLoader.defConfig)
                    .setPlaceHolderResId(R.mipmap.head_default)
                    .setErrorResId(R.mipmap.head_default)
                    .build();
            ImageLoader.loadStringRes(holder.img_head,
                    data.getHead() + String.format("?x-oss-process=image/resize,m_fill,h_%1$s,w_%2$s", w,w)
                    , config,null);
            holder.adress.setText(data.getAddress());
            holder.jine.setText(data.getMaxAmt());

            // Distance stays a double in meters: "850" shows "850.00m" and "1234.5" shows
            // "1.23km". A null or non-numeric value throws.
            double mDistance = Double.parseDouble(data.getDistance().trim());
            if (mDistance < 1000) {
                holder.distance.setText(String.format("%.2f",mDistance) + "m");
            } else {
                holder.distance.setText(String.format("%.2f",(mDistance/1000))  + "km");
            }
            holder.pepole.setText(data.getSjTotalNum());
            //RecyclerView条目点击监听
            if (mOnItemClickListener != null) {
                // The handler keeps the pos worked out at this bind, so it reports the list index
                // as it was when the row was last bound.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onItemClick(holder.itemView, holder, pos);
                    }
                });
            }
        }
    }

    /**
     * Uses the layout position, which can differ from the adapter position while updates are
     * pending.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    @Override
    public int getItemCount() {
        return mHeaderView == null ? list.size() : list.size() + 1;
    }


    /**
     * One holder class serves both the header and data rows, with views looked up once per created
     * view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private ImageView img_head;
        private TextView adress;
        private TextView jine;
        private TextView distance;
        private TextView pepole;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            img_head = (ImageView) itemView.findViewById(R.id.img_head);
            adress = (TextView) itemView.findViewById(R.id.adress);
            jine = (TextView) itemView.findViewById(R.id.jine);
            distance = (TextView) itemView.findViewById(R.id.distance);
            pepole = (TextView) itemView.findViewById(R.id.pepole);
        }
    }

    /**
     * RecyclerView条目点击监听
     */
    public interface OnItemClickListener {
        /**
         * @param view    点击的View
         * @param holder  点击的ViewHolder
         * @param position 点击的位置
         */
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
}
