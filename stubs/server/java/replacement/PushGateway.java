/*
 * STAND-IN for the push gateway (a server that commands the box, which can't be had here): a plain
 * TCP server that reads the frames of com.tv.base.socket (8-byte big-endian header: total length,
 * type; then the body), keeps the token of each type-3 frame, and answers each type-1 pulse with a
 * pulse frame of its own (length 16, type 1, its time in ms). It sends no commands.
 */
package replacement;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushGateway {

    public static final int TYPE_PULSE = 1;
    public static final int TYPE_TOKEN = 3;
    private static final int HEADER = 8;
    // pushid, a version int, start and end time
    private static final int TOKEN_FIELDS = 8 + 4 + 8 + 8;

    private final ServerSocket serverSocket;
    private final List<String> tokens = new CopyOnWriteArrayList<>();
    private final Set<Socket> clients = ConcurrentHashMap.newKeySet();

    /**
     * Listens on a free port of the loopback address.
     */
    public PushGateway() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptLoop, "push-gateway");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    /**
     * The tokens of the type-3 frames received so far, oldest first.
     */
    public List<String> tokens() {
        return new ArrayList<>(tokens);
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Socket client : clients) {
            closeQuietly(client);
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket client = serverSocket.accept();
                clients.add(client);
                Thread reader = new Thread(() -> serve(client), "push-gateway-client");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try {
            DataInputStream in = new DataInputStream(client.getInputStream());
            DataOutputStream out = new DataOutputStream(client.getOutputStream());
            while (true) {
                int length = in.readInt();
                int type = in.readInt();
                if (length < HEADER) {
                    return;
                }
                byte[] body = new byte[length - HEADER];
                in.readFully(body);
                if (type == TYPE_TOKEN && body.length >= TOKEN_FIELDS) {
                    ByteBuffer buffer = ByteBuffer.wrap(body, TOKEN_FIELDS, body.length - TOKEN_FIELDS);
                    tokens.add(StandardCharsets.UTF_8.decode(buffer).toString());
                } else if (type == TYPE_PULSE) {
                    out.writeInt(HEADER + 8);
                    out.writeInt(TYPE_PULSE);
                    out.writeLong(System.currentTimeMillis());
                    out.flush();
                }
            }
        } catch (IOException e) {
            // the box went away
        } finally {
            clients.remove(client);
            closeQuietly(client);
        }
    }

    private static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
