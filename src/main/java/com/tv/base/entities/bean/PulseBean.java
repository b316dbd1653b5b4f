/*
 * Builds a fixed 16-byte big-endian frame: a length int of 16, an int tag of 1, then the
 * wall-clock time in milliseconds.
 */
package com.tv.base.entities.bean;

import com.tv.base.socket.message.Encodable;

import java.nio.ByteBuffer;

public class PulseBean implements Encodable {

    private final ByteBuffer buf = ByteBuffer.allocate(16);

    public PulseBean() {
        // The length written here counts itself, so it equals the whole 16-byte buffer.
        buf.putInt(16);
        buf.putInt(0x00000001);
        buf.putLong(System.currentTimeMillis());
    }

    @Override
    public byte[] encode() {
        // Returns the buffer's backing array, not a copy, with the timestamp taken at construction
        // rather than when `encode` is called.
        return buf.array();
    }
}
