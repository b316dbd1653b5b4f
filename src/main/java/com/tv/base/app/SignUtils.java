/*
 * Builds the value of the sign header.
 */
package com.tv.base.app;

import com.tv.base.constant.SignConfig;

/**
 * Signature of a JSON request body, sent in the "sign" header: the lowercase MD5 of the body
 * followed by the app code.
 */
public class SignUtils {

    public static String sign(String json) {
        // The app code is appended to the body before hashing, so the same body always gives the
        // same sign.
        return Md5Utils.getStringMd5(json + SignConfig.APP_CODE);
    }
}
