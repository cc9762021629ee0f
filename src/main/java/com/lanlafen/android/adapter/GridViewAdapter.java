/*
 * Feeds one page of a GvShowModel list to a grid. The page index fixes an offset into the whole
 * list, and each page holds two rows of the configured column count. Each cell shows a name and a
 * round icon requested at a fixed square size.
 */
package com.lanlafen.android.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlafen.android.R;
import com.lanlafen.android.model.GvShowModel;
import com.lanlafen.android.ui.imageloader.ImageLoadConfig;
import com.lanlafen.android.ui.imageloader.ImageLoader;

import java.util.List;

public class GridViewAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private List<GvShowModel> mDatas;
    /**
     * Cells per page: the header column count from resources times two.
     */
    private int mPageSize;
    private int mIndex;//当前第几页
    private Context context;

    public GridViewAdapter(Context mActivity, List<GvShowModel> data, int page) {
        mDatas = data;
        mLayoutInflater = LayoutInflater.from(mActivity);
        mIndex = page;//起始页为0
        mPageSize = mActivity.getResources().getInteger(R.integer.HomePageHeaderColumn) * 2;//每页显示两行
        context = mActivity;
    }

    @Override
    public int getCount() {
        // Returns a full page unless fewer items remain. With 4 columns the page size is 8, so for
        // 19 items pages 0 and 1 give 8 and page 2 gives 19 - 16 = 3.
        return mDatas.size() > (mIndex + 1) * mPageSize ? mPageSize : mDatas.size() - mIndex * mPageSize;//item不足一页
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(mIndex * mPageSize + position);//返回的是当前位置对应的数据
    }

    @Override
    public long getItemId(int position) {
        return mIndex * mPageSize + position;//返回的是以当前item使用数据的position
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.i("TAG", "position:" + position + "   :" + this);
        final ViewHolder vh;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_gridview_header, parent, false);
            vh = new ViewHolder();
            vh.tv = (TextView) convertView.findViewById(R.id.textView);
            vh.iv = (ImageView) convertView.findViewById(R.id.imageView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Maps the cell position to its index in the whole list, using the same offset as getItem.
        int pos = position + mIndex * mPageSize;

        vh.tv.setText(mDatas.get(pos).getName());

        // h50 is read in pixels and used both as the loader's override size and as the width and
        // height in the resize query appended to the icon URL, so the request asks for a square
        // image of the cell's size.
        int w = (int) context.getResources().getDimension(R.dimen.h50);
        ImageLoadConfig config = ImageLoadConfig.parseBuilder(ImageLoader.defConfig)
                .setCropCircle(true)//设置圆形剪裁
                .setSize(new ImageLoadConfig.OverrideSize(w, w))
                .setPlaceHolderResId(R.mipmap.head_default)
                .setErrorResId(R.mipmap.head_default)
                .build();

        ImageLoader.loadStringRes(vh.iv, mDatas.get(pos).getIcon() + String.format("?x-oss-process=image/resize,m_fill,h_%1$s,w_%2$s", w, w), config, null);


        return convertView;
    }

    public void notifyDataSetChanged(List<GvShowModel> list) {

        // The list given to the constructor is held by reference, so clear and addAll change it in
        // place. Passing that same list again skips the copy and only refreshes, and passing null
        // empties the current data.
        if (list != null && mDatas != null && list != mDatas) {
            mDatas.clear();
            mDatas.addAll(list);
        } else if (list != null && mDatas == null) {
            mDatas = list;
        } else if (list == null && mDatas != null) {
            mDatas.clear();
        }
        notifyDataSetChanged();
    }

    class ViewHolder {
        public TextView tv;
        public ImageView iv;
    }
}
