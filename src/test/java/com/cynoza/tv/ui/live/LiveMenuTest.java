/*
 * Exercises the live menu over PlayerActivity: the function pages and auto close, channel rows
 * with programmes and tips, the four-day guide, settings and the 关于 QR. Checks read the top
 * window's text, where " | " joins the visible texts and brackets mark selected items. That text
 * is compared with the app database and the test server's data. Most tests start from menu();
 * settings starts from a signed-in user. Settings and the block-rule test restore what they change
 * in finally blocks, so later tests see the defaults.
 */
package com.cynoza.tv.ui.live;

import static com.cynoza.tv.ui.login.Member.press;
import static com.cynoza.tv.ui.login.Member.top;
import static com.cynoza.tv.ui.login.Member.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.cynoza.tv.R;
import com.cynoza.tv.host.Host;
import com.cynoza.tv.ui.login.Member;
import com.cynoza.tv.ui.player.PlayerActivity;
import com.tv.TestServer;
import com.tv.base.app.DateUtils;
import com.tv.base.app.SessionManager;
import com.tv.base.app.SharedPrefsUtil;
import com.tv.cache.channel.ChannelViewModel;
import com.tv.cache.channel.ProvinceManager;
import com.tv.cache.channel.SettingViewModel;
import com.tv.cache.database.AppDatabase;
import com.tv.cache.database.entity.LiveProgramEntity;
import com.tv.cache.database.entity.ProvinceEntity;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi-notouch-dpad")
public class LiveMenuTest {

    private Host host;

    @After
    public void end() throws Exception {
        Member.end(host);
    }

    private void menu() throws Exception {
        host = Member.launch();
        // The menu is ready once a selected item is followed by a selected CCTV row.
        until(host, () -> host.screen().get(0).contains("] | [CCTV-"));
    }

    /** Presses the key (at most 20 times) until the menu shows the text. */
    private void pressUntil(String key, String text) throws Exception {
        // The text is checked before each press, so nothing is pressed when it already shows; 20
        // presses bound the search.
        for (int i = 0; i < 20 && !host.screen().get(0).contains(text); i++) {
            press(host, key);
        }
        assertTrue(host.screen().get(0), host.screen().get(0).contains(text));
    }

    /**
     * The function list opens one page per item, the menu closes itself after 10 s without a
     * key on the channel page, and block 1011's rule "0" hides 自建.
     */
    @Test
    public void functionPagesAutoCloseAndOwnSwitch() throws Exception {
        menu();
        // LEFT twice reaches the function list from the channel page; each DOWN then moves one
        // page: 会员, 自建, 设置, 关于.
        press(host, "LEFT", "LEFT", "DOWN");
        assertTrue(top(host), top(host).endsWith("| 会员频道，请扫码登录后观看"));
        press(host, "DOWN");
        assertTrue(top(host), top(host).endsWith("| 开通会员即可使用自建频道 | 立即开通"));
        press(host, "DOWN");
        assertTrue(top(host), top(host).contains("关于 | 反转上下键 | 关闭 | 省份设置 | 浙江"));
        press(host, "DOWN");
        assertTrue(top(host), top(host).endsWith("关于 | 扫码关注，获取帮助"));
        // 11 s is longer than the 10 s auto-close delay.
        host.settle(11000); // not on the channel page: it stays
        // Four UPs go back from 关于 to the channel page.
        press(host, "UP", "UP", "UP", "UP");
        assertTrue(top(host), top(host).contains("收藏频道 | 央视"));
        host.settle(11000);
        assertEquals(PlayerActivity.class, host.top().getClass());
        assertTrue(top(host), top(host).startsWith("PlayerActivity:"));

        ReplacementServer server = TestServer.get();
        // The rule is set before CENTER reopens the menu, and the default "1" is restored even if
        // the wait fails.
        server.setBlockRule(1011, "0");
        try {
            press(host, "CENTER");
            // No 自建 between 会员 and 设置.
            until(host, () -> top(host).startsWith("LiveMenuDialog: 频道 | 会员 | 设置 | 关于 | 收藏频道"));
        } finally {
            server.setBlockRule(1011, "1");
        }
    }

