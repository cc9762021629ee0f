/*
 * Settings screen: processLogic shows the local cache size, the app version and a default service
 * phone, then fetches three config values by key (help page, about page, service phone) in
 * separate GET requests. handleMessage receives those replies by request code and taps on the
 * layouts registered in setListener by view id. The replies fill mHelpUrl, mAboutUrl and mPhone,
 * which the tap handlers read, so help and about taps do nothing until their reply has supplied a
 * value. The exit tap clears the stored account, logs out of RongIM and routes to login.
 */
package com.lanlafen.android.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.lanlafen.android.R;
import com.lanlafen.android.comm.Global;
import com.lanlafen.android.dao.DBHelper;
import com.lanlafen.android.logic.AppMgr;
import com.lanlafen.android.logic.DataCleanManager;
import com.lanlafen.android.logic.NotifyMgr;
import com.lanlafen.android.model.ConfigByKeyModel;
import com.lanlafen.android.model.ResponseModel;
import com.lanlafen.android.utils.LogUtils;
import com.lanlafen.android.utils.Utils;
import com.google.gson.reflect.TypeToken;

import io.rong.imkit.RongIM;

/**
 * 设置
 */
public class SetActivity extends BaseActivity {
    /**
     * Reply codes for the three config requests; they share handleMessage's switch with the view
     * ids handled there.
     */
    private static final int help_network_refresh_type = 100;
    private static final int about_network_refresh_type = 101;
    private static final int phone_network_refresh_type = 102;


    TextView telTv,cacheTv,versionTv;

    /**
     * Filled from the config replies; while either is empty, the matching tap is ignored.
     */
    String mHelpUrl = "";
    String mAboutUrl = "";
    /**
     * Shown and dialled until the servicePhone reply replaces it.
     */
    String mPhone = "400-123-4567";



