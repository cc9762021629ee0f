/*
 * Base class for the app's activities. It runs the subclass setup hooks in a fixed order and
 * builds the toolbar whenever a layout is set. It also turns the library's network callbacks into
 * parsed objects, or into failed ResponseModel values, and passes them to handleMessage.
 * verifyStatus gives subclasses a single check for failed replies that also signs the user out
 * when the token has expired. The class also wraps GET and POST requests with logging and offers a
 * one-shot location lookup whose client is stopped in onDestroy.
 */
package com.lanlafen.android.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lanlafen.android.R;
import com.lanlafen.android.comm.Global;
import com.lanlafen.android.dao.DBHelper;
import com.lanlafen.android.logic.AppMgr;
import com.lanlafen.android.model.Location;
import com.lanlafen.android.model.ResponseModel;
import com.lanlafen.android.model.ResponseModel1;
import com.lanlafen.android.utils.LogUtils;
import com.jiuli.library.activity.LibraryActivity;
import com.jiuli.library.bean.ResponseBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 所有Activity的基类 (the twin of fragment/BaseFragment)
 */
public abstract class BaseActivity extends LibraryActivity {
    //测试打印的TAG
    protected String TAG;
    //toolbar控件，子类可以对toolbar进行操作
    protected Toolbar mToolbar;
    //公共布局中标题字体
    public TextView title;
    //公共标题字体下面的分割线
    public View lineView;
    //状态栏高度，由自己着色状态栏的子类设置
    public int statusBarHeight;

    /**
     * Read by verifyStatus: when true, an expired token also finishes this activity after login is
     * opened.
     */
    private boolean isClose = true; //判断是否退出登录时关闭activity
    private boolean isSystemBar = true; //是否由基类给状态栏着色
    /**
     * Created on the first startLocation call and reused by later calls.
     */
    private LocationClient mLocClient;

    public boolean isClose() {
        return isClose;
    }

    public void setClose(boolean close) {
        isClose = close;
    }

    /**
     * 子类自己处理状态栏时在super.onCreate之前传false
     */
    public void setSystemBar(boolean systemBar) {
        isSystemBar = systemBar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // TAG is set after super.onCreate, so it is null for anything the library runs during that
        // call.
        this.TAG = this.getClass().getName();
        // setStatusBarColor exists from API 21, so older devices keep the theme colour.
        if (isSystemBar && Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(Color.parseColor("#f04b43"));
        }
        // Hook order is initView (which sets the layout and therefore the toolbar), then
        // processLogic, then setListener, so click listeners are attached after the first data
        // load has started.
        initView(savedInstanceState);
        processLogic(savedInstanceState);
        setListener();
    }

