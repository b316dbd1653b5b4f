/*
 * Wraps one SharedPreferences file under PREFS_NAME.
 */
package com.tv.base.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values in the app's preferences. get never returns null: a missing key gives "".
 */
public class PrefsStore {

    private static final String PREFS_NAME = "tv_store";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String get(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void put(Context context, String key, String value) {
        // apply writes to disk in the background; a get that follows sees the new value at once
        // from memory.
        prefs(context).edit().putString(key, value).apply();
    }
}
