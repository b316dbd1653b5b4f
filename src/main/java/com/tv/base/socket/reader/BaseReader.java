package com.tv.base.socket.reader;

import com.tv.base.socket.SocketListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

public abstract class BaseReader implements Reader {

    protected InputStream input;
    protected final SocketListener listener;

    public BaseReader(SocketListener listener) {
        this.listener = listener;
    }

    @Override
    public void open(Socket socket) throws IOException {
        this.input = socket.getInputStream();
    }

    @Override
    public void close() {
        if (input != null) {
            try {
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
