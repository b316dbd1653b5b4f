/*
 * Keeps one gateway connection at a time. connect() replaces the current socket and opens the new
 * one on a daemon thread. Every later step checks, under the object's lock, that its socket is
 * still the current one. A failed connect, a disconnect, missed heartbeats and a closed reader or
 * writer all go through fail(), which closes the connection and reports at most once per socket.
 */
package com.cynoza.tv.gateway;

import com.tv.base.entities.bean.PulseBean;
import com.tv.base.entities.bean.TokenBean;
import com.tv.base.socket.SocketConnection;
import com.tv.base.socket.SocketListener;
import com.tv.base.socket.message.Packet;
import com.tv.net.util.LogHelper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * TCP connection to the push gateway that /init names: sends the TokenBean login frame, keeps the
 * PulseBean heartbeat going, and calls onFail once when the connection fails or drops.
 */
public class GatewayConnector {

    private static final int CONNECT_TIMEOUT_MS = 10 * 1000;
    private static final int TYPE_PULSE = 1;

    private final Runnable onFail;
    private SocketConnection connection;
    /**
     * The socket of the latest connect(); comparing against it tells a current attempt from a
     * replaced one.
     */
    private Socket socket;

    public GatewayConnector(Runnable onFail) {
        this.onFail = onFail;
    }

    /** Closes any earlier connection and connects on a thread of its own. */
    public synchronized void connect(String ip, int port, long did, String token, long appId, long chnId) {
        close();
        Socket target = new Socket();
        // Recorded before the thread starts, so a failure or reply from that thread can be matched
        // to this attempt.
        socket = target;
        Thread thread = new Thread(() -> open(target, ip, port, new TokenBean(did, token, appId, chnId)), "gateway");
        // Daemon, so an open or pending connection does not keep the process alive.
        thread.setDaemon(true);
        thread.start();
    }

    private void open(Socket target, String ip, int port, TokenBean login) {
        try {
            // Blocks up to ten seconds outside the lock, so connect() and close() are not held up
            // meanwhile.
            target.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT_MS);
        } catch (IOException e) {
            LogHelper.e("[TV_GATEWAY] connect failed: " + e.getMessage());
            fail(target);
            return;
        }
        synchronized (this) {
            // A newer connect() replaced this socket while it was connecting, so it is closed
            // without reporting.
            if (socket != target) {
                closeQuietly(target);
                return;
            }
            connection = new SocketConnection(target, new Listener(target), new PulseBean());
            connection.start();
            if (connection == null) {
                // start failed: the listener's onDisconnected has closed it and reported the failure
                return;
            }
            connection.send(login);
            if (connection.getHeartbeat() != null) {
                connection.getHeartbeat().start();
            }
        }
    }

    /** Reports the failure of target once, unless a newer connect() replaced it. */
    private void fail(Socket target) {
        synchronized (this) {
            if (socket != target) {
                return;
            }
            // After close the socket field no longer equals target, so later events for it return
            // early.
            close();
        }
        // Called after the lock is released, so onFail does not hold up threads waiting on it.
        onFail.run();
    }

    private synchronized void close() {
        if (connection != null) {
            connection.stop();
            connection = null;
        }
        if (socket != null) {
            closeQuietly(socket);
            socket = null;
        }
    }

    private static void closeQuietly(Socket target) {
        try {
            target.close();
        } catch (IOException ignored) {
        }
    }

    private class Listener implements SocketListener {

        private final Socket target;

        Listener(Socket target) {
            this.target = target;
        }

        @Override
        public void onConnected() {
        }

        @Override
        public void onDisconnected() {
            fail(target);
        }

        @Override
        public void onHeartbeatTimeout() {
            fail(target);
        }

        @Override
        public void onPacketReceived(Packet packet) {
            if (packet.getType() == TYPE_PULSE) {
                synchronized (GatewayConnector.this) {
                    // A pulse from a replaced socket leaves the current heartbeat's count alone.
                    if (socket == target && connection != null && connection.getHeartbeat() != null) {
                        connection.getHeartbeat().resetMissedCount();
                    }
                }
            }
        }

        @Override
        public void onReaderClosed() {
            fail(target);
        }

        @Override
        public void onWriterClosed() {
            fail(target);
        }
    }
}
