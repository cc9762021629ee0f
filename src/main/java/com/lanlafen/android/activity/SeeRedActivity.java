/*
 * Shows one drainage record together with its red packets. initView reads the record id and status
 * from the intent and sets up a list with a header. processLogic requests the detail by id.
 * handleMessage turns the response into a flat list of MyTestModel rows for SeeRedAdapter. The
 * adapter is built over modleTestList itself, so the handler refills that list in place and then
 * notifies the adapter.
 */
package com.lanlafen.android.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.lanlafen.android.R;
import com.lanlafen.android.adapter.SeeRedAdapter;
import com.lanlafen.android.logic.NotifyMgr;
import com.lanlafen.android.model.DrainageDetailModel;
import com.lanlafen.android.model.MyTestModel;
import com.lanlafen.android.model.ResponseModel;
import com.lanlafen.android.utils.LogUtils;
import com.google.gson.reflect.TypeToken;
import com.jiuli.library.ui.pulltorefresh.extras.PullToRefreshRecyclerView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SeeRedActivity extends BaseActivity{
    private Button stautBtn;
    private String status;
    private String id;
    /**
     * Request code tying the detail request in processLogic to its case in handleMessage.
     */
    private static final int drainage_detail=100;
    private PullToRefreshRecyclerView seeRedRv;
    private SeeRedAdapter mSeeRedAdapter;
    /**
     * Backing list shared with mSeeRedAdapter; it must be cleared and refilled rather than
     * reassigned, or the adapter would keep the old list.
     */
    private List<MyTestModel>modleTestList=new ArrayList<MyTestModel>();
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
        return R.string.activity_see_red_title;
    }

    @Override
    public void handleMessage(int what, Object msgObj) {
       super.handleMessage(what,msgObj);
       switch(what){
           case R.id.navigationBack:
               try {
                   finish();
               } catch (Throwable e) {
                   LogUtils.e(TAG, e);
               }
               break;
           case drainage_detail:
               if (msgObj != null) {
                   try {
                       //得到一个实体
                       ResponseModel<DrainageDetailModel> drainageModel = (ResponseModel<DrainageDetailModel>) msgObj;
                       // When verifyStatus reports true, the value text is toasted and the list is
                       // left untouched.
                       if (verifyStatus(drainageModel)) {
                           NotifyMgr.showShortToast(drainageModel.getValue());
                           return;
                       }
                       //得到详情所有实体
                       DrainageDetailModel drainageDetailModel = drainageModel.getObjValue();

                       Tmodel(drainageDetailModel);
                       // Needed because the list was changed in place rather than replaced.
                       mSeeRedAdapter.notifyDataSetChanged();
                   } catch (Throwable e) {
                       LogUtils.e(TAG, e);
                   }

               }
               break;
       }

    }



    /**
     * 改造详情实体
     * @param drainageDetailModel
     */
    private void Tmodel(DrainageDetailModel drainageDetailModel) {
        // Cleared first so a repeated response replaces the rows instead of adding to them.
        modleTestList.clear();
        if(drainageDetailModel.getRedbagDtls()!=null){
            // Example: a detail with two red-packet entries yields three rows, the first without
            // amounts and then one per entry; a null list yields only the first row.
            modleTestList.add(updatBean(drainageDetailModel));
            for (DrainageDetailModel.RedbagDtlsBean model:drainageDetailModel.getRedbagDtls()) {
                modleTestList.add(updataBean(drainageDetailModel,model));
            }
        }else{
            modleTestList.add(updatBean(drainageDetailModel));
        }
    }
    //没有红包的
    private MyTestModel updatBean(DrainageDetailModel drainageDetailModel){
        MyTestModel model=new MyTestModel();
        model.setId(drainageDetailModel.getId());
        model.setAmt("");
        model.setHead(drainageDetailModel.getUser().getHead());
        model.setIsShowPhone(drainageDetailModel.getUser().getIsShowPhone());
        model.setNickName(drainageDetailModel.getUser().getNickName());
        model.setStatus(drainageDetailModel.getStatus());
        model.setRemark(drainageDetailModel.getRemark());
        model.setDescription(drainageDetailModel.getDescription());
        model.setTcAmt("");
        return  model;
    }
    /**
     * Same fields as updatBean, except that amt and tcAmt come from one red-packet entry.
     */
    public MyTestModel updataBean(DrainageDetailModel drainageDetailModel,DrainageDetailModel.RedbagDtlsBean modelDB){
        MyTestModel model=new MyTestModel();
        model.setId(drainageDetailModel.getId());
        model.setAmt(modelDB.getAmt());
        model.setHead(drainageDetailModel.getUser().getHead());
        model.setIsShowPhone(drainageDetailModel.getUser().getIsShowPhone());
        model.setNickName(drainageDetailModel.getUser().getNickName());
        model.setStatus(drainageDetailModel.getStatus());
        model.setRemark(drainageDetailModel.getRemark());
        model.setTcAmt(modelDB.getTcAmt());
        model.setDescription(drainageDetailModel.getDescription());
        return  model;
    }
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_see_red);
        id=getIntent().getStringExtra("drainageId");
        status = getIntent().getStringExtra("status");
        stautBtn = (Button) getViewById(R.id.stautBtn);
        // Maps status codes "0" to "3" to button labels; any other value leaves the text from the
        // layout.
        if (status.equals("0")){
            stautBtn.setText("审核中");
        }else if (status.equals("1")){
            stautBtn.setText("未通过");
        }else  if (status.equals("2")){
            stautBtn.setText("已发布");
        }else  if (status.equals("3")){
            stautBtn.setText("已下架");
        }
        seeRedRv=getViewById(R.id.seeRedRv);
        seeRedRv.getRefreshableView().setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mSeeRedAdapter = new SeeRedAdapter(this,modleTestList);
        seeRedRv.getRefreshableView().setAdapter(mSeeRedAdapter);
        seeRedRv.getRefreshableView().setAdapter(mSeeRedAdapter);
        //添加头布局
        setHeader(seeRedRv.getRefreshableView());
        mSeeRedAdapter.setOnItemClickListener(new SeeRedAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder mViewHolder, int position) {

            }
        });
    }
    private void  setHeader(RecyclerView view){
        // Inflated against the RecyclerView for its layout params but not attached; it is handed
        // to the adapter as its header view.
        View headerView= LayoutInflater.from(this).inflate(R.layout.see_red_title,view,false);
        mSeeRedAdapter.setHeaderView(headerView);
    }
    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        try {
            //拼接url
            String url = String.format("https://api.merchant-app.example/api/merchDrainage/drainageDetail?drainageId=%1$s", id);
            Type type = new TypeToken<ResponseModel<DrainageDetailModel>>() {
            }.getType();
            //传type 让框架自动封装
            sendExbHttpPost(url, null, type, drainage_detail);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }
}
