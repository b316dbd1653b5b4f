/*
 * Holds the output stream of one socket for subclasses to write to.
 */
package com.tv.base.socket2;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Writes requests to the output stream of the bound socket; subclasses decide the order.
 */
public abstract class SocketDispatcher implements RequestDispatcher {

    /**
     * Null until bind; subclasses must not write before bind has been called.
     */
    protected OutputStream output;

    @Override
    public void bind(Socket socket) throws IOException {
        // Taken from the socket once; a later bind replaces it with the new socket's stream.
        output = socket.getOutputStream();
    }

    @Override
    public void close() {
        if (output != null) {
            try {
                // Closing a socket's output stream closes the socket too. output is not set to
                // null, so a write after close fails.
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
