/*
 * Posts itself on a Handler bound to the creating thread's Looper, or to the main Looper if that
 * thread has none, and calls the stored OnTimeoutListener when the delay ends.
 */
package com.tv.base.timer;

import android.os.Handler;
import android.os.Looper;

/**
 * 延时回调
 * 可自定义延时时长，并自定义超时回调
 */
public class DelayedRunner implements Runnable {

    private OnTimeoutListener callback;
    private Handler handler;

    public DelayedRunner() {
        // 使用当前线程的 Looper，当前线程没有 Looper 时使用主线程的 Looper
        final Looper looper = Looper.myLooper();
        if (looper != null) {
            handler = new Handler(looper);
        } else {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    public static DelayedRunner create() {
        return new DelayedRunner();
    }

    /**
     * 执行延时，仅在时长大于 0 且回调不为 null 时生效
     */
    public void postDelayed(long timeMillis, OnTimeoutListener callback) {
        if (timeMillis > 0 && callback != null) {
            // Only one callback is kept: if two posts are made before the first fires, both runs
            // invoke the latest listener.
            this.callback = callback;
            handler.postDelayed(this, timeMillis);
        }
    }

    /**
     * 取消延时
     */
    public void cancel() {
        // Removes every pending post on this handler.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void run() {
        // 延时结束 回调超时处理逻辑
        callback.onTimeout();
    }
}
