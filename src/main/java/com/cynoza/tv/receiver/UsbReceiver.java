/*
 * Turns USB broadcasts into the app's own UsbActions broadcasts. A system attach that carries a
 * device becomes USB_ATTACHED_ACTION, and every detach becomes USB_DETACHED_ACTION. A permission
 * result is sent again as USB_PERMISSION_ACTION only when permission was granted and a device is
 * present. Every other outcome is only logged.
 */
package com.cynoza.tv.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.tv.base.constant.UsbActions;
import com.tv.net.util.LogHelper;

public class UsbReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast with no action is ignored here, because a switch on a null String would
        // throw NullPointerException.
        if (intent.getAction() == null) return;

        String action = intent.getAction();

        switch (action) {
            case UsbActions.USB_PERMISSION_ACTION: {

                LogHelper.i("[TV_USB] " + "U盘已经被插入");

                UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                // A missing grant extra counts as denied, so only an explicit true goes on to the
                // device check.
                boolean hasPermission = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                if (hasPermission) {
                    if (null != usbDevice) {

                        LogHelper.i("[TV_USB] " + "用户已授权，可以进行读取操作");

                        context.sendBroadcast(new Intent(UsbActions.USB_PERMISSION_ACTION));
                    } else {
                        LogHelper.i("[TV_USB] " + "没有插入U盘");
                    }
                } else {
                    LogHelper.i("[TV_USB] " + "未获取到U盘权限");
                }
                break;
            }
            case UsbManager.ACTION_USB_DEVICE_ATTACHED: { //监听usb插入事件

                UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                // An attach broadcast without a device extra is dropped with no log and no
                // forwarded broadcast.
                if (usbDevice != null) {
                    LogHelper.i("[TV_USB]  " + "接收到U盘插入广播，尝试读取U盘设备数据");
                    context.sendBroadcast(new Intent(UsbActions.USB_ATTACHED_ACTION));

                }
                break;
            }

            case UsbManager.ACTION_USB_DEVICE_DETACHED: {//监听usb拔出事件

                LogHelper.i("[TV_USB]  " + "接收到U盘设设备拔出广播");

                // A detach is forwarded without looking at the device extra at all.
                context.sendBroadcast(new Intent(UsbActions.USB_DETACHED_ACTION));
                break;
            }
        }
    }
}
