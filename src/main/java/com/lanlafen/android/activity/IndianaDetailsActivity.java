/*
 * Shows one period of a grab product, pages through its participant list, and takes the user from
 * choosing a count to paying by Alipay, WeChat or account balance. Button clicks and network
 * replies all arrive in handleMessage(what, obj). Each sendExbHttpPost call names the code that
 * its reply comes back under. The fields indianaDetailModel, orderId, totalAmount, dataList and
 * pageNum carry state between these callbacks. Payment needs a fixed order: payBtn creates the
 * order, which sets orderId; the pay-type string then triggers the matching pay request; a
 * successful result refreshes other registered screens and finishes the activity.
 */
package com.lanlafen.android.activity;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lanlafen.android.R;
import com.lanlafen.android.adapter.IndianaDetailAdapter;
import com.lanlafen.android.comm.Global;
import com.lanlafen.android.logic.AppMgr;
import com.lanlafen.android.logic.NotifyMgr;
import com.lanlafen.android.model.IndianaDetailModel;
import com.lanlafen.android.model.IndianaPayModel;
import com.lanlafen.android.model.IndianaPeopleModel;
import com.lanlafen.android.model.PayResult;
import com.lanlafen.android.model.ResponseModel;
import com.lanlafen.android.model.WechatSignModel;
import com.lanlafen.android.ui.ReleaseAdRechargeDialog;
import com.lanlafen.android.ui.banner.BGABanner;
import com.lanlafen.android.ui.imageloader.ImageLoader;
import com.lanlafen.android.utils.ArithUtils;
import com.lanlafen.android.utils.DateUtils;
import com.lanlafen.android.utils.LogUtils;
import com.lanlafen.android.utils.MyEditText;
import com.lanlafen.android.utils.MyLayoutManager;
import com.lanlafen.android.utils.StringUtils;
import com.google.gson.reflect.TypeToken;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;
import com.jiuli.library.ui.pulltorefresh.extras.PullToRefreshRecyclerView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 一元夺宝详情
 */

public class IndianaDetailsActivity extends BaseActivity implements BGABanner.Adapter, BGABanner.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {
    /**
     * Message codes for handleMessage. Each network request passes one of them, and its reply is
     * dispatched under that same code.
     */
    private static final int grab_detail = 100;
    private static final int add_grab_detail = 101;
    private static final int create_grab_order = 102;
    /**
     * Public, unlike the other codes, so code outside this class can refer to it; its case expects
     * a pay-type string ("alipay", "wx" or "yue") as obj.
     */
    public static final int dialog_pay_refresh_type = 103;
    private static final int alipay_paycharge_network_refresh_type = 104;
    private static final int alipay_pay_result_refresh_type = 105;
    private static final int wx_paycharge_network_refresh_type = 106;
    private static final int rech_dailog_refresh_type = 107;
    private static final int mymoney_paycharge_network_refresh_type = 108;

    /**
     * Page of the participant list to fetch: pull-down resets it to 1 and pull-up increments it
     * before requesting.
     */
    int pageNum = 1;
    int pageSize = 10;
    private TextView nikeNameTv;
    private TextView rmbTv;
    private TextView syPeople;
    private TextView gxPeople;
    private ProgressBar progressBar;
    private TextView infoTv;
    private ImageView img_sub;
    private ImageView img_add;
    private MyEditText edit_number;
    private TextView gRmb;
    private TextView payBtn;
    private LinearLayout dbLin;
    private LinearLayout ykjLin;
    private TextView kjTime;
    private LinearLayout kjLin;
    /**
     * Copied from each detail reply; refreshData reads the status from the model itself rather
     * than from this field.
     */
    String status;
    /**
     * Read from the intent extra "grabOrderId" and used as the periodId query value for both the
     * detail request and the order request.
     */
    String periodId;
    BGABanner bannerGuideContent;
    private IWXAPI msgApi;
    IndianaDetailAdapter mIndianaDetailAdapter;
    PullToRefreshRecyclerView indianaRv;
    /**
     * Assigned only by the grab_detail (first-page) reply; getN and refreshData read it and do
     * nothing while it is null.
     */
    IndianaDetailModel indianaDetailModel;
    /**
     * Set by getN to the locally computed count × price, then replaced by the server's payAmt once
     * the order is created; the "yue" branch parses it to compare against the balance.
     */
    String totalAmount = "";
    /**
     * Countdown shown while the status is "1"; any running instance is cancelled before a new one
     * starts and again in onDestroy.
     */
    TimeCount time = null;
    /**
     * Participant rows shared with the adapter: the first-page reply clears it and refills it, and
     * each later page appends to it.
     */
    private List<IndianaPeopleModel> dataList = new ArrayList<>();
    /**
     * Server id of the order created from payBtn; all three pay URLs embed it, so a pay type must
     * not be chosen before create_grab_order has run.
     */
    String orderId;
    String oedrtId;

