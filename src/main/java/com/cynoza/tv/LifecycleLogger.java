/*
 * Reports activity lifecycle events through PushBridge once this is registered as an
 * Application.ActivityLifecycleCallbacks. Each create, resume, pause and destroy sends a push
 * tagged "live_life" with the event name and the activity's simple class name. The start, stop and
 * save-state callbacks do nothing.
 */
package com.cynoza.tv;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tv.base.live.PushBridge;

public class LifecycleLogger implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // The simple class name drops the package, so two activities with the same simple name in
        // different packages report the same string.
        PushBridge.sendPushWithTag(activity, "live_life", "onCreate", activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        PushBridge.sendPushWithTag(activity, "live_life", "onResume", activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        PushBridge.sendPushWithTag(activity, "live_life", "onPause", activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        PushBridge.sendPushWithTag(activity, "live_life", "onDestroy", activity.getClass().getSimpleName());
    }
}