    /**
     * Each channel row shows its current programme from the database; a picked channel
     * plays and the menu closes; the empty favourites and own categories show their tips, a
     * blacked-out channel (24) its tip and a VIP channel, logged out, the login tip. A menu that
     * the system made again (no-argument constructor: no blackout list) moves through its rows.
     */
    @Test
    public void channelsTipsAndPick() throws Exception {
        menu();
        int playing = ChannelViewModel.getInstance().getCurrentChannel().getValue().channelId;
        LiveProgramEntity now = AppDatabase.getInstance().liveProgramDao()
                .getCurrentProgram(playing, DateUtils.getCurrentTime("HH:mm"));
        assertTrue(host.screen().get(0), host.screen().get(0).contains("[CCTV-" + playing + "] | [" + now.getProgramName() + "]"));
        // Chooses a neighbour that exists: CCTV-17 is the last channel row, so below 17 the pick
        // moves down and at 17 up; for example 5 gives 6 and 17 gives 16.
        int picked = playing < 17 ? playing + 1 : playing - 1;
        press(host, playing < 17 ? "DOWN" : "UP", "CENTER");
        until(host, () -> top(host).startsWith("PlayerActivity: " + picked + " | CCTV-" + picked));
        assertEquals(picked, ChannelViewModel.getInstance().getCurrentChannel().getValue().channelId);

        // CENTER on the player reopens the menu on the channel now playing.
        press(host, "CENTER");
        until(host, () -> host.screen().get(0).contains("[CCTV-" + picked + "]"));
        press(host, "LEFT");
        pressUntil("DOWN", "[会员]");
        press(host, "RIGHT"); // into the channel column's selected row, not 节目单 below it
        assertTrue(host.screen().get(0), host.screen().get(0).contains("| [专享] |"));
        assertTrue(top(host), top(host).endsWith("| 会员频道，请扫码登录后观看"));
        press(host, "LEFT");
        pressUntil("UP", "[收藏频道]");
        // Favourites start empty in a fresh run, so the count is 0 and the tip shows.
        assertTrue(top(host), top(host).endsWith("收藏频道 | 0个频道 | 央视 | 卫视 | 浙江频道 | 地方 | 会员 | 购物 | 自建频道"
                + " | 暂无收藏频道，按菜单键可收藏当前频道"));
        pressUntil("DOWN", "[自建频道]");
        assertTrue(top(host), top(host).endsWith("| 暂无自建频道，可在「自建」中添加"));
        pressUntil("UP", "[卫视]");
        press(host, "RIGHT");
        pressUntil("DOWN", "[北京卫视]");
        assertTrue(top(host), top(host).endsWith("| 该频道当前时段暂停播出"));

        press(host, "BACK");
        // Built with the no-argument constructor, as after the system recreates it, so it has no
        // blackout list; it must still open on the playing channel and move between rows.
        new LiveMenuDialog().show(((PlayerActivity) host.top()).getSupportFragmentManager(), "again");
        until(host, () -> host.screen().get(0).contains("[CCTV-" + picked + "]"));
        press(host, "UP");
        // UP moves one row above the picked channel.
        assertTrue(host.screen().get(0), host.screen().get(0).contains("[CCTV-" + (picked - 1) + "]"));
    }

    /**
     * 节目单 opens the guide of the focused channel: today from the database with the live
     * programme marked, tomorrow, the day after and yesterday from /channelItem/find.
     */
    @Test
    public void guideOverFourDays() throws Exception {
        menu();
        // CCTV-17 is the last channel row, so the DOWN after it focuses 节目单 and opens that
        // channel's guide.
        pressUntil("DOWN", "[CCTV-17]");
        press(host, "DOWN");
        StringBuilder guide = new StringBuilder();
        // The expected text is " | start | name" for each of channel 17's programmes, in database
        // order.
        for (LiveProgramEntity p : AppDatabase.getInstance().liveProgramDao().getProgramsByChannel(17)) {
            guide.append(" | ").append(p.getStartTime()).append(" | ").append(p.getProgramName());
        }
        // The guide is ready when it starts at 00:00 and marks the live programme.
        until(host, () -> top(host).contains("| < 返回 | 00:00 |") && top(host).contains("直播中"));
        // With the 直播中 mark dropped, today's list must equal the database's list.
        assertTrue(top(host), top(host).replace(" | 直播中", "").endsWith("< 返回" + guide));
        String[] keys = {"DOWN", "DOWN", "UP", "UP", "UP"}; // tomorrow, the day after, tomorrow, today, yesterday
        for (int i = 0; i < keys.length; i++) {
            // Only the fourth press, index 3, returns to today, so only then must 直播中 appear; the
            // other days must not have it.
            boolean today = i == 3;
            press(host, keys[i]);
            until(host, () -> top(host).contains("直播中") == today && top(host).contains("| < 返回 | 00:00 |"));
            // The server's lists for the other days equal the database's, so one expected string
            // serves all four days.
            assertTrue(top(host), top(host).replace(" | 直播中", "").endsWith("< 返回" + guide));
        }
    }

