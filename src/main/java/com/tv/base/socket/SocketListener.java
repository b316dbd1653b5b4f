package com.tv.base.socket;

import com.tv.base.socket.message.Packet;

public interface SocketListener {
    void onConnected();
    void onDisconnected();
    void onHeartbeatTimeout();
    void onPacketReceived(Packet packet);
    void onReaderClosed();
    void onWriterClosed();
}
