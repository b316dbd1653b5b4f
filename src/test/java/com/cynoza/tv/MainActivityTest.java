/*
 * Drives MainActivity's buttons through Host in a TV-sized Robolectric configuration against the
 * shared test server. The order of steps matters: the service must import the programmes before
 * they can be listed or queried. The typed channel id also builds up across key presses. The
 * blackout map is cleared first and read back by reflection, since ChannelForbidManager's static
 * state has no other way in.
 */
package com.cynoza.tv;

import static com.cynoza.tv.ui.login.Member.top;
import static com.cynoza.tv.ui.login.Member.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cynoza.tv.host.Host;
import com.cynoza.tv.ui.login.Member;
import com.cynoza.tv.ui.player.ChannelForbidManager;
import com.tv.TestServer;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi-notouch-dpad")
public class MainActivityTest {

    private Host host;

    @After
    public void end() throws Exception {
        Member.end(host);
    }

    /**
     * MainActivity's buttons: 启动服务 starts ChannelService, which imports the programmes that
     * 全部节目 lists; 查询当前节目 shows the programme at now of the typed channel id (暂无节目信息 for
     * none typed and for channel 19, which has none); 禁播列表 loads the
     * blackout list; 升级弹窗 shows its enforced update, without 暂不更新.
     */
    @Test
    public void buttons() throws Exception {
        TestServer.get();
        // Cleared so the later wait sees a fresh load; a map left over from another test would
        // already be non-null.
        ReflectionHelpers.setStaticField(ChannelForbidManager.class, "channelForbidMap", null);
        host = new Host().launchApp(true);
        assertTrue(host.click("启动服务"));
        // Clicks 全部节目 again until the import has finished and the list includes channel 1's 00:00
        // programme.
        until(host, () -> host.click("全部节目") && top(host).contains(" | 1,00:00,"));
        assertTrue(host.click("查询当前节目"));
        assertTrue(top(host), top(host).contains(" | 暂无节目信息 | "));
        // Typed digits append, so the id is now 1.
        Member.press(host, "1");
        assertTrue(host.click("查询当前节目"));
        // The start time must be on the hour, for example 08:00, and the programme name may not
        // contain a comma or bar.
        assertTrue(top(host), top(host).matches(".* \\| id=\\d+,channelId=1,startTime=\\d\\d:00,programName=[^,|]+ \\| .*"));
        // Appended to the earlier 1, the id becomes 19.
        Member.press(host, "9");
        assertTrue(host.click("查询当前节目"));
        assertTrue(top(host), top(host).contains(" | 暂无节目信息 | "));
        assertTrue(host.click("禁播列表"));
        until(host, () -> ReflectionHelpers.getStaticField(ChannelForbidManager.class, "channelForbidMap") != null);
        Map<Integer, ?> forbidden = ReflectionHelpers.getStaticField(ChannelForbidManager.class, "channelForbidMap");
        // Compared in the map's own key order: the server's list blacks out channels 24 and 25.
        assertEquals("[24, 25]", forbidden.keySet().toString());
        assertTrue(host.click("升级弹窗"));
        host.settle(500);
        // matches() covers the whole text, which ends at 立即更新, so a 暂不更新 button would make it
        // fail.
        assertTrue(top(host), top(host).matches("UpdateDialog: 发现新版本 \\| V4.06 \\| 大小：20.6M \\| 更新内容：.* \\| 立即更新"));
    }
}