    /**
     * The settings page saves reverse keys and decode mode, a new province renames the
     * province category and reloads the channels, and log out asks first (我再想想 keeps the
     * user) and then clears the session; the page, entered again, shows its first tab.
     */
    @Test
    public void settings() throws Exception {
        host = Member.signedIn(false);
        try {
            // From the 会员 page, DOWN twice reaches 设置; the test then moves to the reverse-key
            // switch and turns it on.
            press(host, "DOWN", "DOWN", "RIGHT", "RIGHT", "CENTER");
            until(host, () -> top(host).contains("反转上下键 | 打开"));
            // The choice must be saved to shared preferences, not only shown.
            assertEquals("打开", SharedPrefsUtil.getReverseKey(RuntimeEnvironment.getApplication(), "关闭"));

            press(host, "RIGHT", "DOWN", "RIGHT");
            pressUntil("DOWN", "[广东]");
            press(host, "CENTER");
            // Gives the channels time to reload under the new province before the channel page is
            // read.
            host.settle(2500);
            press(host, "UP", "UP", "UP", "RIGHT");
            // The province category is now named after 广东.
            until(host, () -> top(host).contains("卫视 | 广东频道 | 地方"));
            pressUntil("DOWN", "[广东频道]");
            assertTrue(top(host), top(host).contains("| 74 | 广东珠江 | 75 | 广东体育 | 76 | 广东公共 | 77 | 广东新闻"));

            press(host, "LEFT", "LEFT", "DOWN", "DOWN", "DOWN", "RIGHT");
            pressUntil("DOWN", "[解码方式]");
            press(host, "RIGHT", "DOWN", "CENTER");
            until(host, () -> top(host).contains("解码方式 | 硬解"));
            assertEquals("硬解", SharedPrefsUtil.getDecodeMode(RuntimeEnvironment.getApplication(), ""));

            press(host, "RIGHT");
            pressUntil("DOWN", "[退出登录]");
            press(host, "CENTER");
            until(host, () -> top(host).contains("退出登录后，将无法享受全部频道等权益"));
            // 我再想想 closes the dialog and keeps the user signed in.
            assertTrue(host.click("我再想想"));
            host.settle(500);
            assertNotNull(SessionManager.getInstance().getUserInfo());
            // CENTER on 退出登录, which still has the focus, asks again.
            press(host, "CENTER");
            until(host, () -> top(host).contains("退出登录后，将无法享受全部频道等权益"));
            assertTrue(host.click("退出登录"));
            // Once signed out, the 会员 page shows the login tip again.
            until(host, () -> top(host).endsWith("| 会员频道，请扫码登录后观看"));
            assertNull(SessionManager.getInstance().getUserInfo());
            press(host, "DOWN", "DOWN"); // back on 设置: its first tab, hidden by the others, shows again
            assertTrue(top(host), top(host).endsWith("| 检查更新 | 当前版本：V4.0.7 | 打开 | 关闭"));
        } finally {
            // Restores the defaults because the singletons and preferences outlive this test; 浙江
            // is the province the other tests expect.
            SettingViewModel.getInstance().setReverseKey("关闭");
            SettingViewModel.getInstance().setDecodeMode(SettingViewModel.MODE_SMART_DECODE);
            ProvinceManager.saveProvince(new ProvinceEntity(0, "33", "浙江", true));
        }
    }

    /** The 关于 page shows the QR image of block 1010. */
    @Test
    public void aboutShowsQr() throws Exception {
        menu();
        press(host, "LEFT", "LEFT", "UP");
        pressUntil("DOWN", "[关于]");
        // The image loads asynchronously; the test passes once it has a drawable.
        until(host, () -> ((ImageView) host.topWindow().findViewById(R.id.img_wechat_qr)).getDrawable() != null);
    }
}
