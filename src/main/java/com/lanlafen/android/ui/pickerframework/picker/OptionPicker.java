/*
 * A single-option picker plus the shared pieces behind the other pickers. WheelView is a
 * ScrollView list that snaps to rows and reports selection changes. showDialog frames one or more
 * wheels in a bottom dialog with cancel and submit buttons. OptionPicker.show builds one wheel
 * from the options array and passes showDialog a runnable that reads the wheel's index on submit.
 * Inside WheelView, setItems pads the rows with offset blank rows above and below, so scroll
 * position selected * itemHeight puts item selected in the middle row. onScrollChanged turns the
 * scroll position back into an index, and a delayed task snaps to it once touch ends.
 */
package com.lanlafen.android.ui.pickerframework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Bottom dialog with one wheel over the given options; "确定" reports the chosen one.
 * Also holds the wheel and the dialog frame that DatePicker and AddressPicker use.
 */
public class OptionPicker {

    public interface OnOptionPickListener {
        void onOptionPicked(int position, String option);
    }

    /**
     * Package-private so DatePicker and AddressPicker can reuse them.
     */
    static final int LINE_COLOR = 0xFFDDDDDD;
    static final int SUBMIT_COLOR = 0xFF333333;

    private final Activity activity;
    private final String[] options;
    private int offset = WheelView.DEFAULT_OFFSET;
    /**
     * Index requested before show. After a submit it holds the chosen index, so showing the same
     * picker again reopens at the last choice.
     */
    private int selectedIndex;
    private int textSize = WheelView.DEFAULT_TEXT_SIZE;
    private OnOptionPickListener onOptionPickListener;

    public OptionPicker(Activity activity, String[] options) {
        this.activity = activity;
        this.options = options;
    }

    /**
     * Number of items shown above and below the selected one.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Item text size in sp.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setOnOptionPickListener(OnOptionPickListener onOptionPickListener) {
        this.onOptionPickListener = onOptionPickListener;
    }

    public void show() {
        final WheelView wheel = new WheelView(activity, offset, textSize);
        // WheelView clamps an out-of-range selectedIndex into the options.
        wheel.setItems(Arrays.asList(options), selectedIndex);
        showDialog(activity, LINE_COLOR, SUBMIT_COLOR, new Runnable() {
            @Override
            public void run() {
                // With no options the wheel still reports index 0, because clamping against size -
                // 1 = -1 ends at 0. Reading options[0] would throw, so the listener is skipped.
                if (options.length == 0) {
                    return;
                }
                selectedIndex = wheel.getSelectedIndex();
                if (onOptionPickListener != null) {
                    onOptionPickListener.onOptionPicked(selectedIndex, options[selectedIndex]);
                }
            }
        }, wheel);
    }

    /**
     * Shows a bottom dialog: "取消" / "确定" bar, a line, then the wheels side by side.
     * "确定" dismisses the dialog and runs onSubmit.
     */
    static Dialog showDialog(Activity activity, int topLineColor, int submitTextColor, final Runnable onSubmit, View... wheels) {
        // FEATURE_NO_TITLE must be requested before setContentView.
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(activity);
        // Cancel always uses SUBMIT_COLOR; only the submit button takes the caller's color.
        TextView cancel = barButton(activity, "取消", SUBMIT_COLOR);
        TextView submit = barButton(activity, "确定", submitTextColor);
        bar.addView(cancel);
        // A zero-width spacer with weight 1 takes the free space and pushes submit to the right
        // edge.
        bar.addView(new View(activity), new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(submit);
        root.addView(bar);

        View line = new View(activity);
        line.setBackgroundColor(topLineColor);
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(activity, 1)));

