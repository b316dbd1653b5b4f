/*
 * Checks the exit dialog's focus and cancel behaviour, starting from the start-up menu and never
 * triggering exit. The first BACK closes the menu and the second opens the dialog. The QR image
 * loads asynchronously, so the test waits for its drawable before reading the screen.
 */
package com.cynoza.tv.ui.exit;

import static com.cynoza.tv.ui.login.Member.top;
import static com.cynoza.tv.ui.login.Member.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.cynoza.tv.R;
import com.cynoza.tv.host.Host;
import com.cynoza.tv.ui.login.Member;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi-notouch-dpad")
public class ExitDialogTest {

    private Host host;

    @After
    public void end() throws Exception {
        Member.end(host);
    }

    /**
     * BACK opens the exit dialog with the QR image and the text of block 1002 and the focus on
     * 取消, which closes it; BACK opens it again and UP reaches 退出 (not pressed here: after the
     * TVBus reset it ends the process).
     */
    @Test
    public void exitOrCancel() throws Exception {
        host = Member.openMenu();
        Member.press(host, "BACK", "BACK");
        until(host, () -> ((ImageView) host.topWindow().findViewById(R.id.img_exit_qrcode)).getDrawable() != null);
        // Brackets mark the focus, which is on 取消 when the dialog opens.
        assertEquals("ExitDialog: 扫码关注，获取更多频道与节目信息 | 退出 | [取消]", host.screen().get(0));
        Member.press(host, "CENTER");
        // 取消 closes only the dialog, leaving the player on top.
        assertTrue(top(host), top(host).startsWith("PlayerActivity: "));
        // The menu is already closed, so one BACK opens the dialog and UP moves the focus to 退出.
        Member.press(host, "BACK", "UP");
        assertEquals("ExitDialog: 扫码关注，获取更多频道与节目信息 | [退出] | 取消", host.screen().get(0));
    }
}
