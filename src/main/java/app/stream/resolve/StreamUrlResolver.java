package app.stream.resolve;

import android.text.TextUtils;

public class StreamUrlResolver {


    // Per thread, so that resolutions on other threads neither see nor clear it.
    public static final ThreadLocal<Boolean> retryAllowed = ThreadLocal.withInitial(() -> true);

    public static String stripScheme(String url) {
        return !TextUtils.isEmpty(url) && url.contains("://") ? url.split("://")[1] : "";
    }

    // When a GYBTV link does not answer with an HLS playlist, the first two characters of the playlist name are swapped.
    public static String fixDsjUrl(String inputUrl, String resolvedUrl) {
        if (inputUrl.startsWith("dsj://GYBTV") && resolvedUrl.startsWith("http") && !StreamUtils.isHlsPlaylist(HttpRequest.get(resolvedUrl).getBody())) {
            String groupName = StreamUtils.matchGroup(resolvedUrl, "/(\\w+.m3u8)", 1);
            if (!StreamUtils.isBlank(groupName)) {
                return resolvedUrl.substring(0, resolvedUrl.lastIndexOf("/") + 1) + new StringBuilder(groupName.substring(0, 2)).reverse().append(groupName.substring(2)).toString();
            }
        }
        return resolvedUrl;
    }

    public static String resolveStreamUrl(String sourceUrl) {
        try {
            String url = StreamUrlBuilder.buildStreamUrl("http://gslb.dianshihome.com/gslb/live", stripScheme(sourceUrl), null, null);
            String redirectLocation = StreamUrlBuilder.getRedirectLocation(url, null);
            String resolvedLink = LinkResolver.resolveLink(redirectLocation);
            if (resolvedLink != null) {
                // The flag is cleared before recursing, so the nested call cannot recurse again, and
                // set again after it for the next resolution.
                if (resolvedLink.startsWith("dsj://") && retryAllowed.get()) {
                    retryAllowed.set(false);
                    resolvedLink = resolveStreamUrl(resolvedLink);
                    retryAllowed.set(true);
                }
                return fixDsjUrl(sourceUrl, resolvedLink);
            }
            return fixDsjUrl(sourceUrl, redirectLocation);
        } catch (Throwable th) {
            return "";
        }
    }
}
