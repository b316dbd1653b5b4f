package com.tv.base.socket.heartbeat;

import com.tv.base.socket.SocketConnection;
import com.tv.base.socket.SocketListener;
import com.tv.base.socket.message.Encodable;
import com.tv.base.socket.thread.SocketThread;

import java.util.concurrent.atomic.AtomicInteger;

import com.tv.net.util.LogHelper;

/**
 * 心跳, 发ping
 */
public class HeartbeatController implements Heartbeat {

    private volatile boolean stopped = false;

    private volatile AtomicInteger missedCount = new AtomicInteger(0);
    private final SocketListener listener;
    private final SocketConnection connection;
    private long interval;
    private PingThread pingThread;
    private Encodable pingPacket;


    private class PingThread extends SocketThread {

        @Override
        protected void runOnce() throws RuntimeException {
            if (stopped) {
                stop();
            } else if (connection != null && pingPacket != null) {
                int missCount = missedCount.incrementAndGet();
                if (missCount >= 3) {
                    throw new RuntimeException("心跳超时");
                } else {
                    LogHelper.e("发送ping");
                    connection.send(pingPacket);
                }
            }
            // 心跳间隔最少10秒
            if (interval < 10 * 1000) {
                interval = 10 * 1000;
            }
            try {
                Thread.sleep(interval);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        protected void onFinish() {
            if (listener != null) {
                listener.onHeartbeatTimeout();
            }
        }

    }


    public HeartbeatController(SocketConnection connection, SocketListener listener) {
        this.connection = connection;
        this.listener = listener;
    }

    private void stopPingThread() {
        if (pingThread != null) {
            pingThread.stop();
        }
    }

    public synchronized void start() {
        stopPingThread();
        stopped = false;
        pingThread = new PingThread();
        pingThread.start();
    }

    public synchronized void stop() {
        missedCount.set(0);
        stopped = true;
        stopPingThread();
    }

    public void resetMissedCount() {
        missedCount.set(0);
    }

    public long getInterval() {
        return interval;
    }

    public Encodable getPingPacket() {
        return pingPacket;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public synchronized void setPingPacket(Encodable pingPacket) {
        this.pingPacket = pingPacket;
    }
}
