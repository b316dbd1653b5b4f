/*
 * Shared steps for the UI tests: launching with or without an update offer, reaching the menu and
 * its 会员 page, and signing in with an optional payment. It also presses keys, reads the top window
 * and tears down. Every wait goes through until, which advances the app's clock with Host.settle.
 * Tests keep their Host in a field and pass it to end in @After.
 */
package com.cynoza.tv.ui.login;

import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.cynoza.tv.R;
import com.cynoza.tv.host.Host;
import com.tv.Await;
import com.tv.TestServer;
import com.tv.base.app.SessionManager;

import java.util.Objects;
import java.util.concurrent.Callable;

import replacement.ReplacementServer;

/** The way of the login, VIP and own-channel tests to a user: the live menu's 会员 page, signed in by its QR. */
public final class Member {

    private Member() {
    }

    /**
     * Ends a test's app and logs its user out, then lets the app's last work post to the main
     * thread and run there: a post dropped at the end of a test would leave a LiveData of the
     * app's singletons waiting for it in the next tests.
     */
    public static void end(Host host) throws Exception {
        host.close();
        SessionManager.getInstance().clear();
        // Ten rounds of a 100 ms real sleep, each followed by waiting for IO tasks, so that work
        // queued by finishing tasks also drains.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            Await.ioTasksDone();
        }
    }

    /** Waits (up to 10 s of the app's clock) until the condition holds. */
    public static void until(Host host, Callable<Boolean> condition) throws Exception {
        // Up to 100 rounds of 100 ms; the condition is checked first, so one already true costs no
        // time.
        for (int t = 0; t < 100 && !condition.call(); t++) {
            host.settle(100);
        }
        // The last call decides the result; the message is the whole screen, showing where the UI
        // stood.
        assertTrue(String.join("\n", host.screen()), condition.call());
    }

    public static void press(Host host, String... keys) throws Exception {
        for (String key : keys) {
            host.press(Host.keyCode(key));
            // 300 ms of app time after each key lets focus changes settle before the next key.
            host.settle(300);
        }
    }

    public static String top(Host host) {
        // Strips the focus brackets so checks can match text whichever item is selected.
        return host.screen().get(0).replaceAll("[\\[\\]]", "");
    }

    /** Starts the app with no update offered: the update dialog would stand before the menu. */
    public static Host launch() throws Exception {
        // The shared server keeps the offer an earlier test set, so it is switched off explicitly.
        TestServer.get().offerUpdate(false);
        return new Host().launchApp(false);
    }

    /** Starts the app and waits for the start-up menu's channel page. */
    public static Host openMenu() throws Exception {
        Host host = launch();
        until(host, () -> top(host).startsWith("LiveMenuDialog: 频道") && top(host).contains("央视"));
        return host;
    }

    /** Starts the app and moves from the menu's channel page to its 会员 page. */
    public static Host openVipPage() throws Exception {
        Host host = openMenu();
        // LEFT twice reaches the function list, then DOWN once reaches 会员.
        press(host, "LEFT", "LEFT", "DOWN");
        return host;
    }

    /** A new user signed in on the 会员 page; when vip, its first order paid by the billing stand-in. */
    public static Host signedIn(boolean vip) throws Exception {
        ReplacementServer server = TestServer.get();
        // Both uuids are read first, so the waits can tell this page's new login and order apart
        // from earlier tests'.
        String login = server.lastLoginUuid();
        String order = server.lastOrderUuid();
        Host host = openVipPage();
        until(host, () -> !Objects.equals(login, server.lastLoginUuid()));
        server.signIn(server.lastLoginUuid());
        // After sign-in, the page creates an order and shows its pay QR; both must be in place
        // before paying.
        until(host, () -> !Objects.equals(order, server.lastOrderUuid())
                && ((ImageView) host.topWindow().findViewById(R.id.img_pay_qrcode)).getDrawable() != null);
        if (vip) {
            server.payOrder(server.lastOrderUuid());
            // Once paid, the page shows the membership expiry.
            until(host, () -> top(host).contains("会员到期时间"));
        }
        return host;
    }
}
