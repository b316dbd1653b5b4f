/*
 * Declares log tag strings for grouping log output by area. Every tag except `TAG_OKHTTP` is a
 * bracketed label ending in a space, meant to be placed before message text.
 */
package com.tv.base.log;

public class LogTag {

    /**
     * Unlike the other tags, this one has no brackets or trailing space, so it reads as a bare tag
     * name rather than a message prefix.
     */
    public static final String TAG_OKHTTP = "OkHttpUtils";
    public static final String TAG_API = "[TV_API] ";

    public static final String TAG_IO = "[TV_IO] ";
    public static final String TAG_SQLITE = "[TV_SQLITE] ";
    public static final String TAG_UI = "[TV_UI] ";
    public static final String TAG_DATA = "[TV_DATA] ";

    /**
     * These bracketed tags each end in a space, so joining one directly to a message keeps the
     * label and the text apart, as in "[TV_BURY] event sent".
     */
    public static final String TAG_BURY = "[TV_BURY] ";
    public static final String TAG_CRASH = "[TV_CRASH] ";
    public static final String TAG_MONITOR = "[TV_MONITOR] ";
    public static final String TAG_AD = "[TV_AD] ";
    public static final String TAG_TRANSFER = "[TV_TRANSFER] ";
    public static final String TAG_TVBUS = "[TV_TVBUS] ";
    public static final String TAG_MEMORY = "[TV_MEMORY] ";

    public static final String TAG_DEBUG = "[TV_DEBUG] ";
    public static final String TAG_USB = "[TV_USB] ";
    public static final String TAG_MEDIA_PLAYER = "[TV_MEDIA_PLAYER] ";
    public static final String TAG_TIME = "[TV_TIME] ";
    public static final String TAG_RECEIVER = "[TV_RECEIVER] ";
    public static final String TAG_LOAD_PIC = "[TV_LOAD_PIC] ";
    public static final String TAG_APP_CACHE = "[TV_APP_CACHE] ";
    public static final String TAG_APP_TIME = "[TV_APP_TIME] ";
    public static final String TAG_TRAIL = "[TV_TRAIL] ";
}
