/*
 * An AppCompatEditText that reports each text change to a Handler as message 1001 once the edit
 * has been applied. sePint wires this up; the two-argument constructor is the one layout inflation
 * uses.
 */
package com.lanlafen.android.utils;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * 输入框: 文字每次变化后向 sePint 给定的 Handler 发送 what=1001
 */
public class MyEditText extends AppCompatEditText {

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call adds another watcher, so calling it twice sends 1001 twice per change. The handler
     * is captured as given and is used on every later change.
     */
    public void sePint(final Handler handler) {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Sent from afterTextChanged, so the receiver reads the text with the edit already
                // in place; sendEmptyMessage only queues the message.
                handler.sendEmptyMessage(1001);
            }
        });
    }
}
