/*
 * Drives the membership screens of a signed-in user with D-pad presses through Member's helpers,
 * and checks their texts, the session's VIP state and the orders that TestServer holds. Each test
 * keeps its Host in a field so that the @After method ends whichever app the test launched. Each
 * step waits with until or settle wherever the app gets its answer from a poll or a server call
 * after a delay.
 */
package com.cynoza.tv.ui.login;

import static com.cynoza.tv.ui.login.Member.press;
import static com.cynoza.tv.ui.login.Member.top;
import static com.cynoza.tv.ui.login.Member.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynoza.tv.R;
import com.cynoza.tv.host.Host;
import com.cynoza.tv.ui.player.PlayerActivity;
import com.tv.TestServer;
import com.tv.base.app.DateUtils;
import com.tv.base.app.SessionManager;
import com.tv.base.entities.response.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import replacement.ReplacementServer;

/**
 * Robolectric runs with a landscape TV configuration that has a D-pad and no touch, so focus moves
 * only by the test's key presses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi-notouch-dpad")
public class VipTest {

    private Host host;

    @After
    public void logOut() throws Exception {
        Member.end(host);
    }

    /**
     * A new user sees the products (a discount row, with the original price, only where there
     * is one), the order's QR and the agreement of block 1006 (also closed before it came); the
     * order stays unpaid and 自建 stays the upsell page, whose button leads back to 会员. When the
     * billing stand-in pays the order, the user is VIP, the menu shows the member centre and the
     * order is confirmed.
     */
    @Test
    public void purchase() throws Exception {
        ReplacementServer server = TestServer.get();
        // false gives a user without VIP, as the assertFalse on vip below relies on; opening the
        // page has already placed the order read next.
        host = Member.signedIn(false);
        String order = server.lastOrderUuid();
        // top(host) joins the top window's texts with " | " and is also the failure message; only
        // 月卡 and 年卡 carry an 原价 entry, 季卡 has none.
        assertTrue(top(host), top(host).endsWith("月卡 | 31天会员 | 19.9元 | 原价29.9元 | 季卡 | 93天会员 | 49.9元 | 年卡 | 366天会员"
                + " | 168元 | 原价199元 | 微信扫码支付19.9元 | 《会员服务协议》"));

        // Lets the order poll run against the order while it is still unpaid.
        host.settle(1500); // the order is polled: unpaid
        assertFalse(SessionManager.getInstance().getUserInfo().vip);
        press(host, "DOWN");
        assertTrue(top(host), top(host).endsWith("自建 | 设置 | 关于 | 开通会员即可使用自建频道 | 立即开通"));
        // RIGHT reaches 立即开通 and CENTER presses it, which must return to the 会员 page with its
        // products.
        press(host, "RIGHT", "CENTER");
        assertTrue(top(host), top(host).contains("会员 | 自建 | 设置 | 关于 | 月卡"));

        press(host, "RIGHT", "RIGHT", "CENTER");
        until(host, () -> top(host).startsWith("VipAgreementDialog: 会员服务协议 1. 会员权益"));
        // BACK closes the agreement; the callbacks registered next, recursive because of the true,
        // dismiss any agreement dialog as soon as its view exists, so the following CENTER opens a
        // dialog that is gone before its content arrives.
        press(host, "BACK");
        ((FragmentActivity) host.top()).getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                        if (f instanceof VipAgreementDialog) {
                            ((VipAgreementDialog) f).dismiss(); // closed before block 1006 answers
                        }
                    }
                }, true);
        press(host, "CENTER");
        // Gives block 1006 time to answer for the dismissed dialog, which must not disturb the
        // page.
        host.settle(1000);

        // Pays the order recorded at the start; the app learns of it only through its poll, hence
        // the waits that follow.
        server.payOrder(order);
        until(host, () -> top(host).contains("会员到期时间"));
        assertTrue(SessionManager.getInstance().getUserInfo().vip);
        // The confirmation reaches the server after the page has changed, so it is awaited too.
        until(host, () -> server.confirmedOrders().contains(order));
    }

    /**
     * A VIP user's 会员 page shows the avatar, the name, the expiry date and block 1001's
     * benefit images; "buy more" opens VipProductActivity, which closes when its order is paid,
     * and the page shows the later expiry date; recreated, VipProductActivity shows its products
     * once.
     */
    @Test
    public void memberCentre() throws Exception {
        ReplacementServer server = TestServer.get();
        host = Member.signedIn(true);
        UserInfo user = SessionManager.getInstance().getUserInfo();
        // The expiry before renewal, the baseline that the later expiry must exceed.
        long paidUntil = user.vipExpireTime;
        assertTrue(top(host), top(host).endsWith("关于 | 用户" + user.uid + " | 会员到期时间："
                + DateUtils.formatDate(paidUntil) + " | 续费会员"));
        // The root view is kept once so that the condition below can look up its views while the
        // images load.
        View page = host.topWindow();
        // A drawable in the avatar and three children in rv_vip_owner show that the header image
        // and block 1001's images have been bound.
        until(host, () -> ((ImageView) page.findViewById(R.id.img_user_header)).getDrawable() != null
                && ((RecyclerView) page.findViewById(R.id.rv_vip_owner)).getChildCount() == 3);

        String order = server.lastOrderUuid();
        press(host, "RIGHT", "CENTER");
        // Waiting for a different last order uuid makes sure that payOrder below pays the order
        // VipProductActivity placed, not the earlier one.
        until(host, () -> host.top() instanceof VipProductActivity && !order.equals(server.lastOrderUuid()));
        server.payOrder(server.lastOrderUuid());
        // Once paid, VipProductActivity closes and the player is on top again.
        until(host, () -> host.top() instanceof PlayerActivity);
        long expiry = SessionManager.getInstance().getUserInfo().vipExpireTime;
        assertTrue(expiry > paidUntil);
        until(host, () -> top(host).contains("会员到期时间：" + DateUtils.formatDate(expiry)));

        press(host, "RIGHT", "CENTER");
        until(host, () -> host.top() instanceof VipProductActivity);
        host.top().recreate(); // a configuration change: the product page is restored, and alone
        host.settle(500);
        // One fragment after recreate means the restored product fragment was not added a second
        // time.
        assertEquals(1, ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments().size());
    }
}
