/*
 * Holds a target scale and animates a view to it over 150 ms, or back to 1.
 */
package com.cynoza.tv.focus;

import android.view.View;

/**
 * Scales a view up when it gains focus and back to its normal size when it loses it.
 */
public class ScaleAnimator {

    private static final long DURATION_MS = 150;
    /**
     * Until setScale is called the target is 1, so startScaleIn changes nothing.
     */
    private float scaleX = 1f;
    private float scaleY = 1f;

    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public void startScaleIn(View view) {
        view.animate().scaleX(scaleX).scaleY(scaleY).setDuration(DURATION_MS).start();
    }

    public void startScaleOut(View view) {
        view.animate().scaleX(1f).scaleY(1f).setDuration(DURATION_MS).start();
    }
}
