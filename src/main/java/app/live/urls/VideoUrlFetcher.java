package app.live.urls;

import android.util.Base64;
import android.webkit.URLUtil;

import org.json.JSONObject;

import app.live.net.NetUtils;
import com.github.kevinsawicki.http.HttpRequest;

public class VideoUrlFetcher {

    private static final String urlTemplate = new String(Base64.decode("", Base64.NO_WRAP));

    public static String getVideoUrl(String streamId) {
        try {
            String responseBody = HttpRequest.get(String.format(urlTemplate, streamId))
                    .userAgent(NetUtils.userAgent())
                    .body();
            JSONObject json = new JSONObject(responseBody);
            String videoUrl = json.optString("videourl");
            if (!URLUtil.isNetworkUrl(videoUrl)) {
                videoUrl = json.optString("bakvideourl");
            }
            return videoUrl;
        } catch (Exception e) {
            return "";
        }
    }
}
