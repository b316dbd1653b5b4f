/*
 * Checks that the MGTV and Migu fetchers turn a channel or content id into the HLS URL on the
 * shared test server. The expected URLs are built from the server's base URL, so the tests pass
 * whatever port it is bound to.
 */
package app.live.urls;

import static org.junit.Assert.assertEquals;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.tv.TestServer;

import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class StreamHostFetchersTest {

    private ReplacementServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.get();
    }

    @Test
    public void mgtvChannelIdGivesThePlayUrlOfTheHost() {
        assertEquals(server.baseUrl() + "/hls/ch1.m3u8", MgtvPlayUrlFetcher.getPlayUrl("3001"));
    }

    @Test
    public void miguContentIdGivesTheH5PlayUrlOfTheHost() {
        assertEquals(server.baseUrl() + "/hls/ch2.m3u8", MiguH5PlayUrlFetcher.getH5PlayUrl("608800002"));
    }
}
