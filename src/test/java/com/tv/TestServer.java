/*
 * Starts one ReplacementServer lazily for the whole JVM and hands the same instance to every
 * caller. Because get() is synchronized, two test classes cannot both start one.
 */
package com.tv;

import java.io.File;
import java.io.IOException;

import replacement.ReplacementServer;

/**
 * The replacement server for the tests: one per test run, on the port that the build reserved
 * (tv.test.port) and that tv.baseUrl names, since ApiUrls reads its base URL only once.
 */
public final class TestServer {

    private static ReplacementServer server;

    private TestServer() {
    }

    public static synchronized ReplacementServer get() throws IOException {
        if (server == null) {
            // Without the tv.test.port property, port 0 is passed; the data directory is resolved
            // against the working directory.
            server = ReplacementServer.start(Integer.getInteger("tv.test.port", 0), new File("stubs/server/data"));
        }
        return server;
    }
}
