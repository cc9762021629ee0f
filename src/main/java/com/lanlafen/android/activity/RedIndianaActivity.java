/*
 * Shows a two-column, pull-to-refresh grid of red-packet grab entries fetched page by page from
 * the shop API, plus a share popup that can open when the activity is started from a push message.
 * Request results and view clicks both arrive in handleMessage, keyed by an int id. List responses
 * replace or extend mList, the config response stores grabDetailUrl, and the share cases send
 * shareTitel, shareCon and shareUrl through ShareSDK. onAttachedToWindow reads the push extras
 * through getDataMap, fills the popup texts and shareCon, and shows the popup. Item taps open the
 * detail screen only after the config response has filled grabDetailUrl.
 */
package com.lanlafen.android.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lanlafen.android.R;
import com.lanlafen.android.adapter.RedIndianaAdapter;
import com.lanlafen.android.logic.NotifyMgr;
import com.lanlafen.android.model.ConfigByKeyModel;
import com.lanlafen.android.model.RedIndianaModel;
import com.lanlafen.android.model.ResponseModel;
import com.lanlafen.android.utils.LogUtils;
import com.google.gson.reflect.TypeToken;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;
import com.jiuli.library.ui.pulltorefresh.extras.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RedIndianaActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, PlatformActionListener {

    /**
     * Backing data for the grid. It is only cleared and appended to, never reassigned, so the
     * reference handed to the adapter in initView stays the one that responses update.
     */
    private List<RedIndianaModel> mList = new ArrayList<RedIndianaModel>();

    private RedIndianaAdapter mRedIndianaAdapter;

    private PullToRefreshRecyclerView  indeianaRv;

    /**
     * Request ids passed to sendExbHttpPost and sendExbHttpGet and returned as msgId to
     * handleMessage. red_list replaces the list, add_red_list appends to it, and grab_detail_url
     * carries the config lookup.
     */
    private final static int red_list = 100;
    private final static int grab_detail_url = 101;
    private final static int add_red_list = 102;

    /**
     * Empty until the grab_detail_url response arrives; while it is empty, grid taps do nothing.
     */
    String grabDetailUrl = "";

    /**
     * pageNum is 1-based. A pull-down resets it to 1 and each pull-up increments it before
     * requesting, so two pull-ups after the first load ask for pageNum=3&pageSize=10.
     */
    int pageNum = 1;
    int pageSize = 10;

    private TextView  titel, showRmb;
    /**
     * Share payload used by all four share cases. shareCon stays empty until onAttachedToWindow
     * builds it from a push message.
     */
    String shareTitel = "我在参加示例商城红包夺宝活动";
    String shareCon = "";
    String shareUrl = "http://sj.qq.com/myapp/detail.htm?apkName=com.lanlafen.android";

    PopupWindow popupWindow;

    View bottomView;

/**
 * Parts of the push message msg, split in onAttachedToWindow and shown in the popup.
 */
String title, rmb, qi;

    @Override
    public void handleMessage(int msgId, Object param) {
        super.handleMessage(msgId, param);
        // Network-response ids and view ids share this one switch. The view-id cases cover the
        // share popup buttons, the close button, navigation back and the records entry.
        switch (msgId) {
            case red_list:
                try {
                    // The refresh indicator is stopped before the null check, so it finishes even
                    // when no response object came back.
                    indeianaRv.onRefreshComplete();
                    if(param != null){

                        ResponseModel<List<RedIndianaModel>> modle = (ResponseModel<List<RedIndianaModel>>) param;
                        // When verifyStatus returns true, the response's value text is toasted and
                        // the list is left as it is. Otherwise the page replaces mList entirely,
                        // which is what a pull-down refresh needs.
                        if (verifyStatus(modle)) {
                            NotifyMgr.showShortToast(modle.getValue());
                        } else {
                            Log.e("json", "json = " + param.toString() + ", modle = " + modle);
                            mList.clear();
                            mList.addAll(modle.getObjValue());
                            mRedIndianaAdapter.notifyDataSetChanged();
                        }

                    }
                }catch (Throwable e){
                    LogUtils.e(TAG, e);
                }

                break;
            case grab_detail_url:
                try {

                    if (param != null) {
                        ResponseModel<ConfigByKeyModel> modle = (ResponseModel<ConfigByKeyModel>) param;
                        if (verifyStatus(modle)) {
                            NotifyMgr.showShortToast(modle.getValue());
                        } else {
                            // A null payload leaves grabDetailUrl empty, so item taps stay
                            // disabled.
                            if (modle.getObjValue() == null) {
                                NotifyMgr.showShortToast("接口返回数据错误");
                                return;
                            }

                            grabDetailUrl = modle.getObjValue().value;
                        }
                    }
                }catch (Throwable e){
                    LogUtils.e(TAG, e);
                }

                break;
            case add_red_list:
                try {
                    indeianaRv.onRefreshComplete();
                    if(param != null){

                        ResponseModel<List<RedIndianaModel>> modle = (ResponseModel<List<RedIndianaModel>>) param;
                        if (verifyStatus(modle)) {
                            NotifyMgr.showShortToast(modle.getValue());
                        } else {
                            Log.e("json", "json = " + param.toString() + ", modle = " + modle);
                            // Appends the next page after the items already shown instead of
                            // clearing, so earlier pages stay in the grid.
                            mList.addAll(modle.getObjValue());
                            mRedIndianaAdapter.notifyDataSetChanged();
                        }

                    }
                }catch (Throwable e){
                    LogUtils.e(TAG, e);
                }

                break;
            case R.id.navigationBack: {
                try {
                    finish();
                }catch (Throwable e){
                    LogUtils.e(TAG, e);
                }
            }
            break;
            case R.id.closeButton: {
                try{
                    popupWindow.dismiss();
                }catch (Throwable e){
                    LogUtils.e(TAG, e);
                }
            }

            break;
            //微信
            case R.id.wechatLayout:
            {
                try{
                    // Shares to a WeChat chat as a web page card with title, text and link.
                    // Results come back to onComplete, onError or onCancel on this activity.
                    Wechat.ShareParams sp = new Wechat.ShareParams();
                    sp.setShareType(Platform.SHARE_WEBPAGE);
                    sp.setTitle(shareTitel);
                    sp.setText(shareCon);
                    sp.setUrl(shareUrl);
                    //微信
                    Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                    wechat.setPlatformActionListener(this); // 设置分享事件回调
                    wechat.share(sp);// 执行图文分享
                }catch (Throwable e){
                    LogUtils.e(TAG, e);
                }

                break;
            }
            case R.id.momentLayout:
                try {
                    WechatMoments.ShareParams spMoment = new WechatMoments.ShareParams();
                    spMoment.setShareType(Platform.SHARE_WEBPAGE);
                    spMoment.setTitle(shareTitel);
                    spMoment.setText(shareCon);
                    spMoment.setUrl(shareUrl);
                    //微信朋友圈
                    Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
                    wechatMoments.setPlatformActionListener(this); // 设置分享事件回调
                    wechatMoments.share(spMoment);// 执行图文分享
                }catch (Throwable e){
                    LogUtils.e(TAG, e);
                }

                break;
            case R.id.qqLayout:

                try {
                    // QQ takes the link both as the title link and as the site link.
                    // SSOSetting(false) is set only on this platform among the four.
                    QQ.ShareParams spQQ = new QQ.ShareParams();
                    spQQ.setTitle(shareTitel);
                    spQQ.setTitleUrl(shareUrl); // 标题的超链接
                    spQQ.setText(shareCon);
                    spQQ.setSite(shareUrl);
                    spQQ.setSiteUrl(shareUrl);

                    //QQ
                    Platform qqZone = ShareSDK.getPlatform(QQ.NAME);
                    qqZone.setPlatformActionListener(this); // 设置分享事件回调
                    qqZone.SSOSetting(false);
                    qqZone.share(spQQ);
                }catch (Throwable e){
                    LogUtils.e(TAG, e);
                }

                break;
            case R.id.weiboLayout:

                try{
                    SinaWeibo.ShareParams sps = new SinaWeibo.ShareParams();
                    // Weibo is given no separate title or url field, so the title and link are
                    // joined into one text, the title followed directly by the store URL. Its
                    // length is logged.
                    String text = shareTitel + shareUrl;
                    LogUtils.info("text leng ==>" + text.length());
                    sps.setText(text);
                    //微博
                    Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                    sinaWeibo.setPlatformActionListener(this); // 设置分享事件回调
                    sinaWeibo.share(sps);
                }catch (Throwable e){
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.IndianaRdcordsButton:

                try {
                    startActivity(new Intent(this, IndianaRdcordsActivity.class));
                }catch (Throwable e){
                    LogUtils.e(TAG, e);
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_red_indiana);


        bottomView = getViewById(R.id.bottomView);

        indeianaRv  = (PullToRefreshRecyclerView)getViewById(R.id.indeianaRv);
        // The adapter is built on the inner RecyclerView, which also receives a vertical
        // two-column GridLayoutManager.
        mRedIndianaAdapter = new RedIndianaAdapter(indeianaRv.getRefreshableView());
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        indeianaRv.getRefreshableView().setLayoutManager(gridLayoutManager);
        indeianaRv.getRefreshableView().setAdapter(mRedIndianaAdapter);

        mRedIndianaAdapter.setItemOnclick(new RedIndianaAdapter.ItemOnclick() {
            @Override
            public void onItemonclick(View view, int Position, RedIndianaModel model) {
                // Taps are ignored until the config response has set grabDetailUrl. The detail
                // screen receives the tapped item's id under grabOrderId, looked up by position in
                // mList.
                if (!TextUtils.isEmpty(grabDetailUrl)) {
                    mList.get(Position).getId();

                    Intent intent = new Intent(RedIndianaActivity.this, IndianaDetailActivity.class);
                    intent.putExtra("grabOrderId",mList.get(Position).getId());
                    startActivity(intent);
                }
            }
        });
        mRedIndianaAdapter.setData(mList);
        mRedIndianaAdapter.notifyDataSetChanged();

        // The popup is built here so that onAttachedToWindow can show it; its button clicks go to
        // this activity as the listener.
        initpopupWindow();
    }

    /**
     * 分享弹窗初始化
     */
    private void initpopupWindow()
    {
        try {
            LayoutInflater mLayoutInflater = LayoutInflater.from(this);
            View pop = mLayoutInflater.inflate(R.layout.red_pop, null);
            View view = pop.findViewById(R.id.wechatLayout);
            view.setOnClickListener(this);
            View view1 = pop.findViewById(R.id.momentLayout);
            view1.setOnClickListener(this);
            View view2 = pop.findViewById(R.id.qqLayout);
            view2.setOnClickListener(this);
            View view3 = pop.findViewById(R.id.weiboLayout);
            view3.setOnClickListener(this);
            View closeBtn = pop.findViewById(R.id.closeButton);
            closeBtn.setOnClickListener(this);

            titel = (TextView)pop.findViewById(R.id.titel);
            showRmb = (TextView)pop.findViewById(R.id.rmb);

            popupWindow = new PopupWindow(pop, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            popupWindow.setAnimationStyle(R.style.Animation_AppCompat_DropDownUp);
            // The interceptor below dismisses the popup on ACTION_OUTSIDE and consumes that event.
            // Other touches return false and still reach the popup views.
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black_alpha_0_3)));
            popupWindow.setOutsideTouchable(true);

            popupWindow.setTouchInterceptor(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {

                        popupWindow.dismiss();

                        return true;
                    }

                    return false;
                }
            });
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    protected void setListener() {
        // Both refresh directions call back into onPullDownToRefresh and onPullUpToRefresh below.
        indeianaRv.setOnRefreshListener(this);
    }

    /**
     * Turns the push intent extras into a flat map. Only the keys inside the JSON string under
     * JPushInterface.EXTRA_EXTRA are put into it, each value read with optString. For extras
     * {"type":"11","msg":"A,5,3"} the map holds type to "11" and msg to "A,5,3". A null bundle
     * throws inside the try, so the catch logs it and an empty map is returned. Other keys are
     * only written into sb.
     */
    private HashMap<String,Object> getDataMap(Bundle bundle){

        HashMap<String,Object> valueMap = new HashMap<>();
try{
    StringBuilder sb = new StringBuilder();
    for (String key : bundle.keySet()) {
        if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)){
            continue;
        }else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {

        }else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
            // An empty extra string has nothing to parse and is skipped. A JSON error below is
            // logged and skips only this key's entries.
            if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
                LogUtils.info(TAG + "This message has no Extra data");
                continue;
            }

            try {
                JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                Iterator<String> it = json.keys();

                while (it.hasNext()) {
                    String myKey = it.next().toString();
                    sb.append("\nkey:" + key + ", value: [" +
                            myKey + " - " + json.optString(myKey) + "]");
                    valueMap.put(myKey,json.optString(myKey));
                }
            } catch (JSONException e) {
                LogUtils.info(TAG + "Get message extra JSON error!");
            }

        } else {
            sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
        }
    }
}catch (Throwable e){
    LogUtils.e(TAG, e);
}
        return valueMap;
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // Initial load. Page 1 of the list (handled as red_list, replacing the grid) and the
        // config value for grabDetailUrl are requested together, and their responses may arrive in
        // either order.
        String redUrl = String.format("https://api.shop.example/api/grab/list?pageNum=%1$s&pageSize=%2$s",pageNum,pageSize);
        sendExbHttpPost(redUrl, null, new TypeToken<ResponseModel<List<RedIndianaModel>>>() {}.getType(), red_list);

        String url = String.format("https://api.shop.example/api/config/getConfigByKey?key=%1$s",
                "grabDetailUrl ");
        sendExbHttpGet(url, null,
                new TypeToken<ResponseModel<ConfigByKeyModel>>() {}.getType(), grab_detail_url);
    }

    @Override
    public void onAttachedToWindow(){
        super.onAttachedToWindow();
        // Depends on popupWindow, titel and showRmb, which initpopupWindow creates during
        // initView.
        Bundle bundle = getIntent().getExtras();
        HashMap<String, Object> map = getDataMap(bundle);
        String msg = (String) map.get("msg");

        String type = (String) map.get("type");

        // Only type "11" is handled. Notifications are cleared before msg is validated, so they
        // are cleared even when the popup is not shown.
        if (!TextUtils.isEmpty(type)){
            if (type.equals("11")){
                JPushInterface.clearAllNotifications(this);
                if (msg == null || msg.split(",", 3).length < 3) {
                    return;
                }


                // msg is expected as "title,amount,count", so "A,5,3" gives title "A", rmb "5" and
                // qi "3". The limit of 3 keeps further commas in the last part: "A,5,3,x" gives qi
                // "3,x". A missing msg, or one with fewer than two commas, returns above without
                // showing the popup.
                String[] strArray = msg.split(",", 3);



                for (int i = 0; i < strArray.length; i++) {
                    System.out.println(strArray[i]);
                }

                title = strArray[0];
                rmb = strArray[1];
                qi = strArray[2];

                // The popup is centred over bottomView's window. Texts are set after it is shown,
                // and the amount gets a 元 suffix, so rmb "5" displays as 5元.
                popupWindow.showAtLocation(bottomView, Gravity.CENTER, 0, 0);

                titel.setText(title);
                showRmb.setText(rmb + "元");

                // With qi "3" and rmb "5" this gives 参加了3次，获得了5元红包, the text later sent by the
                // share cases.
                shareCon = "参加了" + qi + "次，获得了" + rmb + "元红包";
            }
        }
    }

    @Override
    public int getActivityMenuRes() {
        return R.menu.menu_indiana_records;
    }

    @Override
    public int gethomeAsUpIndicatorIcon() {
        return R.mipmap.back;
    }

    @Override
    public int getActivityTitleContent() {
        return R.string.activity_red_indiana_title;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
        // Resetting to page 1 and using red_list makes the response replace the list rather than
        // append to it.
        pageNum = 1;
        String redUrl = String.format("https://api.shop.example/api/grab/list?pageNum=%1$s&pageSize=%2$s",pageNum,pageSize);
        sendExbHttpPost(redUrl, null, new TypeToken<ResponseModel<List<RedIndianaModel>>>() {}.getType(), red_list);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
        // Incremented before the request, so from page 1 the first pull-up asks for page 2. The
        // add_red_list id makes the result append.
        pageNum++;
        String url = String.format("https://api.shop.example/api/grab/list?pageNum=%1$s&pageSize=%2$s",
                pageNum, pageSize);
        sendExbHttpPost(url, null,
                new TypeToken<ResponseModel<List<RedIndianaModel>>>() {}.getType(), add_red_list);

    }

    /**
     * ShareSDK callbacks for the shares started in handleMessage. All three are empty, so share
     * results give no feedback.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

    }

    @Override
    public void onCancel(Platform platform, int i) {

    }
}
