/*
 * Binds TopAdModel feed entries to list rows. fillData reads the model's string fields, shows or
 * hides each block of the row depending on whether that field is empty, loads the avatar and photo
 * grid, and attaches click handlers. Taps on the child views registered in setItemChildListener go
 * through the library adapter's item-child click mechanism. The description toggle, photo taps and
 * whole-row taps instead call AppMgr.refreshActivityData directly. Those direct calls use the
 * position and type given to the constructor, so one adapter instance always reports with the same
 * values.
 */
package com.lanlafen.android.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlafen.android.R;
import com.lanlafen.android.comm.Global;
import com.lanlafen.android.logic.AppMgr;
import com.lanlafen.android.model.TopAdModel;
import com.lanlafen.android.ui.CheckOverSizeTextView;
import com.lanlafen.android.ui.imageloader.ImageLoadConfig;
import com.lanlafen.android.ui.imageloader.ImageLoader;
import com.lanlafen.android.utils.DateUtils;
import com.lanlafen.android.utils.LogUtils;
import com.jiuli.library.adapter.LibraryAdapterViewAdapter;
import com.jiuli.library.adapter.LibraryViewHolderHelper;
import com.jiuli.library.ui.BGANinePhotoLayout;

import java.util.ArrayList;
import java.util.List;

public class HomeListAdapter extends LibraryAdapterViewAdapter<TopAdModel> {

    private static final String TAG = HomeListAdapter.class.getName();

    /**
     * Not a row index: a value fixed at construction that is added to 50 to form the first
     * argument of the AppMgr calls below.
     */
    int position=0;

    Activity mActivity;

    /**
     * Chooses the whole-row click action and whether the red-packet button is hidden; 1, 2 and 3
     * are the values tested in fillData.
     */
    int type =0;

    public HomeListAdapter(Activity context , int _position , int _type) {
        super(context, R.layout.layout_home_list_item);
        mActivity = context ;
        position=_position;
        type=_type;
    }

    @Override
    protected void setItemChildListener(LibraryViewHolderHelper viewHolderHelper) {
        super.setItemChildListener(viewHolderHelper);
        viewHolderHelper.setItemChildClickListener(R.id.zanIb);
        viewHolderHelper.setItemChildClickListener(R.id.inShopTv);
        viewHolderHelper.setItemChildClickListener(R.id.shareIb);
        viewHolderHelper.setItemChildClickListener(R.id.wechatTv);
        viewHolderHelper.setItemChildClickListener(R.id.headIv);
        viewHolderHelper.setItemChildClickListener(R.id.redMoneyTv);
        viewHolderHelper.setItemChildClickListener(R.id.rmbLin);
    }

