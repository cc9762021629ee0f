/*
 * Shows a web page whose address arrives in the launching intent, inside a WebView built in code,
 * and lets the user submit three values from the same intent to the server. initView builds the
 * layout and WebView, and processLogic then reads the intent, loads the URL and fills updateMap,
 * so processLogic needs mWebView to exist already. handleMessage is the single dispatcher for
 * click ids, a what code of 0 and the server response code. The WebView and Chrome clients control
 * navigation, progress, titles and JS dialogs, and the JavaScript bridge writes the grab order
 * fields.
 */
package com.lanlafen.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lanlafen.android.R;
import com.lanlafen.android.logic.AppMgr;
import com.lanlafen.android.logic.NotifyMgr;
import com.lanlafen.android.model.RedRuleModel;
import com.lanlafen.android.model.ResponseModel;
import com.lanlafen.android.model.TopAdModel;
import com.lanlafen.android.utils.LogUtils;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.HashMap;

public class RulePreviewActivity extends BaseActivity {
    public final static String URL_DATA = "webview_url";
    public final static String TITLE_DATA = "webview_title";
    public final static String SHARE_DATA = "webview_share";
    /**
     * The what code under which the publish response is delivered back to handleMessage; it must
     * differ from every other case label in that switch.
     */
    private final static int pub_lish_drainage = 0x65;          //发布引流信息
    LinearLayout webViewLayout;
    ProgressBar mProgressBar;

