/*
 * Shows the detail of one red-packet campaign passed in the intent extra "model". initView fills
 * the summary labels and the status button from that model, and processLogic then requests the
 * list of recipients. Replies and the confirm dialog come back through handleMessage, keyed by the
 * int codes below. drainage_detail rows are copied into MyTestModel items for SeeRedAdapter2,
 * while closing runs from the dialog to sure_dialog_refresh_type, then the drainageOff request,
 * then the drainage_off reply. drainageListModel is read in initView and reused by the later
 * requests, so initView must run first.
 */
package com.lanlafen.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanlafen.android.R;
import com.lanlafen.android.adapter.SeeRedAdapter2;
import com.lanlafen.android.logic.NotifyMgr;
import com.lanlafen.android.model.DrainageDetailModel;
import com.lanlafen.android.model.DrainageListModel;
import com.lanlafen.android.model.MyTestModel;
import com.lanlafen.android.model.ResponseModel;
import com.lanlafen.android.utils.LogUtils;
import com.google.gson.reflect.TypeToken;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;
import com.jiuli.library.ui.pulltorefresh.extras.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看红包
 */
public class SeeRedActivity2 extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {

    /**
     * Summary labels, each filled once in initView straight from drainageListModel rather than
     * from the detail reply.
     */
    private TextView titelTv;//活动名称
    private TextView red_z;//奖品总数量
    private TextView red_rj;//人均
    private TextView red_fw;//范围
    private TextView red_dd;//到达人数
    private TextView red_sj;//剩余总金额
    private TextView reasonTv;//拒绝原因

    /**
     * Its text and click action depend on the campaign status; after a successful close it is
     * reset to the taken-down state.
     */
    private Button stautBtn;
    private List<DrainageDetailModel> list = new ArrayList<>();
    /**
     * Rows handed to the adapter; this class only appends to it and never clears it.
     */
    private List<MyTestModel> modleTestList = new ArrayList<>();


    private PullToRefreshRecyclerView seeRedRv;

    private SeeRedAdapter2 mSeeRedAdapter;

    /**
     * Request and dialog codes; handleMessage switches on them in the same switch as view ids such
     * as R.id.navigationBack.
     */
    private static final int drainage_detail = 100;
    private static final int sure_dialog_refresh_type = 101;
    private static final int drainage_off = 102;

    DrainageListModel drainageListModel;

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
        setContentView(R.layout.activity_see_red2);

        titelTv = (TextView) getViewById(R.id.titelTv);
        red_z = (TextView) getViewById(R.id.red_z);
        red_rj = (TextView) getViewById(R.id.red_rj);
        red_fw = (TextView) getViewById(R.id.red_fw);
        red_dd = (TextView) getViewById(R.id.red_dd);
        red_sj = (TextView) getViewById(R.id.red_sj);
        reasonTv = (TextView) getViewById(R.id.reasonTv);


        // Nothing here catches a missing or wrongly typed extra, so the caller must put a
        // DrainageListModel under "model".
        drainageListModel = (DrainageListModel) getIntent().getSerializableExtra("model");
        titelTv.setText(drainageListModel.getDescription());
        // Both strings are parsed as numbers, and parseDouble throws on a null or non-numeric
        // value; yjNum is truncated to an int, so "10.9" counts as 10.
        double max = Double.parseDouble(drainageListModel.getMaxAmt());
        int sj = (int) Double.parseDouble(drainageListModel.getYjNum());


        // The total shown is the maximum amount times the count, e.g. maxAmt "1.5" and yjNum "10"
        // give "15.00".
        red_z.setText(String.format("%.2f", max * sj));
        red_rj.setText(drainageListModel.getAverageAmt());
        red_fw.setText(drainageListModel.getMinAmt() + "~" + drainageListModel.getMaxAmt());
        red_dd.setText(drainageListModel.getSjTotalNum());
        red_sj.setText(drainageListModel.getSjTotalAmt());

