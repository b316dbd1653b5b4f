package com.tv.base.socket.thread;

import com.tv.base.socket.SocketListener;
import com.tv.base.socket.reader.Reader;

public class ReaderThread extends SocketThread {

    private final Reader reader;
    private final SocketListener listener;

    public ReaderThread(Reader reader, SocketListener listener) {
        super("thread_socket_reader");
        this.reader = reader;
        this.listener = listener;
    }

    @Override
    protected void onFinish() {
        if (listener != null) {
            listener.onReaderClosed();
        }
    }

    @Override
    protected void runOnce() throws RuntimeException {
        reader.read();
    }

    @Override
    public synchronized void stop() {
        reader.close();
        super.stop();
    }
}
