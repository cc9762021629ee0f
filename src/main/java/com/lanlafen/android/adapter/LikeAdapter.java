/*
 * Fills each row of layout_like_item from a TopAdModel: poster name, avatar, text, photo grid,
 * phone and WeChat entries, counts and like state. fillData runs for every bound row and sets each
 * optional view both ways, shown or gone, because row views are reused. Taps on the registered
 * child views go through the library's child-click path. The expand button, the photo grid and the
 * whole row instead call AppMgr.refreshActivityData with numeric codes, and the row's codes depend
 * on the constructor's position and type. An exception while binding is caught and logged, so that
 * row may be left partly filled.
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

public class LikeAdapter extends LibraryAdapterViewAdapter<TopAdModel>
{

    private static final String TAG = LikeAdapter.class.getName();

    Activity mActivity;
    /**
     * Set once per adapter and read only by the row click listener, so every row of one adapter
     * sends the same codes.
     */
    int position = 0;
    int type = 0;

    public LikeAdapter(Activity context, int position, int type) {
        super(context, R.layout.layout_like_item);
        mActivity = context;
        this.position = position;
        this.type = type;
    }


    /**
     * Registers zanIb, inShopTv, shareIb, wechatTv, headIv, delete and rmbLin as child click
     * targets. Taps on them are reported through the library's item-child click handling rather
     * than in this class.
     */
    @Override
    protected void setItemChildListener(LibraryViewHolderHelper viewHolderHelper) {
        super.setItemChildListener(viewHolderHelper);
        //注册需要的子控件的点击事件
        viewHolderHelper.setItemChildClickListener(R.id.zanIb);
        viewHolderHelper.setItemChildClickListener(R.id.inShopTv);
        viewHolderHelper.setItemChildClickListener(R.id.shareIb);
        viewHolderHelper.setItemChildClickListener(R.id.wechatTv);
        viewHolderHelper.setItemChildClickListener(R.id.headIv);
        viewHolderHelper.setItemChildClickListener(R.id.delete);
        viewHolderHelper.setItemChildClickListener(R.id.rmbLin);
    }

    @Override
    protected void fillData(LibraryViewHolderHelper helper, final int itemPosition, final TopAdModel model) {
        try {



                TextView deleteTv = helper.getView(R.id.delete);
                TextView titleTv = helper.getView(R.id.titleTv);
                final CheckOverSizeTextView descriptionTv = helper.getView(R.id.descriptionTv);
                TextView timeTv = helper.getView(R.id.timeTv);
                BGANinePhotoLayout ninePhotoLayout = helper.getView(R.id.itemMomentPhotos);
                ImageView headIv = helper.getView(R.id.headIv);
                ImageButton zanIb = helper.getView(R.id.zanIb);
                TextView hotTv = helper.getView(R.id.hotTv);
                TextView likeTv = helper.getView(R.id.likeTv);
                TextView telTv = helper.getView(R.id.telTv);
                LinearLayout telLayout = helper.getView(R.id.telLayout);
                final TextView wechatTv = helper.getView(R.id.wechatTv);
                final TextView inShopTv = helper.getView(R.id.inShopTv);
                final View shopLineView = helper.getView(R.id.shopLineView);
                final TextView disAllButton = helper.getView(R.id.disAllButton);

                LinearLayout phoneWechatLayout = helper.getView(R.id.phoneWechatLayout);

                TextView rmbTv = helper.getView(R.id.rmbTv);
                LinearLayout rmbLin = helper.getView(R.id.rmbLin);

                // The red-packet line shows only when cashMaxAmt is non-empty; a value of 20 reads
                // 到店消费最多可获20元红包.
                if (!TextUtils.isEmpty(model.cashMaxAmt)) {
                    rmbTv.setText("到店消费最多可获" + model.cashMaxAmt + "元红包");
                    rmbLin.setVisibility(View.VISIBLE);
                } else {
                    rmbLin.setVisibility(View.GONE);
                }

                // The shared contact block hides only when both phone and WeChat number are empty.
                // The two checks below then show or hide each entry separately.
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

                if (!TextUtils.isEmpty(model.userName)) {
                    titleTv.setText(model.userName);
                } else {
                    titleTv.setText("");
                }

                // The shop entry and its divider follow outLink together, so the divider never
                // shows without the entry.
                if (!TextUtils.isEmpty(model.outLink)) {
                    inShopTv.setVisibility(View.VISIBLE);
                    shopLineView.setVisibility(View.VISIBLE);
                } else {
                    inShopTv.setVisibility(View.GONE);
                    shopLineView.setVisibility(View.GONE);
                }
                // Both listeners are replaced on each bind so they use this row's model and views,
                // not those of the item the view showed before. The button starts hidden and
                // appears only after the text view reports that it runs over its line limit.
                if (!TextUtils.isEmpty(model.description)) {
                    descriptionTv.setText(model.description);
                    descriptionTv.setVisibility(View.VISIBLE);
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
                            // When the text is over size, it is shown in full and the label
                            // becomes 收起; otherwise it is folded back to two lines. In either case
                            // the item id is sent with codes 50 and 108.
                            if (descriptionTv.isOverSize()) {
                                descriptionTv.displayAll();
                                disAllButton.setText("收起");
                                disAllButton.setVisibility(View.VISIBLE);
                            } else {
                                descriptionTv.hide(2);
                            }
                            AppMgr.getInstance().refreshActivityData(50, 108, model.id);
                        }
                    });

                } else {
                    descriptionTv.setText("");
                    descriptionTv.setVisibility(View.GONE);
                    disAllButton.setVisibility(View.GONE);
                }

                timeTv.setText(DateUtils.getDay(model.cDate));

                // adImgs is a comma list, and only the part of each entry before the first | is
                // used as the URL. A value made only of commas splits into no entries, so the grid
                // is shown with an empty list.
                if (!TextUtils.isEmpty(model.adImgs)) {
                    String[] imgs = model.adImgs.split(",");
                    ArrayList<String> array = new ArrayList<>();
                    if (imgs.length > 0) {
                        for (int i = 0; i < imgs.length; i++) {
                            String imgstr = imgs[i];

                            String[] imgstrarray = imgstr.split("\\|");

                            // With several images, each URL gets a resize query sized to a quarter
                            // of the screen width; on a 1080-pixel screen that gives h_270,w_270.
                            // A single image keeps its full URL.
                            if (imgs.length > 1) {
                                array.add(imgstrarray[0] + String.format("?x-oss-process=image/resize,m_fill,h_%1$s,w_%2$s", (Global.mScreenWidth / 4), (Global.mScreenWidth / 4)));
                            } else {
                                array.add(imgstrarray[0]);
                            }

                        }

                    }

                    ninePhotoLayout.setVisibility(View.VISIBLE);
                    // The grid is initialised and given its delegate on every bind. A photo tap
                    // sends the item id with 50 and 108, then the grid itself with 50 and 103. A
                    // long press returns false, so it is not consumed.
                    ninePhotoLayout.init(mActivity);
                    ninePhotoLayout.setDelegate(new BGANinePhotoLayout.Delegate() {
                        @Override
                        public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String photoModel, List<String> models) {
                            AppMgr.getInstance().refreshActivityData(50, 108, model.id);
                            AppMgr.getInstance().refreshActivityData(50, 103, ninePhotoLayout);
                        }

                        @Override
                        public boolean onLongClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
                            return false;
                        }
                    });

                    ninePhotoLayout.setData(array);


                } else {
                    ninePhotoLayout.setVisibility(View.GONE);
                }

                // The avatar side w comes from the h50 dimension and is used both for the circular
                // crop and in the resize query, with head_default shown while loading and on
                // error. An empty userHead loads head_default directly, so a reused row does not
                // keep the old picture.
                if (!TextUtils.isEmpty(model.userHead)) {
                    int w = (int) mContext.getResources().getDimension(R.dimen.h50);
                    ImageLoadConfig config = ImageLoadConfig.parseBuilder(ImageLoader.defConfig)
                            .setCropCircle(true)
                            .setSize(new ImageLoadConfig.OverrideSize(w, w))
                            .setPlaceHolderResId(R.mipmap.head_default)
                            .setErrorResId(R.mipmap.head_default)
                            .build();
                    ImageLoader.loadStringRes(headIv, model.userHead + String.format("?x-oss-process=image/resize,m_fill,h_%1$s,w_%2$s", w, w), config, null);
                } else
                    ImageLoader.loadResId(headIv, R.mipmap.head_default, null, null);

                // An empty count clears the text so a reused row does not show the previous item's
                // number.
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

                // Only the exact string "1" shows the liked icon; an empty or any other value
                // shows the plain one.
                if (!TextUtils.isEmpty(model.isZan) && model.isZan.equals("1")) {
                    zanIb.setImageResource(R.mipmap.liked);
                } else {
                    zanIb.setImageResource(R.mipmap.like);
                }

                // The row listener is reset on each bind so it carries this row's model.
                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Type 1 sends the constructor position plus 50 with 104. Type 2 sends 13
                        // with 102, type 3 always sends 14 with 103. Any other type does nothing.
                        if (type == 1) {
                            AppMgr.getInstance().refreshActivityData(position + 50, 104, model);
                        } else if (type == 2) {
                            AppMgr.getInstance().refreshActivityData(13, 102, model);
                        } else if (type == 3) {
                            AppMgr.getInstance().refreshActivityData(14, 103, model);
                        }

                    }
                });

        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }
}
