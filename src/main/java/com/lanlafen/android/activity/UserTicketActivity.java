/*
 * Shows the user's coupons in a pull-to-refresh list, loading 10 per page, and lets the user view
 * a coupon's details or claim one. Every page request, claim and dialog request is routed through
 * handleMessage by an int code: 100 replaces the list, 101 appends, 102 opens a TicketInfoDialog,
 * 103 handles a claim reply and reloads, and 104 starts a claim. The first page is requested in
 * initView, while the adapter is created in processLogic, so the list replies rely on processLogic
 * having run before they arrive. The activity registers with AppMgr under key 21 while alive and
 * clears that key in onDestroy.
 */
package com.lanlafen.android.activity;

import android.os.Bundle;

import com.lanlafen.android.R;
import com.lanlafen.android.adapter.UserTicketAdapter;
import com.lanlafen.android.logic.AppMgr;
import com.lanlafen.android.logic.NotifyMgr;
import com.lanlafen.android.model.ResponseModel;
import com.lanlafen.android.model.TicketModel;
import com.lanlafen.android.ui.TicketInfoDialog;
import com.lanlafen.android.utils.LogUtils;
import com.google.gson.reflect.TypeToken;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshListView;

import java.util.List;

/**我的优惠券
 */
public class UserTicketActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {

    /**
     * Codes 100 to 104 share the handleMessage switch with view ids; 102 and 104 are public,
     * letting code outside this class post them with a TicketModel as obj.
     */
    private static final int myYouhuiquan_network_refresh_type = 100;  // 获取我的优惠券
    private static final int myYouhuiquan_add_network_refresh_type = 101;  // 获取更多的我的优惠券
    public static final int ticket_info_dialog_refresh_type = 102;  // 优惠券弹出框
    private static final int youhuiquan_network_refresh_type = 103;  // 领取优惠券
    public static final int data_youhuiquan_network_refresh_type = 104;  // 刷新界面数据

    PullToRefreshListView pullToRefreshListView;
    UserTicketAdapter userTicketAdapter;

    /**
     * Page index of the most recent list request; 1 is the first page, and every full reload
     * resets it to 1.
     */
    int pageNum = 1;                 // 从1开始
    int pageSize = 10;               // 10条

