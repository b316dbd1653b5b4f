package app.stream.resolve;

import android.text.TextUtils;

public class StreamLinkBuilder extends PlayRequestBuilder {

    /**
     * Three rewrites are checked in order: query parameters for one host, a "url#player" pair
     * turned into play JSON, and play JSON with player 0 for another host. Anything else, or any
     * error, returns url unchanged.
     */
    public static String buildLink(String url) {
        try {
            String separator;
            String defaultUuid = DEFAULT_UUID;

            if (url.contains("duolebo.com")) {
                String cachedUuid = FileCache.readCachedFile("risk_uuid", "uuid.data");
                if (!TextUtils.isEmpty(cachedUuid)) {
                    defaultUuid = cachedUuid;
                }
                // A URL ending in ".m3u8" has no query yet, so the parameters start with "?".
                if (url.endsWith(".m3u8")) {
                    separator = "?";
                } else {
                    separator = "&";
                }
                return url + separator + "sn=" + defaultUuid + "&mac=" + "需要获取mac";
            } else if (url.contains("#")) {
                String[] parts = url.split("#");
                String playUrl = parts[0];
                int player = Integer.parseInt(parts[1]);
                // Types outside 0..3 fall back to 2. A non-numeric part after "#" throws, and the
                // input is returned.
                if (PlayerTypeChecker.isInvalidType(player)) {
                    player = 2;
                }
                return PlayRequestBuilder.buildPlayParams(playUrl, player);
            } else if (url.contains("hls.huya.com")) {
                return PlayRequestBuilder.buildPlayParams(url, 0);
            } else {
                return url;
            }
        } catch (Throwable th) {
            th.printStackTrace();
            return url;
        }
    }
}
