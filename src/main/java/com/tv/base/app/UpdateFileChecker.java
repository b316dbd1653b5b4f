/*
 * Checks a downloaded update package against an expected MD5 and reports the result through
 * PushBridge under "live_update", with code 4 on success and 5 on failure. A match installs the
 * package, a mismatch deletes the file, and a missing file is only reported.
 */
package com.tv.base.app;

import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.tv.base.live.PushBridge;

import java.io.File;

/**
 * 更新包文件校验
 */
public class UpdateFileChecker {

   public static void verifyFile(File file, String md5, int type) {
        if (!file.exists()) {
            // 文件不存在，上报校验失败
            PushBridge.sendPushWithExtras(AppContextHolder.getContext(), "live_update", String.valueOf(5),
                    "407", type + "", "文件不存在");
        } else {
            String fileMd5 = Md5Utils.getFileMd5(file.getPath());
            // getFileMd5 yields lowercase hex, so an expected md5 in uppercase never matches.
            if (TextUtils.equals(md5, fileMd5)) {
                // 校验通过，处理文件并上报
                AppUtils.installApp(file);
                PushBridge.sendPushWithTagAndExtra(AppContextHolder.getContext(), "live_update", String.valueOf(4),
                        "407", type + "");
            } else {
                // MD5 不一致，处理文件并上报校验失败
                FileUtils.delete(file);
                PushBridge.sendPushWithExtras(AppContextHolder.getContext(), "live_update",
                        String.valueOf(5),
                        "407", type + "", "MD5不一致");
            }
        }
    }
}
