package app.stream.resolve;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StreamUrlResolverTest {

    private ReplacementServer server;

    @Before
    public void startServer() throws Exception {
        server = ReplacementServer.start(0, new File("stubs/server/data"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void resolvesDsjUrlToTheLocationOfTheGslbRedirect() {
        assertEquals(server.baseUrl() + "/hls/ch3.m3u8", StreamUrlResolver.resolveStreamUrl("dsj://ch3"));
    }
}
