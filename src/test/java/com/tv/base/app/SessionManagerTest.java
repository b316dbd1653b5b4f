/*
 * Checks that SessionManager.saveUserInfo posts a VipExpireBean through the default EventBus only
 * for a VIP user whose expiry lies before the server time. The registered test instance counts
 * these posts in a field that its subscriber method increments.
 */
package com.tv.base.app;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;

import com.tv.base.constant.AppConfig;
import com.tv.base.entities.bean.VipExpireBean;
import com.tv.base.entities.response.UserInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

    /**
     * Counts the VipExpireBean events received; each test instance starts at 0.
     */
    private int expired;

    @Subscribe
    public void onVipExpired(VipExpireBean bean) {
        expired++;
    }

    @After
    public void unregister() {
        // The default EventBus is shared by every test in the JVM, so the subscriber is removed
        // after each test to keep it from counting later posts.
        EventBus.getDefault().unregister(this);
    }

    /** A user whose VIP ended before the server time is announced; one still VIP is not. */
    @Test
    public void savingAUserWithAnExpiredVipPostsVipExpireBean() {
        EventBus.getDefault().register(this);
        long now = System.currentTimeMillis();
        // Both AppConfig values are set from the same instant, pairing the wall-clock time with
        // elapsedRealtime; this gives the server time against which the expiry is compared.
        AppConfig.baseElapsedMillis = now;
        AppConfig.startElapsedMillis = SystemClock.elapsedRealtime();

        UserInfo active = new UserInfo();
        active.uid = 5;
        active.vip = true;
        // Expiry one day after the server time, so no event may follow.
        active.vipExpireTime = now + 86_400_000L;
        SessionManager.getInstance().saveUserInfo(active);
        assertEquals(0, expired);

        UserInfo lapsed = new UserInfo();
        lapsed.uid = 5;
        lapsed.vip = true;
        // Expiry one day before it: exactly one event must follow, and the uid 5 must then be
        // readable through DeviceIdentity.
        lapsed.vipExpireTime = now - 86_400_000L;
        SessionManager.getInstance().saveUserInfo(lapsed);
        assertEquals(1, expired);
        assertEquals(5, DeviceIdentity.getUid());
    }
}
