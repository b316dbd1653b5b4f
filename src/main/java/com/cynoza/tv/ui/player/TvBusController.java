/*
 * Links a PlayerActivity to the TVBus service through local broadcasts. Building the controller
 * registers a receiver for seven TVBus actions and binds the service; release unregisters, sends
 * code 275 and unbinds. The receiver maps each action to an index and acts only on prepared, by
 * playing the URL extra, and stop, by switching to the next source; init, start and quit are only
 * logged. The activity is held weakly and checked for null before each use.
 */
package com.cynoza.tv.ui.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tv.net.util.LogHelper;

import com.cynoza.tv.tvbus.TvBusManager;

import java.lang.ref.WeakReference;

public class TvBusController {

    /**
     * Weak, so a pending broadcast does not keep a finished activity reachable.
     */
    private WeakReference<PlayerActivity> activityRef;
    /**
     * Kept so release can unregister the same instance; release therefore needs the constructor to
     * have run first.
     */
    private TvBusBroadcastReceiver        receiver;

    public TvBusController(PlayerActivity activity) {
        activityRef = new WeakReference<>(activity);
        registerReceiver();
    }

    private void registerReceiver() {
        receiver = new TvBusBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_tvbus_init");
        intentFilter.addAction("action_tvbus_start");
        intentFilter.addAction("action_tvbus_prepared");
        intentFilter.addAction("action_tvbus_info");
        intentFilter.addAction("action_tvbus_stop");
        intentFilter.addAction("action_tvbus_quit");
        intentFilter.addAction("action_tvbus_rebind");
        // The activity is still strongly held by the caller during construction, so get() is
        // non-null here.
        LocalBroadcastManager.getInstance(activityRef.get()).registerReceiver(receiver, intentFilter);
        //绑定
        TvBusManager.getInstance().bindTvService(activityRef.get());
    }

    /**
     * Called when the player ends: its receiver goes too, so an ended player no longer hears TVBus.
     */
    public void release(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        // Sent before unbinding so it still reaches the bound service.
        TvBusManager.getInstance().sendCode(275);
        TvBusManager.getInstance().unbindTvService(context);
    }

    class TvBusBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogHelper.d("[TV_MONITOR] TvBusBroadcastReceiver --------> action = " + intent.getAction());
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            // Actions with no case, including rebind, keep -1 and match nothing in the second
            // switch.
            int actionId = -1;
            switch (action) {
                case "action_tvbus_init":
                    actionId = 0;
                    break;
                case "action_tvbus_start":
                    actionId = 1;
                    break;
                case "action_tvbus_prepared":
                    actionId = 2;
                    break;
                case "action_tvbus_info":
                    actionId = 3;
                    break;
                case "action_tvbus_stop":
                    actionId = 4;
                    break;
                case "action_tvbus_quit":
                    actionId = 5;
                    break;
            }

            switch (actionId) {
                case 0:
                    LogHelper.d("[TV_TVBUS] init");
                    break;
                case 1:
                    LogHelper.d("[TV_TVBUS] start");
                    break;
                case 2:
                    // Only a non-empty URL is played; a prepared broadcast without one is ignored.
                    String url = intent.getStringExtra(TvBusManager.URL_KEY);
                    if (!TextUtils.isEmpty(url)) {
                        LogHelper.d("[TV_TVBUS] tvbus地址：" + url);
                        if (activityRef.get() != null) {
                            activityRef.get().playUrl(url);
                        }
                    }
                    break;
                case 3:
                    break;
                case 4:
                    LogHelper.d("[TV_TVBUS] tvbus视频源失效:");
                    LogHelper.d("[TV_MONITOR] [当前频道失效] 换源");
                    if (activityRef.get() != null) {
                        // Treats a stopped stream as a dead source and moves the player to its
                        // next source.
                        activityRef.get().playNextSource();
                    }
                    break;
                case 5:
                    LogHelper.d("[TV_TVBUS] quit");
                    break;
            }
        }
    }
}
