/*
 * Static helpers: one hashes a timestamp with a URL into a signature, and the other decodes a
 * Base64 answer back to text.
 */
package app.mgplayer.url;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import app.stream.resolve.Md5Util;

/**
 * Signs the cloud requests of MiguPlayUrlFetcher and reads their answer.
 */
public class CloudUrlSigner {

    /**
     * The hex MD5 of the timestamp followed by the URL.
     */
    public static String sign(String timestamp, String url) {
        return Md5Util.md5(timestamp + url);
    }

    /**
     * The answer's param is the token JSON in Base64; undecodable text gives "".
     */
    public static String decodeCipher(String cipher) {
        try {
            // Base64.decode signals bad input with IllegalArgumentException; the decoded bytes are
            // read as UTF-8.
            return new String(Base64.decode(cipher, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