    @Override
    protected void fillData(LibraryViewHolderHelper helper, int itemPosition,
                            final TopAdModel model) {
        // Any failure while binding is caught below and only logged, so a bad entry leaves its row
        // partly filled rather than stopping the list.
        try {
            TextView titleTv = helper.getView(R.id.titleTv);
            final CheckOverSizeTextView descriptionTv = helper.getView(R.id.descriptionTv);
            TextView timeTv = helper.getView(R.id.timeTv);
            BGANinePhotoLayout ninePhotoLayout = helper.getView(R.id.itemMomentPhotos);
            ImageView headIv = helper.getView(R.id.headIv);
            final TextView redMoneyTv = helper.getView(R.id.redMoneyTv);
            final ImageButton zanIb=helper.getView(R.id.zanIb);
            TextView hotTv=helper.getView(R.id.hotTv);
            TextView likeTv=helper.getView(R.id.likeTv);

            TextView telTv=helper.getView(R.id.telTv);
            LinearLayout telLayout=helper.getView(R.id.telLayout);
            TextView wechatTv=helper.getView(R.id.wechatTv);
            TextView inShopTv=helper.getView(R.id.inShopTv);
            View shopLineView=helper.getView(R.id.shopLineView);
            final TextView disAllButton=helper.getView(R.id.disAllButton);

            LinearLayout phoneWechatLayout=helper.getView(R.id.phoneWechatLayout);
            TextView rmbTv=helper.getView(R.id.rmbTv);
            LinearLayout rmbLin=helper.getView(R.id.rmbLin);

            // The cash amount is inserted unformatted into the promotion line; an empty or null
            // amount hides the whole block.
            if(!TextUtils.isEmpty(model.cashMaxAmt)) {
                rmbTv.setText("到店消费最多可获"+model.cashMaxAmt+"元红包");
                rmbLin.setVisibility(View.VISIBLE);
            }
            else
            {
                rmbLin.setVisibility(View.GONE);
            }

            // The shared phone/WeChat container is hidden only when both contact fields are empty;
            // each field then controls its own view below.
            if(TextUtils.isEmpty(model.linkPhone) && TextUtils.isEmpty(model.linkWxNumber))
            {
                phoneWechatLayout.setVisibility(View.GONE);
            }
            else {
                phoneWechatLayout.setVisibility(View.VISIBLE);
            }

            if(!TextUtils.isEmpty(model.linkPhone))
            {
                telTv.setText(model.linkPhone);
                telTv.setVisibility(View.VISIBLE);
                telLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                telTv.setVisibility(View.GONE);
                telLayout.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(model.linkWxNumber))
            {
                wechatTv.setText(model.linkWxNumber);
                wechatTv.setVisibility(View.VISIBLE);
            }
            else
            {
                wechatTv.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(model.userName)) {
                titleTv.setText(model.userName);
            } else {
                titleTv.setText("");
            }

            // The shop entry and its divider appear only when the model carries an outLink.
            if (!TextUtils.isEmpty(model.outLink)) {
                inShopTv.setVisibility(View.VISIBLE);
                shopLineView.setVisibility(View.VISIBLE);
            } else {
                inShopTv.setVisibility(View.GONE);
                shopLineView.setVisibility(View.GONE);
            }

            // The full-text button starts hidden on each bind; the over-size callback below
            // reveals it when the text overflows.
            if (!TextUtils.isEmpty(model.description)) {
                descriptionTv.setText(model.description);
                descriptionTv.setVisibility(View.VISIBLE);
                disAllButton.setVisibility(View.GONE);

                descriptionTv.setOnOverLineChangedListener(new CheckOverSizeTextView.OnOverSizeChangedListener() {
                    @Override
                    public void onChanged(boolean isOverSize) {
                        // Only the overflow case acts here; a false result leaves the button as
                        // set above.
                        if(isOverSize)
                        {
                            disAllButton.setText("全文");
                            disAllButton.setVisibility(View.VISIBLE);
                        }
                    }
                });

                disAllButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The same button toggles: while the text reports over-size it is expanded
                        // and relabelled, otherwise hide(2) is called. Either way the tap is also
                        // forwarded with 108 and the entry id.
                        if (descriptionTv.isOverSize()) {
                            descriptionTv.displayAll();
                            disAllButton.setText("收起");
                            disAllButton.setVisibility(View.VISIBLE);
                        } else {
                            descriptionTv.hide(2);
                        }
                        AppMgr.getInstance().refreshActivityData(50 + position, 108, model.id);
                    }
                });

            } else {
                descriptionTv.setText("");
                descriptionTv.setVisibility(View.GONE);
                disAllButton.setVisibility(View.GONE);
            }

            timeTv.setText(DateUtils.getDay(model.cDate));


            // adImgs is a comma-separated list whose entries may carry extra data after a pipe;
            // only the part before the first pipe is used as the URL.
            if (!TextUtils.isEmpty(model.adImgs)) {
                String[] imgs = model.adImgs.split(",");

                List<String> array = new ArrayList<String>();
                if (imgs != null && imgs.length > 0) {
                    String[] imgstrarray;
                    for (int i = 0; i < imgs.length; i++) {
                        String imgstr = imgs[i];
                        imgstrarray = imgstr.split("\\|");
                        // With two or more images, each URL gets a square resize query sized to a
                        // quarter of Global.mScreenWidth, e.g. 1080 gives h_270,w_270; a single
                        // image keeps its plain URL.
                        if (imgs.length > 1) {
                            array.add(imgstrarray[0] + String.format("?x-oss-process=image/resize,m_fill,h_%1$s,w_%2$s", Global.mScreenWidth / 4, Global.mScreenWidth / 4));
                        } else {
                            array.add(imgstrarray[0]);
                        }
                    }
                }

                // The photo layout is set up again and given a fresh delegate on every bind, since
                // the delegate captures this row's model.
                ninePhotoLayout.init(mActivity);
                ninePhotoLayout.setDelegate(new BGANinePhotoLayout.Delegate() {
                    @Override
                    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model1, List<String> models) {
                        // The callback's own position parameter shadows the field, hence
                        // HomeListAdapter.this.position. Two calls are made in order: first with
                        // 108 and the entry id, then with 103 and the layout itself.
                        AppMgr.getInstance().refreshActivityData(50 + HomeListAdapter.this.position, 108, model.id);

                        AppMgr.getInstance().refreshActivityData(50 + HomeListAdapter.this.position, 103, ninePhotoLayout);
                    }

                    @Override
                    public boolean onLongClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
                        // Returning false leaves long presses unhandled here.
                        return false;
                    }
                });

                ninePhotoLayout.setVisibility(View.VISIBLE);
                ninePhotoLayout.setData(array);
            } else {
                // Clearing the data before hiding keeps a recycled row from holding an earlier
                // entry's photos.
                ninePhotoLayout.setData(new ArrayList<String>());
                ninePhotoLayout.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(model.userHead)) {
                // The avatar is cropped to a circle at the h50 dimension in pixels, and the same
                // size is appended as the resize query; the default head image serves as both
                // placeholder and error image.
                int w = (int) mContext.getResources().getDimension(R.dimen.h50);
                ImageLoadConfig config = ImageLoadConfig.parseBuilder(ImageLoader.defConfig).setCropCircle(true)
                        .setSize(new ImageLoadConfig.OverrideSize(w, w)).setPlaceHolderResId(R.mipmap.head_default)
                        .setErrorResId(R.mipmap.head_default).build();

                ImageLoader.loadStringRes(headIv, model.userHead + String.format(
                        "?x-oss-process=image/resize,m_fill,h_%1$s,w_%2$s", w, w), config, null);
            } else {
                ImageLoader.loadResId(headIv, R.mipmap.head_default, null, null);
            }

            // The active red-packet background appears only when isReceived and isReceiveOver are
            // both present and equal to "0"; any other value, or a missing one, shows red_show.
            if (!TextUtils.isEmpty(model.isReceived) && !TextUtils.isEmpty(model.isReceiveOver)) {
                if (model.isReceived.equals("0") && model.isReceiveOver.equals("0")) {
                    redMoneyTv.setBackgroundResource(R.mipmap.bar_red_on);
                } else {
                    redMoneyTv.setBackgroundResource(R.mipmap.red_show);
                }
            } else {
                redMoneyTv.setBackgroundResource(R.mipmap.red_show);
            }

            // For type 2 the red-packet button is hidden; other types do not change its visibility
            // here.
            if (type == 2) {
                redMoneyTv.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(model.clickNum))
            {
                hotTv.setText("浏览数 "+model.clickNum);
            }
            else
            {
                hotTv.setText("");
            }

            if(!TextUtils.isEmpty(model.zan))
            {
                likeTv.setText("赞 "+model.zan);
            }
            else
            {
                likeTv.setText("");
            }

            // Only an isZan of exactly "1" shows the liked icon; empty or other values show the
            // plain one.
            if(!TextUtils.isEmpty(model.isZan) && model.isZan.equals("1"))
            {
                zanIb.setImageResource(R.mipmap.liked);
            }
            else
            {
                zanIb.setImageResource(R.mipmap.like);
            }

            // Whole-row click: type 1 sends 50 + position, 104 and the model; type 3 sends 14, 103
            // and the model; type 2 and any other type do nothing.
            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (type == 1) {
                        //首页数据
                        AppMgr.getInstance().refreshActivityData(50 + position, 104, model);
                    } else if(type==2)
                    {
                        //暂定

                    }else if(type==3)
                    {
                        //游行猜
                        AppMgr.getInstance().refreshActivityData(14, 103, model);
                    }

                }
            });

        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

}
