/*
 * Binds notices into rows, showing the title as content and the creation date turned into display
 * text by DateUtils.getMillon. Text is set in both branches on every bind, so a reused row never
 * shows an earlier notice.
 */
package com.lanlafen.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import com.lanlafen.android.R;
import com.lanlafen.android.model.NoticeModel;
import com.lanlafen.android.utils.DateUtils;
import com.jiuli.library.adapter.LibraryRecyclerViewAdapter;
import com.jiuli.library.adapter.LibraryViewHolderHelper;

public class UserMessageNoticeAdapter extends LibraryRecyclerViewAdapter<NoticeModel> {

    public UserMessageNoticeAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.layout_user_message_notice_item);
    }


    @Override
    protected void fillData(LibraryViewHolderHelper viewHolderHelper, int position, NoticeModel model) {
        TextView contentTv = viewHolderHelper.getView(R.id.contentTv);
        TextView timeTv = viewHolderHelper.getView(R.id.timeTv);
        // Empty fields are shown as blank text.
        if (!TextUtils.isEmpty(model.title)) {
            contentTv.setText(model.title);
        } else {
            contentTv.setText("");
        }
        if (!TextUtils.isEmpty(model.createDate)) {
            // getMillon is called only with non-empty dates, so it never receives null or empty
            // text here.
            timeTv.setText(DateUtils.getMillon(model.createDate));
        } else {
            timeTv.setText("");
        }


    }
}
