/*
 * Runs ApiClient against a com.sun.net.httpserver server, started on a free loopback port before
 * each test and stopped after it. Its contexts answer with JSON envelopes or serve FILE. Each
 * context records what it received in seen: for JSON posts, whether the sign header matches
 * SignUtils.sign of the body, followed by the body; for /file, the Range header. Handlers add to
 * result lists, and Await.until runs the main looper until enough results have arrived.
 */
package com.tv.cache.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.blankj.utilcode.util.EncryptUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tv.Await;
import com.tv.base.app.SignUtils;
import com.tv.base.entities.response.UserInfo;
import com.tv.net.response.DownloadResponseHandler;
import com.tv.net.response.JsonResponseHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    private String baseUrl;
    /**
     * Entries are kept in arrival order, and each test reads only the first.
     */
    private final List<String> seen = new ArrayList<>();
    /**
     * The served file is 47 ASCII bytes; the resume test keeps 10 of them locally, so the server
     * has 37 left to send.
     */
    private static final byte[] FILE = "1,CCTV,1,CCTV-1,false,false,,2,http://a/1.m3u8\n"
            .getBytes(StandardCharsets.UTF_8);

    @Before
    public void startServer() throws IOException {
        // Port 0 picks a free port; a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/member/getUserInfo", ex -> answer(ex,
                "{\"code\":200,\"msg\":\"ok\",\"data\":{\"uid\":7,\"nickname\":\"n\",\"vip\":true},\"time\":1}"));
        server.createContext("/collect/list", ex -> answer(ex, "{\"code\":200,\"msg\":\"ok\",\"data\":[],\"time\":1}"));
        // Envelope code 500, which must reach the handler as onFailure(500, "no such code").
        server.createContext("/selfBuilt/getShareChannel", ex -> answer(ex,
                "{\"code\":500,\"msg\":\"no such code\",\"data\":null,\"time\":1}"));
        // HttpServer matches contexts by path prefix, so this context also serves
        // /file/verified.txt.
        server.createContext("/file", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            seen.add(range);
            // "bytes=10-" with its non-digits removed gives 10; with no Range header, the whole
            // file is sent from 0.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            // A whole file is answered with 200 and a partial one with 206; the content length is
            // the bytes left, for example 47 - 10 = 37.
            ex.sendResponseHeaders(from == 0 ? 200 : 206, FILE.length - from);
            ex.getResponseBody().write(FILE, from, FILE.length - from);
            ex.close();
        });
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void answer(HttpExchange ex, String json) throws IOException {
        // The whole request body is read first, so the signature can be recomputed over exactly
        // the bytes sent.
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        // Records, for example, "true {...}" when the sign header equals the recomputed signature,
        // and "false {...}" otherwise.
        seen.add(SignUtils.sign(body).equals(ex.getRequestHeaders().getFirst("sign")) + " " + body);
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    @After
    public void stopServer() {
        // stop(0) does not wait for open exchanges; the next test gets a new server on a new port.
        server.stop(0);
    }

    /** Envelope code 200 gives the data, empty data gives null, another code gives onFailure. */
    @Test
    public void jsonAnswersReachTheHandlerOnTheMainThread() throws Exception {
        List<Object> results = new ArrayList<>();
        ApiClient.postJson(baseUrl + "/member/getUserInfo", null, new JsonResponseHandler<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
                // An answer delivered off the main looper is recorded as "off main", which makes
                // the cast to UserInfo below fail.
                results.add(Looper.myLooper() == Looper.getMainLooper() ? data : "off main");
            }

            @Override
            public void onFailure(int code, String msg) {
                results.add(code + " " + msg);
            }
        });
        // Each post is awaited before the next, so the results stay in call order and seen's first
        // entry belongs to getUserInfo.
        Await.until(() -> results.size() == 1);
        // The handler is typed as a list, yet the test expects null for the empty data array, not
        // an empty list.
        ApiClient.postJson(baseUrl + "/collect/list", null, new JsonResponseHandler<List<UserInfo>>() {
            @Override
            public void onSuccess(List<UserInfo> data) {
                results.add(data);
            }

            @Override
            public void onFailure(int code, String msg) {
                results.add(code + " " + msg);
            }
        });
        Await.until(() -> results.size() == 2);
        ApiClient.postJson(baseUrl + "/selfBuilt/getShareChannel", null, new JsonResponseHandler<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
                results.add(data);
            }

            @Override
            public void onFailure(int code, String msg) {
                results.add(code + " " + msg);
            }
        });
        Await.until(() -> results.size() == 3);

        UserInfo user = (UserInfo) results.get(0);
        assertEquals(7, user.uid);
        assertTrue(user.vip);
        assertNull(results.get(1));
        assertEquals("500 no such code", results.get(2));
        // The first body must carry a valid signature and be a JSON object containing a "cdid"
        // field, although the call passed null.
        assertTrue(seen.get(0), seen.get(0).startsWith("true {") && seen.get(0).contains("\"cdid\""));
    }

    @Test
    public void downloadResumesAPartialFile() throws Exception {
        File target = new File(folder.getRoot(), "channel.txt");
        // The first 10 bytes of FILE are written to the target path plus ".tvtmp" beforehand, so
        // the download is expected to resume from there and ask for "bytes=10-".
        Files.write(new File(target.getPath() + ".tvtmp").toPath(), java.util.Arrays.copyOf(FILE, 10));
        List<File> finished = new ArrayList<>();
        ApiClient.downloadFile(baseUrl + "/file", target.getPath(), new DownloadResponseHandler() {
            @Override
            public void onFinish(File file) {
                finished.add(file);
            }

            @Override
            public void onFailure(int code, String msg) {
            }

            @Override
            public void onProgress(long current, long total) {
            }
        });
        Await.until(() -> !finished.isEmpty());

        // The server then sends the other 37 bytes with 206, and the target must hold all 47.
        assertEquals("bytes=10-", seen.get(0));
        // onFinish receives the target file, not the ".tvtmp" one.
        assertEquals(target, finished.get(0));
        assertEquals(new String(FILE, StandardCharsets.UTF_8),
                new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
    }

    /** downloadWithVerify hands on a download of the given MD5, and fails and drops one of another. */
    @Test
    public void downloadWithVerifyChecksTheMd5OfTheDownload() throws Exception {
        String url = baseUrl + "/file/verified.txt";
        List<String> results = new ArrayList<>();
        DownloadResponseHandler handler = new DownloadResponseHandler() {
            @Override
            public void onFinish(File file) {
                results.add("finish");
            }

            @Override
            public void onFailure(int code, String msg) {
                results.add("failure");
            }

            @Override
            public void onProgress(long current, long total) {
            }
        };
        // This digest is the MD5 of exactly the bytes the server sends, so this download must
        // finish.
        ApiClient.downloadWithVerify(url, EncryptUtils.encryptMD5ToString(FILE), "1", handler);
        Await.until(() -> results.size() == 1);
        // A different 32-hex-digit digest, so this download must fail.
        ApiClient.downloadWithVerify(url, "0123456789abcdef0123456789abcdef", "1", handler);
        Await.until(() -> results.size() == 2);

        assertEquals("[finish, failure]", results.toString());
        // After the mismatch, nothing may remain at the cache path that ApiClient gives for this
        // URL.
        assertFalse(new File(ApiClient.getCachePath(url)).exists());
    }
}
