/*
 * Shows the private-message conversation list, which has no data source. The fragment sets its
 * layout and marks the empty text as the list's empty view, so the empty message is what appears.
 * Every other lifecycle and menu hook is empty or returns 0.
 */
package com.lanlafen.android.fragment;

import android.os.Bundle;
import android.widget.ListView;

import com.lanlafen.android.R;

/**
 * 私信：会话列表。没有聊天服务器，列表为空，显示“暂无会话”
 */
public class ChatFragment extends BaseFragment {

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_chat);
        ListView chatListView = getViewById(R.id.chatListView);
        // No adapter is ever set, so the ListView counts as empty, hides itself, and shows
        // chatEmptyTv in its place.
        chatListView.setEmptyView(getViewById(R.id.chatEmptyTv));
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
    }

    @Override
    protected void onUserVisible() {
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
}
