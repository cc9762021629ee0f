/*
 * Binds ticket rows in an AdapterView. The avatar and nickname come from the ticket's adUser, and
 * the row also shows a validity range and the face value. A tap on the row passes the ticket to
 * AppMgr.refreshActivityData under the user-ticket refresh type.
 */
package com.lanlafen.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlafen.android.R;
import com.lanlafen.android.comm.Comm;
import com.lanlafen.android.logic.AppMgr;
import com.lanlafen.android.model.TicketModel;
import com.lanlafen.android.ui.imageloader.ImageLoadConfig;
import com.lanlafen.android.ui.imageloader.ImageLoader;
import com.lanlafen.android.utils.DateUtils;
import com.jiuli.library.adapter.LibraryAdapterViewAdapter;
import com.jiuli.library.adapter.LibraryViewHolderHelper;

public class UserTicketAdapter extends LibraryAdapterViewAdapter<TicketModel> {
    public UserTicketAdapter(Context context) {
        super(context, R.layout.layout_user_ticket_item);
    }

    @Override
    protected void fillData(LibraryViewHolderHelper viewHolderHelper, int position, final TicketModel model) {
        ImageView headIv = (ImageView)viewHolderHelper.getView(R.id.headIv);
        TextView endTimeTv = (TextView)viewHolderHelper.getView(R.id.endTimeTv);
        TextView descriptionTv = (TextView)viewHolderHelper.getView(R.id.descriptionTv);
        TextView mianzhiTv = (TextView)viewHolderHelper.getView(R.id.mianzhiTv);
        // adUser may be null; both the avatar and the nickname check it before reading, falling
        // back to the default head image or to empty text.
        if(model.adUser != null && !TextUtils.isEmpty(model.adUser.getHead())){
            ImageLoadConfig config = ImageLoadConfig.parseBuilder(ImageLoader.defConfig)
                    .setCropCircle(true)
                    .setPlaceHolderResId(R.mipmap.head_default)
                    .setErrorResId(R.mipmap.head_default)
                    .build();
            ImageLoader.loadStringRes(headIv, model.adUser.getHead(), config, null);
        }else{
            headIv.setImageResource(R.mipmap.head_default);
        }
        // Only endDate is checked; beginDate is formatted by DateUtils.getDay whatever its value,
        // and the two dates are joined into one line.
        if(!TextUtils.isEmpty(model.endDate)){
            endTimeTv.setText("有效期:"+DateUtils.getDay(model.beginDate)+"至"+DateUtils.getDay(model.endDate));
        }else{
            endTimeTv.setText("");
        }
        if(model.adUser != null && !TextUtils.isEmpty(model.adUser.getNickName())){
            descriptionTv.setText(model.adUser.getNickName());
        }else{
            descriptionTv.setText("");
        }
        if(!TextUtils.isEmpty(model.mianzhi)){
            mianzhiTv.setText(model.mianzhi+"元 "+model.typeName);
        }else{
            mianzhiTv.setText("");
        }
        // A new listener is set on every bind, replacing the one from the row's previous item, so
        // the captured model is always the one now shown. 102 is passed as is, alongside
        // Comm.userticketactivity_refresh_type (21).
        viewHolderHelper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppMgr.getInstance().refreshActivityData(Comm.userticketactivity_refresh_type, 102, model);
            }
        });
    }
}
