/*
 * Contract for sending Encodable messages over a socket: bind it, enqueue, dispatch one at a time,
 * then close.
 */
package com.tv.base.socket2;

import com.tv.base.socket.message.Encodable;

import java.io.IOException;
import java.net.Socket;

/**
 * 消息派发器
 */
public interface RequestDispatcher {
    void bind(Socket socket) throws IOException;

    void enqueue(Encodable encodable);

    boolean dispatchNext() throws RuntimeException;

    void close();
}
