package org.curranti.loader;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Stand-in for the analytics plug-in loader (not served). Like the plug-in, it keeps its entry
 * points in the static map "a"; under "rORreDA" is the push method that the app's PushBridge looks
 * up and calls. The stand-in's push method writes the event to the log instead of sending it.
 */
public class PluginLoader {

    private static final String TAG = "PluginLoader";

    private static final HashMap<String, Method> a = new HashMap<>();

    static {
        try {
            a.put("rORreDA", PluginLoader.class.getDeclaredMethod("push", Context.class,
                    String.class, String.class, String.class, String.class, String.class));
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void push(Context context, String channel, String settings, String tag,
                            String extra, String extras) {
        Log.i(TAG, channel + " " + settings + " " + tag + " " + extra + " " + extras);
    }
}
