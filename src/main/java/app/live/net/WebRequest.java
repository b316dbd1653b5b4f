package app.live.net;

import com.github.kevinsawicki.http.HttpRequest;

/**
 * The resolvers' HTTP request: the served http-request library's HttpRequest under the name they
 * call. WebRequest.get(url) is its static get, so every fluent call (userAgent, referer, header,
 * timeouts, body) is the library's own.
 */
public class WebRequest extends HttpRequest {

    public WebRequest(CharSequence url, String method) throws HttpRequestException {
        super(url, method);
    }
}
