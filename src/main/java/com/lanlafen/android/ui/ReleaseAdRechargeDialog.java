/*
 * Shows a payment-method picker for an ad payment: the amount to pay and a balance option labelled
 * with the user's combined balance. The balance is read once from the global current account when
 * the dialog is built, so later changes are not reflected while it is open. Pressing pay
 * broadcasts the chosen method string through AppMgr and then closes the dialog, and the close
 * button only dismisses it.
 */
package com.lanlafen.android.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanlafen.android.R;
import com.lanlafen.android.comm.Global;
import com.lanlafen.android.logic.AppMgr;
import com.lanlafen.android.utils.LogUtils;

import java.text.DecimalFormat;

public class ReleaseAdRechargeDialog extends Dialog implements android.view.View.OnClickListener{
	private static final String TAG = ReleaseAdRechargeDialog.class.getName();
	
	RadioGroup payRadioGroup;
	TextView amountTv;
	/**
	 * Label of the balance option; the constructor rewrites it to include the summed balance.
	 */
	RadioButton myMoneyChechbox;
	
	public ReleaseAdRechargeDialog(Context context,String amount) {
		super(context, R.style.custom_dialog);
		setContentView(R.layout.layout_release_ad_recharge_dialog);
		
		this.findViewById(R.id.payButton).setOnClickListener(this);
		this.findViewById(R.id.closeButton).setOnClickListener(this);
		
		payRadioGroup = (RadioGroup)this.findViewById(R.id.payRadioGroup);
		amountTv = (TextView)this.findViewById(R.id.amountTv);
		// The amount is shown verbatim, not reformatted: "12.5" displays as "¥ 12.5元".
		amountTv.setText("¥ "+amount+"元");
		
		myMoneyChechbox = (RadioButton)findViewById(R.id.myMoneyChechbox);
		// Each of the three balances is parsed in its own try block. An empty value stays 0, and a
		// parse failure is logged and also stays 0, so one bad value does not zero the others. If
		// the global account is null, the exception is caught the same way.
		float yue = 0;
		try {
			if(!TextUtils.isEmpty(Global.currentAccountModel.getYue())){
			yue = Float.parseFloat(Global.currentAccountModel.getYue());
			}
		} catch (Throwable e) {
			LogUtils.e(TAG, e);
		}
		
		float songyue = 0;
		try {
			if(!TextUtils.isEmpty(Global.currentAccountModel.getSongYue())){
			songyue = Float.parseFloat(Global.currentAccountModel.getSongYue());
			}
		} catch (Throwable e) {
			LogUtils.e(TAG, e);
		}
		
		float chongyue = 0;
		try {
			if(!TextUtils.isEmpty(Global.currentAccountModel.getChongYue())){
			chongyue= Float.parseFloat(Global.currentAccountModel.getChongYue());
			}
		} catch (Throwable e) {
			LogUtils.e(TAG, e);
		}
		
		// "#0.00" always prints two decimals and at least one integer digit. For example, yue
		// "10.5", songyue "" and chongyue "2.25" give 12.75, shown as "12.75", and 0.5 alone is
		// shown as "0.50".
		DecimalFormat df   = new DecimalFormat("#0.00");
		float total = yue+songyue+chongyue;
		myMoneyChechbox.setText("余额支付(余额 ¥ "+df.format(total)+")");
		
		this.setCancelable(true);
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.closeButton:
			this.dismiss();
			break;
		// The chosen method goes to five receivers in this order. With nothing checked, none is
		// notified but the dialog still closes.
		case R.id.payButton:
			
			// The checked id is compared with each option's id in turn, so exactly one string,
			// "alipay", "wx" or "yue", is sent.
			if(payRadioGroup.getCheckedRadioButtonId() == R.id.alipayChechbox){
				AppMgr.getInstance().refreshActivityData(11,104, "alipay");
				AppMgr.getInstance().refreshActivityData(20,104, "alipay");
				AppMgr.getInstance().refreshActivityData(23,102, "alipay");
				AppMgr.getInstance().refreshActivityData(27,103, "alipay");
				AppMgr.getInstance().refreshActivityData(30,103, "alipay");
				
			}else if(payRadioGroup.getCheckedRadioButtonId() == R.id.wxChechbox){
				AppMgr.getInstance().refreshActivityData(11,104, "wx");
				AppMgr.getInstance().refreshActivityData(20,104, "wx");
				AppMgr.getInstance().refreshActivityData(23,102, "wx");
				AppMgr.getInstance().refreshActivityData(27,103, "wx");
				AppMgr.getInstance().refreshActivityData(30,103, "wx");
			}else if(payRadioGroup.getCheckedRadioButtonId() == R.id.myMoneyChechbox){
				AppMgr.getInstance().refreshActivityData(11,104, "yue");
				AppMgr.getInstance().refreshActivityData(20,104, "yue");
				AppMgr.getInstance().refreshActivityData(23,102, "yue");
				AppMgr.getInstance().refreshActivityData(27,103, "yue");
				AppMgr.getInstance().refreshActivityData(30,103, "yue");
			}
			
			this.dismiss();
			break;
		default:
			break;
		}
	}
}
