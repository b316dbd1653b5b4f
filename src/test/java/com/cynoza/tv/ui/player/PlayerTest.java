/*
 * Checks the player from a real launch against TestServer: the sync of the channel and programme
 * files at start, /init and the gateway login, which channel plays first, the source types, the
 * fail-over from dead sources, stopping while covered, the /init retry and the speed display. What
 * plays is read from the telemetry the app logs under PluginLoader. played() returns the channel
 * and source of the last live_play_channel 1 event, optionally only among reports after a given
 * index, so a test can see what happened after a point. Tests that check imports clear the
 * database first so that counts start at zero, and the host field lets @After end the app.
 */
package com.cynoza.tv.ui.player;

import static com.cynoza.tv.ui.login.Member.top;
import static com.cynoza.tv.ui.login.Member.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.cynoza.tv.MainActivity;
import com.cynoza.tv.R;
import com.cynoza.tv.host.Host;
import com.cynoza.tv.ui.login.Member;
import com.tv.TestServer;
import com.tv.base.app.DeviceIdentity;
import com.tv.base.constant.AppConfig;
import com.tv.cache.channel.ChannelViewModel;
import com.tv.cache.channel.ChannelViewModelTest;
import com.tv.cache.database.AppDatabase;
import com.tv.cache.database.entity.CurrentChannelEntity;
import com.tv.cache.model.ChanCategory;
import com.tv.cache.model.ChanInfoModel;
import com.tv.cache.model.ChanSourceModel;
import com.tv.cache.model.InitModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi-notouch-dpad")
public class PlayerTest {

    private Host host;

    @After
    public void end() throws Exception {
        Member.end(host);
    }

    /**
     * The server's base URL, which the served stream URLs and file downloads start with.
     */
    private static String base() throws Exception {
        return TestServer.get().baseUrl();
    }

    /** The channel and source that the player last reported playing (telemetry live_play_channel 1). */
    private static String playing() {
        return played(0);
    }

    /**
     * Scans the reports from index fromReport on; the last match wins, and the rest of it after
     * the prefix is returned trimmed, e.g. "live_play_channel 1 1 3001 " gives "1 3001"; null when
     * there is none.
     */
    private static String played(int fromReport) {
        String last = null;
        List<ShadowLog.LogItem> reports = ShadowLog.getLogsForTag("PluginLoader");
        for (ShadowLog.LogItem item : reports.subList(fromReport, reports.size())) {
            if (item.msg.startsWith("live_play_channel 1 ")) {
                last = item.msg.substring("live_play_channel 1 ".length()).trim();
            }
        }
        return last;
    }