    @Override
    public void handleMessage(int what, Object obj) {
        super.handleMessage(what, obj);
        switch (what) {
            case R.id.navigationBack: {
                try {
                    finish();
                }
                catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            }

            case myYouhuiquan_network_refresh_type: {  // 获取我的优惠券
                try {
                    dismissProgressDialog();
                    // Both the initial load and a pull-down reload land here, so the pull
                    // indicator and the progress dialog are both closed, whichever one started the
                    // request.
                    pullToRefreshListView.onRefreshComplete();  // 停止刷新
                    if (obj != null) {
                        ResponseModel<List<TicketModel>> responseModel = (ResponseModel<List<TicketModel>>)obj;
                        if (verifyStatus(responseModel)) {
                            NotifyMgr.showShortToast(responseModel.getValue());
                            return;
                        }

                        List<TicketModel> data = responseModel.getObjValue();
                        // This branch receives page-1 results and hands them to setData, while
                        // later pages go to addMoreData.
                        userTicketAdapter.setData(data);
                    }
                }
                catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            }

            case myYouhuiquan_add_network_refresh_type: {  // 获取更多的我的优惠券
                try {
                    pullToRefreshListView.onRefreshComplete();  // 停止刷新
                    dismissProgressDialog();
                    if (obj != null) {
                        ResponseModel<List<TicketModel>> responseModel = (ResponseModel<List<TicketModel>>)obj;
                        if (verifyStatus(responseModel)) {
                            NotifyMgr.showShortToast(responseModel.getValue());
                            return;
                        }

                        List<TicketModel> data = responseModel.getObjValue();
                        // Example: after two pull-ups pageNum is 3, so this adds the page
                        // requested with PageNum=3 and PageSize=10.
                        userTicketAdapter.addMoreData(data);
                    }
                }
                catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            }

            case ticket_info_dialog_refresh_type: {  // 优惠券弹出框
                try {
                    if (obj != null) {
                        TicketModel model = (TicketModel)obj;
                        // obj must be the TicketModel to describe; a new dialog is built for each
                        // message.
                        TicketInfoDialog ticketInfoDialog = new TicketInfoDialog(this, model);
                        ticketInfoDialog.show();
                    }
                }
                catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            }

            case youhuiquan_network_refresh_type: {  // 领取优惠券
                try {
                    dismissProgressDialog();
                    if (obj != null) {
                        ResponseModel<String> responseModel = (ResponseModel<String>)obj;
                        if (verifyStatus(responseModel)) {
                            NotifyMgr.showShortToast(responseModel.getValue());
                            return;
                        }

                        // 获取我的优惠券
                        pageNum = 1;  // 从1开始
                        // A successful claim fetches the list again from page 1 through code 100,
                        // replacing any pages appended earlier.
                        String path = String.format("https://api.service.example/api/ad/myYouhuiquan?PageNum=%1$s&PageSize=%2$s", pageNum, pageSize);
                        sendExbHttpPost(path, null, new TypeToken<ResponseModel<List<TicketModel>>>(){}.getType(), myYouhuiquan_network_refresh_type);
                        showProgressDialog();
                    }
                }
                catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            }

            case data_youhuiquan_network_refresh_type: {  // 刷新界面数据
                // Starts a claim for the coupon in obj using its id; the outcome comes back under
                // youhuiquan_network_refresh_type.
                if (obj != null) {
                    try {
                        TicketModel tm = (TicketModel)obj;

                        // 领取优惠券
                        String path = String.format("https://api.service.example/api/ad/youhuiquan?id=%1$s", tm.id);
                        sendExbHttpPost(path, null, new TypeToken<ResponseModel<String>>(){}.getType(), youhuiquan_network_refresh_type);
                        showProgressDialog();
                    }
                    catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                }
                break;
            }

            default: {
                break;
            }
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        try {
            setContentView(R.layout.activity_user_ticket);

            pullToRefreshListView = (PullToRefreshListView)getViewById(R.id.pullToRefreshListView);

            // 获取我的优惠券
            pageNum = 1;  // 从1开始
            // The first page is requested as soon as the layout is set, before processLogic
            // creates the adapter that the reply fills.
            String path = String.format("https://api.service.example/api/ad/myYouhuiquan?PageNum=%1$s&PageSize=%2$s", pageNum, pageSize);
            sendExbHttpPost(path, null, new TypeToken<ResponseModel<List<TicketModel>>>(){}.getType(), myYouhuiquan_network_refresh_type);
            showProgressDialog();
        }
        catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    protected void setListener() {
        try {
            pullToRefreshListView.setOnRefreshListener(this);
        }
        catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        try {
            // Registers this activity with AppMgr under key 21; onDestroy clears the same key, so
            // the two values must stay equal.
            AppMgr.getInstance().setActivtyDataRefreshListener(this, 21);  // 刷新数据

            userTicketAdapter = new UserTicketAdapter(this);
            // The adapter is attached to the inner list returned by getRefreshableView, not to the
            // pull-to-refresh wrapper.
            pullToRefreshListView.getRefreshableView().setAdapter(userTicketAdapter);
        }
        catch (Throwable e) {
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
        return R.string.activity_ticket_title;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down resets to page 1 and replaces the list; no progress dialog is shown here, only
        // the pull indicator.
        pageNum = 1;  // 从1开始
        String path = String.format("https://api.service.example/api/ad/myYouhuiquan?PageNum=%1$s&PageSize=%2$s", pageNum, pageSize);
        sendExbHttpPost(path, null, new TypeToken<ResponseModel<List<TicketModel>>>(){}.getType(), myYouhuiquan_network_refresh_type);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // pageNum is advanced before the request, so the reply to code 101 is appended as the next
        // page.
        pageNum = pageNum + 1;
        String path = String.format("https://api.service.example/api/ad/myYouhuiquan?PageNum=%1$s&PageSize=%2$s", pageNum, pageSize);
        sendExbHttpPost(path, null, new TypeToken<ResponseModel<List<TicketModel>>>(){}.getType(), myYouhuiquan_add_network_refresh_type);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the AppMgr registration made in processLogic under the same key 21.
        AppMgr.getInstance().setActivtyDataRefreshListener(null, 21);
    }
}
