/*
 * A static slot for the Application.
 */
package com.tv.base.app;

import android.app.Application;
import android.content.Context;

/**
 * Holds the Application for code that has no Context of its own. The Application fills it first
 * thing in onCreate, before CachePaths and AppDatabase are loaded.
 */
public class AppContextHolder {

    /**
     * Not volatile; it is written once on the main thread during startup.
     */
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Context getContext() {
        // Null if called before init.
        return application;
    }
}
