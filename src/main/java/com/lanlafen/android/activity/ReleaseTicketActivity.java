/*
 * Edits a coupon for an ad (start and end dates, amount, share count and usage rules) and returns
 * the updated ReleaseAdModel as the "data" extra with RESULT_OK. initView reads the incoming
 * model, and processLogic fills the views from it, with both dates defaulting to today. Tapping a
 * date row opens a DatePicker seeded from that row's text. The picked value is posted back under
 * its own message code, and handleMessage writes it into the row. sureButton validates every field
 * in order and finishes only when all of them pass.
 */
package com.lanlafen.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlafen.android.R;
import com.lanlafen.android.logic.NotifyMgr;
import com.lanlafen.android.model.ReleaseAdModel;
import com.lanlafen.android.model.ResponseModel;
import com.lanlafen.android.ui.pickerframework.picker.DatePicker;
import com.lanlafen.android.utils.AppUtils;
import com.lanlafen.android.utils.DateUtils;
import com.lanlafen.android.utils.LogUtils;
import com.lanlafen.android.utils.Utils;

import java.util.Date;

public class ReleaseTicketActivity extends BaseActivity {

    /**
     * Read from the "data" extra in initView, so processLogic, which runs after it, can use it;
     * sureButton writes the five coupon fields into it.
     */
    ReleaseAdModel mReleaseAdModel;
    TextView startDataTv;
    TextView endDataTv;
    EditText moneyEt;
    EditText fenshuEt;
    EditText contentEt;

    /**
     * Message codes for picked dates; they sit in the same switch as the view ids, so they have to
     * differ from all of those ids.
     */
    private static final int start_data_select_refresh_type = 100;
    private static final int end_data_select_refresh_type = 101;

