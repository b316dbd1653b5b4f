package com.tv.base.socket.reader;

import com.tv.base.socket.SocketListener;
import com.tv.base.socket.message.Packet;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 按照格式来读字节流
 */
public class PacketReader extends BaseReader {

    private ByteBuffer pendingBuffer;
    private int headerSize = 8;

    public PacketReader(SocketListener listener) {
        super(listener);
    }

    private void dispatchPacket(int type, int length, byte[] body) {
        if (listener != null) {
            Packet packet = new Packet(type, length, body);
            listener.onPacketReceived(packet);
        }
    }

    private ByteBuffer ensureCapacity(ByteBuffer buffer, int count, int bodyLength) {
        if (buffer.remaining() >= count) {
            return buffer;
        }
        long wanted = Math.max((long) buffer.capacity() * 2, (long) buffer.position() + count);
        ByteBuffer grown = ByteBuffer.allocate((int) Math.min(bodyLength, wanted));
        grown.order(ByteOrder.BIG_ENDIAN);
        grown.put(buffer.array(), 0, buffer.position());
        return grown;
    }

    private ByteBuffer readBody(ByteBuffer buffer, int bodyLength) throws IOException {
        int readSize = 50;
        // 读取数据
        while (buffer.position() < bodyLength) {
            byte[] bytes = new byte[readSize];
            int len = input.read(bytes);
            if (len == -1) {
                throw new IOException("读取body失败，和服务连接已断开");
            } else {
                int remaining = bodyLength - buffer.position();
                if (len > remaining) {
                    buffer = ensureCapacity(buffer, remaining, bodyLength);
                    buffer.put(bytes, 0, remaining);
                    pendingBuffer = ByteBuffer.allocate(len - remaining);
                    pendingBuffer.order(ByteOrder.BIG_ENDIAN);
                    pendingBuffer.put(bytes, remaining, len - remaining);
                } else {
                    buffer = ensureCapacity(buffer, len, bodyLength);
                    buffer.put(bytes, 0, len);
                }
            }
        }
        return buffer;
    }

    private void readHeader(ByteBuffer headBuffer, int readLength) throws IOException {
        for (int i = 0; i < readLength; i ++) {
            byte[] bytes = new byte[1];
            int r = input.read(bytes);
            if (r == -1) {
                throw new IOException("读取header失败，和服务连接已断开");
            } else {
                headBuffer.put(bytes);
            }
        }
    }

    @Override
    public void read() throws RuntimeException {
        try {
            // 读取： 长度 + 类型: header
            ByteBuffer headBuffer = ByteBuffer.allocate(headerSize);
            headBuffer.order(ByteOrder.BIG_ENDIAN);
            if (pendingBuffer != null) {
                ((Buffer) pendingBuffer).flip();
                int readCount = Math.min(pendingBuffer.remaining(), headerSize);
                headBuffer.put(pendingBuffer.array(), 0, readCount);
                if (readCount < headerSize) {
                    pendingBuffer = null;
                    readHeader(headBuffer, headerSize - readCount);
                } else {
                    ((Buffer) pendingBuffer).position(headerSize);
                }
            } else {
                readHeader(headBuffer, headerSize);
            }
            ((Buffer) headBuffer).flip();
            int msgLength = headBuffer.getInt();
            int packetType = headBuffer.getInt();

            // 读取： 消息缓冲区
            int bodyLength = msgLength - headerSize;
            if (bodyLength > 0) {
                // 报文总长度 - 消息头(8) = 消息体长度
                int initialCapacity = pendingBuffer != null ? Math.min(pendingBuffer.remaining(), bodyLength) : 0;
                ByteBuffer bodyBuffer = ByteBuffer.allocate(initialCapacity);
                bodyBuffer.order(ByteOrder.BIG_ENDIAN);
                if (pendingBuffer != null) {
                    int position = pendingBuffer.position();
                    int readCount = Math.min(pendingBuffer.remaining(), bodyLength);
                    bodyBuffer.put(pendingBuffer.array(), position, readCount);
                    ((Buffer) pendingBuffer).position(position + readCount);
                    if (readCount < bodyLength) {
                        pendingBuffer = null;
                    } else {
                        if (pendingBuffer.remaining() > 0) {
                            ByteBuffer tempBuffer = ByteBuffer.allocate(pendingBuffer.remaining());
                            tempBuffer.order(ByteOrder.BIG_ENDIAN);
                            tempBuffer.put(pendingBuffer.array(), pendingBuffer.position(), pendingBuffer.remaining());
                            pendingBuffer = tempBuffer;
                        } else {
                            pendingBuffer = null;
                        }
                        dispatchPacket(packetType, bodyLength, bodyBuffer.array());
                        return;
                    }
                }
                bodyBuffer = readBody(bodyBuffer, bodyLength);
                dispatchPacket(packetType, bodyLength, bodyBuffer.array());
            } else if (bodyLength == 0) {
                if (pendingBuffer != null && pendingBuffer.hasRemaining()) {
                    int length = pendingBuffer.remaining();
                    ByteBuffer newBuffer = ByteBuffer.allocate(length);
                    newBuffer.order(ByteOrder.BIG_ENDIAN);
                    newBuffer.put(pendingBuffer.array(), pendingBuffer.position(), pendingBuffer.remaining());
                    pendingBuffer = newBuffer;
                } else {
                    pendingBuffer = null;
                }
                dispatchPacket(packetType, bodyLength, null);
            } else {
                throw new RuntimeException("body length:" + bodyLength + " 数据读取错乱或发送端存在问题");
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