        stautBtn = (Button) getViewById(R.id.stautBtn);
        // Status codes: "0" under review with no action, "1" rejected, "2" live and closable, "3"
        // taken down. Any other value keeps the layout's text and no listener, and a null status
        // throws here.
        if (drainageListModel.getStatus().equals("0")) {
            stautBtn.setText("审核中");
        } else if (drainageListModel.getStatus().equals("1")) {
            // Rejected: shows the reason and lets the merchant resend by opening RedRuleActivity
            // prefilled with the average amount, description and count.
            stautBtn.setText("再发一次");
            reasonTv.setVisibility(View.VISIBLE);
            reasonTv.setText("未通过原因:" + drainageListModel.getRemark());
            stautBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SeeRedActivity2.this, RedRuleActivity.class);
                    intent.putExtra("averageAmt", drainageListModel.getAverageAmt());//平均值
                    intent.putExtra("description", drainageListModel.getDescription());//活动描述
                    intent.putExtra("yjNum", drainageListModel.getYjNum());
                    startActivity(intent);
                }
            });
        } else if (drainageListModel.getStatus().equals("2")) {
            stautBtn.setText("关闭红包");
            stautBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only opens a confirm dialog; the close request is sent later from
                    // handleMessage under sure_dialog_refresh_type.
                    showAlertDialog("提示", "确认需要下架该广告？", "确定", "取消", sure_dialog_refresh_type,
                            100000, null, null);
                }
            });
        } else if (drainageListModel.getStatus().equals("3")) {
            stautBtn.setText("已下架");
        }

        // The adapter wraps the inner RecyclerView with a vertical LinearLayoutManager and stays
        // empty until the drainage_detail reply arrives.
        seeRedRv = (PullToRefreshRecyclerView) getViewById(R.id.seeRedRv);
        mSeeRedAdapter = new SeeRedAdapter2(seeRedRv.getRefreshableView());
        LinearLayoutManager indexLayoutManager = new LinearLayoutManager(this);
        indexLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        seeRedRv.getRefreshableView().setLayoutManager(indexLayoutManager);
        seeRedRv.getRefreshableView().setAdapter(mSeeRedAdapter);

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

        try {

            // Asks for this campaign's recipients by its id; the reply is handled under
            // drainage_detail.
            String drainage_detailUrl = String.format("https://api.shop.example/api/merchDrainage/drainageDetail?drainageId=%1$s",
                    drainageListModel.getId());
            sendExbHttpPost(drainage_detailUrl, null, new TypeToken<ResponseModel<DrainageDetailModel>>() {
            }.getType(), drainage_detail);

        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }

    }

    @Override
    public void handleMessage(int requestType, Object obj) {
        super.handleMessage(requestType, obj);
        switch (requestType) {
            case drainage_detail:
                try {
                    if (obj != null) {
                        ResponseModel<DrainageDetailModel> drainageModel = (ResponseModel<DrainageDetailModel>) obj;
                        // When verifyStatus reports true, the server message from getValue is
                        // toasted and no rows are added.
                        if (verifyStatus(drainageModel)) {
                            NotifyMgr.showShortToast(drainageModel.getValue());
                        } else {
                            DrainageDetailModel model = drainageModel.getObjValue();
                            List<DrainageDetailModel.RedbagDtlsBean> mList = model.getRedbagDtls();
                            // A null or empty recipient list leaves the adapter untouched.
                            if (mList != null && !mList.isEmpty()) {
                                // Each recipient record is flattened into a MyTestModel, and the
                                // phone-visibility flag comes from the campaign's user, so every
                                // row gets the same value. A missing receiveUser throws and the
                                // catch below logs it; rows already appended stay in
                                // modleTestList, but setData is never reached.
                                for (DrainageDetailModel.RedbagDtlsBean myModel : mList) {
                                    MyTestModel tModel = new MyTestModel();
                                    tModel.setAmt(myModel.getAmt());
                                    tModel.setCreateDate(myModel.getCreateDate());
                                    tModel.setUpdateDate(myModel.getUpdateDate());
                                    tModel.setHead(myModel.getReceiveUser().getHead());
                                    tModel.setIsShowPhone(model.getUser().getIsShowPhone());
                                    tModel.setNickName(myModel.getReceiveUser().getNickName());
                                    tModel.setStatus(myModel.getStatus());

                                    tModel.setTcAmt(myModel.getTcAmt());
                                    tModel.setConsumAmt(myModel.getConsumAmt());

                                    modleTestList.add(tModel);
                                }

                                // The whole accumulated list is pushed once, after the loop.
                                mSeeRedAdapter.setData(modleTestList);
                            }
                        }
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case sure_dialog_refresh_type:
                try {
                    // Reached when the close dialog is confirmed; sends the takedown request for
                    // this campaign's id, answered under drainage_off.
                    String drainage_off_Url = String.format("https://api.shop.example/api/merchDrainage/drainageOff?drainageId=%1$s",
                            drainageListModel.getId());

                    sendExbHttpPost(drainage_off_Url, null, new TypeToken<ResponseModel<DrainageDetailModel>>() {
                    }.getType(), drainage_off);

                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case drainage_off:
                try {
                    if (obj != null) {
                        ResponseModel<DrainageDetailModel> detailModelResponseModel = (ResponseModel<DrainageDetailModel>) obj;
                        if (verifyStatus(detailModelResponseModel)) {
                            NotifyMgr.showShortToast(detailModelResponseModel.getValue());
                        } else {
                            // On success the button shows the taken-down text and its listener is
                            // removed, so a second close cannot start from this screen.
                            stautBtn.setText("已下架");
                            stautBtn.setOnClickListener(null);
                        }
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            // The toolbar back tap arrives here as a view id, alongside the request codes.
            case R.id.navigationBack:
                try {
                    finish();
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            default:
                break;
        }
    }


    @Override
    public int getActivityTitleContent() {
        return R.string.activity_see_red_title;
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {

    }

    /**
     * 加载更多
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {


    }
}
