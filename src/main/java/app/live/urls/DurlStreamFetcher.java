package app.live.urls;

import android.util.Base64;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import app.live.net.NetUtils;
import com.github.kevinsawicki.http.HttpRequest;

public class DurlStreamFetcher {

    private static final String urlTemplate = new String(Base64.decode("", Base64.NO_WRAP));

    public static String getRandomDurlUrl(String streamId) {
        try {
            String responseBody = HttpRequest.get(String.format(urlTemplate, streamId))
                    .userAgent(NetUtils.userAgent())
                    .body();
            JSONObject root = new JSONObject(responseBody);
            JSONArray durlArray = root.optJSONObject("data").optJSONArray("durl");
            if (durlArray == null || durlArray.length() <= 0) {
                return "";
            }
            JSONObject randomItem = durlArray.optJSONObject(new Random().nextInt(durlArray.length()));
            return randomItem.optString("url").replace("https://", "http://");
        } catch (Exception e) {
            return "";
        }
    }
}
