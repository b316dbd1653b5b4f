/*
 * Drives the quick settings dialog that MENU opens over the player, and checks its texts, the
 * telemetry the app writes to the log under the tag PluginLoader, the decode mode in
 * SettingViewModel and the favourites in CollectionViewModel. BACK first closes the live menu that
 * starts over the player, so that MENU reaches the player. The host is kept in a field so that
 * @After ends the app even when a test fails.
 */
package com.cynoza.tv.ui.menu;

import static com.cynoza.tv.ui.login.Member.top;
import static com.cynoza.tv.ui.login.Member.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.cynoza.tv.host.Host;
import com.cynoza.tv.ui.login.Member;
import com.tv.cache.channel.CollectionViewModel;
import com.tv.cache.channel.SettingViewModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi-notouch-dpad")
public class SettingDialogTest {

    private Host host;

    @After
    public void end() throws Exception {
        Member.end(host);
    }

    /**
     * MENU opens the quick settings over the player: picking 源2 plays the channel's second
     * source (and the source list, entered again, comes back to it), a feedback row is sent as telemetry, 硬解 becomes the decode mode, and 收藏 while
     * logged out opens the login dialog, restored with one login page after a configuration change.
     */
    @Test
    public void quickSettingsLoggedOut() throws Exception {
        host = Member.openMenu();
        Member.press(host, "BACK", "MENU");
        // The first window of host.screen() is the dialog; brackets mark the source that is
        // playing.
        assertEquals("SettingDialog: 收藏 | [源1] | 源2 | 源3 | 播放卡顿 | 换台较慢 | 操作卡顿 | 播放黑屏 | 经常闪退 | 音画异步"
                + " | 智能解码 | 硬解 | 软解", host.screen().get(0));
        // DOWN moves to 源2; its event carries channel 1 and that source's raw value 3001.
        Member.press(host, "DOWN", "CENTER");
        assertTrue(pushed("live_play_channel 1 1 3001 "));
        Member.press(host, "RIGHT", "CENTER");
        assertTrue(pushed("live_feedback 播放卡顿 "));
        // RIGHT and DOWN go from the feedback column to 硬解 in the decode column.
        Member.press(host, "RIGHT", "DOWN", "CENTER");
        assertEquals("硬解", SettingViewModel.getInstance().getDecodeMode().getValue());
        Member.press(host, "LEFT", "LEFT");
        assertTrue(host.screen().get(0), host.screen().get(0).contains(" | 源1 | [源2] | ")); // back on the source picked
        // LEFT reaches 收藏; without a login it opens LoginDialog instead of adding a favourite.
        Member.press(host, "LEFT", "CENTER");
        until(host, () -> top(host).startsWith("LoginDialog: CCTV-1 | 会员频道，请扫码登录后观看"));
        host.top().recreate(); // a configuration change: the dialog is restored with one login page
        host.settle(500);
        until(host, () -> host.screen().stream().anyMatch(window -> window.startsWith("LoginDialog: CCTV-1")));
        // Counting the children of the fragment tagged login_dialog shows that the login page was
        // not added again on restore.
        assertEquals(1, ((FragmentActivity) host.top()).getSupportFragmentManager().findFragmentByTag("login_dialog")
                .getChildFragmentManager().getFragments().size());
    }

    /**
     * Signed in, 收藏 adds the playing channel to the favourites (/collect/add) and removes it
     * again (/collect/cancel), also when the dialog closes before the server answers.
     */
    @Test
    public void favouriteSignedIn() throws Exception {
        host = Member.signedIn(false);
        // Closes the live menu, opens the quick settings and presses 收藏 once, which adds channel
        // 1.
        Member.press(host, "BACK", "MENU", "LEFT", "CENTER");
        until(host, () -> CollectionViewModel.getInstance().findChannel(1) != null);
        // The second press removes the channel; the dialog is dismissed right after and its
        // transaction run at once, so the dialog is gone before /collect/cancel answers.
        assertTrue(host.click("m_setting_favorite_ll"));
        FragmentManager fm = ((FragmentActivity) host.top()).getSupportFragmentManager();
        ((DialogFragment) fm.findFragmentByTag(SettingDialog.class.getName())).dismiss();
        fm.executePendingTransactions();
        until(host, () -> CollectionViewModel.getInstance().findChannel(1) == null);
    }

    /** The app ends while the quick settings are open: their countdown finds nothing to close. */
    @Test
    public void appEndsUnderQuickSettings() throws Exception {
        host = Member.openMenu();
        Member.press(host, "BACK", "MENU");
        host.close();
        // Ten seconds of main-looper time run the dialog's countdown after the app has ended; the
        // test passes when nothing throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    /**
     * Matches by prefix; the trailing space in the tested events keeps a longer value from
     * matching.
     */
    private static boolean pushed(String event) {
        return ShadowLog.getLogsForTag("PluginLoader").stream().anyMatch(log -> log.msg.startsWith(event));
    }
}
