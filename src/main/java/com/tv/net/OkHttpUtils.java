/*
 * Owns one OkHttpClient and hands out request builders bound to this instance. Each builder
 * collects the url, headers and parameters and then calls back into enqueue, or, for downloads,
 * into getClient. Results reach an IResponseHandler.
 */
package com.tv.net;

import android.os.Handler;
import android.os.Looper;

import com.tv.net.builder.DownloadBuilder;
import com.tv.net.builder.GetBuilder;
import com.tv.net.builder.PostBuilder;
import com.tv.net.builder.UploadBuilder;
import com.tv.net.response.IResponseHandler;
import com.tv.net.util.LogHelper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's HTTP client. Each call is built with one of the builders and sent with enqueue: the
 * handler gets the response on OkHttp's thread (the handlers read the body there) and a failed
 * call on the main thread.
 */
public class OkHttpUtils {

    /**
     * One handler on the main looper, shared by every instance and by the builders through
     * runOnMain.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private final OkHttpClient client;

    public OkHttpUtils() {
        // 15 seconds to connect and 30 seconds between reads or writes, applied to every request
        // sent through this instance.
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public OkHttpClient getClient() {
        return client;
    }

    public GetBuilder get() {
        return new GetBuilder(this);
    }

    public PostBuilder post() {
        return new PostBuilder(this);
    }

    public UploadBuilder upload() {
        return new UploadBuilder(this);
    }

    public DownloadBuilder download() {
        return new DownloadBuilder(this);
    }

    /**
     * A plain GET whose answer a BitmapResponseHandler decodes.
     */
    public GetBuilder getBitmap() {
        return new GetBuilder(this);
    }

    public static void runOnMain(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }

    /**
     * Sends the request; a failure before any answer reaches the handler with code 0.
     */
    public void enqueue(Request request, final IResponseHandler handler) {
        LogHelper.d("[TV_API] " + request.method() + " " + request.url());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // Code 0 because no HTTP status exists when the call fails before an
                        // answer arrives.
                        handler.onFailure(0, e.toString());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                // This runs on OkHttp's thread, not the main thread. A status such as 404 arrives
                // here as a response, not through onFailure.
                handler.onSuccess(response);
            }
        });
    }
}
