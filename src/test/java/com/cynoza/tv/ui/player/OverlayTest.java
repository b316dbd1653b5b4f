/*
 * Checks what the player shows over the video: the channel info after UP, the blackout of a
 * forbidden channel, the login QR of a VIP channel, the banner of a shop channel and the lists
 * reloaded when VIP ends. Most tests start through player(), which launches the app and closes the
 * live menu. They then change the channel through pick() as the menu would, and read the player's
 * texts with shown(). One test drives ChannelForbidManager on its own and receives its ForbidInfo
 * on the EventBus through onForbidChanged. @After switches the reverse-key setting back off, since
 * the tests share it.
 */
package com.cynoza.tv.ui.player;

import static com.cynoza.tv.ui.login.Member.press;
import static com.cynoza.tv.ui.login.Member.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.cynoza.tv.R;
import com.cynoza.tv.host.Host;
import com.cynoza.tv.ui.login.Member;
import com.ksyun.media.player.KSYVideoView;
import com.tv.TestServer;
import com.tv.base.app.DateUtils;
import com.tv.base.app.SessionManager;
import com.tv.base.constant.AppConfig;
import com.tv.base.entities.bean.ForbidInfo;
import com.tv.base.entities.response.UserInfo;
import com.tv.cache.channel.ChannelViewModel;
import com.tv.cache.channel.SettingViewModel;
import com.tv.cache.database.AppDatabase;
import com.tv.cache.database.entity.LiveProgramEntity;
import com.tv.cache.model.ChanInfoModel;

import java.time.Duration;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import replacement.ReplacementServer;

