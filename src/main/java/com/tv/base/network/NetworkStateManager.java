/*
 * Singleton lifecycle observer that keeps a connectivity broadcast receiver registered between
 * resume and pause. ON_RESUME creates a new NetworkStateReceive and registers it on the
 * application context for CONNECTIVITY_ACTION. ON_PAUSE unregisters that same instance. The
 * receiver field is the state the two callbacks share, so they depend on resume running before
 * pause.
 */
package com.tv.base.network;

import android.content.IntentFilter;
import android.net.ConnectivityManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.tv.base.app.AppContextHolder;

public class NetworkStateManager implements LifecycleObserver {
    //单例模式
    private final static NetworkStateManager INSTANCE = new NetworkStateManager();

    public static NetworkStateManager getInstance() {
        return INSTANCE;
    }

    private NetworkStateManager() {

    }

    /**
     * Holds the receiver from the latest onResume, so onPause unregisters the exact object that
     * was registered.
     */
    private NetworkStateReceive receiver;

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause(){
        //当app对用户不可见时，注销网络变化监听
        AppContextHolder.getContext().getApplicationContext().unregisterReceiver(receiver);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume(){
        //当app对用户可见，注册广播监听网络变化
        receiver = new NetworkStateReceive();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        AppContextHolder.getContext().getApplicationContext().registerReceiver(receiver ,filter);
    }
}
