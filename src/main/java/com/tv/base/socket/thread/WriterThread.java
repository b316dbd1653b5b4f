package com.tv.base.socket.thread;

import com.tv.base.socket.SocketListener;
import com.tv.base.socket2.RequestDispatcher;

public class WriterThread extends SocketThread {

    private final RequestDispatcher writer;
    private final SocketListener listener;

    public WriterThread(RequestDispatcher writer, SocketListener listener) {
        super("thread_socket_writer");
        this.writer = writer;
        this.listener = listener;
    }

    @Override
    protected void onFinish() {
        if (listener != null) {
            listener.onWriterClosed();
        }
    }

    @Override
    protected void runOnce() throws RuntimeException {
        writer.dispatchNext();
    }

    @Override
    public synchronized void stop() {
        writer.close();
        super.stop();
    }
}
