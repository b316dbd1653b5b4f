package app.live.urls;

import android.util.Base64;

import org.json.JSONObject;

import app.live.net.NetUtils;
import com.github.kevinsawicki.http.HttpRequest;
import app.mgplayer.url.PlayerUrlBuilder;

public class PlayUrlFetcher extends PlayerUrlBuilder {

    private static final String template = "";

    public static String requestText(String url) {
        return HttpRequest.get(url).userAgent(NetUtils.alternateUserAgent()).body();
    }

    public static String getPalyUrl(String streamId) {
        try {
            String json = requestText(String.format(new String(Base64.decode("", Base64.NO_WRAP)), streamId));
            return new JSONObject(json).optString("palyURL");
        } catch (Exception e) {
            return "";
        }
    }
}
