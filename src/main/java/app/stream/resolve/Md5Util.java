package app.stream.resolve;

import java.security.MessageDigest;

public class Md5Util {

    /**
     * Hex digest of the input's bytes in the platform default charset, or "" if hashing fails.
     */
    public static String md5(String input) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(input.getBytes());
            return StreamUtils.bytesToHex(digest.digest(), null);
        } catch (Throwable th) {
            th.printStackTrace();
            return "";
        }
    }
}
