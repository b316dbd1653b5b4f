/*
 * Checks that PacketReader reassembles length-prefixed frames that reach the socket in pieces. A
 * loopback ServerSocket pair stands in for the server, and frames are written from the peer side.
 * Each read() call must hand one whole Packet to the listener, which collects the packets in a
 * list.
 */
package com.tv.base.socket.reader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.tv.base.socket.SocketListener;
import com.tv.base.socket.message.Packet;

import org.junit.Test;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class PacketReaderTest {

    /**
     * A frame is a 4-byte big-endian length that counts the 8 header bytes, then a 4-byte type,
     * then the UTF-8 body; type 1 with an empty body is 8 bytes, with 8 in its length field.
     */
    private static byte[] frame(int type, String body) {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        return ByteBuffer.allocate(8 + bytes.length).putInt(8 + bytes.length).putInt(type).put(bytes).array();
    }

    @Test
    public void readsFramesThatArriveSplitOverSeveralReads() throws Exception {
        List<Packet> packets = new ArrayList<>();
        SocketListener listener = new SocketListener() {
            public void onConnected() { }
            public void onDisconnected() { }
            public void onHeartbeatTimeout() { }
            public void onPacketReceived(Packet packet) { packets.add(packet); }
            public void onReaderClosed() { }
            public void onWriterClosed() { }
        };
        byte[] token = frame(3, "{\"token\":\"abc\"}");
        byte[] pulse = frame(1, "");
        try (ServerSocket server = new ServerSocket(0);
             Socket client = new Socket("127.0.0.1", server.getLocalPort());
             Socket peer = server.accept()) {
            PacketReader reader = new PacketReader(listener);
            reader.open(client);
            OutputStream out = peer.getOutputStream();
            // The first piece is 5 bytes: the whole length field and one byte of the type, so the
            // reader must wait for the rest of the header and for the body.
            out.write(token, 0, 5);
            out.flush();
            // The pause makes it likely that the first piece arrives on its own before the rest is
            // written.
            Thread.sleep(50);
            out.write(token, 5, token.length - 5);
            // The second frame follows at once, so one chunk may hold the tail of the first frame
            // and all of the second; the second read() must still produce the second packet.
            out.write(pulse);
            out.flush();
            // Two reads must deliver exactly two packets; the assertions come after the try, once
            // the sockets are closed.
            reader.read();
            reader.read();
        }
        assertEquals(2, packets.size());
        assertEquals(3, packets.get(0).getType());
        assertArrayEquals("{\"token\":\"abc\"}".getBytes(StandardCharsets.UTF_8), packets.get(0).getBody());
        assertEquals(1, packets.get(1).getType());
        // getLength of the empty frame is 0 although its length field is 8, so it reports the body
        // length only.
        assertEquals(0, packets.get(1).getLength());
    }
}
