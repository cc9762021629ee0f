/*
 * Builds cascading year, month and day wheels bounded by a start and an end date, and reports the
 * chosen date on submit. show clamps the selected year into range and fills the year wheel;
 * fillMonths then fills the month wheel and calls fillDays. Each wheel listener updates its
 * selected value and reruns the cascade below it. selectedYear/Month/Day hold the current choice
 * and are clamped on every refill. firstMonth and firstDay record the value shown at wheel index
 * 0, so listeners can turn an index back into a value. Range and selection must be set before
 * show.
 */
package com.lanlafen.android.ui.pickerframework.picker;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Bottom dialog with year / month / day wheels inside [rangeStart, rangeEnd]. "确定" reports the
 * date as strings: year "2016", month and day two digits ("03", "09").
 */
public class DatePicker {

    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }

    private final Activity activity;
    /**
     * The default range is 1970-01-01 to 2100-12-31, inclusive at both ends; months are 1-based
     * throughout.
     */
    private int startYear = 1970, startMonth = 1, startDay = 1;
    private int endYear = 2100, endMonth = 12, endDay = 31;
    private int selectedYear, selectedMonth, selectedDay;
    /**
     * Value at index 0 of the month and day wheels; only in the start year or start month do these
     * differ from 1.
     */
    private int firstMonth, firstDay;
    private OnYearMonthDayPickListener onDatePickListener;
    private OptionPicker.WheelView yearWheel, monthWheel, dayWheel;

    /**
     * Preselects today.
     */
    public DatePicker(Activity activity) {
        this.activity = activity;
        Calendar today = Calendar.getInstance();
        selectedYear = today.get(Calendar.YEAR);
        // Calendar months are 0-based; this class stores them 1-based.
        selectedMonth = today.get(Calendar.MONTH) + 1;
        selectedDay = today.get(Calendar.DAY_OF_MONTH);
    }

    public void setRangeStart(int year, int month, int day) {
        startYear = year;
        startMonth = month;
        startDay = day;
    }

    public void setRangeEnd(int year, int month, int day) {
        endYear = year;
        endMonth = month;
        endDay = day;
    }

    public void setSelectedItem(int year, int month, int day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener onDatePickListener) {
        this.onDatePickListener = onDatePickListener;
    }

    public void show() {
        yearWheel = new OptionPicker.WheelView(activity);
        monthWheel = new OptionPicker.WheelView(activity);
        dayWheel = new OptionPicker.WheelView(activity);
        // Example: range 2000 to 2010 with 2020 selected clamps to 2010, which is wheel index 10.
        selectedYear = Math.max(startYear, Math.min(selectedYear, endYear));
        yearWheel.setItems(labels(startYear, endYear, "年"), selectedYear - startYear);
        fillMonths();
        yearWheel.setOnWheelChangeListener(new OptionPicker.WheelView.OnWheelChangeListener() {
            @Override
            public void onWheelChanged(int index) {
                // Year rows run contiguously from startYear, so index 0 is startYear.
                selectedYear = startYear + index;
                fillMonths();
            }
        });
        monthWheel.setOnWheelChangeListener(new OptionPicker.WheelView.OnWheelChangeListener() {
            @Override
            public void onWheelChanged(int index) {
                // Example: a range starting in March puts firstMonth at 3, so index 2 means May.
                selectedMonth = firstMonth + index;
                fillDays();
            }
        });
        dayWheel.setOnWheelChangeListener(new OptionPicker.WheelView.OnWheelChangeListener() {
            @Override
            public void onWheelChanged(int index) {
                selectedDay = firstDay + index;
            }
        });
        OptionPicker.showDialog(activity, OptionPicker.LINE_COLOR, OptionPicker.SUBMIT_COLOR, new Runnable() {
            @Override
            public void run() {
                if (onDatePickListener != null) {
                    // %02d zero-pads to two digits: 3 becomes "03", 12 stays "12".
                    onDatePickListener.onDatePicked(String.valueOf(selectedYear),
                            String.format("%02d", selectedMonth), String.format("%02d", selectedDay));
                }
            }
        }, yearWheel, monthWheel, dayWheel);
    }

    private void fillMonths() {
        // Only the boundary years are cut short. Example: start 2015-06-10 gives months 6..12 in
        // 2015 and 1..12 in later years.
        firstMonth = selectedYear == startYear ? startMonth : 1;
        int lastMonth = selectedYear == endYear ? endMonth : 12;
        // Keeps the previous month when the new year allows it. Example: month 3 moved into start
        // year 2015 above becomes 6.
        selectedMonth = Math.max(firstMonth, Math.min(selectedMonth, lastMonth));
        monthWheel.setItems(labels(firstMonth, lastMonth, "月"), selectedMonth - firstMonth);
        fillDays();
    }

    private void fillDays() {
        Calendar month = Calendar.getInstance();
        // clear drops the current time fields so set yields exactly day 1 of the month.
        // getActualMaximum then accounts for leap years, e.g. 2016-02 gives 29.
        month.clear();
        month.set(selectedYear, selectedMonth - 1, 1);
        firstDay = selectedYear == startYear && selectedMonth == startMonth ? startDay : 1;
        int lastDay = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The end day only limits the end month of the end year.
        if (selectedYear == endYear && selectedMonth == endMonth) {
            lastDay = Math.min(lastDay, endDay);
        }
        // Example: day 31 carried into April clamps to 30.
        selectedDay = Math.max(firstDay, Math.min(selectedDay, lastDay));
        dayWheel.setItems(labels(firstDay, lastDay, "日"), selectedDay - firstDay);
    }

    /**
     * Inclusive at both ends with a unit suffix, e.g. labels(1, 3, "月") gives "1月", "2月", "3月";
     * from > to gives an empty list.
     */
    private static List<String> labels(int from, int to, String unit) {
        List<String> labels = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            labels.add(i + unit);
        }
        return labels;
    }
}
