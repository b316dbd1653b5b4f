/*
 * Sends the app's HTTP traffic through one shared OkHttpUtils instance: signed JSON posts that
 * gain app and device fields, plain GETs, bitmap loads, signed multipart uploads and resumable
 * file downloads. A download is written to a temporary file next to its target and renamed only
 * when it finishes. downloadWithVerify adds an MD5 check before and after a download, running both
 * on the IO thread pool. getCachePath decides where a URL's file is stored, and every path that is
 * touched is first passed through chmod.
 */
package com.tv.cache.api;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tv.net.util.LogHelper;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.tv.base.app.AppContextHolder;
import com.tv.base.app.DeviceIdentity;
import com.tv.base.app.RandomUtils;
import com.tv.base.app.SignUtils;
import com.tv.base.app.StorageUtils;
import com.tv.base.constant.AppConfig;
import com.tv.cache.CachePaths;
import com.tv.net.OkHttpUtils;
import com.tv.net.builder.UploadBuilder;
import com.tv.net.response.BitmapResponseHandler;
import com.tv.net.response.DownloadResponseHandler;
import com.tv.net.response.IResponseHandler;
import com.tv.net.response.JsonResponseHandler;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class ApiClient {

    /**
     * Package-private and static, so ApiService and every request share this one client.
     */
    static OkHttpUtils httpClient = new OkHttpUtils();
    /**
     * Read once when the class loads. It is sent as mver in JSON posts as a number, and in uploads
     * as text.
     */
    private static int appVersion = AppUtils.getAppVersionCode();

    /**
     * Runs the external chmod command and waits for it to finish. A nonzero exit, such as for a
     * path that does not exist yet, is not checked. Exceptions are only printed, so callers always
     * carry on.
     */
    private static void chmodFile(String path) {
        try {
            // Readable by all (the installer reads a downloaded apk), writable by the app alone.
            Process process = Runtime.getRuntime().exec(new String[]{"chmod", "644", path});
            process.waitFor();
            process.destroy();
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resumes a partial download: the bytes already in path + ".tvtmp" are passed to
     * setCompleteBytes, so a 1,000-byte leftover from an interrupted run continues from byte
     * 1,000. A failure leaves the partial file in place for the next try. callback may be null.
     */
    public static void downloadFile(String url, String path, final DownloadResponseHandler callback) {
        // Both the final path and the temporary path are chmodded, although either may not exist
        // yet.
        chmodFile(path);
        path = path + ".tvtmp";
        final String tempPath = path;
        chmodFile(path);
        final File tempFile = new File(path);
        // The download writes straight into the temp path, so its parent directories must exist
        // first.
        if (!tempFile.getParentFile().exists()) {
            tempFile.getParentFile().mkdirs();
        }
        long completeBytes = 0L;
        if (tempFile.exists()) {
            completeBytes = tempFile.length();
        }
        LogHelper.d("[TV_API] " + url);
        httpClient.download()
                .url(url)
                .filePath(path)
                .setCompleteBytes(completeBytes)
                .enqueue(new DownloadResponseHandler() {
                    @Override
                    public void onFinish(File downloadFile) {
                        // strip the temporary suffix to get the final file path
                        String finalPath = tempPath.substring(0, tempPath.length() - ".tvtmp".length());
                        chmodFile(finalPath);
                        File finalFile = new File(finalPath);
                        downloadFile.renameTo(finalFile);
                        if (callback != null) {
                            // The caller gets the renamed final file, not the temporary file that
                            // OkHttpUtils reported.
                            callback.onFinish(finalFile);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        if (callback != null) {
                            callback.onFailure(errorCode, msg);
                        }
                    }

                    @Override
                    public void onProgress(long currentBytes, long totalBytes) {
                        if (callback != null) {
                            callback.onProgress(currentBytes, totalBytes);
                        }
                    }
                });
    }

    /**
     * Returns at once, because the cache check and the download run on ThreadUtils' IO pool. The
     * synchronized lock therefore covers only submitting the task. On a cache hit,
     * callback.onFinish runs on that pool thread. callback must be non-null here, unlike in
     * downloadFile.
     */
    public synchronized static void downloadWithVerify(String url, String md5, String version, final DownloadResponseHandler callback) {
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<String>() {
            @Override
            public String doInBackground() {
                // The local name comes from the URL's last path segment, so two URLs ending in the
                // same file name share one cache file.
                String cachePath = getCachePath(url);

                // A cached file with a matching MD5 is reused with no network call. A mismatching
                // one is deleted by isFileValid, so only a leftover .tvtmp partial can be resumed
                // by the download below.
                if (isFileValid(cachePath, md5)) {
                    callback.onFinish(new File(cachePath));
                    return "download success";
                }
                downloadFile(url, cachePath, new DownloadResponseHandler() {
                    @Override
                    public void onFinish(File downloadFile) {
                        // A download of another MD5 is deleted and reported as a failure.
                        if (isFileValid(downloadFile.getPath(), md5)) {
                            callback.onFinish(downloadFile);
                        } else {
                            callback.onFailure(-1, "MD5不一致");
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        callback.onFailure(errorCode, msg);
                    }

                    @Override
                    public void onProgress(long currentBytes, long totalBytes) {
                        callback.onProgress(currentBytes, totalBytes);
                    }
                });
                // The returned string only reaches onSuccess, which logs it. It is the same
                // whether the file was cached or the download was merely started.
                return "download success";
            }

            @Override
            public void onSuccess(@Nullable String result) {
                LogHelper.i("[TV_API] 下载结果：" + result);
            }
        });
    }

    /**
     * Unlike postJson, this adds no sign header or common fields; paramMap is handed to the
     * builder as given.
     */
    public static void get(String url, HashMap<String, String> paramMap, JsonResponseHandler<?> callback) {
        httpClient.get().url(url).params(paramMap).enqueue(callback);
    }

    /**
     * 获取缓存文件路径
     */
    public static String getCachePath(String url) {
        String fileName = url.split("/")[url.split("/").length - 1];
        // There are three cases. If storage is not mounted, the app cache dir is used. If it is
        // mounted, update.txt exists in CachePaths.downloadDir and getFreeSpaceMb reports more
        // than 200, downloadDir is used. Otherwise the cache dir is used again.
        boolean isExistenceSdCard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        boolean hasUpdateFile = StorageUtils.hasFile(CachePaths.downloadDir, "update.txt");
        String path = "";
        if (!isExistenceSdCard) {
            ///data/data/包名/cache下（应用目录下）
            path = AppContextHolder.getContext().getCacheDir().toString() + "/" + fileName;
        } else if (hasUpdateFile && StorageUtils.getFreeSpaceMb() > 200) {
            // 使用APK外部存储空间存储
            path = CachePaths.downloadDir + fileName;
        } else {
            path = AppContextHolder.getContext().getCacheDir().toString() + "/" + fileName;
        }
        chmodFile(path);
        return path;
    }

    /**
     * Each call builds a new request with a fresh timestamp and an 8-character random key. The
     * sign header is the lowercase MD5 of timestamp, fixed salt string and key, followed by the
     * key itself. The same timestamp and key are also sent as params. Callers then add the url and
     * files and enqueue.
     */
    public static UploadBuilder createUploadBuilder() {
        long curTime = System.currentTimeMillis();
        String key = RandomUtils.randomString(8);
        String sign = EncryptUtils.encryptMD5ToString(curTime + "SIGN_SALT_PLACEHOLDER" + key).toLowerCase();
        return httpClient.upload()
                .addHeader("sign", sign + key)
                .addParam("uid", String.valueOf(DeviceIdentity.getUid()))
                .addParam("timestamp", String.valueOf(curTime))
                .addParam("mver", String.valueOf(appVersion))
                .addParam("appId", String.valueOf(AppConfig.appId))
                .addParam("chnId", String.valueOf(AppConfig.chnId))
                .addParam("did", DeviceIdentity.getChannel(AppContextHolder.getContext()))
                .addParam("cdid", DeviceIdentity.getDeviceId(AppContextHolder.getContext()))
                .addParam("key", key);
    }

    public static void loadBitmap(String url, BitmapResponseHandler callback) {
        httpClient.getBitmap()
                .url(url)
                .enqueue(callback);
    }

    /**
     * A missing file gives false. A file whose MD5 differs, ignoring case, is deleted before false
     * is returned. md5 must not be null, since toLowerCase is called on it.
     */
    private static boolean isFileValid(String cachePath, String md5) {
        chmodFile(cachePath);
        File file = new File(cachePath);
        if (FileUtils.isFileExists(file)) {
            String fileMd5;
            chmodFile(cachePath);
            fileMd5 = EncryptUtils.encryptMD5File2String(file);
            if (TextUtils.equals(fileMd5.toLowerCase(), md5.toLowerCase())) {
                return true;
            } else {
                file.delete();
            }
        }
        return false;
    }

    /**
     * post json数据到服务端
     *
     * @param url      URL
     * @param paramMap 参数
     * @param callback 回调接口
     */
    public static void postJson(String url, HashMap<String, Object> paramMap, IResponseHandler callback) {
        // A null map is replaced with a new one, so endpoints with no fields of their own still
        // send the common fields.
        if (paramMap == null) {
            paramMap = new HashMap<>(8);
        }

        Context context = AppContextHolder.getContext();
        // These puts overwrite any caller entries with the same keys, and they change the caller's
        // own map.
        paramMap.put("mver", appVersion);
        paramMap.put("appId", AppConfig.appId);
        paramMap.put("chnId", AppConfig.chnId);
        paramMap.put("did", DeviceIdentity.getChannel(context));
        paramMap.put("cdid", DeviceIdentity.getDeviceId(context));

        // The sign is computed over this exact JSON string, which is also the body sent, so the
        // params must not change between signing and sending.
        String jsonParams = GsonUtils.toJson(paramMap);
        httpClient.post()
                .url(url)
                .addHeader("sign", SignUtils.sign(jsonParams))
                .jsonParams(jsonParams)
                .enqueue(callback);
    }

}
