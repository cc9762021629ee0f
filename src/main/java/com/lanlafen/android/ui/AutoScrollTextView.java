/*
 * Draws the text itself once scrolling starts. Each frame puts the text at viewWidth − step, moves
 * it left by one density unit and asks for another frame. Before startScroll, the normal TextView
 * drawing is used.
 */
package com.lanlafen.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * One-line notice that runs from right to left across the view, over and over.
 * Usage: setText(...), init(windowManager), startScroll().
 */
public class AutoScrollTextView extends TextView {

    private float textLength;
    private float viewWidth;
    private float step;
    private boolean scrolling;

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Measures the current text; the view's width, or the screen width before layout, is the run.
     */
    public void init(WindowManager windowManager) {
        // Measures the text set at init time. Text changed later keeps the old length until init
        // runs again.
        textLength = getPaint().measureText(getText().toString());
        viewWidth = getWidth();
        // getWidth() is 0 before layout, so the display width stands in until onSizeChanged
        // supplies the real width.
        if (viewWidth == 0) {
            viewWidth = windowManager.getDefaultDisplay().getWidth();
        }
        step = 0;
    }

    public void startScroll() {
        scrolling = true;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0) {
            viewWidth = w;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!scrolling) {
            super.onDraw(canvas);
            return;
        }
        Paint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Centres the baseline. top is negative, so height 40, top −15 and bottom 4 give y = (40 −
        // 4 + 15) / 2 = 25.5.
        float y = (getHeight() - fm.bottom - fm.top) / 2;
        canvas.drawText(getText().toString(), viewWidth - step, y, paint);
        step += getResources().getDisplayMetrics().density;
        // Restarts once the text's right end has passed x = 0. For example, width 720, text 300
        // and density 2 restart after 511 frames, when step reaches 1022.
        if (step > viewWidth + textLength) {
            step = 0;
        }
        invalidate();
    }
}