/** The player's overlays: channel info, blackout, login QR, shop banner, and the lists after a VIP ends. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi-notouch-dpad")
public class OverlayTest {

    private Host host;
    /**
     * Written by onForbidChanged as "<forbid> <channelId>"; null until an event arrives.
     */
    private String forbidEvent;

    @After
    public void end() throws Exception {
        SettingViewModel.getInstance().getReverseKey().setValue("关闭");
        Member.end(host);
    }

    /**
     * UP plays the next channel and shows its number, name and the current and next programme
     * of the guide in the DB; with "reverse up/down keys" set, UP goes back, also to the channel it
     * had left before the menu picked another; the info hides after 5 s.
     */
    @Test
    public void channelUpDownShowsTheInfo() throws Exception {
        host = player();
        press(host, "UP");
        until(host, () -> shown().startsWith("PlayerActivity: 2 | CCTV-2 | "));
        // programme() reads the guide from the same DB using the current time, so the expected
        // text follows the clock.
        assertEquals("PlayerActivity: 2 | CCTV-2 | 当前节目：" + programme(2, true) + " | 下个节目："
                + programme(2, false), shown());

        SettingViewModel.getInstance().setReverseKey("打开");
        // Gives the new setting time to reach the player before the next key.
        host.settle(300);
        press(host, "UP");
        until(host, () -> shown().startsWith("PlayerActivity: 1 | CCTV-1 | "));
        // Picked from outside, channel 2 plays; the reversed UP then returns to channel 1, the
        // channel that was left before the pick.
        pick(2);
        until(host, () -> shown().startsWith("PlayerActivity: 2 | CCTV-2 | "));
        press(host, "UP");
        until(host, () -> ChannelViewModel.getInstance().getCurrentChannel().getValue().channelId == 1);
        // Five seconds of settling let the info hide, so CCTV-1 is no longer shown.
        host.settle(5000);
        assertFalse(shown(), shown().contains("CCTV-1"));
    }

    /** A channel in a forbidden window of /channelForbid/list (24: daily 00:00-23:59) shows the blackout, not the stream. */
    @Test
    public void forbiddenChannelShowsTheBlackout() throws Exception {
        host = player();
        pick(24);
        until(host, () -> shown().contains(" 24 | 北京卫视 | ")
                && shown().endsWith(" | 该频道当前时段暂停播出"));
        // After 3 s the video view is still not playing, so the blackout did not start the stream.
        host.settle(3000);
        assertFalse(((KSYVideoView) host.top().findViewById(R.id.media_ksy_video)).isPlaying());
    }

    /** A blackout under way (09:00-11:00 at 10:00) posts its end, which lifts it, at 11:00. */
    @Test
    public void aBlackoutUnderWayEndsByItself() throws Exception {
        host = new Host();
        ChannelForbidManager forbid = new ChannelForbidManager();
        EventBus.getDefault().register(this);
        // At 10:00, inside 09:00-11:00, the end is one hour away, so idling the manager's handler
        // looper (read from its private field) for one hour runs it.
        forbid.scheduleForbid("10:00", "09:00", "11:00", 24);
        shadowOf(((Handler) ReflectionHelpers.getField(forbid, "handler")).getLooper()).idleFor(Duration.ofHours(1));
        EventBus.getDefault().unregister(this);
        // false for channel 24 means the blackout was lifted.
        assertEquals("false 24", forbidEvent);
    }

    @Subscribe
    public void onForbidChanged(ForbidInfo info) {
        forbidEvent = info.isForbid() + " " + info.getChannelId();
    }

    /** A VIP channel while logged out shows the login QR of /member/authUrl over the player. */
    @Test
    public void vipChannelLoggedOutShowsTheLoginQr() throws Exception {
        host = player();
        ReplacementServer server = TestServer.get();
        // The last login uuid before the pick; a new one proves that the QR came from a fresh
        // /member/authUrl call.
        String before = server.lastLoginUuid();
        pick(50);
        View login = host.top().findViewById(R.id.m_player_login_view);
        until(host, () -> !Objects.equals(before, server.lastLoginUuid())
                && ((ImageView) login.findViewById(R.id.m_login_qr_code_iv)).getDrawable() != null);
        assertTrue(shown(), shown().endsWith(" | 会员影院 | 会员频道，请扫码登录后观看"));
    }

    /** A shop channel, once it plays, shows the banner of its shopUrl at the bottom. */
    @Test
    public void shopChannelShowsItsBanner() throws Exception {
        host = player();
        pick(60);
        ImageView banner = host.top().findViewById(R.id.media_iv_bottom_tel);
        until(host, () -> banner.isShown() && banner.getDrawable() != null);
    }

    /** When the saved user's VIP has ended, the player reloads the lists without the VIP filter (shop channels again). */
    @Test
    public void vipExpiryRefreshesTheChannelLists() throws Exception {
        host = Member.signedIn(true);
        // With VIP, shop channel 60 is absent from all channels; this wait makes sure the filtered
        // lists are loaded before the change.
        until(host, () -> channel(60) == null);
        UserInfo user = SessionManager.getInstance().getUserInfo();
        user.vip = false;
        // 86_400_000 ms is 24 hours, subtracted from AppConfig.getElapsedMillis() so the expiry
        // lies in the past on the same clock the app compares with.
        user.vipExpireTime = AppConfig.getElapsedMillis() - 86_400_000L; // ended yesterday by the server's clock
        // Saving the changed user is what the player reacts to by reloading the lists.
        SessionManager.getInstance().saveUserInfo(user);
        until(host, () -> channel(60) != null);
    }

    /** Starts the app (its server first) and closes the live menu over the player, which plays CCTV-1. */
    private Host player() throws Exception {
        host = Member.launch();
        // Waits until the live menu is up and CCTV-1 is shown, so that BACK closes the menu rather
        // than the player.
        until(host, () -> Member.top(host).startsWith("LiveMenuDialog: ") && shown().contains("CCTV-1"));
        press(host, "BACK");
        return host;
    }

    /** The player's texts on the screen. */
    private String shown() {
        // Returns the first window whose texts start with "PlayerActivity: ", with selection
        // brackets removed; it returns an empty string when there is none, so startsWith checks
        // fail and until keeps waiting.
        for (String window : host.screen()) {
            if (window.startsWith("PlayerActivity: ")) {
                return window.replaceAll("[\\[\\]]", "");
            }
        }
        return "";
    }

    /** Picks a channel as the live menu's channel list does. */
    private static void pick(int channelId) {
        ChanInfoModel channel = channel(channelId);
        if (channel == null) {
            // fail throws, so saveCurrentChannel is never called with null.
            fail("no channel " + channelId);
        }
        // Saving the current channel is what makes the player switch, as the live menu's list
        // does.
        ChannelViewModel.getInstance().saveCurrentChannel(channel);
    }

    private static ChanInfoModel channel(int channelId) {
        List<ChanInfoModel> channels = ChannelViewModel.getInstance().getAllChannels().getValue();
        for (ChanInfoModel channel : channels) {
            if (channel.channelId == channelId) {
                return channel;
            }
        }
        return null;
    }

    /** The programme on now (or next) of the channel in the DB, as the info shows it. */
    private static String programme(int channelId, boolean now) {
        // Times are zero-padded HH:mm, so comparing the strings orders them by time.
        String time = DateUtils.getCurrentTime("HH:mm");
        LiveProgramEntity found = null;
        for (LiveProgramEntity p : AppDatabase.getInstance().liveProgramDao().getProgramsByChannel(channelId)) {
            // For now, every programme that started at or before the time overwrites found, which
            // leaves the last such one in the DB's order; for next, only the first one starting
            // later is kept; at 19:45 with 19:30 and 20:00, now gives 19:30 and next gives 20:00.
            if (now ? p.getStartTime().compareTo(time) <= 0 : found == null && p.getStartTime().compareTo(time) > 0) {
                found = p;
            }
        }
        // When nothing matches, the info's own placeholder text is expected.
        return found == null ? "暂无节目信息" : found.getStartTime() + " 《" + found.getProgramName() + "》";
    }
}
