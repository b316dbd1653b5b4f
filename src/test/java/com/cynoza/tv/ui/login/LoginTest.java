/*
 * Signs a user in by QR from the live menu's 会员 page against the test server. No user may exist
 * until the server marks the login as scanned. The test waits for the page to request a new login
 * uuid, so that signIn targets the uuid the page is polling. After sign-in, both SessionManager
 * and DeviceIdentity must report the uid the server returned.
 */
package com.cynoza.tv.ui.login;

import static com.cynoza.tv.ui.login.Member.top;
import static com.cynoza.tv.ui.login.Member.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cynoza.tv.R;
import com.cynoza.tv.host.Host;
import com.cynoza.tv.widget.LoginQrCodeView;
import com.tv.TestServer;
import com.tv.base.app.DeviceIdentity;
import com.tv.base.app.SessionManager;

import java.util.Objects;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi-notouch-dpad")
public class LoginTest {

    private Host host;

    @After
    public void logOut() throws Exception {
        Member.end(host);
    }

    /**
     * The menu's 会员 page shows the QR of /member/authUrl and polls /member/query; while it
     * answers 2 nobody is signed in; once the QR is scanned the user is saved and the menu, told by
     * LoginState, shows the VIP products. The player's own QR view, hidden meanwhile, stops only
     * its own polling.
     */
    @Test
    public void qrLoginFromTheMenu() throws Exception {
        ReplacementServer server = TestServer.get();
        // Remembered so the wait below can tell when this page has asked for its own QR.
        String before = server.lastLoginUuid();
        host = Member.openVipPage();
        until(host, () -> !Objects.equals(before, server.lastLoginUuid()));
        assertTrue(top(host), top(host).endsWith(" | 会员频道，请扫码登录后观看"));
        // Lets the polling run for a while as the server answers 2; no user may be saved
        // meanwhile.
        host.settle(1500);
        assertNull(SessionManager.getInstance().getUserInfo());
        ((LoginQrCodeView) host.top().findViewById(R.id.m_player_login_view)).cancelQuery();

        // signIn returns the uid the server assigned, which both stores must then hold.
        int uid = server.signIn(server.lastLoginUuid());
        // The VIP products replacing the login tip show that the menu has learned of the login.
        until(host, () -> top(host).contains("月卡 | 31天会员"));
        assertEquals(uid, SessionManager.getInstance().getUserInfo().uid);
        assertEquals(uid, DeviceIdentity.getUid());
        assertNotNull(SessionManager.getInstance().getUserInfo().nickname);
    }
}
