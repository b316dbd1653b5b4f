package app.live.urls;

import app.mgplayer.url.PlayerUrlBuilder;

public class GslbUrlBuilder extends PlayerUrlBuilder {

    private static final String urlTemplate = "http://gslb.dianshihome.com/gslb/live?stream_id=%s";

    public static String buildStreamUrl(String streamId) {
        return String.format(urlTemplate, streamId);
    }
}
