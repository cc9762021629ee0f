/*
 * Customises the ShareSDK authorization page. onCreate clears the framework's title bar and adds a
 * header inflated from layout_authorize_head, titled "授权" (authorize), whose back text finishes
 * the hosting activity. It also logs the URL loaded in the authorization web view, while onDestroy
 * only logs.
 */
package com.lanlafen.android.activity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.TitleLayout;
import cn.sharesdk.framework.authorize.AuthorizeAdapter;

import com.lanlafen.android.R;
import com.lanlafen.android.comm.Global;
import com.lanlafen.android.utils.LogUtils;

public class ExbAuthorizeAdapter extends AuthorizeAdapter {
    Activity activity;

    @Override
    public void onCreate() {
        LogUtils.info("> ShareSDKUIShell created!");
        TitleLayout llTitle = getTitleLayout();
        llTitle.removeAllViews();
        // Stored in a field so the back listener, which runs later, finishes this same activity.
        activity = getActivity();
        View v = LayoutInflater.from(Global.mContext).inflate(R.layout.layout_authorize_head, null);
        TextView back = (TextView) v.findViewById(R.id.back);
        TextView title = (TextView) v.findViewById(R.id.title);
        title.setText("授权");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        llTitle.addView(v);


        LogUtils.info("getWebBody().getUrl()==>" + getWebBody().getUrl());

    }


    @Override
    public void onDestroy() {
        LogUtils.info("> ShareSDKUIShell will be destroyed.");
    }
}
