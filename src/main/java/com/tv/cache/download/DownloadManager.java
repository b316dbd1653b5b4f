/*
 * Keeps at most one DownloadTask per URL in a map keyed by the MD5 hex of the URL, and runs tasks
 * on a fixed thread pool created on first use. enqueue registers a task whose callback removes it
 * from the map when it succeeds, fails or is removed, and installs the APK on success. fetch lets
 * a later caller either get the already saved file or attach its handler to a task still in the
 * map. All map access goes through synchronized methods of the single shared instance.
 */
package com.tv.cache.download;

import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.tv.net.response.DownloadResponseHandler;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {
    // 缓存的任务
    private HashMap<String, DownloadTask> tasks;

    private DownloadManager() {
        tasks = new HashMap<>();
    }

    private File getCacheFile(String url) {
        String apkPath = DownloadTask.buildApkPath(url);
        return new File(apkPath);
    }

    /**
     * Synchronized so that concurrent first callers share one pool instead of each creating their
     * own.
     */
    private synchronized ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(poolSize);
        }
        return executor;
    }

    /**
     * Double-checked locking; the static instance field is volatile, so a thread never sees a
     * partly built manager.
     */
    public static DownloadManager getInstance() {
        if (null == instance) {
            synchronized (DownloadManager.class) {
                if (null == instance) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Called from the task callback with the task's URL; it rehashes the URL to find the same key
     * enqueue stored it under.
     */
    private synchronized void removeTask(String url) {
        String filename = EncryptUtils.encryptMD5ToString(url);
        tasks.remove(filename);
    }

    public synchronized void fetch(String url, DownloadResponseHandler handler) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (handler == null) {
            return;
        }

        String filename = EncryptUtils.encryptMD5ToString(url);
        DownloadTask task = tasks.get(filename);
        // With no task in the map, either the file was already saved, or nothing is downloading,
        // and the handler is told failure with code -1.
        if (task == null) {
            File cacheFile = getCacheFile(url);
            if (cacheFile.exists()) {
                handler.onFinish(cacheFile);
            } else {
                handler.onFailure(-1, "下载失败");
            }
        } else {
            File cacheFile = getCacheFile(url);
            if (cacheFile.exists()) {
                handler.onFinish(cacheFile);
            } else {
                // The task is still in the map and the file is not there yet, so the new handler
                // replaces the task's current one and gets its later events.
                task.setHandler(handler);
            }
        }
    }

    public void download(String url) {
        enqueue(url, null);
    }

    public synchronized void enqueue(String url, DownloadResponseHandler handler) {
        String filename = EncryptUtils.encryptMD5ToString(url);
        DownloadTask task = tasks.get(filename);
        if (task == null) {
            task = new DownloadTask(url, handler, new DownloadCallback() {
                @Override
                public void onFailure(String url, int code, String msg) {
                    removeTask(url);
                }

                @Override
                public void onRemoved(String url) {
                    removeTask(url);
                }

                @Override
                public void onSuccess(String url, File outputFile) {
                    removeTask(url);
                    // 安装apk
                    if (outputFile.exists()) {
                        AppUtils.installApp(outputFile);
                    }
                }
            });
            tasks.put(filename, task);
        }
        // Runs even when the task already existed; DownloadTask.run returns at once while a run is
        // in progress, so a repeated enqueue does not start a second download.
        getExecutor().execute(task);
    }

    public interface DownloadCallback {
        void onSuccess(String url, File outputFile);

        void onFailure(String url, int code, String msg);

        void onRemoved(String url);
    }

    private static volatile DownloadManager instance = null;
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * Between 3 and 5 threads: with 4 cores min(3, 5) = 3, giving 3; with 8 cores min(7, 5) = 5,
     * giving 5; with 2 cores min(1, 5) = 1, raised to 3.
     */
    private static final int poolSize = Math.max(3, Math.min(cpuCount - 1, 5));
    private ExecutorService executor;
}
