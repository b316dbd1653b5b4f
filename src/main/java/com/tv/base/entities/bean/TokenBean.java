/*
 * Encodes a push id, a token and a start and end time into one big-endian frame. The frame holds a
 * total-length int, an int tag of 3, the push id as a long, an int of 0x197, then two longs and
 * the token bytes. Its size is 36 fixed bytes plus the token's encoded length, and the buffer is
 * filled exactly.
 */
package com.tv.base.entities.bean;

import com.tv.base.socket.message.Encodable;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public class TokenBean implements Encodable {

    private final ByteBuffer buf;

    public TokenBean(long pushid, String token, long startTime, long endTime) {
        // Encodes with the platform default charset, so the frame length depends on it; a null
        // token throws here.
        byte[] bytes = token.getBytes(Charset.defaultCharset());
        // Three ints (12 bytes) plus three longs (24 bytes) plus the token bytes; the token "abc"
        // in a one-byte encoding gives 39.
        buf = ByteBuffer.allocate(4 * 3 + 8 * 3 + bytes.length);
        buf.putInt(4 * 3 + 8 * 3 + bytes.length);
        buf.putInt(0x00000003);
        buf.putLong(pushid);
        buf.putInt(0x00000197);
        buf.putLong(startTime);
        buf.putLong(endTime);
        buf.put(bytes);
    }

    @Override
    public byte[] encode() {
        return buf.array();
    }
}
