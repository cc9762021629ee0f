/*
 * Lists the user's favourited ads page by page in a pull-to-refresh list. Each row can be liked,
 * deleted, opened or shared to four social platforms. Requests go out through sendExbHttpPost with
 * a message id, and handleMessage switches on that id to handle each reply. The same switch also
 * handles internal messages, the delete confirmation and the popup's view ids. clickTopAdModel and
 * shareTopAdModel carry the chosen row between these steps. pageNum tracks the last requested page
 * and is rolled back when a load-more request fails.
 */
package com.lanlafen.android.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lanlafen.android.R;
import com.lanlafen.android.activity.AdDetailsActivity;
import com.lanlafen.android.activity.SurpriseDetailsActivity;
import com.lanlafen.android.adapter.LikeAdapter;
import com.lanlafen.android.comm.Global;
import com.lanlafen.android.logic.AppMgr;
import com.lanlafen.android.logic.NotifyMgr;
import com.lanlafen.android.model.ResponseModel;
import com.lanlafen.android.model.TopAdModel;
import com.lanlafen.android.utils.LogUtils;
import com.lanlafen.android.utils.Utils;
import com.google.gson.reflect.TypeToken;
import com.jiuli.library.adapter.LibraryOnItemChildClickListener;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;

public class AdvCollectionFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2,
        AdapterView.OnItemClickListener,
        LibraryOnItemChildClickListener,
        PlatformActionListener{
    /**
     * Ids matched in handleMessage. Each request passes its own id to sendExbHttpPost so that its
     * reply reaches the matching branch. The remaining ids start local actions such as opening
     * details, showing the share popup, reloading or confirming a delete.
     */
    private static final int myFavAdList_network_refresh_type = 100;
    private static final int myFavAdList_add_network_refresh_type = 101;
    public static final int item_click_refresh_type = 102;
    public static final int item_share_ad_refresh_type = 105;
    private static final int zanAd_network_refresh_type = 103;
    public static final int network_data_refresh_type = 104;
    public static final int del_fav = 106;
    public static final int del_fav_type = 107;
    /**
     * pageNum is the page most recently requested, starting at 1. Each request asks for pageSize
     * rows, which is 10.
     */
    int pageNum = 1;
    int pageSize = 10;
    PullToRefreshListView pullToRefreshListView;
    LikeAdapter likeAdapter;

    /**
     * Set on every row-button press in onItemChildClick. It is read later by the like reply, the
     * delete request and the delete reply.
     */
    TopAdModel clickTopAdModel;
    /**
     * Set when the share message arrives, and read by all four platform branches.
     */
    TopAdModel shareTopAdModel;

    PopupWindow popupWindow;
    /**
     * Anchor view used to show the share popup at the bottom of the screen.
     */
    View bottomView;


    @Override
    public void handleMessage(int msgId, Object param) {
        // Every branch runs inside this try, so a failed cast or a null model is logged instead of
        // crashing the fragment.
        super.handleMessage(msgId, param);
        try {
            switch (msgId){
                // Reply for the first page, which replaces the adapter's data. When verifyStatus
                // is true, the reply's text is toasted and the list is left unchanged.
                case myFavAdList_network_refresh_type:
                    dismissProgressDialog();
                    pullToRefreshListView.onRefreshComplete();
                    if (param != null){
                        ResponseModel<List<TopAdModel>> responseModel = (ResponseModel<List<TopAdModel>>) param;
                        if (verifyStatus(responseModel)) {
                            NotifyMgr.showShortToast(responseModel.getValue());
                            return;
                        }
                        likeAdapter.setData(responseModel.getObjValue());
                    }
                    break;
                // Reply for load-more, which appends rows. A rejected reply and a null reply both
                // undo the pageNum++ from onPullUpToRefresh, so the next pull asks for the same
                // page again. For example, if page 3 fails, pageNum goes back to 2 and the next
                // pull requests page 3.
                case myFavAdList_add_network_refresh_type:
                    dismissProgressDialog();
                    pullToRefreshListView.onRefreshComplete();
                    if (param != null){
                        ResponseModel<List<TopAdModel>> addresponseModel = (ResponseModel<List<TopAdModel>>) param;
                        if (verifyStatus(addresponseModel)) {
                            pageNum--;
                            NotifyMgr.showShortToast(addresponseModel.getValue());
                            return;
                        }
                        likeAdapter.addMoreData(addresponseModel.getObjValue());
                    } else {
                        pageNum--;
                    }
                    break;
                // Opens the details screen for the ad passed as param, always with position 0.
                case item_click_refresh_type:
                    if (param != null){
                        TopAdModel tempTopAdModel = (TopAdModel) param;
                        Intent deatilIntent = new Intent(getActivity(), AdDetailsActivity.class);
                        deatilIntent.putExtra("ad_details_data",tempTopAdModel);
                        deatilIntent.putExtra("position",0);
                        startActivity(deatilIntent);
                    }
                    break;
                // Reply to a like. On success the row is marked liked locally and redrawn at its
                // current index, so the button updates without reloading the list.
                case zanAd_network_refresh_type:
                    dismissProgressDialog();
                    if (param != null){
                        ResponseModel<String> zanResponseModel = (ResponseModel<String>)param;
                        if (verifyStatus(zanResponseModel)) {
                            NotifyMgr.showShortToast(zanResponseModel.getValue());
                            return;
                        }
                        NotifyMgr.showShortToast(zanResponseModel.getValue());

                         /*点赞成功*/
                        clickTopAdModel.isZan = "1";
                        likeAdapter.setItem(likeAdapter.getData().indexOf(clickTopAdModel),clickTopAdModel);
                    }
                    break;
                // Reloads from page 1 and shows the progress dialog. It reuses the first-page
                // reply id, so the reply replaces the whole list.
                case network_data_refresh_type:
                    pageNum = 1;
                    String url = String.format("https://api.adserver.example/api/ad/myFavAdList?PageNum=%1$s&PageSize=%2$s",pageNum,pageSize);
                    sendExbHttpPost(url, null, new TypeToken<ResponseModel<List<TopAdModel>>>() {}.getType(), myFavAdList_network_refresh_type);
                    showProgressDialog();
                    break;
                // Reply to a delete. On success clickTopAdModel is removed from the adapter
                // locally, with no reload. The inner try logs any failure in this branch.
                case del_fav:
                    try {
                        dismissProgressDialog();
                        if (param != null){
                            ResponseModel<String> saceMerchFavModel = (ResponseModel<String>) param;
                            if (verifyStatus(saceMerchFavModel)) {
                                NotifyMgr.showShortToast(saceMerchFavModel.getValue());
                                return;
                            }
                            NotifyMgr.showShortToast(saceMerchFavModel.getValue());

                            /*删除成功*/
                            likeAdapter.removeItem(clickTopAdModel);
                        }
                    }
                    catch (Throwable e) {
                        LogUtils.e( TAG, e );
                    }
                    break;
                // This is the id given to showAlertDialog for the delete prompt in
                // onItemChildClick. It sends the delete for clickTopAdModel and routes the reply
                // to del_fav.
                case del_fav_type:
                    String delurl = String.format("https://api.adserver.example/api/ad/delfav?adId=%1$s",clickTopAdModel.id);
                    sendExbHttpPost(delurl, null, new TypeToken<ResponseModel<String>>() {}.getType(), del_fav);
                    showProgressDialog("删除中...");

                    break;
                // Toggles the share popup, so a share press while the popup is showing closes it.
                // shareTopAdModel is updated in both cases.
                case item_share_ad_refresh_type:
                    if (param == null)
                        return;
                    if (popupWindow.isShowing())
                        popupWindow.dismiss();
                    else
                        popupWindow.showAtLocation(bottomView, Gravity.BOTTOM, 0, 0);

                    shareTopAdModel = (TopAdModel) param;
                    LogUtils.info("shareTopAdModel==>"+shareTopAdModel.userName);
                    break;
                // All four platform branches pick the picture the same way. adImgs is split on
                // commas, and only the first entry's text before its first '|' is used; for
                // "a.jpg|x,b.jpg" the image is a.jpg. The shared link is Global.adShareUrl
                // followed by the ad id. If shareTopAdModel is null, the exception is caught and
                // logged.
                case R.id.wechatLayout: /*微信*/
                    Wechat.ShareParams adwechatSp = new Wechat.ShareParams();
                    adwechatSp.setShareType(Platform.SHARE_WEBPAGE);
                    if (!TextUtils.isEmpty(shareTopAdModel.adImgs)){
                        String[] imgsarray = shareTopAdModel.adImgs.split(",");
                        if (imgsarray != null && imgsarray.length>0){
                            String imgUrl = imgsarray[0];
                            adwechatSp.setImageUrl(imgUrl.split("\\|")[0]);
                        }
                    }
                    adwechatSp.setTitle(shareTopAdModel.zhutici);
                    adwechatSp.setText(shareTopAdModel.description);
                    adwechatSp.setUrl(Global.adShareUrl + shareTopAdModel.id);
                    // The fragment itself receives the share outcome through onComplete, onError
                    // and onCancel.
                    Platform adwechat = ShareSDK.getPlatform(Wechat.NAME);
                    adwechat.setPlatformActionListener(this); // 设置分享事件回调
                    // 执行分享
                    adwechat.share(adwechatSp);
                    break;
                case R.id.momentLayout: /*朋友圈*/
                    WechatMoments.ShareParams adwechatMomentSp = new WechatMoments.ShareParams();
                    adwechatMomentSp.setShareType(Platform.SHARE_WEBPAGE);
                    if (!TextUtils.isEmpty(shareTopAdModel.adImgs)){
                        String[] imgsarray = shareTopAdModel.adImgs.split(",");
                        if (imgsarray != null && imgsarray.length>0){
                            String imgUrl = imgsarray[0];
                            adwechatMomentSp.setImageUrl(imgUrl.split("\\|")[0]);
                        }
                    }
                    adwechatMomentSp.setTitle(shareTopAdModel.zhutici);
                    adwechatMomentSp.setText(shareTopAdModel.description);
                    adwechatMomentSp.setUrl(Global.adShareUrl + shareTopAdModel.id);
                    Platform adwechatMoment = ShareSDK.getPlatform(WechatMoments.NAME);
                    adwechatMoment.setPlatformActionListener(this); // 设置分享事件回调
                    // 执行分享
                    adwechatMoment.share(adwechatMomentSp);
                    break;
                // QQ is given no share type. The link is placed in the title URL, site and site
                // URL fields instead.
                case R.id.qqLayout: /*QQ*/
                    QQ.ShareParams adqqSp = new QQ.ShareParams();
                    if (!TextUtils.isEmpty(shareTopAdModel.adImgs)){
                        String[] imgsarray = shareTopAdModel.adImgs.split(",");
                        if (imgsarray != null && imgsarray.length>0){
                            String imgUrl = imgsarray[0];
                            adqqSp.setImageUrl(imgUrl.split("\\|")[0]);
                        }
                    }
                    adqqSp.setTitle(shareTopAdModel.zhutici);
                    adqqSp.setTitleUrl(Global.adShareUrl + shareTopAdModel.id); // 标题的超链接
                    adqqSp.setText(shareTopAdModel.description);
                    adqqSp.setSite(Global.adShareUrl + shareTopAdModel.id);
                    adqqSp.setSiteUrl(Global.adShareUrl + shareTopAdModel.id);
                    Platform adqq = ShareSDK.getPlatform(QQ.NAME);
                    adqq.setPlatformActionListener(this); // 设置分享事件回调
                    adqq.SSOSetting(false);
                    // 执行分享
                    adqq.share(adqqSp);
                    break;
                // Weibo gets no separate title or link field, so the title and link are joined
                // into the text, whose length is logged.
                case R.id.weiboLayout: /*微博*/
                    SinaWeibo.ShareParams adsinaSp = new SinaWeibo.ShareParams();
                    String adtext = shareTopAdModel.zhutici + Global.adShareUrl + shareTopAdModel.id;
                    LogUtils.info("text leng ==>"+adtext.length());
                    adsinaSp.setText(adtext);
                    if (!TextUtils.isEmpty(shareTopAdModel.adImgs)){
                        String[] imgsarray = shareTopAdModel.adImgs.split(",");
                        if (imgsarray != null && imgsarray.length>0){
                            String imgUrl = imgsarray[0];
                            adsinaSp.setImageUrl(imgUrl.split("\\|")[0]);
                        }
                    }
                    Platform adweibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                    adweibo.setPlatformActionListener(this); // 设置分享事件回调
                    // 执行分享
                    adweibo.share(adsinaSp);
                    break;
                // Only closes the popup; nothing is shared.
                case R.id.cancelTv:
                    if (popupWindow.isShowing())
                        popupWindow.dismiss();
                    break;
                default:
                    break;
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        try {
            setContentView(R.layout.fragment_adv_collection);

            pullToRefreshListView = (PullToRefreshListView) getViewById(R.id.pullToRefreshListView);
            bottomView = getViewById(R.id.bottomView);
            // Initialises ShareSDK before any share can run. The popup is built once here and
            // reused for every row.
            ShareSDK.initSDK(getActivity());

            initpopupWindow();
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    private void initpopupWindow(){
        try {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_home_list_item_popuwindow,null);
            // The popup sends its clicks to this fragment, and these view ids appear as cases in
            // handleMessage.
            view.findViewById(R.id.cancelTv).setOnClickListener(this);
            view.findViewById(R.id.wechatLayout).setOnClickListener(this);
            view.findViewById(R.id.momentLayout).setOnClickListener(this);
            view.findViewById(R.id.qqLayout).setOnClickListener(this);
            view.findViewById(R.id.weiboLayout).setOnClickListener(this);
            // A full-screen, focusable popup with a translucent background that covers the list
            // behind it.
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setAnimationStyle(R.style.Animation_AppCompat_DropDownUp);
            popupWindow.setFocusable(true);
            //实例化一个ColorDrawable颜色为半透明
            ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.black_alpha_0_3));
            //设置弹出窗体的背景
            popupWindow.setBackgroundDrawable(dw);
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // 这里如果返回true的话，touch事件将被拦截
                    // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                    if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
                        // Dismisses the popup and consumes outside touches. Every other touch
                        // passes through to the popup as usual.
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
        try {
            // Needs likeAdapter to exist already. Any exception is caught and logged.
            pullToRefreshListView.setOnRefreshListener(this);
            likeAdapter.setOnItemChildClickListener(this);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        try {
            // Registers this fragment with AppMgr using 13, then creates the adapter and requests
            // page 1.
            AppMgr.getInstance().setActivtyDataRefreshListener(this, 13);
            likeAdapter = new LikeAdapter(getActivity(), 0 , 2);
            pullToRefreshListView.setAdapter(likeAdapter);
            pageNum = 1 ;
            String url = String.format("https://api.adserver.example/api/ad/myFavAdList?PageNum=%1$s&PageSize=%2$s",pageNum,pageSize);
            sendExbHttpPost(url, null, new TypeToken<ResponseModel<List<TopAdModel>>>() {}.getType(), myFavAdList_network_refresh_type);

            /*调用加载提示*/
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
        return 0;
    }

    @Override
    public int getActivityTitleContent() {
        return 0;
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        // Only share actions get a success toast. Errors from any action show the failure toast,
        // and cancels are ignored.
        if(action == Platform.ACTION_SHARE)
               NotifyMgr.showShortToast("分享成功");
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        NotifyMgr.showShortToast("分享失败");
    }

    @Override
    public void onCancel(Platform platform, int action) {

    }

    @Override
    public void onItemChildClick(ViewGroup viewGroup, View childView, int position) {
        // Records the tapped row before branching on the button, so that later steps and replies
        // act on this ad.
        clickTopAdModel = likeAdapter.getItem(position);
        switch (childView.getId()){
            // Opens the merchant screen keyed by the ad's userId.
            case R.id.rmbLin: /*打赏*/
                Intent merchintent = new Intent(getActivity(), SurpriseDetailsActivity.class);
                merchintent.putExtra("merchId", clickTopAdModel.userId);
                startActivity(merchintent);
                break;
            case R.id.inShopTv: /*进入商家*/
                // The button does nothing for rows without an outLink.
                if (!TextUtils.isEmpty(clickTopAdModel.outLink))
                    Utils.toIntentWebView(getActivity(), clickTopAdModel.outLink);
                break;
            case R.id.zanIb: /*赞*/
                // An ad already flagged "1" is not sent again. Only a successful like reply sets
                // that flag.
                if (!TextUtils.isEmpty(clickTopAdModel.isZan) && clickTopAdModel.isZan.equals("1")){
                    NotifyMgr.showShortToast("已赞");
                    return;
                }
                String url = String.format("https://api.adserver.example/api/ad/zanAd?adId=%1$s",clickTopAdModel.id);
                sendExbHttpPost(url, null, new TypeToken<ResponseModel<String>>() {}.getType(), zanAd_network_refresh_type);
                showProgressDialog();
                break;
            case R.id.delete:
                // The delete waits for the user to confirm. The dialog carries del_fav_type, and
                // handleMessage sends the request under that id.
                showAlertDialog("提示", "确定删除该广告？", "删除", "取消", del_fav_type, 100000, null, null);
                break;
            case R.id.shareIb:
                // Sharing goes through a message so that handleMessage opens the popup with this
                // ad.
                aidsendMessage(item_share_ad_refresh_type,clickTopAdModel);
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
        // Pull-down restarts at page 1 and replaces the list. Unlike the first load, no progress
        // dialog is shown.
        pageNum = 1 ;
        String url = String.format("https://api.adserver.example/api/ad/myFavAdList?PageNum=%1$s&PageSize=%2$s",pageNum,pageSize);
        sendExbHttpPost(url, null, new TypeToken<ResponseModel<List<TopAdModel>>>() {}.getType(), myFavAdList_network_refresh_type);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
        // Pull-up advances pageNum before the request, and the load-more reply rolls it back if
        // the request fails. For example, with 10 rows shown, pageNum goes from 1 to 2 and rows 11
        // to 20 are requested.
        pageNum++ ;
        String url = String.format("https://api.adserver.example/api/ad/myFavAdList?PageNum=%1$s&PageSize=%2$s",pageNum,pageSize);
        sendExbHttpPost(url, null, new TypeToken<ResponseModel<List<TopAdModel>>>() {}.getType(), myFavAdList_add_network_refresh_type);
    }
}
