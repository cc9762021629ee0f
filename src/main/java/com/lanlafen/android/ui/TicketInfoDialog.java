/*
 * Shows one coupon's details: the issuing ad user's avatar and nickname, the valid date range, the
 * rules text, and the face value with the type name. The confirm button hands the same TicketModel
 * back through AppMgr and closes the dialog, and the close button only dismisses it.
 */
package com.lanlafen.android.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlafen.android.R;
import com.lanlafen.android.logic.AppMgr;
import com.lanlafen.android.model.TicketModel;
import com.lanlafen.android.ui.imageloader.ImageLoadConfig;
import com.lanlafen.android.ui.imageloader.ImageLoader;
import com.lanlafen.android.utils.DateUtils;

public class TicketInfoDialog extends Dialog implements android.view.View.OnClickListener {

	TicketModel tm;
	public TicketInfoDialog(Context context, TicketModel ticketModel) {
		super(context, R.style.custom_dialog);
		setContentView(R.layout.layout_ticket_info_dialog);
		
		findViewById(R.id.closeButton).setOnClickListener(this);
		findViewById(R.id.sureButton).setOnClickListener(this);
		
		TextView nameTv = (TextView)findViewById(R.id.nameTv);
		TextView mianzhiTv = (TextView)findViewById(R.id.mianzhiTv);
		TextView endTimeTv = (TextView)findViewById(R.id.endTimeTv);
		TextView guizeTv = (TextView)findViewById(R.id.guizeTv);
		
		
		ImageView headIv = (ImageView)findViewById(R.id.headIv);
		 
		// Kept so the confirm button can forward this exact model later.
		this.tm = ticketModel;
		
		// Each view is filled only when its source value is present. Otherwise the layout's own
		// text or image stays, so a missing adUser leaves both the avatar and the name at their
		// defaults.
		if(ticketModel.adUser != null && !TextUtils.isEmpty(ticketModel.adUser.getHead())){
			ImageLoadConfig config = ImageLoadConfig.parseBuilder(ImageLoader.defConfig)
					.setCropCircle(true)
					.setPlaceHolderResId(R.mipmap.head_default)
					.setErrorResId(R.mipmap.head_default)
					.build();
			
			ImageLoader.loadStringRes(headIv, ticketModel.adUser.getHead(), config, null);
		}
		
		if(ticketModel.adUser != null && !TextUtils.isEmpty(ticketModel.adUser.getNickName())){
			nameTv.setText(ticketModel.adUser.getNickName());
		}
		
		// Only the end date is checked. The begin date is passed to DateUtils.getDay whatever its
		// value.
		if(!TextUtils.isEmpty(ticketModel.endDate)){
			endTimeTv.setText("有效期:"+DateUtils.getDay(ticketModel.beginDate)+"至"+DateUtils.getDay(ticketModel.endDate));
		}
		
		if(!TextUtils.isEmpty(ticketModel.description)){
			guizeTv.setText(ticketModel.description);
		}
		
		if(!TextUtils.isEmpty(ticketModel.mianzhi)){
			// Face value and type name are joined with "元 ": mianzhi "20" and typeName "满减券" show
			// "20元 满减券".
			mianzhiTv.setText(ticketModel.mianzhi+"元 "+ticketModel.typeName);
		}
		
		this.setCancelable(true);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.closeButton:
			this.dismiss();
			break;
			
		case R.id.sureButton:
			// The stored ticket model is the payload, not a method string as in the recharge
			// dialogs.
			AppMgr.getInstance().refreshActivityData(21,104, tm);
			this.dismiss();
			break;
		default:
			break;
		}
	}
}
