/*
 * Shows a top-up picker with the amount and two payment options, Alipay and WeChat. Only the pay
 * button is wired, so the user can otherwise leave only by cancelling. Pressing pay sends the
 * chosen method string through AppMgr and always closes the dialog.
 */
package com.lanlafen.android.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanlafen.android.R;
import com.lanlafen.android.logic.AppMgr;

public class UserRechargeDialog extends Dialog implements android.view.View.OnClickListener{

	RadioGroup payRadioGroup;
	TextView amountTv;
	
	public UserRechargeDialog(Context context,String amount) {
		super(context, R.style.custom_dialog);
		setContentView(R.layout.layout_user_recharge_dialog);
		
		this.findViewById(R.id.payButton).setOnClickListener(this);
		payRadioGroup = (RadioGroup)this.findViewById(R.id.payRadioGroup);
		amountTv = (TextView)this.findViewById(R.id.amountTv);
		amountTv.setText("¥ "+amount+"元");
		
		this.setCancelable(true);
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.payButton:
			
			// With neither option checked, nothing is sent, but the dialog still closes below.
			if(payRadioGroup.getCheckedRadioButtonId() == R.id.alipayChechbox){
				// The same method string goes to two receivers, in this order, for each option.
				AppMgr.getInstance().refreshActivityData(8,100, "alipay");
				AppMgr.getInstance().refreshActivityData(24,104, "alipay");
				
			}else if(payRadioGroup.getCheckedRadioButtonId() == R.id.wxChechbox){
				AppMgr.getInstance().refreshActivityData(8,100, "wx");
				AppMgr.getInstance().refreshActivityData(24,104, "wx");
			}
			
			this.dismiss();
			break;
		default:
			break;
		}
	}
}
