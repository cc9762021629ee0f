/*
 * Binds one DrainageListModel per RecyclerView row: total count, total amount, description and a
 * review status. Taps on the red_lin area are forwarded to a callback set from outside through
 * setTestOnclik.
 */
package com.lanlafen.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlafen.android.R;
import com.lanlafen.android.model.DrainageListModel;
import com.jiuli.library.adapter.LibraryRecyclerViewAdapter;
import com.jiuli.library.adapter.LibraryViewHolderHelper;

public class DrainageEnvelopesAdapter extends LibraryRecyclerViewAdapter<DrainageListModel> {
    public DrainageEnvelopesAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_drainage_envelopes);
    }

    @Override
    protected void fillData(LibraryViewHolderHelper libraryViewHolderHelper, final int position, final DrainageListModel drainageListModel) {
        TextView ddTv = (TextView) libraryViewHolderHelper.getView(R.id.ddTv);
        // Concatenating with an empty string turns the value into text whatever its type, so
        // setText never receives a bare number.
        ddTv.setText("" + drainageListModel.getSjTotalNum());

        TextView jeTv = (TextView) libraryViewHolderHelper.getView(R.id.jeTv);
        jeTv.setText("" + drainageListModel.getSjTotalAmt());

        TextView titel = (TextView) libraryViewHolderHelper.getView(R.id.titel);
        titel.setText(drainageListModel.getDescription());

        TextView stautTv = (TextView) libraryViewHolderHelper.getView(R.id.stautTv);
        // Statuses 0 to 3 map to in review, rejected, published and taken down. An empty or other
        // status leaves stautTv with the text it last held.
        if (!TextUtils.isEmpty(drainageListModel.getStatus())) {
            if (drainageListModel.getStatus().equals("0")) {
                stautTv.setText("审核中");
            } else if (drainageListModel.getStatus().equals("1")) {
                stautTv.setText("未通过");

            } else if (drainageListModel.getStatus().equals("2")) {
                stautTv.setText("已发布");

            } else if (drainageListModel.getStatus().equals("3")) {
                stautTv.setText("已下架");

            }
        }

        LinearLayout linearLayout = (LinearLayout) libraryViewHolderHelper.getView(R.id.red_lin);
        // The listener is attached only when a callback exists at bind time, so setTestOnclik must
        // be called before rows are bound. Position and model are captured from this bind.
        if (testOnclik != null) {

            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    testOnclik.onItemclick(v, position, drainageListModel);
                }
            });
        }
    }


    public void setTestOnclik(LLOnclik testOnclik) {
        this.testOnclik = testOnclik;
    }

    private LLOnclik testOnclik;

    /**
     * Callback receiving the tapped view, the row position at bind time, and that row's model.
     */
    public interface LLOnclik {
        void onItemclick(View v, int position, DrainageListModel drainageListModel);


    }
}
