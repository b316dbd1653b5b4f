package app.live.urls;

import org.json.JSONObject;

import app.live.net.NetUtils;
import com.github.kevinsawicki.http.HttpRequest;

public class MgtvPlayUrlFetcher {

    private static final String playUrlTemplate = "http://mpp.liveapi.mgtv.com/v1/epg/turnplay/getLivePlayUrlMPP?version=PCweb_1.0&platform=4&buss_id=2000001&channel_id=%s&definition=std";

    private static String requestEncoded(String url) {
        return HttpRequest.get(url).referer("").userAgent(NetUtils.alternateUserAgent()).acceptCharset("UTF-8").body("UTF-8");
    }

    public static String getPlayUrl(String channelId) {
        try {
            String json = requestEncoded(String.format(playUrlTemplate, channelId));
            return new JSONObject(json).optJSONObject("data").optString("url");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
