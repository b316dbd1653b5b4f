/*
 * Buffers messages in an unbounded queue and writes one per dispatchNext call to the output stream
 * inherited from SocketDispatcher.
 */
package com.tv.base.socket2;

import com.tv.base.socket.message.Encodable;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 请求队列写入器
 */
public class RequestQueueWriter extends SocketDispatcher {
    private LinkedBlockingQueue<Encodable> queue = new LinkedBlockingQueue<>();

    @Override
    public void enqueue(Encodable encodable) {
        // The queue has no capacity bound, so offer never returns false.
        queue.offer(encodable);
    }

    @Override
    public boolean dispatchNext() throws RuntimeException {

        Encodable message;

        try {
            // Blocks until a message is queued; an interruption and a write failure both reach the
            // caller as RuntimeException.
            message = queue.take();
            // A message whose encode() yields null is dropped and reported as false; it is not
            // retried.
            if (message != null && message.encode() != null) {
                try {
                    output.write(message.encode());
                    return true;
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }


        return false;


    }
}
