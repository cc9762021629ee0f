/*
 * Binds one balance record per RecyclerView row: a type label and sign derived from the flag code,
 * the description, a date formatted by DateUtils, and the signed amount. Empty fields set empty
 * text so recycled rows show nothing from an earlier item.
 */
package com.lanlafen.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import com.lanlafen.android.R;
import com.lanlafen.android.model.BalanceInfoModel;
import com.lanlafen.android.utils.DateUtils;
import com.jiuli.library.adapter.LibraryRecyclerViewAdapter;
import com.jiuli.library.adapter.LibraryViewHolderHelper;

public class BalanceAdapter extends LibraryRecyclerViewAdapter<BalanceInfoModel> {
    public BalanceAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.layout_balance_item);
    }


    @Override
    protected void fillData(LibraryViewHolderHelper helper, int position, BalanceInfoModel model) {
        TextView flagTv = (TextView) helper.getView(R.id.flagTv);
        TextView descriptionTv = (TextView) helper.getView(R.id.descriptionTv);
        TextView cdateTv = (TextView) helper.getView(R.id.cdateTv);
        TextView exchangeTv = (TextView) helper.getView(R.id.exchangeTv);

        // Sign placed before the amount; only flags 2 and 5 turn it to minus.
        String jiajian = "+";

        // An empty or unknown flag leaves the label empty and keeps the "+" sign.
        flagTv.setText("");
        // Flags 1, 3 and 4 keep the plus sign and flags 2 and 5 switch to minus. For example flag
        // 2 with exchange 30 shows the amount as - 30.
        if (!TextUtils.isEmpty(model.flag)) {
            if (model.flag.equals("1")) {
                flagTv.setText("充值");
                jiajian = "+";
            } else if (model.flag.equals("2")) {
                flagTv.setText("提现");
                jiajian = "-";
            } else if (model.flag.equals("3")) {
                flagTv.setText("返现");
                jiajian = "+";
            } else if (model.flag.equals("4")) {
                flagTv.setText("赠送金额");
                jiajian = "+";
            } else if (model.flag.equals("5")) {
                flagTv.setText("支付");
                jiajian = "-";
            }
        }

        if (!TextUtils.isEmpty(model.description)) {
            descriptionTv.setText(model.description);
        } else {
            descriptionTv.setText("");
        }

        if (!TextUtils.isEmpty(model.cdate)) {
            cdateTv.setText(DateUtils.getMillon(model.cdate));
        } else {
            cdateTv.setText("");
        }

        if (!TextUtils.isEmpty(model.exchange)) {
            // The sign and amount are joined by one space, so a credit of 12.50 shows as + 12.50,
            // and the amount string is not reformatted.
            exchangeTv.setText((jiajian + " " + model.exchange));

        } else {
            exchangeTv.setText("");
        }

    }


}
