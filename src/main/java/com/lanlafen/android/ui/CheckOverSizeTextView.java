package com.lanlafen.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that tells whether its text runs past its maxLines (is cut off), and can show the
 * whole text (displayAll) or fold it back to some lines (hide).
 */
public class CheckOverSizeTextView extends TextView {

    public interface OnOverSizeChangedListener {
        void onChanged(boolean isOverSize);
    }

    private OnOverSizeChangedListener listener;
    private boolean overSize;
    private boolean notified;

    public CheckOverSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The listener hears the current state once after the next layout, then every change.
     */
    public void setOnOverLineChangedListener(OnOverSizeChangedListener listener) {
        this.listener = listener;
        notified = false;
        checkOverSize();
    }

    public boolean isOverSize() {
        return overSize;
    }

    public void displayAll() {
        setMaxLines(Integer.MAX_VALUE);
        overSize = false;
    }

    public void hide(int lines) {
        setMaxLines(lines);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        checkOverSize();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        checkOverSize();
    }

    private void checkOverSize() {
        Layout layout = getLayout();
        if (layout == null) {
            return;
        }
        int lines = layout.getLineCount();
        int maxLines = getMaxLines();
        boolean over = (maxLines > 0 && lines > maxLines)
                || (lines > 0 && layout.getEllipsisCount(lines - 1) > 0);
        if (over != overSize || !notified) {
            overSize = over;
            if (listener != null) {
                notified = true;
                listener.onChanged(over);
            }
        }
    }
}
