/*
 * A LinearLayout that, once a target is given through setFocusView, answers each D-pad right key
 * event by moving focus to that target instead of letting its children handle it. With no target
 * set, every key passes through to normal dispatch.
 */
package com.cynoza.tv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * 自定义一块可以指定焦点跳转的区域
 */

public class AppointFocusLinearLayout extends LinearLayout {

    private View focusView;

    public AppointFocusLinearLayout(Context context) {
        this(context, null);
    }

    public AppointFocusLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,  0);
    }

    public AppointFocusLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Down and up events both match here, so one right press calls requestFocus on the target
        // twice and neither event reaches the children.
        if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (focusView != null) {
                focusView.requestFocus();
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    public void setFocusView(View view) {
        focusView = view;
    }
}