    /**
     * Local handler whose only case, 1001, recomputes the total price; initView hands it to
     * edit_number.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:
                    getN();
                    break;
            }
        }
    };

    /**
     * Recomputes the displayed total as count × unit price, formatted to two decimals. Example:
     * count "3" and amt "1.50" give 4.5, so totalAmount becomes "4.50" and the label reads
     * "共4.50元".
     */
    private void getN() {
        if (indianaDetailModel == null) return;
        // An empty count counts as 0. Any other text goes through Integer.parseInt.
        int num = isStrNull(edit_number.getText().toString().trim());
        float rmb = isStrOrFloatNull(indianaDetailModel.getGrabProduct().getAmt());
        totalAmount = String.format("%.2f", (num * rmb));
        gRmb.setText("共" + totalAmount + "元");
    }

    private String isNotNull(String txt) {
        return txt == null ? "" : txt;
    }

    /**
     * Returns 0 for null or empty text; otherwise the text must parse as an int.
     */
    private int isStrNull(String txt) {
        return "".equals(isNotNull(txt)) ? 0 : Integer.parseInt(txt);
    }

    /**
     * Float counterpart of isStrNull: null or empty gives 0.
     */
    private float isStrOrFloatNull(String txt) {
        return "".equals(isNotNull(txt)) ? 0 : Float.parseFloat(txt);
    }

