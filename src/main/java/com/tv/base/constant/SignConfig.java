/*
 * Holds the parameter name used for signatures and a fixed app code string.
 */
package com.tv.base.constant;

public class SignConfig {
    public static final String SIGN_KEY = "sign";
    public static final String APP_CODE = "XYHD";
}
