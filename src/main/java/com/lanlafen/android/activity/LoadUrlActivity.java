/*
 * Hosts a web page in a WebView built at runtime and lets that page start paying for an order
 * through a JavaScript bridge. initView builds and attaches the WebView, then processLogic reads
 * the URL and title from the launching Intent, loads the page and registers the WeChat API. Page
 * script calls toGrabPay, which stores the order id and amount in fields and shows a recharge
 * dialog. A payment choice of "alipay", "wx" or "yue" then reaches handleMessage as
 * dialog_pay_refresh_type, which posts a grabPay request; its response comes back through
 * handleMessage under a per-method id and goes to the Alipay or WeChat SDK or ends the balance
 * payment. grabOrderId and totalAmount are shared between the bridge and handleMessage, so
 * toGrabPay must run before any payment choice arrives.
 */
package com.lanlafen.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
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

import com.alipay.sdk.app.PayTask;
import com.lanlafen.android.R;
import com.lanlafen.android.comm.Global;
import com.lanlafen.android.logic.AppMgr;
import com.lanlafen.android.logic.NotifyMgr;
import com.lanlafen.android.model.PayResult;
import com.lanlafen.android.model.ResponseModel;
import com.lanlafen.android.model.TopAdModel;
import com.lanlafen.android.model.WechatSignModel;
import com.lanlafen.android.ui.ReleaseAdRechargeDialog;
import com.lanlafen.android.utils.ArithUtils;
import com.lanlafen.android.utils.LogUtils;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;

public class LoadUrlActivity extends BaseActivity {

    /**
     * Intent extra keys read in processLogic: URL_DATA is required, while the title and share flag
     * are optional.
     */
    public static final String URL_DATA="webview_url";
    public static final String TITLE_DATA="webview_title";
    public static final String SHARE_DATA="webview_share";
    /**
     * Latest load progress from onProgressChanged, from 0 to 100.
     */
    private int intprogress=0;

