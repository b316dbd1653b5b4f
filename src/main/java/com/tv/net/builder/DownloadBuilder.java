/*
 * A download runs as follows: enqueue builds the request, OkHttp calls back on its thread, and
 * save streams the body to disk. save posts onStart, throttled onProgress, and onFinish or
 * onFailure to the main thread.
 */
package com.tv.net.builder;

import com.tv.net.OkHttpUtils;
import com.tv.net.response.DownloadResponseHandler;
import com.tv.net.util.LogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * GET of a file into filePath. With completeBytes set, the first completeBytes bytes are taken to
 * be in the file already: the request asks for the rest with a Range header and the answer is
 * appended (a server that sends the whole file again overwrites it). Every callback of the
 * handler runs on the main thread.
 */
public class DownloadBuilder extends OkHttpRequestBuilder<DownloadBuilder> {

    /**
     * At most one progress callback every 200 ms while data arrives, apart from the final one.
     */
    private static final long PROGRESS_INTERVAL_MS = 200;

    private String filePath;
    /**
     * 0, the default, sends no Range header and starts the file from scratch.
     */
    private long completeBytes;

    public DownloadBuilder(OkHttpUtils okHttpUtils) {
        super(okHttpUtils);
    }

    public DownloadBuilder filePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public DownloadBuilder setCompleteBytes(long completeBytes) {
        this.completeBytes = completeBytes;
        return this;
    }

    public void enqueue(final DownloadResponseHandler handler) {
        Request.Builder request = newRequest().get();
        if (completeBytes > 0) {
            // An open-ended range, for example "bytes=1000-" asks for everything from byte 1000
            // on.
            request.header("Range", "bytes=" + completeBytes + "-");
        }
        LogHelper.d("[TV_API] download " + url + " from byte " + completeBytes);
        okHttpUtils.getClient().newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The call failed before any answer, so code 0 is passed.
                failure(handler, 0, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    save(response, handler);
                } catch (IOException e) {
                    // A read or write error during the transfer is reported with the HTTP status
                    // of the answer.
                    failure(handler, response.code(), e.toString());
                } finally {
                    // Closed in every case, including answers that were not successful and failed
                    // transfers.
                    response.close();
                }
            }
        });
    }

    private void save(Response response, final DownloadResponseHandler handler) throws IOException {
        // A status outside 200..299 writes nothing to the file.
        if (!response.isSuccessful()) {
            failure(handler, response.code(), response.message());
            return;
        }
        ResponseBody body = response.body();
        // Only 206 means the server sent the rest of the file. A 200 to a ranged request starts at
        // 0 and overwrites the file.
        boolean append = response.code() == 206;
        long start = append ? completeBytes : 0;
        long length = body.contentLength();
        // An unknown length gives -1. For example, completeBytes 1000 with a 206 of 500 bytes
        // gives a total of 1500, and current starts at 1000.
        final long total = length < 0 ? -1 : start + length;
        OkHttpUtils.runOnMain(() -> handler.onStart(total));

        final File file = new File(filePath);
        long current = start;
        // Starting at 0 makes the first chunk always report progress.
        long lastProgress = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream();
             FileOutputStream out = new FileOutputStream(file, append)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                current += read;
                long now = System.currentTimeMillis();
                if (now - lastProgress >= PROGRESS_INTERVAL_MS) {
                    lastProgress = now;
                    progress(handler, current, total);
                }
            }
        }
        // Reports the final count even if the throttle skipped the last chunks; an empty body that
        // started at 0 reports nothing.
        if (current > 0) {
            progress(handler, current, total);
        }
        OkHttpUtils.runOnMain(() -> handler.onFinish(file));
    }

    private static void progress(final DownloadResponseHandler handler, final long current, final long total) {
        OkHttpUtils.runOnMain(() -> handler.onProgress(current, total));
    }

    private static void failure(final DownloadResponseHandler handler, final int code, final String msg) {
        OkHttpUtils.runOnMain(() -> handler.onFailure(code, msg));
    }
}
