/*
 * A menu page with two tappable entries. Tapping the consumption entry checks the current account.
 * A merchant whose senior flag is "2" and who has images, phone and description set goes to
 * RedRuleActivity. Otherwise an alert dialog offers either to add store information or to get
 * certified first. The other entry opens ReleaseActivity. handleMessage has cases both for the two
 * view ids and for the dialog callback codes 100 and 101.
 */
package com.lanlafen.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.lanlafen.android.R;
import com.lanlafen.android.activity.RedRuleActivity;
import com.lanlafen.android.activity.ReleaseActivity;
import com.lanlafen.android.activity.SecureActivity;
import com.lanlafen.android.activity.StoreInformationActivity;
import com.lanlafen.android.comm.Global;
import com.lanlafen.android.utils.LogUtils;

public class ExtensionFragment extends BaseFragment {
	/* 对话框按钮回调类型 */
	private static final int add_dialog_sure_refresh_type = 100;
	/**
	 * Callback code passed to showAlertDialog for the missing-store-info prompt. On this code
	 * handleMessage opens StoreInformationActivity.
	 */
	private static final int add_dialog_storeinfo_refresh_type = 101;

	private LinearLayout consumptionLin,clickLin;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_extension);
		consumptionLin = (LinearLayout) getViewById(R.id.consumptionLin);
		clickLin = (LinearLayout) getViewById(R.id.clickLin);
	}

	@Override
	protected void setListener() {
		// The fragment itself is the click listener. handleMessage has a case for each of these
		// view ids.
		consumptionLin.setOnClickListener(this);
		clickLin.setOnClickListener(this);
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {

	}

	@Override
	protected void onUserVisible() {

	}

	@Override
	public int getActivityMenuRes() {
		return 0;
	}

	@Override
	public int gethomeAsUpIndicatorIcon() {
		return 0;
	}

	@Override
	public int getActivityTitleContent() {
		return 0;
	}

	@Override
	public void handleMessage(int what, Object msg) {
		super.handleMessage(what, msg);
		switch (what) {
			case add_dialog_sure_refresh_type:{
				try {
					startActivity(new Intent(getActivity(), SecureActivity.class));
				} catch (Throwable e) {
					LogUtils.e(TAG, e);
				}
				break;
			}
			case R.id.clickLin:{
				try {
					startActivity(new Intent(getActivity(), ReleaseActivity.class));
				} catch (Throwable e) {
					LogUtils.e(TAG, e);
				}
				break;
			}
			case R.id.consumptionLin:
				try {
					// Putting the literal first means a null flag simply fails the check. A null
					// currentAccountModel still throws here, and the catch below logs it.
					if("2".equals(Global.currentAccountModel.getSeniorFlag())){
						// All three store fields must be non-null. If any one is missing, the user
						// gets the add-store prompt instead.
						if(Global.currentAccountModel.getImages()!=null&&Global.currentAccountModel.getTel()!=null&&Global.currentAccountModel.getMerDesc()!=null){
							startActivity(new Intent(getActivity(), RedRuleActivity.class));
						}else{
							showAlertDialog("提示", "您还未添加店铺信息，是否前去添加？", "确定", "取消", add_dialog_storeinfo_refresh_type, 100000, null, null);
						}
					}else{
						showAlertDialog("提示", "您还不是高级商户，请先认证高级商户", "确定", "取消", add_dialog_sure_refresh_type, 100000, null, null);
					}
				} catch (Throwable e) {
					LogUtils.e(TAG, e);
				}
				break;
			case add_dialog_storeinfo_refresh_type : {
				try {
					startActivity(new Intent(getActivity(), StoreInformationActivity.class));
				} catch (Throwable e) {
					LogUtils.e(TAG, e);
				}
				break;
			}
		}
	}
}
