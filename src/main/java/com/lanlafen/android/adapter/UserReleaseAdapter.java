/*
 * Renders a user's published ad list in an AdapterView. For each row, the ReleaseAdModel status
 * code decides which status label, paid amount and action buttons are shown. The two action
 * buttons are registered for child clicks when the view holder is set up, and fillData then only
 * changes their visibility and labels. Each bind also loads the first ad image, the description
 * and the total amount.
 */
package com.lanlafen.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlafen.android.R;
import com.lanlafen.android.model.ReleaseAdModel;
import com.lanlafen.android.ui.imageloader.ImageLoadConfig;
import com.lanlafen.android.ui.imageloader.ImageLoader;
import com.lanlafen.android.utils.LogUtils;
import com.jiuli.library.adapter.LibraryAdapterViewAdapter;
import com.jiuli.library.adapter.LibraryViewHolderHelper;

import java.text.DecimalFormat;

public class UserReleaseAdapter extends LibraryAdapterViewAdapter<ReleaseAdModel> {

    public UserReleaseAdapter(Context context) {
        super(context, R.layout.layout_user_release_item);
    }
    /**
     * Extends the base listener setup so that taps on the left and right operation buttons are
     * reported as child clicks of the row.
     */
    @Override
    protected void setItemChildListener(LibraryViewHolderHelper viewHolderHelper) {
        super.setItemChildListener(viewHolderHelper);
        viewHolderHelper.setItemChildClickListener(R.id.operationRightBtn);
        viewHolderHelper.setItemChildClickListener(R.id.operationLeftBtn);
    }
    @Override
    protected void fillData(final LibraryViewHolderHelper helper, final int position, final ReleaseAdModel model) {
        ImageView iconIv = (ImageView)helper.getView(R.id.iconIv);
        TextView desTv = (TextView)helper.getView(R.id.desTv);
        LinearLayout view = (LinearLayout)helper.getView(R.id.totalAmountLayout);
        TextView totalAmountTv = (TextView)helper.getView(R.id.totalAmountTv);
        LinearLayout payAmountLayout = (LinearLayout)helper.getView(R.id.payAmountLayout);
        TextView payAmountTv = (TextView)helper.getView(R.id.payAmountTv);
        TextView statusTv = (TextView)helper.getView(R.id.statusTv);
        TextView operationLeftBtn = (TextView)helper.getView(R.id.operationLeftBtn);
        TextView operationRightBtn = (TextView)helper.getView(R.id.operationRightBtn);
        // All four optional views start hidden on every bind, so a reused row loses whatever its
        // previous status showed; a null, empty or unlisted status leaves them all hidden.
        payAmountLayout.setVisibility(View.GONE);
        statusTv.setVisibility(View.GONE);
        operationLeftBtn.setVisibility(View.GONE);
        operationRightBtn.setVisibility(View.GONE);
        // Status codes are compared as exact strings, so "0" matches but "00" or " 0" does not.
        if(!TextUtils.isEmpty(model.status)){
            //0 未发布

            if(model.status.equals("0")){
                payAmountLayout.setVisibility(View.GONE);
                statusTv.setVisibility(View.VISIBLE);
                statusTv.setText("未发布");
                operationLeftBtn.setVisibility(View.GONE);
                operationRightBtn.setVisibility(View.VISIBLE);
                operationRightBtn.setText("删除");
            }
            //4 审核中
            else if(model.status.equals("4")){
                payAmountLayout.setVisibility(View.GONE);
                statusTv.setVisibility(View.VISIBLE);
                statusTv.setText("审核中");
                operationLeftBtn.setVisibility(View.GONE);
                operationRightBtn.setVisibility(View.GONE);
            }
            // -1 未通过
            else if(model.status.equals("-1")){
                payAmountLayout.setVisibility(View.GONE);
                statusTv.setVisibility(View.VISIBLE);
                statusTv.setText("未通过");
                operationLeftBtn.setVisibility(View.GONE);
                operationRightBtn.setVisibility(View.GONE);
            }
            else if(model.status.equals("1")){
                payAmountLayout.setVisibility(View.VISIBLE);
                statusTv.setVisibility(View.GONE);
                operationLeftBtn.setVisibility(View.VISIBLE);
                operationRightBtn.setVisibility(View.GONE);
                operationLeftBtn.setText("下架");
                operationRightBtn.setText("再发一次");
                // The paid amount is zonge minus yue, formatted with two decimals: zonge "10" and
                // yue "2.5" give 7.5, shown as "7.50元". A null or non-numeric value throws inside
                // parseFloat, is logged, and leaves payAmountTv unchanged.
                try {
                    float danjia = Float.parseFloat(model.zonge);
                    float lingqufenshu = Float.parseFloat(model.yue);
                    float payAmount = danjia - lingqufenshu;
                    DecimalFormat df = new DecimalFormat("#0.00");
                    payAmountTv.setText(df.format(payAmount)+"元");
                }catch (Throwable e){
                    LogUtils.e("",e);
                }

            }
            else if(model.status.equals("2")){
                payAmountLayout.setVisibility(View.VISIBLE);
                statusTv.setVisibility(View.GONE);
                operationLeftBtn.setVisibility(View.GONE);
                operationRightBtn.setVisibility(View.VISIBLE);
                operationRightBtn.setText("再发一次");
                try {
                    float danjia = Float.parseFloat(model.zonge);
                    float lingqufenshu = Float.parseFloat(model.yue);
                    float payAmount = danjia - lingqufenshu;
                    DecimalFormat df = new DecimalFormat("#0.00");
                    payAmountTv.setText(df.format(payAmount)+"元");
                }catch (Throwable e){
                    LogUtils.e("",e);
                }
            }
        }
        // adImgs holds comma-separated entries. Only the first entry is shown, cut at its first
        // "|", so "a.jpg|x,b.jpg" loads "a.jpg".
        if(!TextUtils.isEmpty(model.adImgs)){
            String[] imgsarray = model.adImgs.split(",");
            // The h120 dimension, converted to whole pixels, is used for both width and height,
            // which gives a square override size with rounded corners of radius 20.
            int w = (int)mContext.getResources().getDimension(R.dimen.h120);
            if (imgsarray != null && imgsarray.length > 0) {
                ImageLoadConfig config= ImageLoadConfig.parseBuilder(ImageLoader.defConfig)
                        .setSize(new ImageLoadConfig.OverrideSize(w,w))
                        .setPlaceHolderResId(R.mipmap.default_img)
                        .setErrorResId(R.mipmap.default_img)
                        .setRoundedCorners(true)
                        .setRounded(20)
                        .build();
                String imgUrl = imgsarray[0];
                ImageLoader.loadStringRes(iconIv, imgUrl.split("\\|")[0], config, null);
            }
        } else {
            iconIv.setImageResource(R.mipmap.default_img);
        }
        if(!TextUtils.isEmpty(model.description)){
            desTv.setText(model.description);
        } else {
            desTv.setText("");
        }
        // The total is shown as the raw zonge string with a 元 suffix, without the two-decimal
        // formatting used for the paid amount.
        if(!TextUtils.isEmpty(model.zonge)){
            totalAmountTv.setText(model.zonge +"元");
        } else {
            totalAmountTv.setText("");
        }

    }

}
