package com.umeng.analytics;

/**
 * Stand-in for the Umeng analytics SDK's page tracking (the SDK is not served). It records
 * nothing and sends nothing.
 */
public class MobclickAgent {

    public enum PageMode {
        AUTO,
        MANUAL
    }

    /**
     * The mode is ignored here, unlike the Umeng SDK, which switches its page tracking between
     * automatic and manual.
     */
    public static void setPageCollectionMode(PageMode mode) {
    }
}
