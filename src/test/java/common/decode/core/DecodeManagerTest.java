/*
 * Checks that DecodeManager answers through its callback on the main thread: with the decoded play
 * URL for a known source, and with an empty URL and no non-zero failure code for a source the host
 * does not know.
 */
package common.decode.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.TextUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.tv.TestServer;

import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class DecodeManagerTest {

    private ReplacementServer server;
    /**
     * Set by the callbacks and read once the helper returns; JUnit makes a new instance for each
     * test, so these start false, null and 0.
     */
    private boolean answered;
    private boolean onMainThread;
    private String playUrl;
    private int failureCode;

    @Before
    public void startServer() throws Exception {
        server = TestServer.get();
    }

    private void decode(int type, String url) throws InterruptedException {
        DecodeManager.getInstance().decode(new DecodeRequest(type, url), new DecodeManager.Callback() {
            @Override
            public void onSuccess(DecodeRequest request, String url) {
                onMainThread = Looper.myLooper() == Looper.getMainLooper();
                playUrl = url;
                answered = true;
            }

            @Override
            public void onFailure(int code, String msg) {
                onMainThread = Looper.myLooper() == Looper.getMainLooper();
                failureCode = code;
                answered = true;
            }
        });
        // Main-thread tasks run here only when idle() runs them, so the loop pumps the looper
        // every 20 ms until a callback answers or 10 s pass, giving the decode time to finish.
        long deadline = System.currentTimeMillis() + 10000;
        while (!answered && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(answered && onMainThread);
    }

    @Test
    public void answersThePlayUrlOfADecodedTypeOnTheMainThread() throws Exception {
        decode(DecodeManager.TYPE_MIGU, "608800002");
        assertEquals(server.baseUrl() + "/hls/ch2.m3u8", playUrl);
    }

    @Test
    public void aSourceTheHostDoesNotKnowAnswersAnEmptyUrlSoThePlayerMovesOn() throws Exception {
        decode(DecodeManager.TYPE_DSJ, "dsj://gone");
        // failureCode stays 0 when onSuccess answers, so either an empty success or a failure with
        // code 0 passes.
        assertEquals(0, failureCode);
        assertTrue(TextUtils.isEmpty(playUrl));
    }
}
