/*
 * Exposes one shared instance that treats a nonzero device uid as logged in, and logs out by
 * clearing the shared session.
 */
package com.tv.cache.channel;

import com.tv.base.app.DeviceIdentity;
import com.tv.base.app.SessionManager;

public class LoginManager {

    private static LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public boolean isLoggedIn() {
        int uid = DeviceIdentity.getUid();
        return uid != 0;
    }

    public void logout() {
        SessionManager.getInstance().clear();
    }
}
