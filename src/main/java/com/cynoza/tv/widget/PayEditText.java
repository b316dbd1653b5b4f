/*
 * Builds a row of six square boxes and keeps the typed digits in code. The length of code is
 * always the index of the next empty box. add and remove change code and its box together, so the
 * text shown and getText never differ.
 */
package com.cynoza.tv.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cynoza.tv.R;

/**
 * A six-digit code shown one digit per box, filled from an on-screen keyboard. The listener is told
 * the code when the sixth digit is added.
 */
public class PayEditText extends LinearLayout {

    private static final int LENGTH = 6;
    /**
     * Its length (0..6) tells which box the next digit goes to and which box remove clears.
     */
    private final StringBuilder code = new StringBuilder();
    private final TextView[] boxes = new TextView[LENGTH];
    private OnInputFinishedListener inputFinishedListener;

    public PayEditText(Context context) {
        this(context, null);
    }

    public PayEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // 48dp converted to pixels, for example 96px at density 2.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        for (int i = 0; i < LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextColor(Color.WHITE);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            box.setBackgroundResource(R.drawable.shape_channel_num_unfocus);
            LayoutParams params = new LayoutParams(size, size);
            // The first box gets no left margin and each later one gets a sixth of the box size,
            // for example 16px when the box is 96px.
            params.leftMargin = i == 0 ? 0 : size / 6;
            addView(box, params);
            boxes[i] = box;
        }
    }

    /** Appends a digit; ignored once six are there. */
    public void add(String digit) {
        if (code.length() >= LENGTH) {
            return;
        }
        // The digit goes into the box at the current length, before the append moves the index on.
        boxes[code.length()].setText(digit);
        code.append(digit);
        // This fires only when the length reaches six. Adding again after a remove fires it once
        // more with the new code. With no listener set, nothing happens.
        if (code.length() == LENGTH && inputFinishedListener != null) {
            inputFinishedListener.onInputFinished(code.toString());
        }
    }

    /** Deletes the last digit. */
    public void remove() {
        if (code.length() == 0) {
            return;
        }
        // After the delete, the length equals the index of the box that held the removed digit, so
        // that box is the one cleared.
        code.deleteCharAt(code.length() - 1);
        boxes[code.length()].setText("");
    }

    public String getText() {
        return code.toString();
    }

    public void setOnInputFinishedListener(OnInputFinishedListener listener) {
        inputFinishedListener = listener;
    }

    public interface OnInputFinishedListener {
        void onInputFinished(String content);
    }
}