    @Override
    public int getActivityMenuRes() {
        return 0;
    }
    @Override
    public int gethomeAsUpIndicatorIcon() {
        return R.mipmap.back;
    }
    @Override
    protected void initView(Bundle savedInstanceState) {
        try {
            setContentView(R.layout.activity_set);

            telTv = (TextView)getViewById(R.id.telTv);
            cacheTv = (TextView)getViewById(R.id.cacheTv);
            versionTv = (TextView)getViewById(R.id.versionTv);

        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }
    @Override
    protected void setListener() {
        try {
            // Each id registered here has a matching case in handleMessage.
            setOnClickListener(R.id.exitLayout);

            setOnClickListener(R.id.helpLayout);
            setOnClickListener(R.id.aboutLayout);
            setOnClickListener(R.id.feedbookLayout);
            setOnClickListener(R.id.telPhoneLayout);
            setOnClickListener(R.id.clearCacheLayout);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }
    @Override
    protected void processLogic(Bundle savedInstanceState) {
        try {
            // Everything runs in one try, so a failure in the cache size or package lookup skips
            // all three config requests that follow.
            String cacheSize = DataCleanManager.getTotalCacheSize(Global.mContext);
            LogUtils.info(TAG+"==cacheSize:"+cacheSize);
            cacheTv.setText(cacheSize);
            telTv.setText(mPhone);
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String version = info.versionName;
            // An empty versionName keeps the layout's text.
            if(!TextUtils.isEmpty(version))
                versionTv.setText(version);


            //帮助链接
            String helpurl = String.format("https://api.shop.example/api/config/getConfigByKey?key=%1$s", "helpCenter");
            // Each reply sets only its own field, so the order in which the three arrive does not
            // matter.
            sendExbHttpGet(helpurl, null,
                    new TypeToken<ResponseModel<ConfigByKeyModel>>() {
                    }.getType(), help_network_refresh_type);

            //关于链接
            String aboutsurl = String.format("https://api.shop.example/api/config/getConfigByKey?key=%1$s", "aboutUs");
            sendExbHttpGet(aboutsurl, null,
                    new TypeToken<ResponseModel<ConfigByKeyModel>>() {
                    }.getType(), about_network_refresh_type);

            //客服电话
            String phoneurl = String.format("https://api.shop.example/api/config/getConfigByKey?key=%1$s", "servicePhone");
            sendExbHttpGet(phoneurl, null,
                    new TypeToken<ResponseModel<ConfigByKeyModel>>() {
                    }.getType(), phone_network_refresh_type);

        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }
    @Override
    public void handleMessage(int requestType, Object obj) {
        super.handleMessage(requestType, obj);
        switch (requestType) {
            case help_network_refresh_type:
                try {
                    dismissProgressDialog();
                    if (obj != null) {
                        ResponseModel<ConfigByKeyModel> helpresponseModel = (ResponseModel<ConfigByKeyModel>) obj;
                        // verifyStatus true means an error reply: its message is toasted and
                        // mHelpUrl keeps its old value.
                        if(verifyStatus(helpresponseModel)) {
                            NotifyMgr.showShortToast(helpresponseModel.getValue());
                        } else {
                            // A success without a payload is reported and handleMessage returns at
                            // once; nothing follows the switch, so this acts like the break.
                            if(helpresponseModel.getObjValue()==null)
                            {
                                NotifyMgr.showShortToast("接口返回数据错误");
                                return;
                            }
                            // The config value is the help page address used later by the
                            // helpLayout tap.
                            mHelpUrl = helpresponseModel.getObjValue().value;
                        }
                    }
                }
                catch (Throwable e)
                {
                    LogUtils.e(TAG, e);
                }
                break;
            case about_network_refresh_type:
                try {
                    dismissProgressDialog();
                    if (obj != null) {
                        ResponseModel<ConfigByKeyModel> aboutresponseModel = (ResponseModel<ConfigByKeyModel>) obj;
                        if(verifyStatus(aboutresponseModel)) {
                            NotifyMgr.showShortToast(aboutresponseModel.getValue());
                        } else {
                            if(aboutresponseModel.getObjValue()==null)
                            {
                                NotifyMgr.showShortToast("接口返回数据错误");
                                return;
                            }
                            // Same handling as help, storing the aboutUs value for the aboutLayout
                            // tap.
                            mAboutUrl = aboutresponseModel.getObjValue().value;
                        }
                    }
                }
                catch (Throwable e)
                {
                    LogUtils.e(TAG, e);
                }
                break;
            case phone_network_refresh_type:
                try {
                    dismissProgressDialog();
                    if (obj != null) {
                        ResponseModel<ConfigByKeyModel> phoneresponseModel = (ResponseModel<ConfigByKeyModel>) obj;
                        if(verifyStatus(phoneresponseModel)) {
                            NotifyMgr.showShortToast(phoneresponseModel.getValue());
                        } else {
                            if(phoneresponseModel.getObjValue()==null)
                            {
                                NotifyMgr.showShortToast("接口返回数据错误");
                                return;
                            }
                            // Unlike the two page addresses, the phone is put on screen as soon as
                            // it arrives.
                            mPhone = phoneresponseModel.getObjValue().value;
                            telTv.setText(mPhone);
                        }
                    }
                }
                catch (Throwable e)
                {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.helpLayout:
                try {
                    // Ignored while the helpCenter value is missing or empty; otherwise opens
                    // LoadUrlActivity with the page address and a fixed title.
                    if(!TextUtils.isEmpty(mHelpUrl)) {
                        Intent helpintent = new Intent(SetActivity.this, LoadUrlActivity.class);
                        helpintent.putExtra("webview_url", mHelpUrl);
                        helpintent.putExtra("webview_title", "帮助中心");
                        startActivity(helpintent);
                    }
                }
                catch (Throwable e)
                {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.aboutLayout:
                try {
                    // Same rule as help, using the aboutUs value.
                    if(!TextUtils.isEmpty(mAboutUrl)) {
                        Intent aboutintent = new Intent(SetActivity.this, LoadUrlActivity.class);
                        aboutintent.putExtra("webview_url", mAboutUrl);
                        aboutintent.putExtra("webview_title", "关于我们");
                        startActivity(aboutintent);
                    }
                }
                catch (Throwable e)
                {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.feedbookLayout:
                try {
                    startActivity(new Intent(this, UserFeedBackActivity.class));
                }
                catch (Throwable e)
                {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.telPhoneLayout:
                try {
                    // Dials whichever number was set last, the default or the one from the server.
                    if(!TextUtils.isEmpty(mPhone)) {
                        Utils.toIntentPhone(SetActivity.this, mPhone);
                    }
                }
                catch (Throwable e)
                {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.clearCacheLayout:
                try {
                    DataCleanManager.clearAllCache(Global.mContext);
                    // The label is set to zero directly rather than measured again with
                    // getTotalCacheSize.
                    cacheTv.setText("0 KB");
                }
                catch (Throwable e)
                {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.exitLayout:
                try {
                    // Logout order: stored users and the in-memory account are cleared first,
                    // other activities are told to refresh with the codes in these arrays, the
                    // login screen is started, the RongIM session is logged out and disconnected,
                    // and this screen closes last.
                    DBHelper.getInstance(SetActivity.this).deleteAllUser();
                    Global.currentAccountModel=null;
                    AppMgr.getInstance().refreshActivityData(new int[]{1, 3},
                            new int[]{103, 100},
                            new Object[]{0, null});
                    AppMgr.getInstance().login(SetActivity.this);

                    RongIM.getInstance().logout();
                    RongIM.getInstance().disconnect();

                    finish();
                }
                catch (Throwable e)
                {
                    LogUtils.e(TAG, e);
                }
                break;
            // The toolbar back tap only closes this screen.
            case R.id.navigationBack:
                try {
                    finish();
                }
                catch (Throwable e)
                {
                    LogUtils.e(TAG, e);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getActivityTitleContent() {
        return R.string.activity_setting_title;
    }
}
