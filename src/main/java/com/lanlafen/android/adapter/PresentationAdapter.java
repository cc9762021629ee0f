/*
 * Fills item_presentation_details rows from BalanceInfoModel records. The description, cdate and
 * exchange strings are copied as they are, and the flag code becomes a Chinese label for the kind
 * of entry.
 */
package com.lanlafen.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import com.lanlafen.android.R;
import com.lanlafen.android.model.BalanceInfoModel;
import com.jiuli.library.adapter.LibraryRecyclerViewAdapter;
import com.jiuli.library.adapter.LibraryViewHolderHelper;

public class PresentationAdapter extends LibraryRecyclerViewAdapter<BalanceInfoModel> {

    public PresentationAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_presentation_details);

    }

    @Override
    protected void fillData(LibraryViewHolderHelper libraryViewHolderHelper, int position, BalanceInfoModel balanceInfoModel) {
        TextView txPre = libraryViewHolderHelper.getView(R.id.txPre);
        txPre.setText(balanceInfoModel.description);
        TextView txTime = libraryViewHolderHelper.getView(R.id.txTime);
        txTime.setText(balanceInfoModel.cdate);
        TextView txRMB = libraryViewHolderHelper.getView(R.id.txRMB);
        txRMB.setText(balanceInfoModel.exchange);

        TextView txFlag = libraryViewHolderHelper.getView(R.id.txFlag);
        // Flag codes 1 to 5 map to recharge, withdrawal, cashback, bonus amount and payment. An
        // empty or other flag leaves txFlag empty.
        txFlag.setText("");
        // Clearing txFlag first keeps a reused row from showing the previous record's label. This
        // if has no braces, so the whole else-if chain is its body and runs only for a non-empty
        // flag.
        if (!TextUtils.isEmpty(balanceInfoModel.flag))
            if (balanceInfoModel.flag.equals("1")) {
                txFlag.setText("充值");
            } else if (balanceInfoModel.flag.equals("2")) {
                txFlag.setText("提现");
            } else if (balanceInfoModel.flag.equals("3")) {
                txFlag.setText("返现");
            } else if (balanceInfoModel.flag.equals("4")) {
                txFlag.setText("赠送金额");
            } else if (balanceInfoModel.flag.equals("5")) {
                txFlag.setText("支付");
            }

    }
}
