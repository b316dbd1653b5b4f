/*
 * Offers static v, d, i, w and e calls, each with an optional tag and exception, all gated by the
 * LOG_ENABLE flag. An enabled call only passes the message through buildMsg and drops the result.
 * The tag and exception are not used, and nothing is written to the Android log.
 */
package com.tv.net.util;

import android.util.Log;

/**
 * 日志帮助类
 */
public class LogHelper {
  private static final String TAG = "OkHttpUtils";
  private static boolean LOG_ENABLE = true;

  private static String buildMsg(String msg) {
    // Concatenating with an empty string turns a null message into the text "null" instead of
    // throwing.
    return "" + msg;
  }

  public static void v(String msg) {
    if (LOG_ENABLE) {
      buildMsg(msg);
    }
  }

  public static void d(String msg) {
    if (LOG_ENABLE) {
      buildMsg(msg);
    }
  }

  public static void i(String msg) {
    if (LOG_ENABLE) {
      buildMsg(msg);
    }
  }

  public static void w(String msg) {
    if (LOG_ENABLE) {
      buildMsg(msg);
    }
  }

  public static void e(String msg) {
    if (LOG_ENABLE) {
      buildMsg(msg);
    }
  }

  public static void v(String tag, String msg) {
    if (LOG_ENABLE) {
      buildMsg(msg);
    }
  }

  public static void d(String tag, String msg) {
    // Unlike the other overloads, this one also asks Log.isLoggable whether DEBUG is enabled for
    // the given tag before building the message.
    if (LOG_ENABLE && Log.isLoggable(tag, Log.DEBUG)) {
      buildMsg(msg);
    }
  }

  public static void i(String tag, String msg) {
    if (LOG_ENABLE) {
      buildMsg(msg);
    }
  }

  @SuppressWarnings("unused")
  public static void w(String tag, String msg) {
    if (LOG_ENABLE) {
      buildMsg(msg);
    }
  }

  public static void e(String tag, String msg) {
    if (LOG_ENABLE) {
      buildMsg(msg);
    }
  }

  public static void w(String msg, Exception e) {
    if (LOG_ENABLE) {
      buildMsg(msg);
    }
  }

  @SuppressWarnings("unused")
  public static void e(String msg, Exception e) {
    if (LOG_ENABLE) {
      buildMsg(msg);
    }
  }

  @SuppressWarnings("unused")
  public static void w(String tag, String msg, Exception e) {
    if (LOG_ENABLE) {
      buildMsg(msg);
    }
  }

  @SuppressWarnings("unused")
  public static void e(String tag, String msg, Exception e) {
    if (LOG_ENABLE) {
      buildMsg(msg);
    }
  }
}
