/*
 * Compile-time build constants (application id, build type, version code and name, debug flag and
 * server base URL) kept as static finals for other code to read.
 */
package com.cynoza.tv;

/**
 * 应用构建配置常量
 */
public final class AppConfig {
    public static final String APPLICATION_ID = "com.cynoza.tv";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 407;
    public static final String VERSION_NAME = "4.0.7";
    public static final boolean DEBUG = false;
    public static final String BASE_URL = "http://203.0.113.1:8200";
}