    WebView mWebView;
    /**
     * Latest load progress from onProgressChanged, from 0 to 100.
     */
    private int intprogress = 0;
    private String mUrl = "";
    private String mTitle = "";
    private boolean mShare = false;              //是否有分享功能
    TopAdModel mTopAdModel = null;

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
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        try {
            // The layout must be set before getViewById, and the lookups must come before
            // initWebView, which adds the WebView into webViewLayout.
            setContentView(R.layout.avtivity_rule_preview);
            webViewLayout = (LinearLayout) getViewById(R.id.webViewLayout);
            mProgressBar = (ProgressBar) getViewById(R.id.mProgressBar);
            initWebView();
            // The dialog stays up until progress reaches 100 or a what 0 message arrives.
            showProgressDialog();
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    protected void setListener() {
        try {
            setOnClickListener(R.id.submitButton);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        try {
            // Registers this activity with AppMgr under key 11; onDestroy clears the same key by
            // passing null.
            AppMgr.getInstance().setActivtyDataRefreshListener(this, 11);
            mUrl = getIntent().getStringExtra(URL_DATA);
            // A missing or empty URL shows a toast and finishes, so nothing loads and updateMap
            // stays empty.
            if (TextUtils.isEmpty(mUrl)) {
                NotifyMgr.showShortToast("参数传入错误");
                finish();
            } else {
                mTitle = getIntent().getStringExtra(TITLE_DATA);
                // A title from the intent wins; onReceivedTitle uses the page title only while
                // mTitle is empty.
                if (!TextUtils.isEmpty(mTitle)) {
                    setTitle(mTitle);
                }
                mShare = getIntent().getBooleanExtra(SHARE_DATA, false);
                mWebView.loadUrl(mUrl);
                // Missing extras come back as null, and HashMap stores those nulls under the
                // server keys.
                String ddrsstr1=getIntent().getStringExtra("ddrsstr1");
                String rjstr1=getIntent().getStringExtra("rjstr1");
                String gzstr1=getIntent().getStringExtra("gzstr1");
                updateMap.put("yjNum",ddrsstr1);
                updateMap.put("averageAmt",rjstr1);
                updateMap.put("description",gzstr1);
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * 初始化Webview
     */
    void initWebView() {
        try {
            // Built with the application context and added to webViewLayout in code rather than
            // declared in the layout.
            mWebView = new WebView(getApplicationContext());
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); // 设置允许JS弹窗
            // The page's scripts reach MyJavaScriptInterface as window.JavaScriptInterface.
            mWebView.addJavascriptInterface(new MyJavaScriptInterface(), "JavaScriptInterface");
            mWebView.requestFocus();
            mWebView.requestFocusFromTouch();
            mWebView.getSettings().setUserAgentString("Android"); // android原生控制
            // Every load goes to the network instead of reusing cached responses.
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); //设置不用缓存，只从网络获取数据
            mWebView.getSettings().setDomStorageEnabled(true);
            mWebView.getSettings().setAllowFileAccess(true);
            mWebView.getSettings().setLoadsImagesAutomatically(true);
            mWebView.getSettings().setSupportZoom(false);
            mWebView.getSettings().setBuiltInZoomControls(true);
            mWebView.getSettings().setSupportMultipleWindows(false);
            mWebView.getSettings().setUseWideViewPort(true);
            mWebView.getSettings().setLoadWithOverviewMode(true);
            mWebView.getSettings().setSaveFormData(false);
            mWebView.getSettings().setSavePassword(false);
            mWebView.setWebViewClient(new WebViewClientDemo());
            mWebView.setWebChromeClient(new WebViewChromeDemo());
            mWebView.setDownloadListener(new WebViewDownloadListener());
            // Clears session cookies in the shared CookieManager before the first load.
            CookieManager.getInstance().removeSessionCookie();
            webViewLayout.addView(mWebView);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    public void handleMessage(int what, Object msg) {
        // The base class handles the message first, then this switch adds screen-specific actions.
        super.handleMessage(what, msg);
        switch (what) {
            case R.id.navigationBack:
                try {
                    finish();
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case 0:
                try {
                    dismissProgressDialog();
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.submitButton:
                try {
                    // The request is sent with updateMap, and the response is parsed through the
                    // TypeToken into ResponseModel<RedRuleModel> and returned under
                    // pub_lish_drainage. The next screen opens right away, without waiting for
                    // that response.
                    sendExbHttpPost("https://api.shop.example/api/merchDrainage/publishDrainage", updateMap, new TypeToken<ResponseModel<RedRuleModel>>() {
                    }.getType(), pub_lish_drainage);
                    startActivity(new Intent(this, DrainageEnvelopesActivity.class));
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case pub_lish_drainage:
                try {
                    if (msg != null) {
                        // This unchecked cast relies on only the publish request being sent with
                        // this what code; the toast appears only when verifyStatus accepts the
                        // response.
                        ResponseModel<RedRuleModel> redRuleModel = (ResponseModel<RedRuleModel>) msg;
                        if (verifyStatus(redRuleModel)) {
                            NotifyMgr.showShortToast(redRuleModel.getValue());
                        }
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from AppMgr so that it stops holding this finished activity.
        AppMgr.getInstance().setActivtyDataRefreshListener(null, 11);
        if (mWebView != null) {
            // Removes child views before destroy, then nulls the field so that later code sees
            // that the WebView is gone.
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }

    //////////////////////////////// WebView 代理  ////////////////////////////////
    private class WebViewClientDemo extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Network images are blocked during navigation and unblocked in onPageFinished, so
            // text renders before images load.
            mWebView.getSettings().setBlockNetworkImage(true);
            boolean isOverride = false;
            // Any scheme other than http or https, such as tel:123, returns true and is only
            // logged, so the WebView does not try to load it. http and https URLs are reloaded
            // into the view and return false.
            if (!url.startsWith("http:") && !url.startsWith("https:")) {
                isOverride = true;
                LogUtils.info("shouldOverrideUrlLoading==url======>" + url);
            } else {
                isOverride = false;
                view.loadUrl(url);
            }
            return isOverride;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtils.info("onPageStarted==url======>" + url);
        }

        public void onPageFinished(WebView view, String url) {
            LogUtils.info("onPageFinished==url======>" + url);
            mWebView.getSettings().setBlockNetworkImage(false);
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load instead of proceeding.
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    String grabOrderId;
    String totalAmount = "";
    //////////////////////////////// WebChromeClient代理  ////////////////////////////////
    private class WebViewChromeDemo extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            try {
                // Only a value of exactly 100 reveals the WebView and closes the dialog; a value
                // of 40 just stores 40 and leaves the dialog open.
                if (newProgress == 100) {
                    intprogress = 100;
                    mWebView.setVisibility(View.VISIBLE);
                    mWebView.requestFocus();
                    dismissProgressDialog();
                } else {
                    intprogress = newProgress;
                }
            } catch (Throwable e) {
                LogUtils.e("WebView==onProgressChanged", e);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            LogUtils.info("onReceivedTitle==title======>" + title);
            // Falls back to the page title when the intent gave no title.
            if (TextUtils.isEmpty(mTitle)) {
                setTitle(title);
            }

            super.onReceivedTitle(view, title);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            LogUtils.info("onJsAlert==url======>" + url);
            // Shows the message in the app's own dialog, then cancels the JsResult so the script's
            // alert() returns; returning true tells the WebView that the alert was handled.
            showAlertDialog(message);
            result.cancel();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            LogUtils.info("onJsConfirm==url======>" + url);
            // Confirm and prompt are only logged and then keep the default WebView behaviour.
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            LogUtils.info("onJsPrompt==url======>" + url);
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }

    private IWXAPI msgApi;
    //////////////////////////////// WebView下载代理  ////////////////////////////////
    private class WebViewDownloadListener implements DownloadListener {
        /**
         * Downloads are handed to whatever app handles ACTION_VIEW for the URL; if none does, the
         * exception is caught and logged.
         */
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Throwable e) {
                LogUtils.e("WebView==onDownloadStart", e);
            }
        }
    }

    class MyJavaScriptInterface {
        @JavascriptInterface
        public void toGrabPay(String orderId, String AmountTotal) {
            LogUtils.info("toGrabPay======>" + orderId + "toGrabPay======>" + AmountTotal);
            grabOrderId = orderId;
            totalAmount = AmountTotal;
        }
    }

    /**
     * Filled once in processLogic and sent as the request body when the submit button is pressed.
     */
    HashMap<String, String> updateMap = new HashMap<>();
}
