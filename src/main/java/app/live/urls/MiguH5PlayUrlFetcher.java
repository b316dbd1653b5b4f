package app.live.urls;

import org.json.JSONObject;

import app.live.net.NetUtils;
import com.github.kevinsawicki.http.HttpRequest;
import app.mgplayer.url.ChannelIds;
import app.mgplayer.url.PlayerUrlBuilder;

public class MiguH5PlayUrlFetcher extends PlayerUrlBuilder {

    private static final String h5Template = "http://m.miguvideo.com/playurl/v1/play/playurlh5?contId=%s&rateType=2&clientId=%s";
    private static final String template = "";
    private static final int timeoutMs = 5000;

    private static String fetchWithTimeout(String url) {
        return HttpRequest.get(url)
                .userAgent(NetUtils.alternateUserAgent())
                .connectTimeout(timeoutMs)
                .readTimeout(timeoutMs)
                .body();
    }

    public static String getH5PlayUrl(String streamId) {
        String playUrl = "";
        String contId = ChannelIds.findChannelId(streamId);
        try {
            String clientId = NetUtils.generateClientId().toUpperCase();
            String url = String.format(h5Template, contId, clientId);
            playUrl = new JSONObject(fetchWithTimeout(url)).optJSONObject("body").optJSONObject("urlInfo").optString("url");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return playUrl;
    }
}
