package com.tv.base.socket.message;

public interface Encodable {
    byte[] encode();
}