    @Override
    public void aidHandleMessage(int msgwhat, Object obj) {
        super.aidHandleMessage(msgwhat, obj);
        try {
            switch (msgwhat) {
                // 网络请求成功
                case 10004: {
                    if (obj != null) {
                        ResponseBean successfulBean = (ResponseBean) obj;
                        // obj is turned back into a string and parsed with the type the request
                        // was sent with; the subclass receives the parsed object under the
                        // request's refreshType.
                        String msgstr = String.valueOf(successfulBean.obj);
                        Object jsonObject;
                        try {
                            jsonObject = Global.mGson.fromJson(msgstr, successfulBean.mType);
                        } catch (Throwable e) {
                            // A parse failure still reaches the caller, as a failed ResponseModel
                            // with a fixed message, so the caller's failure path runs; break then
                            // skips the normal delivery below.
                            ResponseModel jsonMsgModel = new ResponseModel();
                            jsonMsgModel.setResult(false);
                            jsonMsgModel.setValue("Json解析的错误");
                            handleMessage(successfulBean.refreshType, jsonMsgModel);
                            LogUtils.e(TAG, e);
                            break;
                        }
                        handleMessage(successfulBean.refreshType, jsonObject);
                    }
                    break;
                }
                // 网络请求失败
                case 10005: {
                    if (obj != null) {
                        ResponseBean failBean = (ResponseBean) obj;
                        String errormessage = failBean.obj.toString();
                        ResponseModel errormessageModel = new ResponseModel();
                        // Keeps only the text between the first and second ':'. Example:
                        // "java.net.SocketTimeoutException: timeout" gives " timeout", and text
                        // with no ':' is used whole.
                        String[] msg = errormessage.split(":");
                        errormessageModel.setResult(false);
                        errormessageModel.setValue(msg.length > 1 ? msg[1] : errormessage);
                        handleMessage(failBean.refreshType, errormessageModel);
                        LogUtils.info(failBean.refreshType + "==" + errormessageModel.toString());
                    }
                    break;
                }
                default:
                    // Any other what, such as a view id or a menu id, goes straight to
                    // handleMessage.
                    handleMessage(msgwhat, obj);
                    break;
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Empty by default; subclasses override it to receive clicks, menu items and request results.
     */
    public void handleMessage(int msgwhat, Object msg) {

    }

    public abstract int getActivityMenuRes();
    public abstract int gethomeAsUpIndicatorIcon();
    public abstract int getActivityTitleContent();
    protected abstract void initView(Bundle savedInstanceState);
    protected abstract void setListener();
    protected abstract void processLogic(Bundle savedInstanceState);

    /**
     * 初始化toolbar
     */
    public void initToolbar() {
        try {
            mToolbar = (Toolbar) findViewById(R.id.toolbar);
            if (mToolbar != null) {
                title = (TextView) findViewById(R.id.TITLE);
                lineView = findViewById(R.id.lineView);
                // Title, navigation icon and menu resources use 0 to mean none.
                if (getActivityTitleContent() != 0) {
                    title.setText(getActivityTitleContent());
                }
                // Clears the action bar's own title, so only the TITLE text view shows text.
                mToolbar.setTitle("");
                setSupportActionBar(mToolbar);
                if (gethomeAsUpIndicatorIcon() != 0) {
                    mToolbar.setNavigationIcon(gethomeAsUpIndicatorIcon());
                } else {
                    mToolbar.setNavigationIcon(null);
                }
                mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The navigation button is reported as R.id.navigationBack, which
                        // subclasses handle in handleMessage.
                        aidsendMessage(R.id.navigationBack, null);
                    }
                });
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // Every subclass that sets a layout by id gets its toolbar wired here, so its title and
        // icon hooks must already return valid resources.
        initToolbar();
    }

    /**
     * 网页等设置的标题显示在toolbar的标题控件中
     */
    @Override
    public void setTitle(CharSequence text) {
        if (title != null) {
            title.setText(text);
        } else {
            super.setTitle(text);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (getActivityMenuRes() != 0) {
            getMenuInflater().inflate(getActivityMenuRes(), menu);
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * 菜单项和点击一样按id交给handleMessage
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is consumed, including items that no subclass handles.
        aidHandleMessage(item.getItemId(), item);
        return true;
    }

    /**
     * Returns true for any failed result, meaning the caller should stop. On an expired token it
     * also clears the stored users and the current account, sends refresh codes to targets 1 and
     * 3, opens login, and may finish.
     */
    public boolean verifyStatus(ResponseModel1 responseModel) {
        boolean flag = false;
        try {
            if (!responseModel.isResult()) {
                if (responseModel.getValue().equals("token过期")) {
                    DBHelper.getInstance(this).deleteAllUser();
                    Global.currentAccountModel = null;
                    AppMgr.getInstance().refreshActivityData(new int[]{1, 3}, new int[]{103}, new Object[]{0, null});
                    AppMgr.getInstance().login(this);
                    if (isClose) {
                        finish();
                    }
                }
                flag = true;
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
        return flag;
    }

    public boolean verifyStatus(ResponseModel responseModel) {
        boolean flag = false;
        try {
            if (!responseModel.isResult()) {
                if (responseModel.getValue().equals("token过期")) {
                    // Unlike the ResponseModel1 overload, this sign-out runs only while an account
                    // is set, so a second expired reply does not open login again.
                    if (Global.currentAccountModel != null) {
                        DBHelper.getInstance(this).deleteAllUser();
                        Global.currentAccountModel = null;
                        AppMgr.getInstance().refreshActivityData(new int[]{1, 3, 50},
                                new int[]{103, 102, 110},
                                new Object[]{0, null, null});
                        AppMgr.getInstance().login(this);
                        if (isClose) {
                            finish();
                        }
                    }
                }
                flag = true;
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
        return flag;
    }

    protected void setOnClickListener(@IdRes int resid) {
        // Throws if the id is not in the current layout, so call it only after setContentView.
        getViewById(resid).setOnClickListener(this);
    }

    protected <VT extends View> VT getViewById(@IdRes int resid) {
        // Unchecked cast: a wrong target type fails with ClassCastException where the result is
        // assigned.
        return (VT) findViewById(resid);
    }

    /**
     * 用GET方式向服务器发起网络连接。
     * @param url // 请求的url
     * @param paramMap  // 把请求的参数放入到Map中
     * @param mType // 去配置json解析的type
     */
    public void sendExbHttpGet(String url, HashMap<String, String> paramMap, Type mType, int refreshType) {
        try {
            LogUtils.info("GET请求url==>" + url);
            // GET passes the map through unchanged; it is serialized here only for the log.
            if (paramMap != null) {
                LogUtils.info("GET请求参数==>" + Global.mGson.toJson(paramMap));
            }
            sendHttpGet(url, paramMap, mType, refreshType);
        } catch (Throwable e) {
            Log.e(TAG, "sendEpHttpGet", e);
        }
    }

    /**
     * 用POST方式向服务器发起网络连接。
     * @param url // 请求的url
     * @param paramMap  // 把请求的参数放入到Map中
     * @param mType // 去配置json解析的type
     */
    public void sendExbHttpPost(String url, Map<String, String> paramMap, Type mType, int refreshType) {
        try {
            LogUtils.info("POST请求url==>" + url);
            if (null == paramMap) {
                // A null map is sent as an empty JSON object, so a POST always has a body.
                paramMap = new HashMap<String, String>();
            }
            String jsonstr = Global.mGson.toJson(paramMap);
            LogUtils.info("POST请求参数==>" + jsonstr);
            // The parameters go out as one JSON string, not as form fields.
            sendHttpPost(url, jsonstr, mType, refreshType);
        } catch (Throwable e) {
            Log.e(TAG, "sendEpHttpPost", e);
        }
    }

    /**
     * 开始定位，一次定位的结果交给AppMgr.setLocation保存
     */
    public void startLocation() {
        try {
            if (mLocClient == null) {
                mLocClient = new LocationClient(getApplicationContext());
                mLocClient.registerLocationListener(new BDLocationListener() {
                    @Override
                    public void onReceiveLocation(BDLocation location) {
                        if (location == null) {
                            return;
                        }
                        // Province, city, district, coordinates and address are stored through
                        // AppMgr; the last two Location fields are left null.
                        AppMgr.getInstance().setLocation(BaseActivity.this, new Location(location.getProvince(),
                                location.getCity(), location.getDistrict(), String.valueOf(location.getLatitude()),
                                String.valueOf(location.getLongitude()), location.getAddrStr(), null, null));
                        // Stopping after the first fix, together with a scan span of 0, makes each
                        // startLocation call a single lookup.
                        mLocClient.stop();
                    }
                });
                LocationClientOption option = new LocationClientOption();
                // bd09ll requests Baidu latitude/longitude coordinates, and setIsNeedAddress is
                // needed for the province, city and address fields read above.
                option.setCoorType("bd09ll");
                option.setScanSpan(0);
                option.setIsNeedAddress(true);
                mLocClient.setLocOption(option);
            }
            mLocClient.start();
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops any lookup that has not yet delivered, so the listener does not run after the
        // activity is gone.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        super.onDestroy();
    }
}
