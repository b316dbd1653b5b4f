/*
 * Broadcast receiver that, on API 19 and above, passes connectivity-change broadcasts to
 * NetworkUtils.refreshNetworkState and ignores any other action.
 */
package com.tv.base.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;

import com.tv.base.app.NetworkUtils;

import java.util.Objects;

public class NetworkStateReceive extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String action = intent.getAction();
            // Objects.equals accepts a null action without throwing.
            if(Objects.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)){
                NetworkUtils.refreshNetworkState();
            }
        }
    }

}
