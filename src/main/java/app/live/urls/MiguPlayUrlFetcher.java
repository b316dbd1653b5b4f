package app.live.urls;

import android.util.Base64;

import java.net.URLEncoder;

import org.json.JSONObject;

import app.live.net.NetUtils;
import com.github.kevinsawicki.http.HttpRequest;
import app.mgplayer.url.ChannelIds;
import app.mgplayer.url.CloudUrlSigner;

/**
 * Fetches Migu play URLs in two steps:
 *   1. Request sign, timestamp and salt for the live detail page through a cloud endpoint
 *   2. Build the signed URL and request the play URL from the Migu API
 */
public class MiguPlayUrlFetcher {

    private static final String baseTemplate = "";

    private static final String signedUrlTemplate = "http://play.miguvideo.com/playurl/v1/play/playurl?sign=%s&timestamp=%s&os=&nt=&rateType=3&ua=&vr=false&h265=false&dolby=false&contId=%s&salt=%s&gpu=";

    public static String getMiguUrl(String streamId) {
        String playUrl = "";
        String contId = ChannelIds.findChannelId(streamId);
        try {
            // Step 1: Fetch token params for the Migu detail page
            String detailEndpoint = new String(Base64.decode("", Base64.NO_WRAP));
            String detailUrl = String.format("http://m.miguvideo.com/wap/resource/migu/detail/Detail_live.jsp?cid=%s&rate=3", contId);
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            String detailSign = CloudUrlSigner.sign(timestamp, detailUrl);
            String clientId = "" + NetUtils.randomString(3);
            String nonce = NetUtils.randomString(8);
            String cryptoParam = timestamp + NetUtils.randomString(3);

            String detailResponse = HttpRequest.get(String.format(detailEndpoint, URLEncoder.encode(detailUrl), detailSign, clientId, cryptoParam, "", nonce))
                    .userAgent("CloudAgent/1.0.0")
                    .body();
            String encryptedData = new JSONObject(detailResponse)
                    .optJSONObject("data")
                    .optJSONArray("param")
                    .optString(0);
            JSONObject tokenParams = new JSONObject(CloudUrlSigner.decodeCipher(encryptedData));

            // Step 2: Use token params to get actual play URL
            String sign = tokenParams.optString("sign");
            String detailsTimestamp = tokenParams.optString("timestamp");
            String salt = tokenParams.optString("salt");
            String urlEndpoint = String.format(signedUrlTemplate, sign, detailsTimestamp, contId, salt);

            String playResponse = HttpRequest.get(urlEndpoint)
                    .userAgent("Apache-HttpClient/UNAVAILABLE (java 1.4)")
                    .header("clientId", clientId)
                    .header("X_UP_CLIENT_CHANNEL_ID", "" + "")
                    .header("appVersion", "")
                    .header("", "")
                    .header("imei", "")
                    .header("APP-VERSION-CODE", "")
                    .header("csessionId", clientId + timestamp + NetUtils.randomString(3))
                    .header("clientCityId", "999999")
                    .body();
            playUrl = new JSONObject(playResponse).optJSONObject("body").optJSONObject("urlInfo").optString("url");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return playUrl;
    }
}
