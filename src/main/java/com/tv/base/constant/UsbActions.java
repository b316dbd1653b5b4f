/*
 * Declares intent action strings for USB permission grants and device attach or detach events.
 */
package com.tv.base.constant;

public class UsbActions {
    public static final String USB_PERMISSION_ACTION = "com.cynoza.tv.USB_PERMISSION";
    public static final String USB_ATTACHED_ACTION = "ACTION_USB_ATTACHED";
    public static final String USB_DETACHED_ACTION = "ACTION_USB_DETACHED";
}
