/*
 * Invoked by DelayedRunner on its handler's thread when a delay ends.
 */
package com.tv.base.timer;

/**
 * 通用超时回调
 */
public interface OnTimeoutListener {

    void onTimeout();

}
