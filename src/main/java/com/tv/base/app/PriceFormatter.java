/*
 * Static helpers that turn an integer amount counted in hundredths into a whole-unit string, and
 * that find the current process name by matching its pid in the ActivityManager list of running
 * processes.
 */
package com.tv.base.app;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class PriceFormatter {

    public static String formatFenToYuan(int price) {
        // An exact multiple of 100 prints without decimals, for example 1200 gives "12", while
        // 1250 is divided as a float and gives "12.5".
        if (price % 100 == 0) {
            return String.valueOf(price / 100);
        }
        return String.valueOf(price / 100f);
    }

    /**
     * 获取当前进程名 context 可以使用 ApplicationContext
     *
     * @return 进程名
     */
    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo info : runningAppProcesses) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        // Reached when no running process has this pid or the service is unavailable.
        return null;
    }

}
