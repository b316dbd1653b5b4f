/*
 * Holds app-wide constants and shared mutable static state: storage keys, a process-name suffix,
 * mode numbers, and the fields `ip`, `appId`, `pendingTag` and `chnId`. The six `*_DATE_KEY` keys
 * are computed once at class load by passing fixed names through `Md5Utils.getStringMd5`.
 * `getElapsedMillis` builds a running clock from two static fields that callers must set together.
 */
package com.tv.base.constant;

import android.content.Context;
import android.os.SystemClock;

import com.tv.base.app.Md5Utils;

import java.io.File;

public class AppConfig {
    /**
     * Computed once when the class loads, so every reader sees the same key string for the process
     * lifetime.
     */
    public static final String DID_DATE_KEY      = Md5Utils.getStringMd5("did.date");
    public static final String CDID_DATE_KEY     = Md5Utils.getStringMd5("cdid.date");
    public static final String USER_INFO_DATE_KEY= Md5Utils.getStringMd5("user_info.date");
    public static final String AREA_CODE_DATE_KEY= Md5Utils.getStringMd5("area_code.date");
    public static final String CHANNEL_DATE_KEY  = Md5Utils.getStringMd5("channel.date");
    public static final String PROGRAM_DATE_KEY  = Md5Utils.getStringMd5("program.date");
    public static String ip = null;

    public static File getFilesDirectory(Context context) {
        return context.getFilesDir();
    }

    /**
     * These statics are plain mutable fields with no synchronization, shared by every reader in
     * the process.
     */
    public static int appId = 0;
    public static String pendingTag = null;
    public static int chnId = 0;

    public static final String BOOT_START_KEY = "boot_start";

    /**
     * Mode numbers run 1 to 4 in order, so a count of 1 to 4 can be compared directly with them.
     */
    public static final int MODE_SINGLE = 1;
    public static final int MODE_DOUBLE = 2;
    public static final int MODE_TRIPLE = 3;
    public static final int MODE_QUAD = 4;

    public static final String RESERVED_KEY = "rORreDA";

    /**
     * The leading colon follows the Android convention for a process private to the app.
     */
    public static final String PROCESS_SUFFIX = ":zbtv";

    public static long baseElapsedMillis = 0;
    public static long startElapsedMillis = 0;

    /**
     * Adds the time since `startElapsedMillis` to `baseElapsedMillis`; with base 5000, start 1000
     * and `elapsedRealtime` 4000 it returns 8000. It uses the monotonic since-boot clock, so
     * wall-clock changes do not affect it; with both fields still 0 it simply returns time since
     * boot.
     */
    public static long getElapsedMillis(){
        return baseElapsedMillis + (SystemClock.elapsedRealtime() - startElapsedMillis);
    }


}
