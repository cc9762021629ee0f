/*
 * Shows one grab period's detail: a header with a banner, price, remaining and total counts, a
 * progress bar and a description, above a paged list of participants, plus a quantity stepper that
 * recomputes the total price. handleMessage is the single dispatcher. Clicks on views registered
 * with this activity arrive there by view id, and each sendExbHttpPost response arrives under the
 * request code passed with it. Paying runs in stages: the createGrabOrder response stores orderId
 * and totalAmount and opens ReleaseAdRechargeDialog, then a payment type arriving under
 * dialog_pay_refresh_type calls grabPay for Alipay, WeChat or balance. refreshData switches the
 * status panels and may start a countdown, which onDestroy cancels.
 */
package com.lanlafen.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lanlafen.android.R;
import com.lanlafen.android.adapter.IndianaDeatilAdapter2;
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
import com.lanlafen.android.utils.StringUtils;
import com.google.gson.reflect.TypeToken;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshListView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IndianaDetailActivity extends BaseActivity implements BGABanner.Adapter,BGABanner.OnItemClickListener,PullToRefreshBase.OnRefreshListener2 {
    /**
     * 抓取商品详情
     */
    private static final int grab_detail= 100;
    /**
     * 抓取创建订单
     */
    private static final int create_grab_order= 101;
    /**
     * 弹出对话框支付的刷新UI状态
     */
    public static final int dialog_pay_refresh_type = 103;
    /**
     * alipay充值请求网络返回的类型
     */
    private static final int alipay_paycharge_network_refresh_type = 104;
    /**
     * 支付宝支付完成结果更新
     */
    private static final int alipay_pay_result_refresh_type = 105;
    /**
     * 微信支付，访问网络拿到订单结果更新UI
     */
    private static final int wx_paycharge_network_refresh_type = 106;
    /**
     * 充值对话从新充值
     */
    private static final int rech_dailog_refresh_type =107 ;

    /**
     * 余额支付结果
     */
    private static final int mymoney_paycharge_network_refresh_type =108 ;
    /**
     * 添加抓取详情
     */
    private static final int add_grab_detail = 109;
    /**
     * One-based page of participants to request; pull-down resets it to 1 and each pull-up adds 1
     * before sending, with pageSize fixed at 10 rows per page.
     */
    int pageNum = 1;
    int pageSize = 10;
    /**
     * Participants accumulated across pages; only the grab_detail response clears it, and both
     * detail responses append to it.
     */
    private List<IndianaPeopleModel> dataList = new ArrayList<IndianaPeopleModel>();
    PullToRefreshListView  pullToRefreshListView;
    private TextView payBtn;
    /**
     * 加号
     */
    private ImageView img_add;
    /**
     * 减号
     */
    private ImageView img_sub;
    /**
     * 总金额
     */
    private TextView gRmb;
    /**
     * 待揭晓
     */
    private LinearLayout dbLin;
    /**
     * 揭晓中
     */
    private LinearLayout kjLin;
    /**
     * 已揭晓
     */
    private LinearLayout ykjLin;
    /**
     * 揭晓倒计时
     */
    private TextView kjTime;
    private MyEditText edit_number;
    View headView;
    private TextView nikeNameTv, rmbTv, syPeople, gxPeople,infoTv;
    private ProgressBar pro_;
    BGABanner bannerGuideContent;

    /**
     * Grab order id from the create-order response, put into every grabPay URL; it stays null
     * until an order has been created.
     */
    String orderId;
    /**
     * Set only by the grab_detail response; getN returns early and refreshData does nothing while
     * it is null, and pull-up pages never replace it.
     */
    IndianaDetailModel indianaDetailModel;
    /**
     * Period id read from the "grabOrderId" intent extra and sent with every detail and
     * create-order request.
     */
    String periodId;
    String status;
    IndianaDeatilAdapter2 mIndianaDeatilAdapter2;

    private IWXAPI msgApi;
    /**
     * 数量输入框变化时重新计算总价
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001://加减数量
                    getN();
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    protected void initView(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden on entry and resizes the window when it opens, so the
        // bottom quantity and pay bar is not covered.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_indiana_detail2);
        periodId = this.getIntent().getStringExtra("grabOrderId");
        pullToRefreshListView = (PullToRefreshListView)getViewById(R.id.pullToRefreshListView);
        // Inflated with no parent because it is attached later as the list header, so the product
        // block scrolls together with the participants.
        headView = LayoutInflater.from(this).inflate(R.layout.head_indiana, null);
        nikeNameTv = (TextView) headView.findViewById(R.id.nikeNameTv);
        rmbTv = (TextView) headView.findViewById(R.id.rmbTv);
        syPeople = (TextView) headView.findViewById(R.id.syPeople);
        gxPeople = (TextView) headView.findViewById(R.id.gxPeople);
        infoTv=(TextView)headView.findViewById(R.id.infoTv);
        pro_ = (ProgressBar) headView.findViewById(R.id.pro_);
        headView.findViewById(R.id.back).setOnClickListener(this);
        bannerGuideContent = (BGABanner) headView.findViewById(R.id.bannerGuideContent);
        ViewGroup.LayoutParams bannerlp = bannerGuideContent.getLayoutParams();
        // Banner height equals the screen width, which makes the banner square.
        bannerlp.height = Global.mScreenWidth / 1;
        bannerGuideContent.setLayoutParams(bannerlp);
        bannerGuideContent.setAdapter(this);
        bannerGuideContent.setOnItemClickListener(this);
        img_sub = (ImageView)getViewById(R.id.img_sub);
        img_add = (ImageView)getViewById(R.id.img_add);
        gRmb = (TextView)getViewById(R.id.gRmb);
        dbLin = (LinearLayout)getViewById(R.id.dbLin);
        kjLin = (LinearLayout)getViewById(R.id.kjLin);
        ykjLin = (LinearLayout)getViewById(R.id.ykjLin);

        kjTime = (TextView)getViewById(R.id.kjTime);
        edit_number = (MyEditText)getViewById(R.id.edit_number);
        edit_number.sePint(handler);

        payBtn = (TextView)getViewById(R.id.payBtn);
        // The header is added here, before setAdapter in processLogic, because older ListView
        // versions reject addHeaderView once an adapter is set.
        pullToRefreshListView.getRefreshableView().addHeaderView(headView);

    }

    @Override
    protected void setListener() {
        pullToRefreshListView.setOnRefreshListener(this);
        img_sub.setOnClickListener(this);
        img_add.setOnClickListener(this);
        payBtn.setOnClickListener(this);

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // Registers this activity with AppMgr under key 30, so refreshActivityData calls made
        // elsewhere can reach it; onDestroy clears the same key.
        AppMgr.getInstance().setActivtyDataRefreshListener(this, 30);
        mIndianaDeatilAdapter2=new IndianaDeatilAdapter2(this);
        pullToRefreshListView.getRefreshableView().setAdapter(mIndianaDeatilAdapter2);

        // Loads page 1. The literal code 100 equals grab_detail, so this response takes the same
        // replace path as a pull-down.
        String orderUrl = String.format("https://api.grabshop.example/api/grab/detail?pageNum=%1$s&pageSize=%2$s&periodId=%3$s", pageNum, pageSize, periodId);
        sendExbHttpPost(orderUrl, null, new TypeToken<ResponseModel<IndianaDetailModel>>() {
        }.getType(),100);
        // Dismissed only in the grab_detail case, which this first request reaches.
        showProgressDialog();



        // Creates and registers the WeChat API client that wxpay later uses to send the payment
        // request.
        msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp("YOUR_WX_APP_ID");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from AppMgr and stops the countdown, so neither AppMgr nor onTick touches
        // this activity after it is destroyed.
        AppMgr.getInstance().setActivtyDataRefreshListener(null, 30);
        if(time!=null){
            time.cancel();
        }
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
    public int getActivityTitleContent(){
        return 0;
    }

    @Override
    public void handleMessage(int what, Object value){
        super.handleMessage(what,value);
        try{
            switch(what){
                case R.id.back:
                    finish();
                    break;
                case R.id.img_sub:
                    String num_sub=edit_number.getText().toString();
                    // Decrements only numeric text other than "1", so the stepper stops at 1: "5"
                    // becomes "4" and "1" stays "1".
                    if(StringUtils.isNumber(num_sub) && !num_sub.equals("1")) {
                        edit_number.setText(String.valueOf(Long.valueOf(num_sub) - 1));
                    }
                    break;
                case R.id.img_add:
                    String num_add=edit_number.getText().toString();
                    if(StringUtils.isNumber(num_add)) {
                        // Increments with no upper limit; the server decides whether the count is
                        // allowed.
                        edit_number.setText(String.valueOf(Long.valueOf(num_add) + 1));
                    }
                    break;
                case R.id.payBtn://支付
                    // Sends the raw quantity text as cnt, with no local check; a valid order comes
                    // back under create_grab_order.
                    String c_url=String.format("https://api.grabshop.example/api/grab/createGrabOrder?cnt=%1$s&periodId=%2$s", edit_number.getText().toString(),periodId);
                    sendExbHttpPost(c_url, null, new TypeToken<ResponseModel<IndianaPayModel>>() {
                    }.getType(), create_grab_order);
                    break;
                case grab_detail:
                    dismissProgressDialog();
                    // Ends the pull-down spinner; on the initial load it has no visible effect.
                    pullToRefreshListView.onRefreshComplete();
                    if(value != null){
                        ResponseModel<IndianaDetailModel> responseModel = (ResponseModel<IndianaDetailModel>) value;
                        // verifyStatus returning true takes the message path and shows the
                        // server's text; only the else branch reads the payload.
                        if(verifyStatus(responseModel)){
                            NotifyMgr.showShortToast(responseModel.getValue());
                        }else{
                            indianaDetailModel=responseModel.getObjValue();
                            // Page 1 (first load or pull-down) replaces the participants.
                            dataList.clear();
                            String num=indianaDetailModel.getSerialNo();
                            String titel=indianaDetailModel.getGrabProduct().getName();
                            nikeNameTv.setText("[第"+num+"期]"+titel);
                            rmbTv.setText(indianaDetailModel.getGrabProduct().getAmt());
                            syPeople.setText(indianaDetailModel.getStockNum() + "");
                            gxPeople.setText(indianaDetailModel.getGrabProduct().getTotalCnt() + "");
                            infoTv.setText(indianaDetailModel.getGrabProduct().getDescription());
                            pro_.setMax(indianaDetailModel.getGrabProduct().getTotalCnt());
                            // Filled share equals total minus remaining stock; for example,
                            // totalCnt 100 and stockNum 30 draw 70 of 100.
                            int progress = indianaDetailModel.getGrabProduct().getTotalCnt() - indianaDetailModel.getStockNum();
                            pro_.setProgress(progress);
                            status=indianaDetailModel.getStatus();
                            // Shows the single-unit amount; getN replaces it with quantity times
                            // price on the next quantity change.
                            gRmb.setText("共" + indianaDetailModel.getGrabProduct().getAmt() + "元");

                            String images = indianaDetailModel.getGrabProduct().getImage();
                            ArrayList<String> mData = new ArrayList<>();
                            // Image is a comma-separated list of URLs; "a.jpg,b.jpg" gives two
                            // banner pages, while null or empty gives an empty banner.
                            if (null != images && !images.isEmpty()) {
                                mData.addAll(Arrays.asList(images.split(",")));
                            }
                            bannerGuideContent.setData(mData, null);

                            List<IndianaDetailModel.GrabProductPeriodsDtlsBean> mList=indianaDetailModel.getGrabProductPeriodsDtls();
                            // A page with no participants leaves the adapter as it was, so the
                            // previous rows stay on screen.
                            if(null!=mList&&!mList.isEmpty()){
                                for(IndianaDetailModel.GrabProductPeriodsDtlsBean myModel:mList){
                                    IndianaPeopleModel indianaPeopleModel=new IndianaPeopleModel();
                                    indianaPeopleModel.setNickName(myModel.getUser().getNickName());
                                    indianaPeopleModel.setHead(myModel.getUser().getHead());
                                    indianaPeopleModel.setCiShu(myModel.getCiShu());
                                    indianaPeopleModel.setCreateDate(DateUtils.getDay(myModel.getCreateDate()));
                                    // Later pages are appended after these, and the adapter
                                    // always receives the whole accumulated list.
                                    dataList.add(indianaPeopleModel);
                                }
                                mIndianaDeatilAdapter2.setData(dataList);
                            }
                            refreshData();
                        }
                    }
                    break;
                // The pull-up result appends to dataList without clearing it and without a
                // progress dialog to dismiss; it updates the header from the new page, but
                // indianaDetailModel keeps the first page's data.
                case add_grab_detail:
                    pullToRefreshListView.onRefreshComplete();
                    if(value != null){
                        ResponseModel<IndianaDetailModel> responseModel = (ResponseModel<IndianaDetailModel>) value;
                        if(verifyStatus(responseModel)){
                            NotifyMgr.showShortToast(responseModel.getValue());
                        }else{
                            IndianaDetailModel moreModel=responseModel.getObjValue();
                            String num=moreModel.getSerialNo();
                            String titel=moreModel.getGrabProduct().getName();
                            nikeNameTv.setText("[第" + num + "期]" + titel);
                            rmbTv.setText(moreModel.getGrabProduct().getAmt());
                            syPeople.setText(moreModel.getStockNum()+"");
                            gxPeople.setText(moreModel.getGrabProduct().getTotalCnt()+"");
                            infoTv.setText(moreModel.getGrabProduct().getDescription());
                            pro_.setMax(indianaDetailModel.getGrabProduct().getTotalCnt());
                            int progress=moreModel.getGrabProduct().getTotalCnt()-moreModel.getStockNum();
                            pro_.setProgress(progress);
                            status=moreModel.getStatus();
                            gRmb.setText("共"+moreModel.getGrabProduct().getAmt()+"元");

                            String images=moreModel.getGrabProduct().getImage();
                            ArrayList<String> mData=new ArrayList<>();
                            if(null!=images&&!images.isEmpty()){
                                mData.addAll(Arrays.asList(images.split(",")));
                            }
                            bannerGuideContent. setData(mData, null);

                            List<IndianaDetailModel.GrabProductPeriodsDtlsBean> mList=moreModel.getGrabProductPeriodsDtls();
                            if(null!=mList&&!mList.isEmpty()){
                                for(IndianaDetailModel.GrabProductPeriodsDtlsBean myModel:mList){
                                    IndianaPeopleModel indianaPeopleModel=new IndianaPeopleModel();
                                    indianaPeopleModel.setNickName(myModel.getUser().getNickName());
                                    indianaPeopleModel.setHead(myModel.getUser().getHead());
                                    indianaPeopleModel.setCiShu(myModel.getCiShu());
                                    indianaPeopleModel.setCreateDate(DateUtils.getDay(myModel.getCreateDate()));
                                    dataList.add(indianaPeopleModel);
                                }
                                mIndianaDeatilAdapter2.setData(dataList);
                            }
                            // Panel state and countdown still come from indianaDetailModel, which
                            // this case does not replace.
                            refreshData();
                        }
                    }
                    break;
                case create_grab_order:
                    if(value != null){
                        ResponseModel<IndianaPayModel> responseModel = (ResponseModel<IndianaPayModel>) value;
                        if(verifyStatus(responseModel)){
                            NotifyMgr.showShortToast(responseModel.getValue());
                        }else{
                            IndianaPayModel indianaPayModel=responseModel.getObjValue();
                            String pay=indianaPayModel.getPayAmt();
                            orderId=indianaPayModel.getId();
                            // The server's pay amount overwrites the locally computed total; the
                            // balance branch later compares against this value.
                            totalAmount=pay;
                            new ReleaseAdRechargeDialog(IndianaDetailActivity.this,totalAmount).show();

                        }
                    }
                    break;
                case dialog_pay_refresh_type:
                    try {
                        // A null value becomes the string "null", and any unknown type matches no
                        // branch, so nothing is sent.
                        String payType = String.valueOf(value);
                        if (payType.equals("alipay")) {
                            String url = String.format("https://api.grabshop.example/api/pay/grabPay?grabOrderId=%1$s&paymentMethod=%2$s", orderId, payType);
                            sendExbHttpPost(url, null, new TypeToken<ResponseModel<String>>() {
                            }.getType(), alipay_paycharge_network_refresh_type);
                            showProgressDialog();
                        } else if (payType.equals("wx")) {
                            String url = String.format("https://api.grabshop.example/api/pay/grabPay?grabOrderId=%1$s&paymentMethod=%2$s", orderId, payType);
                            sendExbHttpPost(url, null, new TypeToken<ResponseModel<WechatSignModel>>() {
                            }.getType(), wx_paycharge_network_refresh_type);
                            showProgressDialog();
                        } else if (payType.equals("yue")) {
                            //余额
                            float adTotalAmount = Float.parseFloat(totalAmount);
                            float dYue = 0f;
                            try {
                                // Each of the three balances is parsed on its own, and a missing
                                // or unreadable one counts as 0. For example, 10 + 5 + 2.5 = 17.5,
                                // so an amount of 20 opens the recharge prompt.
                                if (!TextUtils.isEmpty(Global.currentAccountModel.getYue())) {
                                    dYue = Float.parseFloat(Global.currentAccountModel.getYue());
                                }
                            } catch (Throwable e) {
                                LogUtils.e(TAG, e);
                            }
                            float dSongYue = 0f;
                            try {
                                if (!TextUtils.isEmpty(Global.currentAccountModel.getSongYue())) {
                                    dSongYue = Float.parseFloat(Global.currentAccountModel.getSongYue());
                                }
                            } catch (Throwable e) {
                                LogUtils.e(TAG, e);
                            }
                            float dChongYue = 0f;
                            try {
                                if (!TextUtils.isEmpty(Global.currentAccountModel.getChongYue())) {
                                    dChongYue = Float.parseFloat(Global.currentAccountModel.getChongYue());
                                }
                            } catch (Throwable e) {
                                LogUtils.e(TAG, e);
                            }
                            DecimalFormat df = new DecimalFormat("#0.00");
                            double total = ArithUtils.add(ArithUtils.add(dYue, dSongYue), dChongYue);
                            if (adTotalAmount > total) {
                                // Passes rech_dailog_refresh_type, the code whose case opens
                                // UserWalletActivity; the return below means no balance payment is
                                // sent.
                                showAlertDialog("提示", "您的余额不足,请充值后再发布", "充值", "取消", rech_dailog_refresh_type, 100000, null, null);
                                return;
                            }
                            String myMoneyURl = String.format("https://api.grabshop.example/api/pay/grabPay?grabOrderId=%1$s&paymentMethod=%2$s", orderId, payType);
                            sendExbHttpPost(myMoneyURl, null, new TypeToken<ResponseModel<String>>() {
                            }.getType(), mymoney_paycharge_network_refresh_type);
                            showProgressDialog();
                        }
                    } catch (Exception e) {
                        LogUtils.e(TAG, e);
                    }
                    break;
                case rech_dailog_refresh_type:
                    startActivity(new Intent(this, UserWalletActivity.class));
                    break;
                case alipay_paycharge_network_refresh_type:
                    dismissProgressDialog();
                    if (value != null) {
                        ResponseModel<String> alipayResponseModel = (ResponseModel<String>) value;
                        if (verifyStatus(alipayResponseModel)) {
                            NotifyMgr.showShortToast(alipayResponseModel.getValue());
                        } else {
                            // The payload is the order string handed to the Alipay SDK; the result
                            // comes back later under alipay_pay_result_refresh_type.
                            String signinfo = alipayResponseModel.getObjValue();
                            alipay(signinfo);
                        }
                    }
                    break;
                case alipay_pay_result_refresh_type:
                    if (value != null) {
                        //支付宝SDK返回的信息
                        LogUtils.info(value.toString());
                        String result = (String) value;
                        PayResult payResult = new PayResult(result);
                        /**
                         * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                         */
                        String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                            NotifyMgr.showShortToast("支付成功");
                            // Asks AppMgr to refresh other registered screens with the listed
                            // keys, codes and values, then closes this one.
                            AppMgr.getInstance().refreshActivityData(
                                    new int[]{10, 3, 12},//刷新夺宝,夺宝详情界面
                                    new int[]{100, 102, R.id.clearButton},
                                    new Object[]{null, null, null});
                            finish();
                        } else if (TextUtils.equals(resultStatus, "8000")) {
                            NotifyMgr.showShortToast("支付结果确认中");
                        }
                    }
                    break;
                case wx_paycharge_network_refresh_type:
                    dismissProgressDialog();
                    if (value != null) {
                        ResponseModel<WechatSignModel> wxresponseModel = (ResponseModel<WechatSignModel>) value;
                        if (verifyStatus(wxresponseModel)) {
                            NotifyMgr.showShortToast(wxresponseModel.getValue());
                        } else {
                            WechatSignModel wxSignModel = wxresponseModel.getObjValue();
                            // The sign fields are passed to wxpay in the exact parameter order it
                            // copies into the PayReq.
                            wxpay(wxSignModel.appid, wxSignModel.partnerid, wxSignModel.prepayid, wxSignModel.packageX, wxSignModel.noncestr, wxSignModel.timestamp, wxSignModel.Sign);
                        }
                    }
                    break;
                case mymoney_paycharge_network_refresh_type:
                    dismissProgressDialog();
                    if (value != null) {
                        ResponseModel<String> myMoneyresponseModel = (ResponseModel<String>) value;
                        if (verifyStatus(myMoneyresponseModel)) {
                            NotifyMgr.showShortToast(myMoneyresponseModel.getValue());
                        } else {
                            // Balance payment refreshes the same three targets as Alipay plus a
                            // fourth, key 1 with code 103 and value 0.
                            AppMgr.getInstance().refreshActivityData(
                                    new int[]{10, 3, 12, 1}, new int[]{100, 102, R.id.clearButton, 103},
                                    new Object[]{null, null, null, 0});
                            NotifyMgr.showShortToast("支付成功");
                            finish();
                        }
                    }
                    break;
            }
        }catch (Exception e){
            LogUtils.e(TAG, e);
        }
    }
    /**
     * Chooses which of the three panels to show from the first page's status string. A null status
     * throws, and the exception is caught and logged. A status outside "0", "1", "11", "2" and "3"
     * leaves the panels as they were.
     */
    private void refreshData() {

        try{
            if(null!=indianaDetailModel){
            long openDate=indianaDetailModel.getOpenDate();
            long sysDate=indianaDetailModel.getSysDate();
            if(indianaDetailModel.getStatus().equals("0")){
                //待揭晓
                dbLin.setVisibility(View.VISIBLE);
                kjLin.setVisibility(View.GONE);
                ykjLin.setVisibility(View.GONE);
            }
            else if(indianaDetailModel.getStatus().equals("1")){
                //揭晓中
                dbLin.setVisibility(View.GONE);
                kjLin.setVisibility(View.VISIBLE);
                ykjLin.setVisibility(View.GONE);
                // Cancels the previous timer first, so repeated refreshes never leave two timers
                // writing to kjTime.
                if(time!=null){
                    time.cancel();
                }
                // Duration is the difference of two server-supplied times, so the device clock
                // plays no part; openDate 60000 ms after sysDate gives a one-minute countdown.
                time=new TimeCount(openDate-sysDate,1000L);
                time.start();
            } else if(indianaDetailModel.getStatus().equals("11")){
                //揭晓中
                dbLin.setVisibility(View.GONE);
                kjLin.setVisibility(View.VISIBLE);
                ykjLin.setVisibility(View.GONE);
            }else if(indianaDetailModel.getStatus().equals("2")){
                //已揭晓
                dbLin.setVisibility(View.GONE);
                kjLin.setVisibility(View.GONE);
                ykjLin.setVisibility(View.VISIBLE);
            } else if(indianaDetailModel.getStatus().equals("3")){
                //已揭晓
                dbLin.setVisibility(View.GONE);
                kjLin.setVisibility(View.GONE);
                ykjLin.setVisibility(View.VISIBLE);
            }
        }
        }catch (Exception e){
            LogUtils.e(TAG, e);
        }
    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resets to page 1 and uses grab_detail, so the list is replaced rather than appended to.
        pageNum=1;
        String orderUrl = String.format("https://api.grabshop.example/api/grab/detail?pageNum=%1$s&pageSize=%2$s&periodId=%3$s", pageNum, pageSize, periodId);
        sendExbHttpPost(orderUrl, null, new TypeToken<ResponseModel<IndianaDetailModel>>() {
        }.getType(), grab_detail);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // pageNum advances when the request is sent, whatever the response turns out to be.
        pageNum=pageNum+1;
        String orderUrl = String.format("https://api.grabshop.example/api/grab/detail?pageNum=%1$s&pageSize=%2$s&periodId=%3$s", pageNum, pageSize, periodId);
        sendExbHttpPost(orderUrl, null, new TypeToken<ResponseModel<IndianaDetailModel>>() {
        }.getType(), add_grab_detail);
    }
    /**
     * Total is quantity times unit price, formatted to two decimals; for example, 3 × 12.5 gives
     * "37.50". Empty input counts as 0 and gives "0.00". Non-numeric input is logged and leaves
     * the total and totalAmount unchanged.
     */
    private void getN(){
        if(indianaDetailModel==null){
            return;
        }
        int num;
        try{
            num=isStrNull(edit_number.getText().toString().trim());
        }catch (NumberFormatException e){
            LogUtils.e(TAG, e);
            return;
        }
        float rmb=isStrOrFloatNull(indianaDetailModel.getGrabProduct().getAmt());
        totalAmount=String.format("%.2f",num*rmb);
        gRmb.setText("共"+totalAmount+"元");
    }
    /**
     * Maps null to "", so the two parsers below treat null and empty the same way.
     */
    private String isNotNull(String txt){
        return txt==null?"":txt;
    }
    /**
     * Returns 0 for null or "" and otherwise parses, so "7" gives 7; non-numeric text throws
     * NumberFormatException, which getN catches.
     */
    private int isStrNull(String txt){
        return "".equals(isNotNull(txt))?0:Integer.parseInt(txt);
    }
    private float isStrOrFloatNull(String txt){
        return "".equals(isNotNull(txt))?0:Float.parseFloat(txt);
    }
    @Override
    public void fillBannerItem(BGABanner banner, View view, Object model, int position) {
        ImageView imageView = (ImageView) view;
        String imgurl = model.toString();
        ImageLoader.loadStringRes(imageView, imgurl, null, null);
    }
    @Override
    public void onBannerItemClick(BGABanner banner, View itemView, Object model, int position) {
    }
    /**
     * PayTask.pay blocks until the Alipay flow finishes, so it runs on a new thread, and its
     * result string returns through aidsendMessage as alipay_pay_result_refresh_type.
     */
    public void alipay(final String payInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(IndianaDetailActivity.this);
                String result = alipay.pay(payInfo, true);
                aidsendMessage(alipay_pay_result_refresh_type, result);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    /**
     * Countdown shown on kjTime while status is "1"; onTick shows whole seconds by integer
     * division, so 59500 ms shows 59.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            kjTime.setText("倒计时完毕");
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            kjTime.setText("还有 " + millisUntilFinished / 1000 + " 开奖");
        }
    }
    /**
     * At most one live countdown is kept here; refreshData replaces it and onDestroy cancels it.
     */
    TimeCount time=null;
    /**
     * Amount to pay, written by getN and by the create-order response, and parsed by the balance
     * check.
     */
    String totalAmount="";
    /**
     * 微信支付
     */
    private void wxpay(String appid,String partnerId,String prepayId,String packageValue,String nonceStr,String timeStamp,String sign){
        try {
            LogUtils.info(appid+"=="+partnerId+"=="+prepayId+"=="+packageValue+"=="+nonceStr+"=="+timeStamp+"=="+sign);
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
}
