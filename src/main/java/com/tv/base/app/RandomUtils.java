/*
 * Random helpers share one Random instance.
 */
package com.tv.base.app;

import java.util.Random;

public class RandomUtils {

    /**
     * 62 characters, each equally likely at every position.
     */
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final Random RANDOM = new Random();

    /**
     * n letters and digits.
     */
    public static String randomString(int n) {
        // n of 0 gives "". A negative n makes the StringBuilder constructor throw.
        StringBuilder sb = new StringBuilder(n);
        for (int i = 0; i < n; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * A number from min to max, both included.
     */
    public static int randomInt(int min, int max) {
        // For example, randomInt(3, 5) is 3 + nextInt(3), which is 3, 4 or 5. max below min makes
        // the bound zero or negative, and nextInt then throws.
        return min + RANDOM.nextInt(max - min + 1);
    }
}
