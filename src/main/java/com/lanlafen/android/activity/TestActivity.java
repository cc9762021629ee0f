/*
 * Screen that sets its layout and then posts a login request holding one "lastdeviceid" field,
 * waiting for the reply under a progress dialog. handleMessage receives that reply under code 0,
 * and it closes the activity on the back navigation id.
 */
package com.lanlafen.android.activity;

import android.os.Bundle;

import com.lanlafen.android.R;
import com.lanlafen.android.logic.NotifyMgr;
import com.lanlafen.android.model.AccountModel;
import com.lanlafen.android.model.ResponseModel;
import com.lanlafen.android.utils.LogUtils;
import com.lanlafen.android.utils.SystemUtils;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class TestActivity extends BaseActivity {
	
	@Override
    public void handleMessage(int what, Object obj) {
        super.handleMessage(what, obj);
        // Each branch runs inside this catch, so a bad cast or a null is logged and does not crash
        // the activity.
        try {
            switch (what) {
                case R.id.navigationBack:
                	finish();
                	break;
                case 0: {// 登陆
                	// The dialog is dismissed before any check, so the one opened in processLogic
                	// closes on every reply, even a null one.
                	dismissProgressDialog();
                    if (obj != null) {
                        ResponseModel<AccountModel> loginResponseModel = (ResponseModel<AccountModel>)obj;
                        // When verifyStatus returns true, the response value is shown as a toast
                        // and handling stops.
                        if (verifyStatus(loginResponseModel)) {
                            NotifyMgr.showShortToast(loginResponseModel.getValue());
                            return;
                        }
                    }
                	break;
                }
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		try {
			setContentView(R.layout.activity_test);
		} catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
		try {
			HashMap<String, String> jsonMapData = new HashMap<String, String>();
			// The value is whatever SystemUtils.getPhoneIMEI returns for this context, and it is
			// the map's only entry.
			String lastDeviceId = SystemUtils.getPhoneIMEI(this);
			jsonMapData.put("lastdeviceid", lastDeviceId);
			// The last argument, 0, is the code that handleMessage switches on for the reply.
			sendExbHttpPost("https://api.demo-mall.example/api/user/login", jsonMapData, new TypeToken<ResponseModel<AccountModel>>(){}.getType(), 0);
			// Shown after the request is queued; case 0 of handleMessage dismisses it.
			showProgressDialog();
		} catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
	}

	@Override
	public int getActivityMenuRes() {
		return 0;
	}

	@Override
	public int gethomeAsUpIndicatorIcon() {
		return R.mipmap.back;
	}

	@Override
	public int getActivityTitleContent() {
		return R.string.activity_test_title;
	}

}
