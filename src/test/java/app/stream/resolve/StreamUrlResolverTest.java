package app.stream.resolve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.tv.TestServer;

import replacement.ReplacementServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StreamUrlResolverTest {

    private ReplacementServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.get();
    }

    @Test
    public void resolvesDsjUrlToTheLocationOfTheGslbRedirect() {
        assertEquals(server.baseUrl() + "/hls/ch3.m3u8", StreamUrlResolver.resolveStreamUrl("dsj://ch3"));
    }

    /** A body that breaks off ends the read with an error instead of reading on for ever. */
    @Test
    public void aBodyThatBreaksOffFailsTheRead() throws Exception {
        // Port 0 lets the system choose a free port; the loopback address and a backlog of 1 serve
        // only this one local client.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket client = socket.accept()) {
                    // Reads the request before replying; its content is ignored.
                    client.getInputStream().read(new byte[4096]);
                    // Sends one 5-byte chunk and no closing zero-length chunk, so the body is cut
                    // off when the try block closes the socket.
                    client.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n5\r\nhello\r\n"
                            .getBytes(StandardCharsets.US_ASCII));
                } catch (IOException ignored) {
                }
            }).start();
            // Runs on another thread so that a read which never ends meets the timed get instead
            // of hanging the test.
            CompletableFuture<String> body = CompletableFuture.supplyAsync(
                    () -> HttpRequest.get("http://127.0.0.1:" + socket.getLocalPort() + "/").getBody());
            // A timeout would throw TimeoutException, so the test passes only if getBody itself
            // throws within 10 s, which get wraps as ExecutionException.
            assertThrows(ExecutionException.class, () -> body.get(10, TimeUnit.SECONDS));
        }
    }
}
