/*
 * Shows a red-packet popup with a sender's avatar, name and phone, and reports the open button to
 * an optional listener. The caller passes the display text to the constructor and may set the
 * listener before showing. Both buttons close the dialog, and the open button calls the listener
 * before closing.
 */
package com.lanlafen.android.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlafen.android.R;
import com.lanlafen.android.ui.imageloader.ImageLoadConfig;
import com.lanlafen.android.ui.imageloader.ImageLoader;

public class RedMoneyDialog extends Dialog implements android.view.View.OnClickListener {

	private OnRedMoneyListener onRedMoneyListener;
	
	public OnRedMoneyListener getOnRedMoneyListener() {
		return onRedMoneyListener;
	}

	public void setOnRedMoneyListener(OnRedMoneyListener onRedMoneyListener) {
		this.onRedMoneyListener = onRedMoneyListener;
	}



	public RedMoneyDialog(Context context,String headurl,String nickname,String linkPhone) {
		super(context, R.style.custom_dialog);
		setContentView(R.layout.layout_red_money_dialog);
		
		
		findViewById(R.id.closeButton).setOnClickListener(this);
		findViewById(R.id.redpacketOpenButton).setOnClickListener(this);
		
		
		TextView nameTv = (TextView)findViewById(R.id.nameTv);
		TextView keyTv = (TextView)findViewById(R.id.keyTv);
		ImageView headIv = (ImageView)findViewById(R.id.headIv);
		
		// With an empty URL the image view keeps its layout image. Otherwise the avatar is cropped
		// to a circle, and the default head shows while loading and on failure.
		if(!TextUtils.isEmpty(headurl)){
			ImageLoadConfig config = ImageLoadConfig.parseBuilder(ImageLoader.defConfig)
					.setCropCircle(true)
					.setPlaceHolderResId(R.mipmap.head_default)
					.setErrorResId(R.mipmap.head_default)
					.build();
			
			ImageLoader.loadStringRes(headIv, headurl, config, null);
		}
		
		// Nickname and phone are shown exactly as given, with no formatting or fallback text.
		nameTv.setText(nickname);
		keyTv.setText(linkPhone);
		this.setCancelable(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.closeButton:
			this.dismiss();
			break;
		case R.id.redpacketOpenButton:
			
			// Without a listener the open button acts like the close button.
			if(onRedMoneyListener != null){
				onRedMoneyListener.onRedMoney();  
			}
			this.dismiss();
			break;
		default:
			break;
		}
	}

	
	public interface OnRedMoneyListener {
		void onRedMoney();
	}
}
