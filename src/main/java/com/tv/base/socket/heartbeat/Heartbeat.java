package com.tv.base.socket.heartbeat;

public interface Heartbeat {
    void start();
    void stop();
    void resetMissedCount();

}
