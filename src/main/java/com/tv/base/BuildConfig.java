package com.tv.base;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.tv.base";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 407;
  public static final String VERSION_NAME = "4.0.7";
  public static final String SERVER_URL = "http://203.0.113.1:8200";
}