        LinearLayout body = new LinearLayout(activity);
        for (View wheel : wheels) {
            // Zero width with weight 1 splits the width evenly among visible wheels. A GONE wheel
            // takes no share, so hiding one of three leaves two halves.
            body.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        root.addView(body);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before onSubmit runs, so it closes even if the callback
                // throws.
                dialog.dismiss();
                onSubmit.run();
            }
        });
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        // Pinned to the bottom at full screen width; the height follows the content.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
        return dialog;
    }

    private static TextView barButton(Context context, String text, int color) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(16);
        button.setPadding(dp(context, 15), dp(context, 10), dp(context, 15), dp(context, 10));
        return button;
    }

    static int dp(Context context, float dp) {
        // dp to pixels with the display density, truncated toward zero. Example: 15dp at density
        // 2.0 gives 30.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Vertical wheel: 2 * offset + 1 rows visible, the middle row is the selected item. Scrolling
     * stops snapped to an item; each change of selection reaches the OnWheelChangeListener.
     */
    public static class WheelView extends ScrollView {

        public interface OnWheelChangeListener {
            void onWheelChanged(int index);
        }

        static final int DEFAULT_OFFSET = 2;
        static final int DEFAULT_TEXT_SIZE = 16;

        /**
         * ScrollView's single child, holding one TextView per row.
         */
        private final LinearLayout box;
        private final int offset;
        private final float textSize;
        /**
         * Row height in pixels, 2.5 times the text size in sp. Example: 16sp at scaled density 2
         * gives 80.
         */
        private final int itemHeight;
        private List<String> items = new ArrayList<>();
        private int selected;
        /**
         * Set while a jump from setSelectedIndex waits for layout. onScrollChanged ignores scrolls
         * meanwhile, so setting items does not fire the listener.
         */
        private boolean pendingScroll;
        /**
         * True between DOWN and the end of the gesture; the snap task waits while it is set.
         */
        private boolean touching;
        private OnWheelChangeListener onWheelChangeListener;

        /**
         * Scrolls smoothly to the exact row of selected. Once the scroll reaches that row nothing
         * moves any more, so no further snap is queued.
         */
        private final Runnable snapTask = new Runnable() {
            @Override
            public void run() {
                if (!touching) {
                    smoothScrollTo(0, selected * itemHeight);
                }
            }
        };

        public WheelView(Context context) {
            this(context, DEFAULT_OFFSET, DEFAULT_TEXT_SIZE);
        }

        public WheelView(Context context, int offset, float textSize) {
            super(context);
            this.offset = offset;
            this.textSize = textSize;
            itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize * 2.5f, context.getResources().getDisplayMetrics());
            setVerticalScrollBarEnabled(false);
            // No overscroll, so the wheel stays within the padded rows.
            setOverScrollMode(OVER_SCROLL_NEVER);
            box = new LinearLayout(context);
            box.setOrientation(LinearLayout.VERTICAL);
            addView(box);
        }

        public void setOnWheelChangeListener(OnWheelChangeListener onWheelChangeListener) {
            this.onWheelChangeListener = onWheelChangeListener;
        }

        public void setItems(List<String> items, int index) {
            this.items = items;
            box.removeAllViews();
            // Example: offset 2 and three items make seven rows: two blank, three labeled, two
            // blank.
            for (int i = -offset; i < items.size() + offset; i++) {
                TextView item = new TextView(getContext());
                item.setGravity(Gravity.CENTER);
                item.setSingleLine(true);
                item.setTextSize(textSize);
                item.setText(i >= 0 && i < items.size() ? items.get(i) : "");
                box.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
            }
            setSelectedIndex(index);
        }

        public void setSelectedIndex(int index) {
            // Clamps into the list; an empty list gives 0.
            selected = Math.max(0, Math.min(index, items.size() - 1));
            // The rows just added are not measured yet, so this scrollTo may be cut short;
            // pendingScroll makes onLayout repeat it once the rows have sizes.
            pendingScroll = true;
            requestLayout();
            scrollTo(0, selected * itemHeight);
            highlight();
        }

        public int getSelectedIndex() {
            return selected;
        }

        private void highlight() {
            // Child i shows item i - offset, so the selected row is child selected + offset.
            for (int i = 0; i < box.getChildCount(); i++) {
                ((TextView) box.getChildAt(i)).setTextColor(i - offset == selected ? 0xFF333333 : 0xFFAAAAAA);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The height is forced to 2 * offset + 1 rows whatever the parent allows; offset 2
            // gives 5 rows.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            // Repeats the jump now that the rows have sizes and clears the flag, so later scrolls
            // reach the listener again.
            if (pendingScroll) {
                pendingScroll = false;
                scrollTo(0, selected * itemHeight);
            }
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            if (pendingScroll || items.isEmpty()) {
                return;
            }
            // Nearest row, clamped to the items. Example: itemHeight 80 and t = 130 give
            // round(1.625) = 2.
            int index = Math.max(0, Math.min(Math.round((float) t / itemHeight), items.size() - 1));
            if (index != selected) {
                selected = index;
                highlight();
                if (onWheelChangeListener != null) {
                    onWheelChangeListener.onWheelChanged(index);
                }
            }
            // Restarts a 100 ms countdown, so the snap only happens once scrolling has paused,
            // including after a fling.
            removeCallbacks(snapTask);
            postDelayed(snapTask, 100);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            int action = ev.getActionMasked();
            // UP and CANCEL end the touch and schedule a snap. During a fling, onScrollChanged
            // keeps pushing the snap back.
            touching = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
            if (!touching) {
                removeCallbacks(snapTask);
                postDelayed(snapTask, 100);
            }
            return super.onTouchEvent(ev);
        }
    }
}
