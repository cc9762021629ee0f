/*
 * Binds one advertiser post into a list row: cash-reward banner, contact phone and WeChat, post
 * date, shop link, expandable description, photo grid, view and like counts, and like icon. Each
 * field is shown when its model value is non-empty and hidden or cleared otherwise, so a recycled
 * row does not keep the previous item's content. The whole bind runs inside one try block, so a
 * failing step is logged and the views after it keep what they showed before. Photo taps come back
 * here as the grid's delegate.
 */
package com.lanlafen.android.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlafen.android.R;
import com.lanlafen.android.model.TopAdModel;
import com.lanlafen.android.ui.CheckOverSizeTextView;
import com.lanlafen.android.utils.DateUtils;
import com.lanlafen.android.utils.LogUtils;
import com.jiuli.library.adapter.LibraryAdapterViewAdapter;
import com.jiuli.library.adapter.LibraryViewHolderHelper;
import com.jiuli.library.ui.BGANinePhotoLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AderInfoAdapter extends LibraryAdapterViewAdapter<TopAdModel> implements BGANinePhotoLayout.Delegate {
    /**
     * Activity passed to the photo grid's init on every bind.
     */
    Activity mActivity;
    private static final String TAG = AderInfoAdapter.class.getName();

    public AderInfoAdapter(Activity context) {
        super(context, R.layout.layout_ader_info_item);
        mActivity = context;


    }

    @Override
    protected void setItemChildListener(LibraryViewHolderHelper viewHolderHelper) {
        super.setItemChildListener(viewHolderHelper);
        viewHolderHelper.setItemChildClickListener(R.id.zanIb);
        viewHolderHelper.setItemChildClickListener(R.id.inShopTv);
        viewHolderHelper.setItemChildClickListener(R.id.shareIb);
        viewHolderHelper.setItemChildClickListener(R.id.wechatTv);
        viewHolderHelper.setItemChildClickListener(R.id.rmbLin);

    }

    @Override
    protected void fillData(LibraryViewHolderHelper helper, int position, final TopAdModel model) {
        try {
            final CheckOverSizeTextView descriptionTv = (CheckOverSizeTextView) helper.getView(R.id.descriptionTv);
            BGANinePhotoLayout ninePhotoLayout = (BGANinePhotoLayout) helper.getView(R.id.itemMomentPhotos);
            ImageButton zanIb = (ImageButton) helper.getView(R.id.zanIb);
            TextView hotTv = (TextView) helper.getView(R.id.hotTv);
            TextView likeTv = (TextView) helper.getView(R.id.likeTv);
            TextView dayTv = (TextView) helper.getView(R.id.dayTv);
            TextView monthTv = (TextView) helper.getView(R.id.monthTv);
            TextView inShopTv = (TextView) helper.getView(R.id.inShopTv);
            View shopLineView = (View) helper.getView(R.id.shopLineView);
            TextView telTv = (TextView) helper.getView(R.id.telTv);
            LinearLayout telLayout = (LinearLayout) helper.getView(R.id.telLayout);
            TextView wechatTv = (TextView) helper.getView(R.id.wechatTv);
            final TextView disAllButton = (TextView) helper.getView(R.id.disAllButton);
            LinearLayout phoneWechatLayout = (LinearLayout) helper.getView(R.id.phoneWechatLayout);


            TextView rmbTv = (TextView) helper.getView(R.id.rmbTv);
            LinearLayout rmbLin = (LinearLayout) helper.getView(R.id.rmbLin);
            // The reward row appears only when a maximum cash amount is given, and the amount is
            // inserted into the fixed banner text unchanged.
            if (!TextUtils.isEmpty(model.cashMaxAmt)) {
                rmbTv.setText("到店消费最多可获" + model.cashMaxAmt + "元红包");
                rmbLin.setVisibility(View.VISIBLE);
            } else {
                rmbLin.setVisibility(View.GONE);
            }


            // The contact block hides only when both phone and WeChat are empty. With either one
            // present it stays visible, and the checks below hide the missing one.
            if (TextUtils.isEmpty(model.linkPhone) && TextUtils.isEmpty(model.linkWxNumber)) {
                phoneWechatLayout.setVisibility(View.GONE);
            } else {
                phoneWechatLayout.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(model.linkPhone)) {
                telTv.setText(model.linkPhone);
                telTv.setVisibility(View.VISIBLE);
                telLayout.setVisibility(View.VISIBLE);
            } else {
                telTv.setVisibility(View.GONE);
                telLayout.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(model.linkWxNumber)) {
                wechatTv.setText(model.linkWxNumber);
                wechatTv.setVisibility(View.VISIBLE);
            } else {
                wechatTv.setVisibility(View.GONE);
            }


            // cDate holds epoch milliseconds as text. A null or non-numeric value throws here, the
            // catch logs it, and every view after this point keeps its previous content.
            Date cDate = new Date(Long.parseLong(model.cDate));
            monthTv.setText(DateUtils.getMonth(cDate) + "月");
            dayTv.setText(String.valueOf(DateUtils.getDay(cDate)));

            // The shop entry and its divider line show together, only when an outbound link
            // exists.
            if (!TextUtils.isEmpty(model.outLink)) {
                inShopTv.setVisibility(View.VISIBLE);
                shopLineView.setVisibility(View.VISIBLE);
            } else {
                inShopTv.setVisibility(View.GONE);
                shopLineView.setVisibility(View.GONE);
            }


            if (!TextUtils.isEmpty(model.description)) {
                descriptionTv.setText(model.description);
                descriptionTv.setVisibility(View.VISIBLE);

                LogUtils.info("description line ="+model.userName+"=>"+descriptionTv.getHeight());

                // The expand button starts hidden on every bind. It is shown only when the text
                // view reports, through the listener below, that the text is over size.
                disAllButton.setVisibility(View.GONE);
                descriptionTv.setOnOverLineChangedListener(new CheckOverSizeTextView.OnOverSizeChangedListener() {
                    @Override
                    public void onChanged(boolean isOverSize) {
                        if (isOverSize) {
                            disAllButton.setText("全文");
                            disAllButton.setVisibility(View.VISIBLE);
                        }
                    }
                });

                disAllButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap expands the full text and relabels the button when the view
                        // reports overflow; otherwise it calls hide(2). Both listeners capture
                        // this bind's views and are replaced on each rebind.
                        if (descriptionTv.isOverSize()) {
                            descriptionTv.displayAll();
                            disAllButton.setText("收起");
                            disAllButton.setVisibility(View.VISIBLE);
                        } else {
                            descriptionTv.hide(2);
                        }
                    }
                });
            } else {
                // With an empty description, the text, the view and the button are all cleared so
                // nothing from an earlier item remains.
                descriptionTv.setText("");
                descriptionTv.setVisibility(View.GONE);
                disAllButton.setVisibility(View.GONE);

            }


            if (!TextUtils.isEmpty(model.adImgs)) {
                // adImgs is a comma-separated list whose entries may carry extra data after a
                // pipe, and only the part before the first pipe is kept. For example
                // x.jpg|1,y.jpg|2 yields [x.jpg, y.jpg].
                String[] imgs = model.adImgs.split(",");
                ArrayList<String> array = new ArrayList<>();

                LogUtils.info("imgs length==>" + imgs.length);
                if (imgs.length > 0) {
                    for (int i = 0; i < imgs.length; i++) {
                        String imgstr = imgs[i];
                        // The pipe is escaped because split takes a regular expression, where a
                        // bare pipe matches the empty string and would split between every
                        // character.
                        array.add(imgstr.split("\\|")[0]);

                    }
                }
                // The activity and this adapter as delegate are set before the data, on every bind
                // that has images.
                ninePhotoLayout.init(mActivity);
                ninePhotoLayout.setDelegate(this);

                ninePhotoLayout.setVisibility(View.VISIBLE);
                ninePhotoLayout.setData(array);
            } else {
                ninePhotoLayout.setVisibility(View.GONE);
            }

            // Counts are written only when present. An empty value clears the view's text.
            if (!TextUtils.isEmpty(model.clickNum)) {
                hotTv.setText("浏览数 " + model.clickNum);
            } else {
                hotTv.setText("");
            }

            if (!TextUtils.isEmpty(model.zan)) {
                likeTv.setText("赞 " + model.zan);
            } else {
                likeTv.setText("");
            }

            // Only the exact value 1 shows the liked icon; null, empty or any other value shows
            // the plain one.
            if (!TextUtils.isEmpty(model.isZan) && model.isZan.equals("1")) {
                zanIb.setImageResource(R.mipmap.liked);
            } else {
                zanIb.setImageResource(R.mipmap.like);
            }

        } catch (Throwable e) {
            // Throwable is caught, so errors as well as exceptions end the bind here instead of
            // propagating out of fillData.
            LogUtils.e(TAG, e);
        }

    }

    /**
     * Photo taps are accepted and ignored.
     */
    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
    }

    /**
     * Returning false leaves the long press unconsumed.
     */
    @Override
    public boolean onLongClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        return false;
    }
}
