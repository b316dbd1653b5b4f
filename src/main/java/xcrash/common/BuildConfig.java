package xcrash.common;

public final class BuildConfig {

    public static final String libName = "xcrash.lib";
    public static final String buildType = "release";

    public static final boolean debug = false;
}
