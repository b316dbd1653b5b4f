/*
 * Launches the app through Member and checks that the splash screen gives way to the player, with
 * the live menu on top. It also checks that ending the app removes every local broadcast receiver
 * that the app registered. The host field is shared with the @After method, so the app is ended
 * even when an assertion fails first.
 */
package com.cynoza.tv.ui.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cynoza.tv.SplashActivity;
import com.cynoza.tv.host.Host;
import com.cynoza.tv.ui.login.Member;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    private Host host;

    /** Ends the app, whose player would otherwise go on playing beside the next tests' apps. */
    @After
    public void end() throws Exception {
        Member.end(host);
    }

    /**
     * The launcher shows the splash, and when it returns the live menu opens over the player;
     * the player's TVBus receiver ends with it.
     */
    @Test
    public void splashThenLiveMenu() throws Exception {
        // The receivers map of the application's LocalBroadcastManager is read by reflection. Its
        // size before launch is the baseline for the last assertion, so a receiver still
        // registered after the end shows up as a larger count.
        Map<?, ?> receivers = ReflectionHelpers.getField(LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()), "mReceivers");
        int before = receivers.size();
        host = Member.launch();
        assertEquals(SplashActivity.class, host.top().getClass());
        // The splash must hand over within the 3000 given to settle; after that, the top activity
        // has to be the player.
        host.settle(3000);
        assertEquals(PlayerActivity.class, host.top().getClass());
        // Square brackets are stripped from the first screen line, so the prefix check sees only
        // the dialog name and its tab titles joined by " | ".
        String menu = host.screen().get(0).replaceAll("[\\[\\]]", "");
        assertTrue(menu, menu.startsWith("LiveMenuDialog: 频道 | 会员 | 自建 | 设置 | 关于"));
        Member.end(host);
        // The count is compared after the app has ended, so the player's receiver must be gone by
        // then.
        assertEquals(before, receivers.size());
    }
}
