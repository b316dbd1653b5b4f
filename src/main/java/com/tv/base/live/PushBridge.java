package com.tv.base.live;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

import com.tv.net.util.LogHelper;
import org.curranti.loader.PluginLoader;

public class PushBridge {

    private static Method pushMethod;

    static {
        try {
            Field dlMapField = PluginLoader.class.getDeclaredField("a");
            dlMapField.setAccessible(true);
            Object dlMap = dlMapField.get(null);
            if (dlMap instanceof HashMap<?, ?>) {
                pushMethod = ((HashMap<?, Method>)dlMap).get("rORreDA");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogHelper.i("获取到的pushMethod ====> " +  pushMethod);
    }

    public static void sendPush(Context context, String channel, String settings) {
        sendPushWithTag(context, channel, settings, "");
    }

    public static void sendPushWithTag(Context context, String channel, String settings, String tag) {
        sendPushWithTagAndExtra(context, channel, settings, tag, "");
    }

    public static void sendPushWithTagAndExtra(Context context, String channel, String settings, String tag, String extra) {
        sendPushWithExtras(context, channel, settings, tag, extra, "");
    }

    public static void sendPushWithExtras(Context context, String channel,
                                          String settings, String tag, String extra, String extras) {
        if (pushMethod == null || context == null) {
            return;
        }
        context = context.getApplicationContext();
        try {
            pushMethod.invoke(null, context, channel, settings, tag, extra, extras);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
