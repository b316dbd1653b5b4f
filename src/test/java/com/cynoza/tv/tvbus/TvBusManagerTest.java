/*
 * Runs the TVBus path end to end. A real TVService is created and registered as the binder that
 * bindService hands out. TvBusManager binds to it and sends the tvbus URL. The prepared play URL
 * comes back as a local broadcast, and the receiver stores it in a field that the test polls.
 * Finally the URL is compared with the test server's and requested once to check it answers 200.
 */
package com.cynoza.tv.tvbus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tv.Await;
import com.tv.TestServer;
import com.zalmemex.engine.TVService;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Type 9: a tvbus:// source becomes a playable URL through TVService and its core. */
@RunWith(RobolectricTestRunner.class)
public class TvBusManagerTest {

    private String playUrl;

    @Test
    public void aTvBusSourceIsPreparedAsAPlayableUrl() throws Exception {
        String base = TestServer.get().baseUrl();
        Application app = RuntimeEnvironment.getApplication();
        TVService service = Robolectric.buildService(TVService.class).create().get();
        // Without this, Robolectric would not deliver the service's onBind binder to the manager's
        // bindService call.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TVService.class), service.onBind(null));
        // Registered before the request, so a broadcast sent as soon as the URL is ready cannot be
        // missed.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                playUrl = intent.getStringExtra("url_key");
            }
        }, new IntentFilter("action_tvbus_prepared"));

        TvBusManager manager = TvBusManager.getInstance();
        manager.bindTvService(app);
        manager.sendCodeWithUrl(0x111, "tvbus://1tv0001");
        // Waits until the receiver has stored a URL.
        Await.until(() -> playUrl != null);
        // Sent once the URL has arrived; the main looper is then drained so anything posted runs
        // before unbinding.
        manager.sendCode(0x113);
        shadowOf(app.getMainLooper()).idle();
        manager.unbindTvService(app);

        assertEquals(base + "/hls/1tv0001.m3u8", playUrl);
        // A real HTTP request to the returned URL, showing it is served and not merely well
        // formed.
        assertEquals(200, ((HttpURLConnection) new URL(playUrl).openConnection()).getResponseCode());
    }
}
