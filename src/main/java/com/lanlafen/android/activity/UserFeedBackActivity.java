/*
 * Collects a line of user feedback and posts it to the server. The R.id.submitButton event trims
 * the text, refuses empty input with a toast, sends the request tagged with event 100 and shows a
 * progress dialog. The reply comes back through handleMessage under that same event, which hides
 * the dialog and shows the server's message as a toast. When verifyStatus rejects the reply, the
 * activity also closes.
 */
package com.lanlafen.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.lanlafen.android.R;
import com.lanlafen.android.logic.NotifyMgr;
import com.lanlafen.android.model.ResponseModel;
import com.lanlafen.android.utils.LogUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.URLEncoder;

/**
 * 用户意见反馈
 */
public class UserFeedBackActivity extends BaseActivity {
    /**
     * Request tag: the HTTP call is sent with it, and its result is matched on it in
     * handleMessage.
     */
    private static final int feedbackList_network_refrehs_type=100;
    EditText contentEt;
    @Override
    public void handleMessage(int event, Object params) {
        super.handleMessage(event, params);
        switch (event){
            case feedbackList_network_refrehs_type:
                try {
                    dismissProgressDialog();
                    // The dialog is dismissed before the null check, so it is hidden even when no
                    // model arrives.
                    if (params!=null){
                        ResponseModel<String> model=(ResponseModel<String>)params;
                        boolean isOk=verifyStatus(model);
                        if (isOk){
                            NotifyMgr.showShortToast(model.getValue());
                        }else{
                            NotifyMgr.showShortToast(model.getValue());
                            this.finish();
                        }
                    }
                }catch (Throwable e){
                    LogUtils.e(TAG,e);
                }
                break;
            case R.id.submitButton:
                try {
                    String contentstr=contentEt.getText().toString().trim();
                    if (TextUtils.isEmpty(contentstr)){
                        NotifyMgr.showShortToast("请输入意见反馈");
                        return;
                    }
                    // The text travels in the common query parameter and the post body is null;
                    // for example, input "  nice app " trims to "nice app" and is sent as
                    // common=nice+app.
                    String url=String.format("https://api.shop.example/api/userinfo/feedbackList?common=%1$s",URLEncoder.encode(contentstr));
                    // The anonymous TypeToken subclass keeps the generic ResponseModel<String>
                    // type, which a plain class literal would lose, so the reply can be parsed
                    // with its String value.
                    Type type=new TypeToken<ResponseModel<String>>(){}.getType();
                    sendExbHttpPost(url,null,type, feedbackList_network_refrehs_type);
                    showProgressDialog();
                }catch (Throwable e){
                    LogUtils.e(TAG,e);
                }
                break;
            case R.id.navigationBack:
                try {
                    this.finish();
                }catch (Throwable e){
                    LogUtils.e(TAG,e);
                }
                break;
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        try {
            setContentView(R.layout.activity_user_feed_back);
            contentEt=getViewById(R.id.contentEt);
        }catch (Throwable e){
            LogUtils.e(TAG,e);
        }

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    public int getActivityMenuRes() {
        return R.menu.menu_user_feed_back;
    }

    @Override
    public int gethomeAsUpIndicatorIcon() {
        return R.mipmap.back;
    }

    @Override
    public int getActivityTitleContent() {
        return R.string.activity_userfeedback_title;
    }
}
