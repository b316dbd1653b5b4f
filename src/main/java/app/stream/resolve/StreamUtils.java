package app.stream.resolve;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StreamUtils {

    /**
     * Returns the group from the first match only, or null when nothing matches.
     */
    public static String matchGroup(String input, String regex, int group) {
        Matcher matcher = Pattern.compile(regex).matcher(input);
        if (matcher.find()) {
            return matcher.group(group);
        }
        return null;
    }

    /**
     * The parts are concatenated without separators, so argument order changes the digest. The
     * result is the hex digest followed by "&ver=1.0.8".
     */
    public static String buildSign(String id, String isp, String region, String rtmid, long time) {
        String md5 = Md5Util.md5(id + time + rtmid + region + isp);
        return md5 + "&ver=" + "1.0.8";
    }

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isHlsPlaylist(String content) {
        return !isBlank(content) && content.startsWith("#EXTM3U");
    }

    /**
     * Each byte becomes two lowercase hex digits, and the trailing separator is cut off; {0x0a,
     * 0xff} with ":" gives "0a:ff".
     */
    public static String bytesToHex(byte[] bytes, String separator) {
        StringBuilder builder = new StringBuilder();
        for (byte aByte : bytes) {
            String hex = Integer.toHexString(aByte & 0xff);
            if (hex.length() == 1) {
                builder.append('0');
            }
            builder.append(hex);
            if (separator != null) {
                builder.append(separator);
            }
        }
        return separator == null ? builder.toString() : builder.substring(0, builder.lastIndexOf(separator));
    }
}
