/*
 * Keeps the signed-in user's UserInfo in memory, backed by a JSON copy stored through FileUtils
 * under AppConfig.USER_INFO_DATE_KEY. getUserInfo returns the cached object or, if there is none,
 * parses the stored copy. saveUserInfo writes both the cache and storage, sets the uid on
 * DeviceIdentity and posts a VipExpireBean on EventBus once the VIP expiry has passed. clear
 * empties both copies and resets the uid to 0.
 */
package com.tv.base.app;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tv.base.constant.AppConfig;
import com.tv.base.entities.bean.VipExpireBean;
import com.tv.base.entities.response.UserInfo;

import org.greenrobot.eventbus.EventBus;

public class SessionManager {
    private UserInfo userInfo;
    private static SessionManager instance;

    static {
        instance = new SessionManager();
    }

    public static synchronized SessionManager getInstance() {
        return instance;
    }

    public synchronized void clear() {
        userInfo = null;
        // The stored entry is overwritten with an empty string rather than removed.
        FileUtils.putString(AppContextHolder.getContext(), AppConfig.USER_INFO_DATE_KEY, "");
        DeviceIdentity.setUid(0);
    }

    public UserInfo getUserInfo() {
        UserInfo jfUserInfo = userInfo;
        if (jfUserInfo != null)
            return jfUserInfo;
        // The stored JSON is parsed only when the cache is empty; a failed parse is printed and
        // leaves the cache null, so callers must handle a null result.
        String jsonStr = FileUtils.getString(AppContextHolder.getContext(), AppConfig.USER_INFO_DATE_KEY);
        try {
            Gson gson = new Gson();
            userInfo = gson.fromJson(jsonStr, UserInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userInfo;
    }

    /**
     * Unlike getUserInfo, this always replaces the cache from storage, even when an object is
     * already cached.
     */
    public void loadUserInfo() {
        try {
            String jsonStr = FileUtils.getString(AppContextHolder.getContext(), AppConfig.USER_INFO_DATE_KEY);
            Gson gson = new Gson();
            userInfo = gson.fromJson(jsonStr, UserInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void saveUserInfo(UserInfo jfUserInfo) {
        if (jfUserInfo == null)
            return;

        String userInfo = new Gson().toJson(jfUserInfo);
        if (!TextUtils.isEmpty(userInfo)) {
            FileUtils.putString(AppContextHolder.getContext(), AppConfig.USER_INFO_DATE_KEY, userInfo);
            // The uid is updated only when serialization produced text, but the cache below is
            // updated either way.
            DeviceIdentity.setUid(jfUserInfo.uid);
        }
        this.userInfo = jfUserInfo;
        checkVipExpire(jfUserInfo.vipExpireTime);
    }

    private void checkVipExpire(long vipExpireTime) {
        // When vipExpireTime is earlier than AppConfig.getElapsedMillis(), a VipExpireBean is
        // passed to EventBus.getDefault().post.
        if (vipExpireTime < AppConfig.getElapsedMillis()) { //vip 时间到期
            EventBus.getDefault().post(new VipExpireBean());
        }
    }
}
