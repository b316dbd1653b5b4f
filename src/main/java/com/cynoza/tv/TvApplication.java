/*
 * Sets up the app-wide context holders, then the base application, then registers a lifecycle
 * logger for every activity.
 */
package com.cynoza.tv;

import com.blankj.utilcode.util.Utils;
import com.tv.base.app.AppContextHolder;
import com.tv.base.app.DeviceIdentity;
import com.tv.base.ui.BaseApplication;

/**
 * The app's Application (named in the manifest). It fills AppContextHolder before anything else
 * runs, since CachePaths and AppDatabase read it when they are first loaded, and hands itself to
 * utilcodex (whose own start-up provider is not in this manifest).
 */
public class TvApplication extends BaseApplication {

    @Override
    public void onCreate() {
        AppContextHolder.init(this);
        Utils.init(this);
        // Placed after both init calls so the base class's onCreate already sees them filled.
        super.onCreate();
        registerActivityLifecycleCallbacks(new LifecycleLogger());
    }

    /**
     * The channel given to the analytics SDK: the device channel id the server assigned.
     */
    @Override
    protected String getChannel() {
        // Read from DeviceIdentity each time it is asked.
        return DeviceIdentity.getChannel(this);
    }
}
