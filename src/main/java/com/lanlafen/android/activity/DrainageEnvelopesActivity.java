/*
 * Lists the merchant's drainage red packets page by page in a pull-to-refresh RecyclerView.
 * processLogic and pull-down both fetch page 1 under drainage_list, whose handler replaces the
 * list; pull-up fetches pageNum + 1 under drainage_list_add, whose handler appends the rows and
 * advances pageNum. The list field is handed to the adapter in initView, and each handler changes
 * it in place before notifying the adapter. Tapping a row opens SeeRedActivity2 with that row's
 * model, and the addRule click opens RedRuleActivity.
 */
package com.lanlafen.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;

import com.lanlafen.android.R;
import com.lanlafen.android.adapter.DrainageEnvelopesAdapter;
import com.lanlafen.android.logic.NotifyMgr;
import com.lanlafen.android.model.DrainageListModel;
import com.lanlafen.android.model.ResponseModel;
import com.lanlafen.android.utils.LogUtils;
import com.google.gson.reflect.TypeToken;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;
import com.jiuli.library.ui.pulltorefresh.extras.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DrainageEnvelopesActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {
    private static final int drainage_list = 100;
    private static final int drainage_list_add = 101;

    private PullToRefreshRecyclerView drainageRv;
    private DrainageEnvelopesAdapter mDrainageEnvelopesAdapter;
    private List<DrainageListModel> list = new ArrayList<DrainageListModel>();
    /**
     * Number of the last page loaded. It is reset to 1 only by a first-page load and raised by one
     * when a next page succeeds; with pageSize 10, after pages 1 and 2 the next pull-up asks for
     * page 3.
     */
    int pageNum = 1;
    int pageSize = 10;

    @Override
    public void handleMessage(int what, Object obj) {
        super.handleMessage(what, obj);
        switch (what) {
            case drainage_list: {
                try {
                    // The refresh indicator and the progress dialog are closed before any check,
                    // so they also stop on an error response.
                    drainageRv.onRefreshComplete();
                    dismissProgressDialog();
                    if (obj != null) {
                        ResponseModel<List<DrainageListModel>> drainageModel = (ResponseModel<List<DrainageListModel>>) obj;
                        if (verifyStatus(drainageModel)) {
                            NotifyMgr.showShortToast(drainageModel.getValue());
                            return;
                        }
                        Log.e("json", "json = " + obj.toString() + ", modle = " + drainageModel);
                        // Clearing first makes a reload replace the old rows instead of
                        // duplicating them; pageNum was already set back to 1 when the request was
                        // sent.
                        list.clear();
                        list.addAll(drainageModel.getObjValue());
                        mDrainageEnvelopesAdapter.notifyDataSetChanged();
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            }
            case drainage_list_add: {
                try {
                    drainageRv.onRefreshComplete();
                    dismissProgressDialog();
                    if (obj != null) {
                        ResponseModel<List<DrainageListModel>> adDdrainageModel = (ResponseModel<List<DrainageListModel>>) obj;
                        if (verifyStatus(adDdrainageModel)) {
                            NotifyMgr.showShortToast(adDdrainageModel.getValue());
                            return;
                        }
                        Log.e("json", "json = " + obj.toString() + ", modle = " + adDdrainageModel);
                        // No clear here: the next page is appended after the rows already shown,
                        // so 10 rows plus a second page of 10 gives 20.
                        list.addAll(adDdrainageModel.getObjValue());
                        pageNum++;
                        mDrainageEnvelopesAdapter.notifyDataSetChanged();
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            }


            case R.id.navigationBack: {
                try {
                    finish();
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }

                break;
            }

            case R.id.addRule: {
                try {
                    Intent intent = new Intent(this, RedRuleActivity.class);
                    startActivity(intent);
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }

                break;
            }
            case R.id.drainageEnvelopesButton: {//添加引流红包
                try {
                    Intent intent = new Intent(this, StoreInformationActivity.class);
                    startActivity(intent);
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }

                break;
            }
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        setContentView(R.layout.activity_drainage_envelopes);

        drainageRv = getViewById(R.id.drainageRv);
        mDrainageEnvelopesAdapter = new DrainageEnvelopesAdapter(drainageRv.getRefreshableView());

        // The click callback receives the row's model directly, so the activity never indexes into
        // list itself.
        mDrainageEnvelopesAdapter.setTestOnclik(new DrainageEnvelopesAdapter.LLOnclik() {
            @Override
            public void onItemclick(View v, int position, DrainageListModel model) {
                model.getId();
                Intent intent = new Intent(DrainageEnvelopesActivity.this, SeeRedActivity2.class);
                intent.putExtra("model", model);
                startActivity(intent);
            }
        });
        // The inner RecyclerView needs a layout manager before it can lay out any rows.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        drainageRv.getRefreshableView().setLayoutManager(layoutManager);
        drainageRv.getRefreshableView().setAdapter(mDrainageEnvelopesAdapter);
        // The list is passed to the adapter once here; the response handlers modify this same
        // field rather than assigning a new list.
        mDrainageEnvelopesAdapter.setData(list);
        mDrainageEnvelopesAdapter.notifyDataSetChanged();

    }

    @Override
    protected void setListener() {
        // Only addRule gets a click listener here; row taps go through the adapter callback set in
        // initView.
        setOnClickListener(R.id.addRule);
        drainageRv.setOnRefreshListener(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        try {
            // Initial load: unlike a pull-down, it also shows a progress dialog, which the
            // drainage_list handler dismisses.
            pageNum = 1;
            String url = String.format("https://api.shop.example/api/merchDrainage/drainageList?pageNum=%1$s&pageSize=%2$s", pageNum, pageSize);
            sendExbHttpPost(url, null, new TypeToken<ResponseModel<List<DrainageListModel>>>() {
            }.getType(), drainage_list);
            showProgressDialog();
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    public int getActivityMenuRes() {
        return R.menu.menu_drainage_envelopes;
    }

    @Override
    public int gethomeAsUpIndicatorIcon() {
        return R.mipmap.back;
    }

    @Override
    public int getActivityTitleContent() {
        return R.string.activity_drainage_envelopes_title;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
        // Pull-down resets pageNum to 1 and reuses drainage_list, so its result replaces the list.
        pageNum = 1;
        String url = String.format("https://api.shop.example/api/merchDrainage/drainageList?pageNum=%1$s&pageSize=%2$s", pageNum, pageSize);
        sendExbHttpPost(url, null, new TypeToken<ResponseModel<List<DrainageListModel>>>() {
        }.getType(), drainage_list);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
        // The pull-up indicator is closed at once, before the request returns; the handler's
        // onRefreshComplete call repeats it.
        drainageRv.onRefreshComplete();
        // pageNum is advanced only when the next page arrives. After a failed page, the next
        // pull-up asks for the same page again.
        String url = String.format("https://api.shop.example/api/merchDrainage/drainageList?pageNum=%1$s&pageSize=%2$s", pageNum + 1, pageSize);
        sendExbHttpPost(url, null, new TypeToken<ResponseModel<List<DrainageListModel>>>() {
        }.getType(), drainage_list_add);
    }
}
