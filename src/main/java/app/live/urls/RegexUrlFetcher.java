package app.live.urls;

import android.util.Base64;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.live.net.NetUtils;
import com.github.kevinsawicki.http.HttpRequest;

public class RegexUrlFetcher {

    private static final String urlTemplate = new String(Base64.decode("", Base64.NO_WRAP));

    private static final String configTemplate = new String(Base64.decode("", Base64.NO_WRAP));

    public static String getUrl(String streamId) {
        try {
            String pageBody = HttpRequest.get(String.format(urlTemplate, streamId))
                    .userAgent(NetUtils.userAgent())
                    .body();
            String token = findFirstGroup(pageBody, "");
            String configBody = HttpRequest.get(String.format(configTemplate, token))
                    .userAgent(NetUtils.userAgent())
                    .body();
            return configBody.replace("https", "http");
        } catch (Exception e) {
            return "";
        }
    }

    private static String findFirstGroup(String input, String pattern) {
        Matcher matcher = Pattern.compile(pattern).matcher(input);
        return matcher.find() ? matcher.group(1) : null;
    }
}
