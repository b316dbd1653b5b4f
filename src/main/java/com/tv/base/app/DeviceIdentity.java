/*
 * Provides a device identifier, a numeric uid and a channel string, each read first from a static
 * field and then from persisted storage. getDeviceId builds an MD5 hex id when no valid one is
 * stored, saves it through PrefsStore and keeps it in memory, so later calls skip storage. uid
 * goes through SPUtils under key "uid" and the channel through PrefsStore; each setter updates
 * both the field and storage.
 */
package com.tv.base.app;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.tv.base.app.identity.ClientIdProvider;
import com.tv.base.constant.AppConfig;

/**
 * 设备唯一标识
 */
public class DeviceIdentity {

    private static String channelId;

    private static String deviceId;

    private static String generateDeviceId(Context context) {
        String umengId = ClientIdProvider.getClientId(context);
        String androidId = getAndroidId(context);
        // Joins brand, model, client id and Android ID with a fixed suffix; getStringMd5 turns
        // this into 32 hex chars, which is the length getDeviceId checks for.
        String id = Build.BRAND + Build.MODEL + umengId + androidId + "COCO";
        return Md5Utils.getStringMd5(id);
    }

    private static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private static int uid;

    public static int getUid() {
        if (uid != 0) {
            return uid;
        }
        return SPUtils.getInstance().getInt("uid", 0);
    }

    public static String getDeviceId(Context context) {
        if (!TextUtils.isEmpty(deviceId) && deviceId.length() == 32) {
            return deviceId;
        }
        String id = PrefsStore.get(context, AppConfig.CDID_DATE_KEY);
        if (id.length() != 32) {
            id = null;
        }
        if (TextUtils.isEmpty(id)) {
            id = generateDeviceId(context);
            PrefsStore.put(context, AppConfig.CDID_DATE_KEY, id);
        }
        deviceId = id;
        return deviceId;
    }

    public static String getChannel(Context context) {
        if (!TextUtils.isEmpty(channelId)) {
            return channelId;
        }
        return PrefsStore.get(context, AppConfig.DID_DATE_KEY);
    }

    public static void setUid(int uid) {
        DeviceIdentity.uid = uid;
        SPUtils.getInstance().put("uid", uid);
    }

    public static void setChannel(Context context, String channelId) {
        if (!TextUtils.isEmpty(channelId)) {
            DeviceIdentity.channelId = channelId;
            PrefsStore.put(context, AppConfig.DID_DATE_KEY, channelId);
        }
    }
}
