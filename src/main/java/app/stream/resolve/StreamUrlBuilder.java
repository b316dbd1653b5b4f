package app.stream.resolve;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.Map;

public class StreamUrlBuilder implements UrlSchemeStripper {


    public static final String DEFAULT_UUID = "232cdd39bf9e46321debc2c7b1eaa50e";

    /**
     * Returns "" for an empty baseUrl. step and who are added only when non-blank.
     */
    public static String buildStreamUrl(String baseUrl, String streamId, String step, String who) {
        String joinedQuery;
        if (TextUtils.isEmpty(baseUrl)) {
            return "";
        }
        // Whitespace runs become "+"; "Pixel 7" gives "Pixel+7".
        String model = Build.MODEL.replaceAll("\\s+", "+");
        long timeSeconds = System.currentTimeMillis() / 1000L;
        // The cache file's text is used as the uuid, with the built-in default when it is empty.
        String uuid = FileCache.readCachedFile("risk_uuid", "uuid.data");
        if (TextUtils.isEmpty(uuid)) {
            uuid = DEFAULT_UUID;
        }
        String queryTemplate = "stream_id=%s&ostype=android&hwtype=%s&tm=%s&isp=%s&region=%s&uuid=%s&sign=%s";
        // The signature uses the same tm, isp, region and uuid values as the query, so they must
        // stay in step.
        String sign = StreamUtils.buildSign(streamId, "mobile", "330000", uuid, timeSeconds);
        String query = String.format(queryTemplate, streamId, model, timeSeconds, "mobile", "330000", uuid, sign);
        if (!StreamUtils.isBlank(step)) {
            query = query + "&step=" + step;
        }
        if (!StreamUtils.isBlank(who)) {
            query = query + "&who=" + who;
        }
        StringBuilder builder = new StringBuilder().append(baseUrl);
        // A base URL that already holds "?" gets the query joined with "&".
        if (baseUrl.contains("?")) {
            joinedQuery = "&" + query;
        } else {
            joinedQuery = "?" + query;
        }
        return builder.append(joinedQuery).toString();
    }


    /**
     * Redirects are not followed, so the Location header of the first response is returned, or
     * null if there is none.
     */
    public static String getRedirectLocation(String url, Map<String, String> headers) {
        HttpRequest request = HttpRequest.getWithRedirects(url, false);
        if (headers != null && !headers.isEmpty()) {
            request.setHeaders(headers);
        }

        request.finish();
        String location = request.connection.getHeaderField("Location");
        if (!TextUtils.isEmpty(location)) {
            return location;
        } else {
            // finish only closes the request body, so this second read sees the same response.
            request.finish();
            return request.connection.getHeaderField("Location");
        }
    }

    @Override
    public String stripScheme(Context context, String url) {
        return !TextUtils.isEmpty(url) && url.contains("://") ? url.split("://")[1] : "";
    }
}
