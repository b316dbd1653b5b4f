/*
 * Exposes a few android.os.Build fields as strings; each getter turns a null or empty field into
 * "" so callers never receive null.
 */
package com.tv.base.app;

import android.os.Build;

/**
 * 获取设备信息工具类
 */
public class DeviceInfoUtils {

    // 用于开发调试
    private static final String TAG = "DevInfoUtils";

    /**
     * 获取品牌,区分大小写字符串
     */
    public static String getBrand() {
        String val = Build.BRAND;
        // Any non-empty value is returned as it is, so its case is kept, as in the other getters.
        return val != null && val.length() > 0 ? val : "";
    }

    /**
     * 获取设备名称
     */
    public static String getDevice() {
        String val = Build.DEVICE;
        return val != null && val.length() > 0 ? val : "";
    }

    // 获取型号,区分大小写字符串
    public static String getModel() {
        String val = Build.MODEL;
        return val != null && val.length() > 0 ? val : "";
    }

    /**
     * 获取硬件名称
     */
    public static String getHardware() {
        String val = Build.HARDWARE;
        return val != null && val.length() > 0 ? val : "";
    }

    // 获取产品名称
    public static String getProduct() {
        String val = Build.PRODUCT;
        return val != null && val.length() > 0 ? val : "";
    }

}
