/*
 * Reads and logs whether a network is connected.
 */
package com.tv.base.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tv.net.util.LogHelper;

public class NetworkUtils {

    /**
     * Reads the active network again after a connectivity broadcast.
     */
    public static void refreshNetworkState() {
        // Needs AppContextHolder to have been initialised, or getContext returns null.
        ConnectivityManager cm = (ConnectivityManager) AppContextHolder.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // If there is no ConnectivityManager or no active network, the state is logged as not
        // connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        LogHelper.i("network connected=" + (info != null && info.isConnected()));
    }
}
