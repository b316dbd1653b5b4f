package com.umeng.commonsdk;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics SDK's configuration (the SDK is not served). It records
 * nothing and sends nothing; it only lets the app start.
 */
public class UMConfigure {

    /**
     * Every argument is ignored here, unlike the Umeng SDK, whose init starts the SDK with this
     * app key and channel.
     */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }

    public static void setLogEnabled(boolean enabled) {
    }
}
