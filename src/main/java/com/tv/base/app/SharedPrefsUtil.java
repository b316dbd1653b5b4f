/*
 * Each getter reads one key of the tv_settings preferences file and each setter writes it with
 * apply.
 */
package com.tv.base.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's settings (decode mode, reverse up/down keys) and the zipcode the server gave.
 */
public class SharedPrefsUtil {

    private static final String PREFS_NAME = "tv_settings";
    private static final String KEY_ZIPCODE = "zipcode";
    private static final String KEY_DECODE_MODE = "decode_mode";
    private static final String KEY_REVERSE_KEY = "reverse_key";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getZipcode(Context context) {
        // "" when the server has not given a zipcode yet.
        return prefs(context).getString(KEY_ZIPCODE, "");
    }

    public static void setZipcode(Context context, String zipcode) {
        prefs(context).edit().putString(KEY_ZIPCODE, zipcode).apply();
    }

    public static String getDecodeMode(Context context, String defaultMode) {
        // The caller supplies the default, so a user who never chose a mode gets the caller's
        // value, and that value is never stored.
        return prefs(context).getString(KEY_DECODE_MODE, defaultMode);
    }

    /**
     * apply stores the value asynchronously; later reads in this process see it at once.
     */
    public static void saveDecodeMode(Context context, String mode) {
        prefs(context).edit().putString(KEY_DECODE_MODE, mode).apply();
    }

    public static String getReverseKey(Context context, String defaultState) {
        // Stored as a string like the decode mode; the caller's default applies until
        // saveReverseKey is called.
        return prefs(context).getString(KEY_REVERSE_KEY, defaultState);
    }

    public static void saveReverseKey(Context context, String state) {
        prefs(context).edit().putString(KEY_REVERSE_KEY, state).apply();
    }
}
