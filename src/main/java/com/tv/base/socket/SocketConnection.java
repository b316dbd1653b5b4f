package com.tv.base.socket;

import com.tv.base.socket.heartbeat.HeartbeatController;
import com.tv.base.socket.message.Encodable;
import com.tv.base.socket.reader.PacketReader;
import com.tv.base.socket.reader.Reader;
import com.tv.base.socket.thread.ReaderThread;
import com.tv.base.socket.thread.SocketThread;
import com.tv.base.socket.thread.WriterThread;
import com.tv.base.socket2.RequestDispatcher;
import com.tv.base.socket2.RequestQueueWriter;

import java.io.IOException;
import java.net.Socket;

/**
 * socket连接，包括会话读写
 */
public class SocketConnection {

    private Socket socket;
    private SocketListener listener;
    private RequestDispatcher writer;
    private SocketThread writerThread;

    private Reader reader;
    private SocketThread readerThread;

    private HeartbeatController heartbeat;

    private Encodable pingPacket;


    public SocketConnection(Socket socket, SocketListener listener, Encodable pingPacket) {
        this.socket = socket;
        this.listener = listener;
        this.pingPacket = pingPacket;
    }

    public void stop() {
        if (writerThread != null) {
            writerThread.stop();
        }
        if (readerThread != null) {
            readerThread.stop();
        }
        if (heartbeat != null) {
            heartbeat.stop();
        }
    }

    public HeartbeatController getHeartbeat() {
        return heartbeat;
    }

    public void send(Encodable message) {
        writer.enqueue(message);
    }

    public void start() {
        try {
            writer = new RequestQueueWriter();
            writer.bind(socket);
            reader = new PacketReader(listener);
            reader.open(socket);

            writerThread = new WriterThread(writer, listener);
            writerThread.start();

            readerThread = new ReaderThread(reader, listener);
            readerThread.start();

            // ping pong
            if (pingPacket != null) {
                heartbeat = new HeartbeatController(this, listener);
                heartbeat.setInterval(10 * 1000);
                heartbeat.setPingPacket(pingPacket);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The threads did not start, so the listener is told that the connection is lost.
            if (listener != null) {
                listener.onDisconnected();
            }
        }
    }
}
