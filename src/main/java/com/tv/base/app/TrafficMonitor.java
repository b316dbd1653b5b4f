/*
 * Samples received-byte counters once a second on a java.util.Timer thread and sends a speed
 * string to the given Handler as a MSG_SPEED_UPDATE message. start records a baseline; each tick
 * then divides the kilobyte delta by the elapsed time. The Timer and its single TimerTask are
 * created once per instance, so a second start throws IllegalStateException.
 */
package com.tv.base.app;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 每秒统计设备下载速度，并通过 Handler 发送
 */
public class TrafficMonitor {

    public static final int MSG_SPEED_UPDATE = 100;

    private Context context;
    private Handler handler;
    private long lastRxKb = 0;
    private long lastTimeMillis = 0;
    private long unitThresholdKb = 1024;
    private Timer timer;

    public TrafficMonitor(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.timer = new Timer();
    }

    private long getRxKilobytes() {
        int uid = context.getApplicationInfo().uid;
        // Returns 0 when per-uid counting is unsupported; otherwise it returns the received bytes
        // of the whole device divided by 1024.
        long bytes = TrafficStats.getUidRxBytes(uid);
        if (bytes == TrafficStats.UNSUPPORTED) {
            // this device does not support traffic stat
            return 0;
        } else {
            // bytes to kb
            return TrafficStats.getTotalRxBytes() / 1024;
        }
    }

    private void reportSpeed() {
        long currKb = getRxKilobytes();
        long timeNow = System.currentTimeMillis();
        if (timeNow - lastTimeMillis == 0) {
            timeNow += 1;
        }
        // The result is KB per second: 2048 KB received over 1000 ms gives 2048. The 1 ms bump
        // above prevents division by zero when two samples share a timestamp.
        long speed = ((currKb - lastRxKb) * 1000 / (timeNow - lastTimeMillis));//转换成秒
        lastTimeMillis = timeNow;
        lastRxKb = currKb;

        String speedText;
        // Above 1024 KB/s the value is integer-divided into MB, so 2048 becomes "2Mb/s" and 1500
        // becomes "1Mb/s".
        if (speed > unitThresholdKb) {
            if (unitThresholdKb == 0) {
                unitThresholdKb = 1;
            }
            speed = speed / unitThresholdKb;
            speedText = speed + "Mb/s";
        } else {
            speedText = speed + "Kb/s";
        }

        Message msg = handler.obtainMessage();
        msg.what = MSG_SPEED_UPDATE;
        msg.obj = speedText;
        handler.sendMessage(msg);
    }

    public void start() {
        lastRxKb = getRxKilobytes();
        lastTimeMillis = System.currentTimeMillis();
        timer.schedule(speedTask, 1000L, 1000L);
    }

    /** Cancels the timer: no report is sent after the one that may be running; it cannot start again. */
    public void stop() {
        timer.cancel();
    }

    TimerTask speedTask = new TimerTask() {
        @Override
        public void run() {
            reportSpeed();
        }
    };

}
