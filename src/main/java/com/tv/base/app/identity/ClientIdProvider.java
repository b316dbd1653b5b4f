/*
 * Returns an install-wide id kept in PrefsStore, creating it on first use.
 */
package com.tv.base.app.identity;

import android.content.Context;
import android.text.TextUtils;

import com.tv.base.app.PrefsStore;

import java.util.UUID;

/**
 * A random id made on the first call and kept, one of the parts of the device id.
 */
public class ClientIdProvider {

    private static final String KEY_CLIENT_ID = "client_id";

    /**
     * Synchronized so that two threads asking at the same time cannot each create and store a
     * different id.
     */
    public static synchronized String getClientId(Context context) {
        String id = PrefsStore.get(context, KEY_CLIENT_ID);
        // PrefsStore returns "" for a missing key, so empty means no id has been made yet.
        if (TextUtils.isEmpty(id)) {
            // A random UUID without its dashes: 32 hex characters.
            id = UUID.randomUUID().toString().replace("-", "");
            PrefsStore.put(context, KEY_CLIENT_ID, id);
        }
        return id;
    }
}
