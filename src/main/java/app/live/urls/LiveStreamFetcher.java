package app.live.urls;

import android.util.Base64;

import org.json.JSONObject;

import app.live.net.NetUtils;
import com.github.kevinsawicki.http.HttpRequest;

public class LiveStreamFetcher {

    private static final String liveInfoTemplate = new String(Base64.decode("", Base64.NO_WRAP));

    public static String getLiveStreamUrl(String streamId) {
        try {
            String responseBody = HttpRequest.get(String.format(liveInfoTemplate, streamId))
                    .userAgent(NetUtils.userAgent())
                    .body();
            JSONObject json = new JSONObject(responseBody)
                    .optJSONObject("data")
                    .optJSONArray("live_addr")
                    .optJSONObject(0);
            String streamUrl = json.optString("stream_addr");
            if (isBlank(streamUrl)) {
                streamUrl = json.optString("hls_stream_addr");
            }
            if (isBlank(streamUrl)) {
                streamUrl = json.optString("rtmp_stream_addr");
            }
            return streamUrl;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isBlank(String value) {
        return value == null || value.trim().length() == 0;
    }
}
