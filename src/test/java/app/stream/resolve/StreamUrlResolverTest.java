package app.stream.resolve;

import static org.junit.Assert.assertEquals;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.tv.TestServer;

import replacement.ReplacementServer;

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
}