    /**
     * Fetches a file as the server serves it under /files/, to compare with what the app stored.
     */
    private static byte[] served(String name) throws Exception {
        try (InputStream in = new URL(base() + "/files/" + name).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * At the start ChannelService asks /channel/getChannelInfo and /channelItem/getChannelItem,
     * resumes the channel file from the half that an earlier start left in its .tvtmp, checks both
     * MD5s and imports the files into the database.
     */
    @Test
    public void channelAndProgrammeFilesAreSynced() throws Exception {
        AppDatabase db = AppDatabase.getInstance();
        db.clearAllTables();
        byte[] channels = served("channel.txt");
        // The file is named by AppConfig.CHANNEL_DATE_KEY in the files directory; the download
        // goes to the same name with .tvtmp added until it is complete.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), AppConfig.CHANNEL_DATE_KEY);
        // Leaving half the file in .tvtmp makes the app ask only for the rest.
        Files.write(new File(file.getPath() + ".tvtmp").toPath(), Arrays.copyOf(channels, channels.length / 2));
        host = Member.launch();
        // Both counts must match the served files before the checks run, since the import happens
        // in the background.
        until(host, () -> db.liveChannelDao().countChannels() == 132 && db.liveProgramDao().getAll().size() == 33 * 8);
        // Byte equality proves that the resumed part was appended at the right offset and that the
        // file was renamed.
        assertArrayEquals(channels, Files.readAllBytes(file.toPath()));
        assertEquals("CCTV-1", db.liveChannelDao().getChannelsByCategory(1).get(0).name);
        assertEquals("晚间剧场", db.liveProgramDao().getCurrentProgram(1, "19:30").getProgramName());
    }

    /**
     * A channel file download that an earlier start ended but did not rename leaves a whole
     * .tvtmp, which the server answers with 416; it is deleted so that the next start downloads
     * the file again.
     */
    @Test
    public void aWholeLeftoverDownloadIsDroppedForTheNextStart() throws Exception {
        AppDatabase db = AppDatabase.getInstance();
        db.clearAllTables();
        File leftover = new File(RuntimeEnvironment.getApplication().getFilesDir(), AppConfig.CHANNEL_DATE_KEY + ".tvtmp");
        // The whole file in .tvtmp makes the resumed download ask for bytes past its end.
        Files.write(leftover.toPath(), served("channel.txt"));
        host = Member.launch();
        until(host, () -> !leftover.exists());
        // The first start only deletes the leftover; the second must download and import the file
        // anew.
        Member.end(host);
        host = Member.launch();
        until(host, () -> db.liveChannelDao().countChannels() == 132);
    }

    /**
     * /init gives the device its did and the zipcode whose province is saved, the categories of
     * that province come from /category/list into the database, and the box logs in to the gateway.
     */
    @Test
    public void initSavesDidProvinceCategoriesAndConnectsTheGateway() throws Exception {
        ReplacementServer server = TestServer.get();
        AppDatabase db = AppDatabase.getInstance();
        db.clearAllTables();
        // Gateway logins are counted before the start; a larger count afterwards shows a new
        // login.
        int tokens = server.gatewayTokens().size();
        host = Member.launch();
        until(host, () -> server.gatewayTokens().size() > tokens && db.chanCategoryDao().getCategories().size() > 0);
        // The did that /init gave is saved and holds only digits.
        assertTrue(DeviceIdentity.getChannel(RuntimeEnvironment.getApplication()).matches("\\d+"));
        // The saved province, read at id 0, has code 33.
        assertEquals("33", db.provinceDao().getProvinceById(0).getCode());
        List<String> codes = new ArrayList<>();
        for (ChanCategory category : db.chanCategoryDao().getCategories()) {
            codes.add(category.getCode());
        }
        // 央视, 卫视, the province's category (code 33, not 44), 地方, 会员, 购物
        assertEquals(Arrays.asList("", "", "33", "", "", ""), codes);
    }

    /**
     * The channel of block 1009 plays at the start, before the last played one that the
     * database holds, and becomes the last played one.
     */
    @Test
    public void theDefaultChannelOfBlock1009PlaysFirst() throws Exception {
        AppDatabase db = AppDatabase.getInstance();
        // A last-played row at id 0 for channel 20, which the default channel must win over.
        db.currentChannelDao().insert(new CurrentChannelEntity(0, 2, 20, "湖南卫视", false, false, ""));
        host = Member.launch();
        // Waits for channel 1 from the server's URL with the player on top; the last window on the
        // screen is the player's.
        until(host, () -> ("1 " + base() + "/hls/ch1.m3u8").equals(playing()) && host.top() instanceof PlayerActivity);
        String player = host.screen().get(host.screen().size() - 1);
        assertTrue(player, player.startsWith("PlayerActivity: 1 | CCTV-1 | "));
        // Row 0 now holds channel 1.
        assertEquals(1, db.currentChannelDao().getById(0).getChannelId());
    }

    /**
     * At a first start the bundled channel list plays (while the server holds its own, so that
     * the splash may come before or after it); the server's list, imported later, gives the
     * playing channel its sources, and it plays from them.
     */
    @Test
    public void theServersListTakesOverFromTheBundledOne() throws Exception {
        // Sets up a first start, so the only list the app has is the bundled one.
        ChannelViewModelTest.installedAnew();
        // The server holds back its channel list; the finally releases it even if the wait fails,
        // so later calls are not held.
        TestServer.get().holdChannelList(true);
        try {
            host = Member.launch();
            // A URL from the bundled list rather than from the server shows which list is playing.
            until(host, () -> "1 http://stream.invalid/hls/ch1.m3u8".equals(playing()));
        } finally {
            TestServer.get().holdChannelList(false);
        }
        // Once the list is released and imported, it gives channel 1 the server's source.
        until(host, () -> ("1 " + base() + "/hls/ch1.m3u8").equals(playing()));
    }

    /**
     * CCTV-1 plays its type-2 URL as it is; picked in the quick settings, its type-3 source
     * is decoded (DecodeManager) and played, and its type-9 source is played through TVBus.
     */
    @Test
    public void playsSourcesOfEachType() throws Exception {
        host = Member.launch();
        until(host, () -> ("1 " + base() + "/hls/ch1.m3u8").equals(playing()));
        // Closes the live menu, opens the quick settings and picks 源2, the type-3 source, which is
        // reported by its raw value 3001.
        Member.press(host, "BACK", "MENU", "DOWN", "CENTER");
        until(host, () -> "1 3001".equals(playing()));
        // The next source down is the type-9 one, reported as its tvbus URL.
        Member.press(host, "MENU", "DOWN", "CENTER");
        until(host, () -> "1 tvbus://1tv0001".equals(playing()));
    }

    /**
     * CCTV-2 (UP from CCTV-1) has a dead first source, so its next one plays; when the user
     * picks the dead one, the error overlay shows and 10 s later the next channel plays. A source
     * of a type that nothing decodes (5) fails over as well.
     */
    @Test
    public void aDeadSourceFailsOverToTheNextSourceOrChannel() throws Exception {
        host = Member.launch();
        // The live menu must be up so that BACK closes it before UP changes the channel.
        until(host, () -> ("1 " + base() + "/hls/ch1.m3u8").equals(playing()) && top(host).startsWith("LiveMenuDialog"));
        Member.press(host, "BACK", "UP");
        // Channel 2 plays from ch2.m3u8, its second source, since the first one is dead.
        until(host, () -> ("2 " + base() + "/hls/ch2.m3u8").equals(playing()));
        // UP moves from the playing source to the dead first one, which CENTER picks.
        Member.press(host, "MENU", "UP", "CENTER");
        // The error overlay is the second window on the screen.
        until(host, () -> host.screen().get(1).contains("当前频道信号中断，即将切换到下一个频道"));
        // At 9 s the last report is still channel 2 from before the pick, since the switch comes
        // at 10 s.
        host.settle(9000);
        assertEquals("2 " + base() + "/hls/ch2.m3u8", playing());
        until(host, () -> ("3 " + base() + "/hls/ch3.m3u8").equals(playing()));
        String player = host.screen().get(host.screen().size() - 1);
        // Channel 3 shows its info without the error text.
        assertTrue(player, player.startsWith("PlayerActivity: 3 | CCTV-3 | ") && !player.contains("信号中断"));

        // A channel whose first source has type 5 and whose second is a stream URL; the player
        // must skip the first.
        ChannelViewModel.getInstance().saveCurrentChannel(new ChanInfoModel(1, 4, "CCTV-4", false, false, "",
                Arrays.asList(new ChanSourceModel(5, "5004"), new ChanSourceModel(2, base() + "/hls/ch4.m3u8"))));
        until(host, () -> ("4 " + base() + "/hls/ch4.m3u8").equals(playing()));
    }

    /**
     * The player stops while another activity covers it (onPause resets it)
     * and plays again when the user comes back.
     */
    @Test
    public void thePlayerStopsWhileCoveredAndPlaysOnReturn() throws Exception {
        host = Member.launch();
        until(host, () -> playing() != null);
        // Reports are counted now, so played(reports) sees only later ones.
        int reports = ShadowLog.getLogsForTag("PluginLoader").size();
        // MainActivity started over the player covers it.
        host.launch(new IntentForResult(new Intent().setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName()), -1, null));
        host.settle(3000);
        // No play report after the cover means the player did not play while covered.
        assertNull(played(reports));
        Member.press(host, "BACK");
        // Back on the player, channel 1 is reported again.
        until(host, () -> ("1 " + base() + "/hls/ch1.m3u8").equals(played(reports)));
    }

    /** An /init answer without a gateway is asked again 30 to 40 s later, not at once. */
    @Test
    public void initWithoutAGatewayIsAskedAgainInSeconds() throws Exception {
        host = new Host();
        // A presenter on its own, created with null; its private handler is read so the retry
        // message can be checked.
        PlayerPresenter presenter = new PlayerPresenter(null);
        Handler retry = ReflectionHelpers.getField(presenter, "handler");
        // An empty InitModel has no gateway, so a retry message with what 0 is posted.
        presenter.connectGateway(new InitModel());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        // Still pending at 29 s, so it was not sent at once or before 30 s.
        assertTrue(retry.hasMessages(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // Gone by 40 s, so the retry has run.
        assertFalse(retry.hasMessages(0));
    }

    /** The player shows the download speed that TrafficMonitor measures every second, until it ends. */
    @Test
    public void showsTheDownloadSpeed() throws Exception {
        host = Member.launch();
        until(host, () -> host.top() instanceof PlayerActivity);
        TextView speed = host.top().findViewById(R.id.media_tv_speed);
        // Waits for a reading in the form "128Kb/s", digits followed by Kb/s.
        until(host, () -> speed.getText().toString().matches("\\d+Kb/s"));
        Member.end(host);
        // The text is cleared after the app has ended, so any later update would show up.
        speed.setText("");
        // Sleeps 1.5 s of real time, more than one measuring period, then runs the main looper so
        // that any update posted in between would reach the text view.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", speed.getText().toString());
    }
}
