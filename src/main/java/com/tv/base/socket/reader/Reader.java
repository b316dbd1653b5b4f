package com.tv.base.socket.reader;

import java.io.IOException;
import java.net.Socket;

public interface Reader {

    void open(Socket socket) throws IOException;
    void close();
    void read() throws RuntimeException;

}
