/*
 * Runs one APK download. It derives the local path from the MD5 of the URL, then either reports a
 * file already on disk at once, or hands the transfer to ApiClient.downloadFile. Finish, progress
 * and failure are relayed to the caller's handler and to the manager's callback. The running flag
 * keeps two pool threads from running the same task together, and it is cleared on finish or
 * failure so the task can run again. Each event also sets an action and data on a local Intent.
 * Directories and files are given permissions through chmod shell commands.
 */
package com.tv.cache.download;

import android.content.Intent;
import android.os.Environment;

import com.blankj.utilcode.util.EncryptUtils;
import com.tv.cache.CachePaths;
import com.tv.cache.api.ApiClient;
import com.tv.net.response.DownloadResponseHandler;
import com.tv.net.util.LogHelper;

import java.io.File;
import java.io.IOException;

public class DownloadTask implements Runnable {
    private static final String TAG = "DownloadRunnable";

    /**
     * Volatile because it is set from the pool thread in run and read and written again from the
     * download callbacks.
     */
    private volatile boolean running = false;
    /**
     * Intent actions for the finish, progress and failure events; the data extra holds the path,
     * the percentage or the error message in turn.
     */
    public static final String ACTION_DOWNLOAD_FINISH = "action.download.finish";
    public static final String ACTION_DOWNLOAD_PROGRESS = "action.download.progress";
    public static final String ACTION_DOWNLOAD_FAILURE = "action.download.failure";
    private String url;
    private DownloadResponseHandler handler;
    /**
     * Null when the two-argument constructor is used, in which case only the handler is notified.
     */
    private DownloadManager.DownloadCallback callback;
    public DownloadTask(String url, DownloadResponseHandler handler) {
        this(url, handler, null);
    }

    public DownloadTask(String url, DownloadResponseHandler handler, DownloadManager.DownloadCallback callback) {
        this.url = url;
        this.handler = handler;
        this.callback = callback;
    }

    /**
     * Runs chmod 644 on the path and waits for it to exit; failures are only printed, so the
     * download goes on either way.
     */
    private static void chmodFile(String filePath) {
        try {
            Runtime runtime = Runtime.getRuntime();
            Process process = runtime.exec("chmod 644 " + filePath);
            process.waitFor();
            process.destroy();
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * The file name is the MD5 hex of the URL plus ".apk", placed in the external download
     * directory when external storage is mounted and in the internal one otherwise. Both the
     * directory and the file path get chmod 755 here, even though the file may not exist yet.
     */
    public static String buildApkPath(String url) {
        String apkFilename = EncryptUtils.encryptMD5ToString(url) + ".apk";
        String apkPath;
        boolean isSDCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (isSDCardExist) {
            // 读写权限
            makeWorldReadable(CachePaths.externalDownloadDir);
            // 外存存在
            apkPath = CachePaths.externalDownloadDir + apkFilename;
        } else {
            // 读写权限
            makeWorldReadable(CachePaths.internalDownloadDir);
            // 内存
            apkPath = CachePaths.internalDownloadDir + apkFilename;
        }
        makeWorldReadable(apkPath);
        return apkPath;
    }

    /**
     * Runs chmod 755 on the path and waits; an IOException or interruption is printed and
     * otherwise ignored.
     */
    public static void makeWorldReadable(String path) {
        String command = "chmod 755 " + path;
        Runtime runtime = Runtime.getRuntime();
        try {
            Process process = runtime.exec(command);
            process.waitFor();
            process.destroy();
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void setHandler(DownloadResponseHandler handler) {
        // A null argument keeps the current handler.
        if (handler == null) {
            return;
        }
        this.handler = null;
        this.handler = handler;
    }

    @Override
    public void run() {
        // The check and the set happen under the task's lock, so of two threads entering together
        // only one passes.
        synchronized (this) {
            if (running) {
                return;
            }
            running = true;
        }
        Intent intent = new Intent();
        intent.putExtra("url", url);

        String apkPath = buildApkPath(url);
        final File apkFile = new File(apkPath);
        chmodFile(apkFile.getAbsolutePath());

        LogHelper.i("[TV_DEBUG] apkPath: " + apkPath);
        LogHelper.i("[TV_DEBUG] apkFile.getAbsolutePath(): " + apkFile.getAbsolutePath());
        // A file already on disk ends the run with no network call; the callback's onSuccess is
        // what leads the manager to install it.
        if (apkFile.exists()) {
            running = false;
            if (handler != null) {
                handler.onFinish(new File(apkPath));
            }

            if (callback != null) {
                callback.onSuccess(url, apkFile);
            }

            intent.setAction(ACTION_DOWNLOAD_FINISH);
            intent.putExtra("data", apkPath);
            return;
        }

        ApiClient.downloadFile(url, apkPath, new DownloadResponseHandler() {
            @Override
            public void onFinish(File outputFile) {
                running = false;
                if (handler != null) {
                    handler.onFinish(outputFile);
                }

                if (callback != null) {
                    // Passes the path built before the download, not the outputFile given by
                    // downloadFile.
                    callback.onSuccess(url, apkFile);
                }

                intent.setAction(ACTION_DOWNLOAD_FINISH);
                intent.putExtra("data", apkPath);
            }

            @Override
            public void onProgress(long currentBytes, long totalBytes) {
                // Set again on every progress report, so the flag reads true while bytes are still
                // arriving.
                running = true;
                // Percentage rounded down: 500 of 100000 bytes gives 0, so that report is dropped;
                // 50000 of 100000 gives 50.
                int p = (int) (currentBytes * 100 / totalBytes);
                if (p == 0) {
                    return;
                }
                if (handler != null) {
                    handler.onProgress(currentBytes, totalBytes);
                }
                intent.setAction(ACTION_DOWNLOAD_PROGRESS);
                intent.putExtra("data", p);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // Cleared before the handlers run, so a handler that enqueues the same task again
                // can start a new run.
                running = false;

                if (handler != null) {
                    handler.onFailure(errorNo, strMsg);
                }

                if (callback != null) {
                    callback.onFailure(url, errorNo, strMsg);
                }

                intent.setAction(ACTION_DOWNLOAD_FAILURE);
                intent.putExtra("data", strMsg);
            }
        });
    }
}
