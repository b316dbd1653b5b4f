/*
 * STAND-IN (a setting of the run, not part of the app): sends this JVM's http URLs for hosts other
 * than this machine (the stream hosts that the resolvers name: gslb, MGTV, Migu; and the host of
 * the app's bundled channel list) to the replacement server as an HTTP proxy. It is a
 * URLStreamHandlerFactory, so it reaches HttpURLConnection users too, also those that open their
 * connection with Proxy.NO_PROXY (app.stream.resolve.HttpRequest);
 * loopback URLs are left alone. The target is read from the system property tv.streamProxy
 * ("127.0.0.1:port") at each connection, so one installation serves every server of the JVM.
 * Nothing that goes through java.net.URL leaves the machine while it is installed.
 */
package replacement;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class StreamRoute {

    public static final String PROPERTY = "tv.streamProxy";

    /**
     * Points the route at host:port, and installs it the first time (once per JVM, also across
     * Robolectric's class loaders).
     */
    public static synchronized void install(String hostAndPort) {
        System.setProperty(PROPERTY, hostAndPort);
        if (System.getProperty(PROPERTY + ".installed") != null) {
            return;
        }
        final URL jdkHttp;
        try {
            // Made before the factory is set, so it keeps the JDK's own http handler.
            jdkHttp = new URL("http://127.0.0.1");
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        }
        URL.setURLStreamHandlerFactory(protocol -> "http".equals(protocol) ? new Handler(jdkHttp) : null);
        System.setProperty(PROPERTY + ".installed", "true");
    }

    static boolean isLoopback(String host) {
        return host == null || host.isEmpty() || host.equals("localhost") || host.startsWith("127.")
                || host.equals("::1") || host.equals("[::1]");
    }

    private static class Handler extends URLStreamHandler {
        private final URL jdkHttp;

        Handler(URL jdkHttp) {
            this.jdkHttp = jdkHttp;
        }

        @Override
        protected URLConnection openConnection(URL url) throws IOException {
            return openConnection(url, null);
        }

        @Override
        protected URLConnection openConnection(URL url, Proxy proxy) throws IOException {
            // The same URL, but with the JDK's handler (a context URL hands its handler on).
            URL direct = new URL(jdkHttp, url.toString());
            String target = System.getProperty(PROPERTY);
            if (isLoopback(url.getHost()) || target == null) {
                return proxy == null ? direct.openConnection() : direct.openConnection(proxy);
            }
            int colon = target.lastIndexOf(':');
            InetSocketAddress server = new InetSocketAddress(target.substring(0, colon),
                    Integer.parseInt(target.substring(colon + 1)));
            return direct.openConnection(new Proxy(Proxy.Type.HTTP, server));
        }
    }
}
