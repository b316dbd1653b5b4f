/*
 * Covers the update flow twice in one app session: the automatic check on first resume and the
 * manual check from the settings page. Each ends in an install intent. assertInstalled compares
 * the bytes behind that intent's content URI with the APK file the test server offers, so both
 * paths must hand over the same downloaded file. The key sequence after the first install depends
 * on the menu's row order.
 */
package com.cynoza.tv.ui.about;

import static com.cynoza.tv.ui.login.Member.top;
import static com.cynoza.tv.ui.login.Member.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.cynoza.tv.host.Host;
import com.cynoza.tv.ui.login.Member;
import com.tv.TestServer;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi-notouch-dpad")
public class UpdateTest {

    private Host host;

    @After
    public void end() throws Exception {
        Member.end(host);
    }

    /**
     * On the first resume the server's newer version is downloaded and its MD5 checked, the
     * update dialog opens with 立即更新 focused, and pressing it installs the APK; the settings
     * page's 检查更新, confirmed, installs the same file.
     */
    @Test
    public void updateAtStartAndFromSettings() throws Exception {
        // Must come before launch, because the check runs on the first resume.
        TestServer.get().offerUpdate(true);
        host = new Host().launchApp(false);
        // Searches every window, not only the top one, since the menu may open above the dialog.
        until(host, () -> String.join("\n", host.screen()).contains("UpdateDialog: 发现新版本"));
        if (top(host).startsWith("LiveMenuDialog")) { // a download that ends during the splash: the menu opens over it
            Member.press(host, "BACK");
        }
        // get(0) is the top window; the brackets mark the focused button, 立即更新.
        assertEquals("UpdateDialog: 发现新版本 | V4.0.8 | 大小：0.2KB | 修复已知问题，提升播放稳定性 | [立即更新] | 暂不更新",
                host.screen().get(0));
        // A bare key press without Member.press's settle; assertInstalled idles the main looper
        // itself.
        host.press(Host.keyCode("CENTER"));
        assertInstalled();
        host.settle(500);
        Member.press(host, "CENTER");
        until(host, () -> top(host).startsWith("LiveMenuDialog: 频道") && top(host).contains("央视"));
        // This path reaches 检查更新 on the settings page from the channel page; any change to the
        // menu's rows changes the sequence.
        Member.press(host, "LEFT", "LEFT", "DOWN", "DOWN", "DOWN", "RIGHT", "DOWN", "DOWN", "DOWN", "CENTER");
        until(host, () -> top(host).startsWith("dialog: 检查更新 | 检查到新的版本，是否确认更新？"));
        assertTrue(host.click("立即更新"));
        assertInstalled();
    }

    /**
     * Drains the main looper so that an install activity started from a posted task has been
     * recorded before it is read.
     */
    private static void assertInstalled() throws Exception {
        ShadowLooper.idleMainLooper();
        Application app = RuntimeEnvironment.getApplication();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        try (InputStream apk = app.getContentResolver().openInputStream(install.getData())) {
            // A byte-for-byte comparison with the APK the test server offers as version 408, read
            // relative to the working directory.
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/files/app-408.apk")), apk.readAllBytes());
        }
    }
}
