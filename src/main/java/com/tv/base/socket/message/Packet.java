package com.tv.base.socket.message;

/**
 * 接受对象
 */
public class Packet {
    // 数据包类型
    private int type;
    // 消息体长度
    private int length;
    // 消息体
    private byte[] body;

    public Packet(int type, int length, byte[] body) {
        this.type = type;
        this.length = length;
        this.body = body;
    }

    public int getLength() {
        return length;
    }

    public int getType() {
        return type;
    }

    public byte[] getBody() {
        return body;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }
}
