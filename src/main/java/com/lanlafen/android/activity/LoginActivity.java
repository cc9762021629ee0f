/*
 * Lets a user sign in by phone or by WeChat, and closes once a session exists. A WeChat tap clears
 * any stored authorization and asks ShareSDK for the user's profile. The SDK callback onComplete
 * hands the Platform to handleMessage, which posts the WeChat identity to the login endpoint, and
 * the reply comes back to handleMessage under its request code. A successful reply is saved in the
 * local account table and set as Global.currentAccountModel, may open a profile-completion screen,
 * and then finishes this screen. processLogic registers the activity with AppMgr and onDestroy
 * clears that registration.
 */
package com.lanlafen.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.lanlafen.android.R;
import com.lanlafen.android.comm.Global;
import com.lanlafen.android.dao.DBHelper;
import com.lanlafen.android.logic.AppMgr;
import com.lanlafen.android.logic.NotifyMgr;
import com.lanlafen.android.model.AccountModel;
import com.lanlafen.android.model.ResponseModel;
import com.lanlafen.android.utils.LogUtils;
import com.lanlafen.android.utils.SystemUtils;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class LoginActivity extends BaseActivity implements PlatformActionListener {

    /**
     * Public, and equal to the 105 that LoginPhoneActivity passes with slot 2 to
     * AppMgr.refreshActivityData, the slot processLogic registers this activity under.
     * handleMessage treats it like the back and close buttons and finishes.
     */
    public static final int close_activity_refresh_type = 105;


    /**
     * Private message codes that share one switch with view ids, so each must differ from every
     * other case label; a duplicate would not compile.
     */
    private static final int weixin_tishi_type = 103;
    private static final int platform_type = 102;
    private static final int userlogin_network_refresh_type = 104;
    /**
     * Both buttons are shown or hidden in processLogic from Global flags.
     */
    ImageView phoneButton;
    ImageView wechatButton;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Every lifecycle hook here logs any Throwable instead of rethrowing, so a missing view
        // leaves its field null and later uses fail inside their own try blocks.
        try {
            setContentView(R.layout.activity_login);
            phoneButton = (ImageView) getViewById(R.id.phoneButton);
            wechatButton = (ImageView) getViewById(R.id.wechatButton);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    public void handleMessage(int what, Object obj) {
        super.handleMessage(what, obj);
        switch (what) {
            case R.id.phoneButton:
                try {
                    startActivity(new Intent(this, LoginPhoneActivity.class));
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.wechatButton:
                try {
                    Platform wechat = ShareSDK.getPlatform(LoginActivity.this, Wechat.NAME);
                    wechat.setPlatformActionListener(this);
                    // Clearing the cached authorization makes showUser go through WeChat
                    // authorization each time instead of reusing a stored token.
                    wechat.removeAccount();//总是重新登录
                    // The listener must be set before this call, because the result arrives
                    // asynchronously in onComplete, onError or onCancel. No progress dialog is
                    // shown for this step.
                    wechat.showUser(null);
                    NotifyMgr.showShortToast("正在启动微信...");
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            // Reached from onComplete with the Platform as obj; the logged PlatformDb fields are
            // the same values the WeChat branch sends to the server.
            case platform_type:
                try {
                    if (obj != null) {
                        Platform platform = (Platform) obj;
                        PlatformDb platDB = platform.getDb();
                        if (platDB != null) {
                            LogUtils.info("getName==>" + platform.getName());
                            LogUtils.info("getExpiresIn==>" + platDB.getExpiresIn());
                            LogUtils.info("getExpiresTime==>" + platDB.getExpiresTime());
                            LogUtils.info("getPlatformNname==>" + platDB.getPlatformNname());
                            LogUtils.info("getPlatformVersion==>" + platDB.getPlatformVersion());
                            LogUtils.info("getUserGender==>" + platDB.getUserGender());
                            LogUtils.info("getUserIcon==>" + platDB.getUserIcon());
                            LogUtils.info("getUserId==>" + platDB.getUserId());
                            LogUtils.info("getUserName==>" + platDB.getUserName());
                        }

                        // Only the Wechat branch sends a request; the other two branches do
                        // nothing.
                        if (platform.getName().equals(SinaWeibo.NAME)) {
                        } else if (platform.getName().equals(Wechat.NAME)) {

                            // Reads platDB without the null check used for the logging above, so a
                            // null db throws into the catch and no request is sent. The union id
                            // is read from PlatformDb by the key "unionid", and the openId comes
                            // from getUserId.
                            HashMap<String, String> params = new HashMap<>();
                            params.put("channelId", "2");
                            params.put("wxUnionId", platDB.get("unionid"));
                            params.put("openId", platDB.getUserId());
                            params.put("nickName", platDB.getUserName());
                            params.put("loginType", "1");
                            params.put("gender", platDB.getUserGender());
                            params.put("head", platDB.getUserIcon());
                            params.put("lastdeviceid", SystemUtils.getPhoneIMEI(this));

                            // The reply is parsed as ResponseModel<AccountModel> through the
                            // TypeToken and comes back as userlogin_network_refresh_type, whose
                            // branch first dismisses the dialog shown next.
                            sendExbHttpPost("https://api.service.example/api/user/login", params, new
                                    TypeToken<ResponseModel<AccountModel>>
                                            () {
                                    }
                                    .getType(), userlogin_network_refresh_type);
                            showProgressDialog();

                        } else if (platform.getName().equals(QQ.NAME)) {
                        }


                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            // Posted by onError when the WeChat client is not installed.
            case weixin_tishi_type:
                try {
                    NotifyMgr.showShortToast("目前您的微信版本过低或未安装微信，需要安装微信才能使用");
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case close_activity_refresh_type:
            case R.id.navigationBack:
            case R.id.closeButton:
                try {
                    finish();
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            // Handles the login reply for the WeChat request.
            case userlogin_network_refresh_type:
                try {
                    dismissProgressDialog();
                    if (obj != null) {
                        ResponseModel<AccountModel> responseModel = (ResponseModel<AccountModel>)
                                obj;
                        // A true result from verifyStatus is treated as a failure: the server
                        // message is toasted and nothing is stored or opened.
                        if (verifyStatus(responseModel)) {
                            NotifyMgr.showShortToast(responseModel.getValue());
                            return;
                        }
                        AccountModel account = responseModel.getObjValue();

                        // Looks up the account by id: an existing row is updated, otherwise a new
                        // one is inserted, so a repeat login takes the update path.
                        if (DBHelper.getInstance(this).getByIdUser(account.getId()) != null) {
                            DBHelper.getInstance(this).updateAccountModel(account);
                        } else {
                            DBHelper.getInstance(this).insertAccountModel(account);
                        }

                        Global.currentAccountModel = account;
                        // The first empty field picks the follow-up screen, checked in the order
                        // phone, gender, launch object id. For example, a phone that is set with
                        // an empty gender opens only UserSexActivity. When all three are set, no
                        // screen opens.
                        if (TextUtils.isEmpty(account.getPhone())) {
                           startActivity(new Intent(this, BindPhoneActivity.class));
                        } else if (TextUtils.isEmpty(account.getGender())) {
                            startActivity(new Intent(this, UserSexActivity.class));
                        } else if (TextUtils.isEmpty(account.getLaunchObjectId())) {
                            startActivity(new Intent(this, AgeGroupActivity.class));
                        }

                        // AppMgr gets these fixed notifications, and the activity finishes on
                        // every successful reply, whichever screen was opened.
                        AppMgr.getInstance().refreshActivityData(3 ,100 ,null);
                        AppMgr.getInstance().refreshActivityData(1 ,111 ,null);
                        this.finish();


                        NotifyMgr.showShortToast("登录成功");
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void setListener() {
        try {
            setOnClickListener(R.id.phoneButton);
            setOnClickListener(R.id.wechatButton);
            setOnClickListener(R.id.closeButton);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        try {
            // Registers under slot 2 so AppMgr.refreshActivityData can reach this activity;
            // onDestroy passes null for the same slot.
            AppMgr.getInstance().setActivtyDataRefreshListener(this,2);
            // Initializes ShareSDK before any tap can reach ShareSDK.getPlatform in handleMessage.
            ShareSDK.initSDK(this);
            // Global flags decide which login buttons show; both can end up hidden.
            if (Global.wxLoginIsOpen) {
                wechatButton.setVisibility(View.VISIBLE);
            } else {
                wechatButton.setVisibility(View.GONE);
            }
            if (Global.phoneLoginIsOpe) {
                phoneButton.setVisibility(View.VISIBLE);
            } else {
                phoneButton.setVisibility(View.GONE);
            }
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

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        LogUtils.info("onComplete=====action===>" + i);
        if (i == Platform.ACTION_USER_INFOR) {
            LogUtils.info(Global.mGson.toJson(hashMap));
            // 在这里可以获取用户登录成功后的一些相关数据
            aidsendMessage(platform_type, platform);
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        throwable.printStackTrace();
        LogUtils.info("onError===platform==>" + platform.toString() + "==i=>" + i);
        if (throwable instanceof WechatClientNotExistException) {
            LogUtils.info("WechatClientNotExistException");
            aidsendMessage(weixin_tishi_type, null);
        }
        platform.removeAccount();
    }

    @Override
    public void onCancel(Platform platform, int i) {
        LogUtils.info("onCancel===platform==>" + platform.toString() + "==i=>" + i);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears this activity from AppMgr slot 2, the one set in processLogic.
        AppMgr.getInstance().setActivtyDataRefreshListener(null,2);
    }
}