    private String mUrl="";
    private String mTitle="";
    private boolean mShare=false;
    LinearLayout webViewLayout;
    WebView mWebView;
    ProgressBar mProgressBar;
    TopAdModel mTopAdModel=null;
    /**
     * Message ids that handleMessage switches on; the private ones route each grabPay response
     * back here by payment method.
     */
    public static final int dialog_pay_refresh_type = 102;
    private static final int alipay_paycharge_network_refresh_type = 103;
    private static final int alipay_pay_result_refresh_type = 104;
    private static final int mymoney_paycharge_network_refresh_type = 105;
    private static final int rech_dailog_refresh_type = 106;
    private static final int wx_paycharge_network_refresh_type = 107;
    /**
     * Set only by toGrabPay. totalAmount starts empty, so a "yue" choice before any bridge call
     * makes Float.parseFloat throw; the outer catch in handleMessage then logs it and nothing is
     * paid.
     */
    String  grabOrderId;
    String  totalAmount="";
    /**
     * Created in processLogic only when a URL was passed; wxpay depends on it.
     */
    private IWXAPI msgApi;
    @Override
    public void handleMessage(int msgId, Object messageObject) {
        super.handleMessage(msgId, messageObject);
        try {
            switch (msgId) {
                case R.id.navigationBack:
                    finish();
                    break;
                case dialog_pay_refresh_type:
                    // The string form of messageObject picks the payment method; any value other
                    // than the three below does nothing.
                    String type = String.valueOf(messageObject);
                    if(type.equals("alipay")){
                        // The order id is passed through Uri.encode so characters such as & or =
                        // in it cannot add extra query parameters.
                        String payUrl=String.format("https://api.payments-backend.example/api/pay/grabPay?grabOrderId=%1$s&paymentMethod=%2$s", Uri.encode(grabOrderId), type);
                        sendExbHttpPost(payUrl, null, new TypeToken<ResponseModel<String>>() {}.getType(), alipay_paycharge_network_refresh_type);
                        showProgressDialog();
                    }else if(type.equals("wx")){
                        String wxpayUrl=String.format("https://api.payments-backend.example/api/pay/grabPay?grabOrderId=%1$s&paymentMethod=%2$s",  Uri.encode(grabOrderId), type);
                        sendExbHttpPost(wxpayUrl, null,new TypeToken<ResponseModel<WechatSignModel>>() {}.getType(), wx_paycharge_network_refresh_type);
                        showProgressDialog();
                    }else if(type.equals("yue")) {
                        // Balance payment: the three account balances are added, and any empty or
                        // unparsable balance counts as 0.
                        float adTotalAmount = Float.parseFloat(totalAmount);
                        float yue = 0.00f;
                        float songyue = 0.00f;
                        float chongyue = 0.00f;
                        try {
                            if (!TextUtils.isEmpty(Global.currentAccountModel.getYue())) {
                                yue = Float.parseFloat(Global.currentAccountModel.getYue());
                            }
                        } catch (Throwable ex) {
                            LogUtils.e(TAG, ex);
                        }
                        try {
                            if (!TextUtils.isEmpty(Global.currentAccountModel.getSongYue())) {
                                songyue = Float.parseFloat(Global.currentAccountModel.getSongYue());
                            }
                        } catch (Throwable ex) {
                            LogUtils.e(TAG, ex);
                        }
                        try {
                            if (!TextUtils.isEmpty(Global.currentAccountModel.getChongYue())) {
                                chongyue = Float.parseFloat(Global.currentAccountModel.getChongYue());
                            }
                        } catch (Throwable ex) {
                            LogUtils.e(TAG, ex);
                        }
                        DecimalFormat df = new DecimalFormat("#0.00");
                        // Example: balances "10.00", "5.50" and empty give a total of 15.5; an
                        // amount of "20" is greater, so the recharge alert is shown, while "15.50"
                        // is not greater and the payment request is sent.
                        double total = ArithUtils.add(ArithUtils.add(yue, songyue), chongyue);
                        if (adTotalAmount > total) {
                            // The alert gets rech_dailog_refresh_type, the id handled just below
                            // that opens the wallet screen.
                            showAlertDialog("提示", "您的余额不足,请充值后再发布", "充值", "取消", rech_dailog_refresh_type, 100000, null, null);
                        } else {
                            String url = String.format("https://api.payments-backend.example/api/pay/grabPay?grabOrderId=%1$s&paymentMethod=%2$s", Uri.encode(grabOrderId), type);
                            sendExbHttpPost(url, null, new TypeToken<ResponseModel<String>>() {}.getType(), mymoney_paycharge_network_refresh_type);
                            showProgressDialog();
                        }
                    }
                    break;
                case rech_dailog_refresh_type:
                    startActivity(new Intent(this, UserWalletActivity.class));
                    break;
                case  mymoney_paycharge_network_refresh_type:
                    dismissProgressDialog();
                    // A null response only closes the progress dialog. When verifyStatus returns
                    // true, the server's message is shown and the method returns, skipping the
                    // success steps.
                    if (messageObject != null) {
                        ResponseModel<String> myMoneyresponseModel = (ResponseModel<String>) messageObject;
                        if (verifyStatus(myMoneyresponseModel)) {
                            NotifyMgr.showShortToast(myMoneyresponseModel.getValue());
                            return;
                        }
                        // After a balance payment, other screens are refreshed through AppMgr with
                        // three arrays of equal length; unlike the Alipay success path, this
                        // activity stays open.
                        AppMgr.getInstance().refreshActivityData(new int[]{10, 3, 12, 1},
                                new int[]{100, dialog_pay_refresh_type, R.id.clearButton, 103},
                                new Object[]{null, null, null, 0});
                        NotifyMgr.showShortToast("支付成功");
                    }
                    break;
                case alipay_paycharge_network_refresh_type:
                    dismissProgressDialog();
                    if (messageObject != null) {
                        ResponseModel<String> mResponseModel = (ResponseModel<String>) messageObject;
                        if (verifyStatus(mResponseModel)) {
                            NotifyMgr.showShortToast(mResponseModel.getValue());
                            return;
                        }
                        // The response object is the signed order string, handed unchanged to the
                        // Alipay SDK on a background thread.
                        final String signalipay=mResponseModel.getObjValue();
                        alipay(signalipay);
                    }
                    break;
                case wx_paycharge_network_refresh_type:
                    dismissProgressDialog();
                    if (messageObject != null) {
                        ResponseModel<WechatSignModel> wxresponseModel = (ResponseModel<WechatSignModel>) messageObject;
                        if (verifyStatus(wxresponseModel)) {
                            NotifyMgr.showShortToast(wxresponseModel.getValue());
                            return;
                        }
                        WechatSignModel wxSignModel = wxresponseModel.getObjValue();
                        // Each signing field of the response is copied into a PayReq by wxpay.
                        wxpay(wxSignModel.appid,wxSignModel.partnerid,wxSignModel.prepayid,wxSignModel.packageX,wxSignModel.noncestr,wxSignModel.timestamp,wxSignModel.Sign);
                    }
                    break;
                // Result string posted from the payment thread in alipay. Status "9000" is treated
                // as success (toast, refresh, finish), "8000" shows a pending-confirmation toast,
                // and any other status is silent.
                case alipay_pay_result_refresh_type:
                    if(messageObject!=null){
                        LogUtils.info(messageObject.toString());
                        String resultall=(String)messageObject;
                        PayResult payResult = new PayResult(resultall);
                        String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                        String resultStatus = payResult.getResultStatus();
                        if (TextUtils.equals(resultStatus, "9000")) {
                            NotifyMgr.showShortToast("支付成功");
                            AppMgr.getInstance().refreshActivityData(new int[]{10, 3, 12}, new int[]{100, dialog_pay_refresh_type, R.id.clearButton}, new Object[]{null, null, null});
                            finish();
                        } else {
                            if (TextUtils.equals(resultStatus, "8000")) {
                                NotifyMgr.showShortToast("支付结果确认中");
                            }
                        }
                    }
                    break;
                // Id 0 only closes the progress dialog.
                case 0:
                    dismissProgressDialog();
                    break;
            }
        } catch (Throwable ex) {
            LogUtils.e(TAG, ex);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        try {
            // The layout must be set before the lookups, and initWebView needs webViewLayout to
            // attach the WebView. The progress dialog shown here stays up until onProgressChanged
            // reaches 100.
            setContentView(R.layout.activity_load_url);
            webViewLayout=(LinearLayout)getViewById(R.id.webViewLayout);
            mProgressBar=(ProgressBar)getViewById(R.id.mProgressBar);
            initWebView();
            showProgressDialog();
        } catch (Throwable ex) {
            LogUtils.e(TAG, ex);
        }
    }

    @Override
    protected void setListener() {


    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        try {
            // Registers this activity with AppMgr under 23 so that refreshActivityData calls can
            // reach handleMessage; onDestroy removes it.
            AppMgr.getInstance().setActivtyDataRefreshListener(this, 23);
            mUrl=getIntent().getStringExtra(URL_DATA);
            // With no URL the activity finishes before loading anything or registering WeChat, so
            // msgApi stays null.
            if(TextUtils.isEmpty(mUrl)){
                NotifyMgr.showShortToast("参数传入错误");
                finish();
            }else {
                mTitle = getIntent().getStringExtra(TITLE_DATA);
                if (!TextUtils.isEmpty(mTitle)) {
                    // An explicit title wins; onReceivedTitle uses the page title only when mTitle
                    // is empty.
                    setTitle(mTitle);
                }
                mShare = getIntent().getBooleanExtra(SHARE_DATA, false);
                mWebView.loadUrl(mUrl);
                //微信
                msgApi = WXAPIFactory.createWXAPI(this, null);
                msgApi.registerApp("YOUR_WECHAT_APP_ID");
            }
        } catch (Throwable ex) {
            LogUtils.e(TAG, ex);
        }
    }

    @Override
    public int getActivityMenuRes() {
        return 0;
    }

    @Override
    public int getActivityTitleContent() {
        return 0;
    }

    @Override
    public int gethomeAsUpIndicatorIcon() {
        return R.mipmap.back;
    }

    void initWebView()
    {
        try {
            // Built in code and added to webViewLayout at the end of this method, so every setting
            // below applies before any page loads.
            mWebView = new WebView(getApplicationContext());
            mWebView.getSettings().setJavaScriptEnabled(true);
            // 设置允许JS自动打开窗口
            mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

            // Exposes an object named JavaScriptInterface to page script; only its
            // @JavascriptInterface methods can be called from the page.
            mWebView.addJavascriptInterface(new MyJavaScriptInterface(),"JavaScriptInterface");
            // 使页面获得焦点
            mWebView.requestFocus();
            mWebView.requestFocusFromTouch();
            // Replaces the whole user agent string instead of appending to it.
            mWebView.getSettings().setUserAgentString("Android");

            //不使用缓存
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            //启用DOM存储
            mWebView.getSettings().setDomStorageEnabled(true);
            //允许访问文件
            mWebView.getSettings().setAllowFileAccess(true);


            // 设置是否自动加载图片
            mWebView.getSettings().setLoadsImagesAutomatically(true);
            // 设置支持不支持缩放
            mWebView.getSettings().setSupportZoom(false);
            // 设置是否使用内置的缩放机制
            mWebView.getSettings().setBuiltInZoomControls(true);
            // 设置是否支持多窗口。如果设置为true，主程序要实现onCreateWindow(WebView, boolean, boolean,Message)
            mWebView.getSettings().setSupportMultipleWindows(false);
            // 如果页面中内容宽度大于webView的宽度，则缩小页面
            mWebView.getSettings().setUseWideViewPort(true);
            mWebView.getSettings().setLoadWithOverviewMode(true);

            // 设置是否需要保存表单数据
            mWebView.getSettings().setSaveFormData(false);
            // 设置是否需要保存密码数据
            mWebView.getSettings().setSavePassword(false);

            // 使用setWebViewClient方法来配置WebView的WebViewClient
            // 如果不进行这样的操作，WebView默认的行为是，通过第三方或者是android默认的浏览器来浏览Web资源。
            mWebView.setWebViewClient(new WebViewClientDemo());

            // 监听加载进度、页面标题以及Javascript的对话框
            mWebView.setWebChromeClient(new WebViewChromeDemo());

            // 设置Web视图的下载监听器，把下载交给系统处理
            mWebView.setDownloadListener(new WebViewDownloadListener());
            // Clears session cookies so the page does not start with cookies left from an earlier
            // session.
            CookieManager.getInstance().removeSessionCookie();
            webViewLayout.addView(mWebView);
        } catch (Throwable ex) {
            LogUtils.e(TAG, ex);
        }
    }

    /**
     * Bridge object whose methods the page calls from script.
     */
    class MyJavaScriptInterface {
        @JavascriptInterface
        public void toGrabPay(final String Id ,final String payAmt){
            // Called on the WebView's JavaBridge thread: the dialog is made on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // WebView methods must run on the UI thread, so the page check sits inside
                    // run. The call is ignored unless the current page host equals the host of
                    // mUrl; for example, after navigating from a.example to b.example the call
                    // returns at once. It is also ignored once onDestroy has cleared mWebView.
                    String pageUrl = mWebView != null ? mWebView.getUrl() : null;
                    if (pageUrl == null || !TextUtils.equals(Uri.parse(pageUrl).getHost(), Uri.parse(mUrl).getHost())) {
                        return;
                    }
                    LogUtils.info("toGrabPay======>" + Id + "toGrabPay======>"+payAmt);
                    // Kept for the grabPay request and the balance check in handleMessage.
                    grabOrderId=Id;
                    totalAmount=payAmt;
                    ReleaseAdRechargeDialog mDialog = new ReleaseAdRechargeDialog(LoadUrlActivity.this, payAmt);
                    mDialog.show();
                }
            });
        }
    }


    private class WebViewChromeDemo extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress)
        {
            super.onProgressChanged(view, newProgress);
            try {
                // Only at 100 is the WebView made visible and focused and the dialog from initView
                // closed; lower values only update intprogress.
                if(newProgress==100) {
                    intprogress=100;
                    //设置不隐藏，不然会出现网页空白也进度消失
                    mWebView.setVisibility(view.VISIBLE);
                    mWebView.requestFocus();
                    dismissProgressDialog();
                }else{
                    intprogress=newProgress;
                }


            }catch (Throwable ex){
                LogUtils.e("WebView==onProgressChanged",ex);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            LogUtils.info("onReceivedTitle==title======>" + title);
            if(TextUtils.isEmpty(mTitle)) {
                setTitle(title);
            }
            super.onReceivedTitle(view, title);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result)
        {
            LogUtils.info("onJsAlert==url======>" + url);
            // The message is shown as a native alert; result.cancel() releases the page's alert
            // call at once, and returning true stops the default dialog.
            showAlertDialog(message);
            result.cancel();


            return true;
        }


        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result)
        {
            LogUtils.info("onJsConfirm==url======>" + url);
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result){
            LogUtils.info("onJsPrompt==url======>" + url);
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }

    private class WebViewClientDemo extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url){
            boolean result=true;
            // Network images are blocked during navigation; onPageFinished unblocks them.
            mWebView.getSettings().setBlockNetworkImage(true);
            // http/https链接在WebView内部加载，其他协议只记录日志

            if (url.startsWith("http:") || url.startsWith("https:") )
            {
                view.loadUrl(url);
                result=false;
            }

            else
            {
                LogUtils.info("shouldOverrideUrlLoading==url======>" + url);
            }

            return result;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
            LogUtils.info("onPageStarted==url======>" + url);
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            LogUtils.info("onPageFinished==url======>"+url);
            // Lifts the image block set in shouldOverrideUrlLoading once the page finishes.
            mWebView.getSettings().setBlockNetworkImage(false);
            super.onPageFinished(view, url);

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load, so a page with a certificate error is not shown.
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }


    }

    private class WebViewDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
        {

            try {
                // Downloads go to an ACTION_VIEW intent for the URL; if nothing can handle it, the
                // exception is logged.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }catch (Throwable ex){
                LogUtils.e("WebView==onDownloadStart",ex);
            }


        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from AppMgr so no more refresh messages reach a destroyed activity. Nulling
        // mWebView makes later bridge calls return at the page check.
        AppMgr.getInstance().setActivtyDataRefreshListener(null, 23);
        if(mWebView!=null) {
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView=null;
        }
    }

    /**
     * PayTask.pay blocks until the payment flow ends, so it runs on a new thread and the result
     * comes back to handleMessage as alipay_pay_result_refresh_type through aidsendMessage.
     */
    public void alipay(final String payInfo)
    {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(LoadUrlActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);
                aidsendMessage(alipay_pay_result_refresh_type, result);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Copies the server's signing fields into a PayReq and sends it through msgApi. If msgApi was
     * never created, the exception is caught and logged.
     */
    private void  wxpay(String appid,String partnerId,String prepayId,String packageValue,String nonceStr,String timeStamp,String sign){
        try {
            LogUtils.info(appid + "==" + partnerId + "==" + prepayId + "==" + packageValue + "==" + nonceStr + "==" + timeStamp + "==" + sign);
            PayReq request = new PayReq();
            request.appId = appid;
            request.partnerId = partnerId;
            request.prepayId = prepayId;
            request.packageValue = packageValue;
            request.nonceStr = nonceStr;
            request.timeStamp = timeStamp;
            request.sign = sign;
            msgApi.sendReq(request);
        }catch (Throwable ex){
            LogUtils.e(TAG,ex);
        }
    }
}
