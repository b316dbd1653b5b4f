package app.stream.resolve;

import org.json.JSONObject;

public abstract class PlayRequestBuilder extends StreamUrlBuilder {


    /**
     * Blank input gives "". Otherwise the JSON has no seek position and empty headers.
     */
    public static String buildPlayParams(String url, int player) {
        return StreamUtils.isBlank(url) ? "" : buildPlayJson(url, player, -1L, -1L, null);
    }

    public static String buildPlayJson(String url, int player, long seekTo, long duration, JSONObject headers) {
        if (StreamUtils.isBlank(url)) {
            return "";
        }
        try {
            JSONObject json = new JSONObject();
            json.put("url", url);
            json.put("player", player);
            // A seek point is kept only when 0 < seekTo < duration. For example, seekTo 30 with
            // duration 20 sets both to -1.
            if (seekTo >= duration || seekTo <= 0) {
                seekTo = -1;
                duration = -1;
            }
            json.put("seekTo", seekTo);
            json.put("duration", duration);
            json.put("headers", headers == null ? new JSONObject() : headers);
            return json.toString();
        } catch (Throwable th) {
            th.printStackTrace();
            return "";
        }
    }
}
