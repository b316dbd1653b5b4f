/*
 * A TvRecyclerView that, while its layout runs vertically, sends D-pad left and right key-down
 * events to outside views set with setOutSideFocusLeftView and setOutSideFocusRightView, moving
 * focus there and consuming the event. Key-up events, other keys, horizontal layouts and unset
 * targets fall through to normal TvRecyclerView dispatch.
 */
package com.cynoza.tv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.owen.tvrecyclerview.widget.TvRecyclerView;

/**
 * 竖直滚动时，左右键可以把焦点交给指定的外部View
 */

public class MyTvRecyclerView extends TvRecyclerView {

    private View leftFocusView;
    private View rightFocusView;

    public MyTvRecyclerView(Context context) {
        this(context, null);
    }

    public MyTvRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyTvRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 按键分发
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Up events are never redirected, so only the down event moves focus and the matching up
        // goes to normal dispatch.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            return super.dispatchKeyEvent(event);
        }
        // Read on every key event, so a layout manager swapped at runtime is taken into account.
        int layoutDirection = getCurrentLayoutDirection();
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // The redirect does not depend on which item holds focus: any left press in a
                // vertical list goes to the target.
                if (layoutDirection == VERTICAL) { // 只处理竖直滚动
                    if (leftFocusView != null) {
                        leftFocusView.requestFocus();
                        return true;
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (layoutDirection == VERTICAL) { // 只处理竖直滚动方向
                    if (rightFocusView != null) {
                        rightFocusView.requestFocus();
                        return true;
                    }
                }
                break;
            default:
                break;
        }

        return super.dispatchKeyEvent(event);
    }

    private int getCurrentLayoutDirection() {
        //默认为竖直滚动
        int direction = VERTICAL;
        if (getLayoutManager() != null) {
            // GridLayoutManager extends LinearLayoutManager, so grids take their orientation from
            // this branch.
            if (getLayoutManager() instanceof LinearLayoutManager) {
                direction = ((LinearLayoutManager) getLayoutManager()).getOrientation();
            } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
                direction = ((StaggeredGridLayoutManager) getLayoutManager()).getOrientation();
            } else if (getLayoutManager() instanceof GridLayoutManager) {
                direction = ((GridLayoutManager) getLayoutManager()).getOrientation();
            }
        }
        return direction;
    }

    public View getOutSideFocusLeftView() {
        return leftFocusView;
    }

    public View getOutSideFocusRightView() {
        return rightFocusView;
    }

    public void setOutSideFocusLeftView(View view) {
        leftFocusView = view;
    }

    public void setOutSideFocusRightView(View view) {
        rightFocusView = view;
    }

}