    /**
     * One dispatch point for network replies (the constant codes) and view clicks (R.id values).
     * The whole switch runs inside one try, so an exception in any case is logged and the rest of
     * that case is skipped. In each reply case, a true verifyStatus shows the reply's value as a
     * toast and returns before any state changes.
     */
    @Override
    public void handleMessage(int what, Object obj) {
        super.handleMessage(what, obj);
        try {
            switch (what) {
                case grab_detail: {
                    // Runs before the null and status checks, so the pull-down indicator stops
                    // even when the reply fails.
                    indianaRv.onRefreshComplete();
                    if (obj != null) {
                        ResponseModel<IndianaDetailModel> indianaDetailModelResponseModel = (ResponseModel<IndianaDetailModel>) obj;
                        if (verifyStatus(indianaDetailModelResponseModel)) {
                            NotifyMgr.showShortToast(indianaDetailModelResponseModel.getValue());
                            return;
                        }
                        indianaDetailModel = indianaDetailModelResponseModel.getObjValue();
                        String num = indianaDetailModel.getSerialNo();
                        String titel = indianaDetailModel.getGrabProduct().getName();
                        nikeNameTv.setText("[第" + num + "期]" + titel);
                        rmbTv.setText(indianaDetailModel.getGrabProduct().getAmt());
                        // Remaining stock goes into syPeople and the product's total count into
                        // gxPeople.
                        syPeople.setText(indianaDetailModel.getStockNum() + "");
                        gxPeople.setText(indianaDetailModel.getGrabProduct().getTotalCnt() + "");
                        infoTv.setText(indianaDetailModel.getGrabProduct().getDescription());
                        // Sold count, e.g. totalCnt 100 and stockNum 30 give progress 70.
                        int progress = indianaDetailModel.getGrabProduct().getTotalCnt() - indianaDetailModel.getStockNum();
                        progressBar.setProgress(progress);
                        status = indianaDetailModel.getStatus();
                        gRmb.setText("共" + indianaDetailModel.getGrabProduct().getAmt() + "元");
                        // The image field holds comma-separated URLs: "a.jpg,b.jpg" gives two
                        // banner pages, and null or "" gives an empty banner.
                        String images = indianaDetailModel.getGrabProduct().getImage();
                        ArrayList<String> mData = new ArrayList<>();
                        if (images != null && !images.isEmpty()) {
                            mData.addAll(Arrays.asList(images.split(",")));
                        }
                        bannerGuideContent.setData(mData, null);
                        List<IndianaDetailModel.GrabProductPeriodsDtlsBean> mList = indianaDetailModel.getGrabProductPeriodsDtls();
                        // When the first page has no participants, neither the clear nor setData
                        // runs, so the rows already shown stay in place.
                        if (mList != null && !mList.isEmpty()) {
                            // 第一页重新加载,先清掉旧数据
                            dataList.clear();
                            for (IndianaDetailModel.GrabProductPeriodsDtlsBean myModel : mList) {
                                IndianaPeopleModel indianaPeopleModel = new IndianaPeopleModel();
                                indianaPeopleModel.setNickName(myModel.getUser().getNickName());
                                indianaPeopleModel.setHead(myModel.getUser().getHead());
                                indianaPeopleModel.setCiShu(myModel.getCiShu());
                                indianaPeopleModel.setCreateDate(DateUtils.getDay(myModel.getCreateDate()));
                                dataList.add(indianaPeopleModel);
                            }
                            mIndianaDetailAdapter.setData(dataList);
                        }
                        // Updates the status panels from indianaDetailModel, which this case has
                        // just assigned.
                        refreshData();
                    }
                }
                break;
                // Reply for a further page. Header views are rewritten from it, but its model is
                // kept only in a local variable, so getN and refreshData keep using the first
                // page's model. No onRefreshComplete call is needed here because onPullUpToRefresh
                // already made it.
                case add_grab_detail: {
                    if (obj != null) {
                        ResponseModel<IndianaDetailModel> indianaDetailModelResponseModel = (ResponseModel<IndianaDetailModel>) obj;
                        if (verifyStatus(indianaDetailModelResponseModel)) {
                            NotifyMgr.showShortToast(indianaDetailModelResponseModel.getValue());
                            return;
                        }
                        IndianaDetailModel indianaDetailModel1 = indianaDetailModelResponseModel.getObjValue();
                        String num = indianaDetailModel1.getSerialNo();
                        String titel = indianaDetailModel1.getGrabProduct().getName();
                        nikeNameTv.setText("[第" + num + "期]" + titel);
                        rmbTv.setText(indianaDetailModel1.getGrabProduct().getAmt());
                        syPeople.setText(indianaDetailModel1.getStockNum() + "");
                        gxPeople.setText(indianaDetailModel1.getGrabProduct().getTotalCnt() + "");
                        infoTv.setText(indianaDetailModel1.getGrabProduct().getDescription());
                        int progress = indianaDetailModel1.getGrabProduct().getTotalCnt() - indianaDetailModel1.getStockNum();
                        progressBar.setProgress(progress);
                        status = indianaDetailModel1.getStatus();
                        gRmb.setText("共" + indianaDetailModel1.getGrabProduct().getAmt() + "元");
                        String images = indianaDetailModel1.getGrabProduct().getImage();
                        ArrayList<String> mData = new ArrayList<>();
                        if (images != null && !images.isEmpty()) {
                            mData.addAll(Arrays.asList(images.split(",")));
                        }
                        bannerGuideContent.setData(mData, null);
                        List<IndianaDetailModel.GrabProductPeriodsDtlsBean> mList = indianaDetailModel1.getGrabProductPeriodsDtls();
                        // Rows are appended without clearing, so pages accumulate in dataList in
                        // request order.
                        if (mList != null && !mList.isEmpty()) {
                            for (IndianaDetailModel.GrabProductPeriodsDtlsBean myModel : mList) {
                                IndianaPeopleModel indianaPeopleModel = new IndianaPeopleModel();
                                indianaPeopleModel.setNickName(myModel.getUser().getNickName());
                                indianaPeopleModel.setHead(myModel.getUser().getHead());
                                indianaPeopleModel.setCiShu(myModel.getCiShu());
                                indianaPeopleModel.setCreateDate(DateUtils.getDay(myModel.getCreateDate()));
                                dataList.add(indianaPeopleModel);
                            }
                            mIndianaDetailAdapter.setData(dataList);
                        }
                        refreshData();
                    }
                }
                break;
                // Order created: the server's payAmt replaces the locally computed total, and the
                // recharge dialog is opened with that amount.
                case create_grab_order: {
                    if (obj != null) {
                        ResponseModel<IndianaPayModel> responseModel = (ResponseModel<IndianaPayModel>) obj;
                        if (verifyStatus(responseModel)) {
                            NotifyMgr.showShortToast(responseModel.getValue());
                            return;
                        }
                        IndianaPayModel model = responseModel.getObjValue();
                        String pay = model.getPayAmt();
                        orderId=model.getId();
                        totalAmount = pay;
                        //支付
                        ReleaseAdRechargeDialog dialog = new ReleaseAdRechargeDialog(this, totalAmount);
                        dialog.show();
                    }
                    break;
                }
                case dialog_pay_refresh_type: {
                    // String.valueOf turns a null obj into "null", which matches none of the three
                    // branches, so nothing is sent.
                    String payType = String.valueOf(obj);
                    if (payType.equals("alipay")) {
                        // 产生支付信息
                        String aliPay = String.format("https://api.shop.example/api/pay/grabPay?grabOrderId=%1$s&paymentMethod=%2$s", orderId, payType);
                        sendExbHttpPost(aliPay, null, new TypeToken<ResponseModel<String>>() {
                                }.getType(),
                                alipay_paycharge_network_refresh_type);
                        showProgressDialog();
                    } else if (payType.equals("wx")) {
                        // 产生支付信息
                        String wxPay = String.format("https://api.shop.example/api/pay/grabPay?grabOrderId=%1$s&paymentMethod=%2$s", orderId, payType);
                        sendExbHttpPost(wxPay, null,
                                new TypeToken<ResponseModel<WechatSignModel>>() {
                                }.getType(),
                                wx_paycharge_network_refresh_type);
                        showProgressDialog();
                    } else if (payType.equals("yue")) {
                        // Balance check before paying from the account. Each of the three balance
                        // parts counts as 0 when it is empty or fails to parse. Example: yue "5",
                        // songYue "2", chongYue "1" give a total of 8.0, so an order of "10.00"
                        // shows the insufficient-balance dialog and sends no request.
                        float adTotalAmount = Float.parseFloat(totalAmount);
                        float yue = 0;
                        try {
                            if (!TextUtils.isEmpty(Global.currentAccountModel.getYue())) {
                                yue = Float.parseFloat(Global.currentAccountModel.getYue());
                            }
                        } catch (Throwable e) {
                            LogUtils.e(TAG, e);
                        }
                        float songyue = 0;
                        try {
                            if (!TextUtils.isEmpty(Global.currentAccountModel.getSongYue())) {
                                songyue = Float.parseFloat(Global.currentAccountModel.getSongYue());
                            }
                        } catch (Throwable e) {
                            LogUtils.e(TAG, e);
                        }
                        float chongyue = 0;
                        try {
                            if (!TextUtils.isEmpty(Global.currentAccountModel.getChongYue())) {
                                chongyue = Float.parseFloat(Global.currentAccountModel.getChongYue());
                            }
                        } catch (Throwable e) {
                            LogUtils.e(TAG, e);
                        }
                        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
                        // The three parts are summed through ArithUtils.add rather than plain
                        // float addition.
                        double total = ArithUtils.add(ArithUtils.add(yue, songyue), chongyue);
                        if (adTotalAmount > total) showAlertDialog("提示", "您的余额不足,请充值后再发布", "充值", "取消", rech_dailog_refresh_type, 100000, null, null);
                        else {
                            // 产生支付信息
                            String yuePay = String.format("https://api.shop.example/api/pay/grabPay?grabOrderId=%1$s&paymentMethod=%2$s", orderId, payType);
                            sendExbHttpPost(yuePay, null,
                                    new TypeToken<ResponseModel<String>>() {
                                    }.getType(),
                                    mymoney_paycharge_network_refresh_type);
                            showProgressDialog();
                        }
                    }
                }
                break;
                // The reply value is the order string handed to the Alipay SDK in alipay().
                case alipay_paycharge_network_refresh_type:
                    dismissProgressDialog();
                    if (obj != null) {
                        ResponseModel<String> mResponseModel = (ResponseModel<String>) obj;
                        if (verifyStatus(mResponseModel)) {
                            NotifyMgr.showShortToast(mResponseModel.getValue());
                            return;
                        }
                        String signalipay = mResponseModel.getObjValue();
                        alipay(signalipay);
                    }
                    break;
                // Reply carries the fields of a WeChat pay request, which wxpay copies one by one
                // into a PayReq.
                case wx_paycharge_network_refresh_type:
                    dismissProgressDialog();
                    if (obj != null) {
                        ResponseModel<WechatSignModel> wxresponseModel = (ResponseModel<WechatSignModel>) obj;
                        if (verifyStatus(wxresponseModel)) {
                            NotifyMgr.showShortToast(wxresponseModel.getValue());
                            return;
                        }
                        WechatSignModel wxSignModel = wxresponseModel.getObjValue();
                        wxpay(wxSignModel.appid, wxSignModel.partnerid, wxSignModel.prepayid, wxSignModel.packageX, wxSignModel.noncestr, wxSignModel.timestamp, wxSignModel.Sign);
                    }
                    break;
                // Posted from the background thread started in alipay(). Status "9000" is treated
                // as paid and "8000" as still being confirmed; any other status leaves the screen
                // open with no message.
                case alipay_pay_result_refresh_type: {
                    if (obj != null) {
                        LogUtils.info(obj.toString());
                        PayResult payResult = new PayResult((String) obj);
                        String resultInfo = payResult.getResult();
                        String resultStatus = payResult.getResultStatus();
                        if (TextUtils.equals(resultStatus, "9000")) {
                            NotifyMgr.showShortToast("支付成功");
                            //通知相关页面刷新
                            AppMgr.getInstance().refreshActivityData(new int[]{10,3,12}, new int[]{grab_detail,create_grab_order,R.id.clearButton}, new Object[]{null,null,null});
                            // Closing only after the refresh call means the other screens are
                            // notified before this one goes away.
                            finish();
                        } else if (TextUtils.equals(resultStatus, "8000")) {
                            NotifyMgr.showShortToast("支付结果确认中");
                        }
                    }
                    break;
                }
                case mymoney_paycharge_network_refresh_type:
                    dismissProgressDialog();
                    if (obj != null) {
                        ResponseModel<String> myMoneyresponseModel = (ResponseModel<String>) obj;
                        if (verifyStatus(myMoneyresponseModel)) {
                            NotifyMgr.showShortToast(myMoneyresponseModel.getValue());
                            return;
                        }
                        //通知相关页面刷新
                        AppMgr.getInstance().refreshActivityData(new int[]{10,3,12,1}, new int[]{grab_detail,create_grab_order,R.id.clearButton,dialog_pay_refresh_type}, new Object[]{null,null,null,0});
                        NotifyMgr.showShortToast("支付成功");
                        finish();
                    }
                    break;
                case R.id.back:
                    finish();
                    break;
                // Decrements the count by one, but leaves it untouched when the text is exactly
                // "0": "3" becomes "2", while "0" stays "0".
                case R.id.img_sub:
                    //减
                    try {
                        String num = edit_number.getText().toString();
                        if (StringUtils.isNumber(num)) {
                            if (!num.equals("0")) {
                                long num2 = Long.valueOf(num);
                                edit_number.setText(String.valueOf(num2 - 1));
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.e(TAG, e);
                    }
                    break;
                case R.id.img_add:
                    //加
                    try {
                        // Increments the count, e.g. "3" becomes "4". It is parsed as a long, so
                        // values beyond the int range still step here.
                        String num = edit_number.getText().toString();
                        if (StringUtils.isNumber(num)) {
                            long num2 = Long.valueOf(num);
                            edit_number.setText(String.valueOf(num2 + 1));
                        }
                    } catch (Exception e) {
                        LogUtils.e(TAG, e);
                    }
                    break;
                // Creates the order for the count exactly as typed in edit_number; the server
                // reply returns under create_grab_order.
                case R.id.payBtn: {
                    // 创建订单
                    String orderUrl = String.format("https://api.shop.example/api/grab/createGrabOrder?cnt=%1$s&periodId=%2$s", edit_number.getText().toString(), periodId);
                    sendExbHttpPost(orderUrl, null,
                            new TypeToken<ResponseModel<IndianaPayModel>>() {
                            }.getType(),
                            create_grab_order);
                    break;
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Chooses which of three panels to show from the model's status: "0" shows dbLin; "1" shows
     * kjLin and starts the countdown; "11" shows kjLin without a countdown; "2" and "3" show
     * ykjLin. Any other status leaves visibility as it was. A null status throws inside the try
     * and is only logged.
     */
    private void refreshData() {
        try {
            if (indianaDetailModel != null) {
                long openDate = indianaDetailModel.getOpenDate();
                long sysDate = indianaDetailModel.getSysDate();
                if (indianaDetailModel.getStatus().equals("0")) {
                    dbLin.setVisibility(View.VISIBLE);
                    kjLin.setVisibility(View.GONE);
                    ykjLin.setVisibility(View.GONE);
                } else if (indianaDetailModel.getStatus().equals("1")) {
                    dbLin.setVisibility(View.GONE);
                    kjLin.setVisibility(View.VISIBLE);
                    ykjLin.setVisibility(View.GONE);
                    // Cancelling first keeps repeated first-page replies from leaving two timers
                    // writing to kjTime.
                    if (time != null) time.cancel();
                    // The duration uses the server's own time, not the device clock. Example:
                    // openDate − sysDate = 65000 ms gives a 65-second countdown ticking once a
                    // second.
                    time = new TimeCount(openDate - sysDate, 1000);
                    time.start();
                } else if (indianaDetailModel.getStatus().equals("11")) {
                    dbLin.setVisibility(View.GONE);
                    kjLin.setVisibility(View.VISIBLE);
                    ykjLin.setVisibility(View.GONE);
                }else if (indianaDetailModel.getStatus().equals("2")) {
                    dbLin.setVisibility(View.GONE);
                    kjLin.setVisibility(View.GONE);
                    ykjLin.setVisibility(View.VISIBLE);
                }else if (indianaDetailModel.getStatus().equals("3")) {
                    dbLin.setVisibility(View.GONE);
                    kjLin.setVisibility(View.GONE);
                    ykjLin.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    @TargetApi(21)
    protected void initView(Bundle savedInstanceState) {
        // Resizes the layout for the soft keyboard and keeps the keyboard hidden when the screen
        // opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_indiana_detail);
        // The extra is named "grabOrderId", but its value is used as the period id in the request
        // URLs.
        periodId = getIntent().getStringExtra("grabOrderId");
        nikeNameTv = getViewById(R.id.nikeNameTv);
        rmbTv = getViewById(R.id.rmbTv);
        syPeople = getViewById(R.id.syPeople);
        gxPeople = getViewById(R.id.gxPeople);
        infoTv = getViewById(R.id.infoTv);
        progressBar = getViewById(R.id.pro_);
        img_sub = getViewById(R.id.img_sub);
        img_add = getViewById(R.id.img_add);
        gRmb = getViewById(R.id.gRmb);
        dbLin = getViewById(R.id.dbLin);
        kjLin = getViewById(R.id.kjLin);
        ykjLin = getViewById(R.id.ykjLin);
        kjTime = getViewById(R.id.kjTime);
        edit_number = getViewById(R.id.edit_number);
        // Gives edit_number the local handler, whose 1001 case recomputes the total price.
        edit_number.sePint(handler);
        payBtn = getViewById(R.id.payBtn);
        indianaRv = getViewById(R.id.indianaRv);
        mIndianaDetailAdapter = new IndianaDetailAdapter(indianaRv.getRefreshableView());
        MyLayoutManager layoutManager = new MyLayoutManager(this);
        layoutManager.setOrientation(MyLayoutManager.VERTICAL);
        indianaRv.getRefreshableView().setLayoutManager(layoutManager);
        indianaRv.getRefreshableView().setAdapter(mIndianaDetailAdapter);
        bannerGuideContent = getViewById(R.id.bannerGuideContent);
        ViewGroup.LayoutParams bannerlp = bannerGuideContent.getLayoutParams();
        // Dividing by 1 leaves the banner height equal to the screen width, so the banner is
        // square.
        bannerlp.height = Global.mScreenWidth / 1;
        bannerGuideContent.setLayoutParams(bannerlp);
        bannerGuideContent.setAdapter(this);
        bannerGuideContent.setOnItemClickListener(this);
    }

    @Override
    protected void setListener() {
        // The ids registered here are the R.id cases in handleMessage.
        indianaRv.setOnRefreshListener(this);
        img_sub.setOnClickListener(this);
        img_add.setOnClickListener(this);
        payBtn.setOnClickListener(this);
        setOnClickListener(R.id.back);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // Registers this screen under key 27 so that refresh calls from other screens can reach
        // it; onDestroy clears the same key with null.
        AppMgr.getInstance().setActivtyDataRefreshListener(this,27);
        // First page of details; its reply, under grab_detail, fills the header and resets the
        // participant list.
        String url = String.format("https://api.shop.example/api/grab/detail?pageNum=%1$s&pageSize=%2$s&periodId=%3$s", pageNum, pageSize, periodId);
        sendExbHttpPost(url, null, new TypeToken<ResponseModel<IndianaDetailModel>>() {
                }.getType(),
                grab_detail);
        // The WeChat API object must exist before wxpay runs, because wxpay sends its request
        // through msgApi.
        msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    protected void onDestroy() {
        // Cancelled before super.onDestroy so no further ticks write to kjTime after the screen is
        // gone.
        if (time != null) time.cancel();
        super.onDestroy();
        AppMgr.getInstance().setActivtyDataRefreshListener(null,27);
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
        return R.string.activity_indiana_detail_title;
    }

    @Override
    public void fillBannerItem(BGABanner banner, View view, Object model, int position) {
        ImageView imageView = (ImageView) view;
        String imgurl = model.toString();
        ImageLoader.loadStringRes(imageView, imgurl, null, null);
    }

    @Override
    public void onBannerItemClick(BGABanner banner, View view, Object model, int position) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
        // Resetting to page 1 sends the reply to grab_detail, which clears dataList before
        // refilling it.
        pageNum = 1;
        String url = String.format("https://api.shop.example/api/grab/detail?pageNum=%1$s&pageSize=%2$s&periodId=%3$s", pageNum, pageSize, periodId);
        sendExbHttpPost(url, null, new TypeToken<ResponseModel<IndianaDetailModel>>() {
                }.getType(),
                grab_detail);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
        // Ends the pull-up indicator at once, since the add_grab_detail reply case never does.
        // pageNum is advanced before the request, so a failed request still moves it on by one
        // page.
        indianaRv.onRefreshComplete();
        pageNum++;
        String url = String.format("https://api.shop.example/api/grab/detail?pageNum=%1$s&pageSize=%2$s&periodId=%3$s", pageNum, pageSize, periodId);
        sendExbHttpPost(url, null, new TypeToken<ResponseModel<IndianaDetailModel>>() {
                }.getType(),
                add_grab_detail);
    }

    /**
     * 支付宝支付
     */

    public void alipay(final String payInfo) {
        // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread; the raw
        // result string is sent back through aidsendMessage to the alipay_pay_result_refresh_type
        // case.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(IndianaDetailsActivity.this);
                String result = alipay.pay(payInfo, true);
                aidsendMessage(alipay_pay_result_refresh_type, result);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 微信支付
     */

    private void wxpay(String appid, String partnerId,
                       String prepayId, String packageValue,
                       String nonceStr, String timeStamp, String sign) {
        try {
            LogUtils.info(
                    appid + "==" +
                            partnerId + "==" +
                            prepayId + "==" +
                            packageValue + "==" +
                            nonceStr + "==" +
                            timeStamp + "==" +
                            sign);

            // Copies the server-signed fields into a PayReq and hands it to msgApi. Any Throwable
            // is logged, so a failure here shows nothing to the user.
            PayReq request = new PayReq();
            request.appId = appid;
            request.partnerId = partnerId;
            request.prepayId = prepayId;
            request.packageValue = packageValue;
            request.nonceStr = nonceStr;
            request.timeStamp = timeStamp;
            request.sign = sign;
            msgApi.sendReq(request);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Countdown shown in kjTime while the status is "1"; it runs once a second for openDate −
     * sysDate milliseconds.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            kjTime.setText("倒计时完毕");
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Integer division drops the fraction: 65999 ms shows as 65.
            kjTime.setText("还有 " + millisUntilFinished / 1000 + " 开奖");
        }
    }
}