    @Override
    public void handleMessage(int what,
                              Object obj) {
        super.handleMessage(what, obj);

        try {

            switch (what) {
                // Response path for message code 0: the progress dialog is closed, and a toast
                // with the server text appears only when verifyStatus returns true.
                case 0:
                    dismissProgressDialog();
                    if (obj != null) {
                        ResponseModel responseModel = (ResponseModel) obj;
                        if (verifyStatus(responseModel)) {
                            NotifyMgr.showShortToast(responseModel.getValue());
                        }
                    }
                    break;
                case R.id.navigationBack:
                    AppUtils.hideSoftInput(this);
                    finish();
                    break;

                // The row text is split on "-" into year, month and day, each parsed as an int, so
                // the text must keep that three-part numeric form. An empty row opens no picker,
                // and malformed text throws into the outer catch.
                case R.id.startDataLayout:
                    String startstr = startDataTv.getText().toString().trim();
                    if (!TextUtils.isEmpty(startstr)) {
                        String[] startarray = startstr.split("-");
                        DatePicker datePicker = new DatePicker(this);
                        // Limits the picker to a fixed year range and preselects the date already
                        // shown.
                        datePicker.setRangeStart(1970, 1, 1);
                        datePicker.setRangeEnd(2116, 12, 12);
                        datePicker.setSelectedItem(Integer.parseInt(startarray[0]), Integer.parseInt(startarray[1]), Integer.parseInt(startarray[2]));
                        datePicker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
                            @Override
                            public void onDatePicked(String year, String month, String day) {
                                // Posts the picked value under start_data_select_refresh_type; the
                                // matching case below puts it into startDataTv. The value is
                                // rebuilt as year-month-day with "-", so it can be split again
                                // next time.
                                aidsendMessage(start_data_select_refresh_type, year + "-" + month + "-" + day);
                            }
                        });

                        datePicker.show();
                    }
                    break;
                // Same flow as the start row, but routed through end_data_select_refresh_type into
                // endDataTv.
                case R.id.endDataLayout:
                    String endstr = endDataTv.getText().toString().trim();
                    if (!TextUtils.isEmpty(endstr)) {
                        String[] endarray = endstr.split("-");
                        DatePicker enddatePicker = new DatePicker(this);
                        enddatePicker.setRangeStart(1970, 1, 1);
                        enddatePicker.setRangeEnd(2116, 12, 12);
                        enddatePicker.setSelectedItem(Integer.parseInt(endarray[0]), Integer.parseInt(endarray[1]), Integer.parseInt(endarray[2]));
                        enddatePicker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
                            @Override
                            public void onDatePicked(String year, String month, String day) {
                                aidsendMessage(end_data_select_refresh_type, year + "-" + month + "-" + day);
                            }
                        });
                        enddatePicker.show();
                    }
                    break;

                case R.id.sureButton:

                    // Fields are checked in screen order and the first empty one produces its
                    // toast and an early return.
                    String startdatastr = startDataTv.getText().toString().trim();
                    if (TextUtils.isEmpty(startdatastr)) {
                        NotifyMgr.showShortToast("请选择开始时间");
                        return;
                    }

                    String enddatastr = endDataTv.getText().toString().trim();
                    if (TextUtils.isEmpty(enddatastr)) {
                        NotifyMgr.showShortToast("请选择结束时间");
                        return;
                    }

                    // Both dates are parsed with DateUtils.FORMAT_YMD and compared as epoch
                    // millis. The end must be strictly later, so equal start and end dates are
                    // refused as well. A parse failure throws into the outer catch, which only
                    // logs.
                    long starttime = DateUtils.parse(startdatastr, DateUtils.FORMAT_YMD).getTime();
                    long endtime = DateUtils.parse(enddatastr, DateUtils.FORMAT_YMD).getTime();
                    if (endtime <= starttime) {
                        NotifyMgr.showShortToast("开始时间不能大于结束时间");
                        return;
                    }

                    // The amount and share count are only checked for being non-empty; they are
                    // stored as text without any numeric check.
                    String moneystr = moneyEt.getText().toString().trim();
                    if (TextUtils.isEmpty(moneystr)) {
                        NotifyMgr.showShortToast("请输入金额");
                        return;
                    }

                    String fenshustr = fenshuEt.getText().toString().trim();
                    if (TextUtils.isEmpty(fenshustr)) {
                        NotifyMgr.showShortToast("请输入份数");
                        return;
                    }

                    String contnetstr = contentEt.getText().toString().trim();
                    if (TextUtils.isEmpty(contnetstr)) {
                        NotifyMgr.showShortToast("请输入使用规则");
                        return;
                    }

                    // All fields are trimmed strings; the dates are stored in the same text form
                    // the pickers produce.
                    mReleaseAdModel.yhqCreateDate = startdatastr;
                    mReleaseAdModel.yhqEndDate = enddatastr;
                    mReleaseAdModel.yhqMoney = moneystr;
                    mReleaseAdModel.yhqFenshu = fenshustr;
                    mReleaseAdModel.yhqDescription = contnetstr;

                    AppUtils.hideSoftInput(this);
                    // Result intent returns the same model object under "data" with RESULT_OK.
                    Intent intent = new Intent();
                    intent.putExtra("data", mReleaseAdModel);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    break;
                // obj is the "year-month-day" text posted by the picker listener.
                case start_data_select_refresh_type:
                    if (obj != null) {
                        startDataTv.setText(obj.toString());
                    }
                    break;
                case end_data_select_refresh_type:
                    if (obj != null) {
                        endDataTv.setText(obj.toString());
                    }
                    break;
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        try {
            setContentView(R.layout.activity_release_ticket);

            startDataTv = getViewById(R.id.startDataTv);
            endDataTv = getViewById(R.id.endDataTv);
            moneyEt = getViewById(R.id.moneyEt);
            fenshuEt = getViewById(R.id.fenshuEt);
            contentEt = getViewById(R.id.contentEt);

            mReleaseAdModel = (ReleaseAdModel) getIntent().getSerializableExtra("data");
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    protected void setListener() {
        try {
            setOnClickListener(R.id.startDataLayout);
            setOnClickListener(R.id.endDataLayout);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        try {

            // Today's date, from the current epoch millis, is the default for any date the model
            // lacks, so both rows start the same when the model has neither.
            String nowData = DateUtils.getDay(String.valueOf(new Date().getTime()));
            if (!TextUtils.isEmpty(mReleaseAdModel.yhqCreateDate)) {
                // A stored date goes through DateUtils.getDay again, so the row text has the same
                // form as the default.
                startDataTv.setText(DateUtils.getDay(String.valueOf(mReleaseAdModel.yhqCreateDate)));
            } else {
                startDataTv.setText(nowData);
            }

            if (!TextUtils.isEmpty(mReleaseAdModel.yhqEndDate)) {
                endDataTv.setText(DateUtils.getDay(String.valueOf(mReleaseAdModel.yhqEndDate)));
            } else {
                endDataTv.setText(nowData);
            }

            if (!TextUtils.isEmpty(mReleaseAdModel.yhqMoney)) {
                moneyEt.setText(mReleaseAdModel.yhqMoney);
            }

            if (!TextUtils.isEmpty(mReleaseAdModel.yhqFenshu)) {
                fenshuEt.setText(mReleaseAdModel.yhqFenshu);
            }

            if (!TextUtils.isEmpty(mReleaseAdModel.yhqDescription)) {
                contentEt.setText(mReleaseAdModel.yhqDescription);
            }


        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    public int getActivityMenuRes() {
        return R.menu.menu_release_ticket;
    }


    @Override
    public int gethomeAsUpIndicatorIcon() {
        return R.mipmap.back;
    }

    @Override
    public int getActivityTitleContent() {
        return R.string.activity_releaseticket_title;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the soft keyboard as the screen is torn down.
        Utils.hintKbTwo(this);
    }
}
