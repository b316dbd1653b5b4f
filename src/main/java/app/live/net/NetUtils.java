/*
 * Supplies fixed browser user-agent strings and random identifiers for outgoing requests.
 */
package app.live.net;

import java.util.Random;
import java.util.UUID;

/**
 * User agents and random ids for the requests of the stream resolvers.
 */
public class NetUtils {

    private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";

    /**
     * One generator shared by all callers of randomString.
     */
    private static final Random random = new Random();

    /**
     * A mobile browser, for the hosts that serve phones.
     */
    public static String userAgent() {
        // Always the same string; callers needing the other client use alternateUserAgent.
        return "Mozilla/5.0 (Linux; Android 9; TV Box) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/96.0.4664.45 Mobile Safari/537.36";
    }

    /**
     * A desktop browser, for the hosts whose templates ask for a PC web client.
     */
    public static String alternateUserAgent() {
        return "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/96.0.4664.45 Safari/537.36";
    }

    /**
     * A new random UUID in its usual text form, e.g. "3f2b...-...".
     */
    public static String generateClientId() {
        return UUID.randomUUID().toString();
    }

    /**
     * length random lower-case letters and digits.
     */
    public static String randomString(int length) {
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each character is one of the 36 in CHARS, so randomString(8) gives eight of them;
            // length 0 gives an empty string, and a negative length throws in the StringBuilder
            // constructor.
            builder.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return builder.toString();
    }
}
