package com.ksyun.media.player;

import android.os.Handler;
import android.os.Looper;

import com.ksyun.media.player.misc.KSYTrackInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the KSYun player SDK, which is not served here. It decodes and renders nothing: it
 * opens the URL it is given with an HTTP GET on a worker thread and, on the main thread, reports
 * prepared and the first-frame and first-audio infos when the source answers 200, and an error
 * when it answers otherwise or cannot be reached, so that the app's source failover runs for real.
 */
public class KSYMediaPlayer implements IMediaPlayer {

    public enum KSYDecodeMode {
        KSY_DECODE_MODE_SOFTWARE, KSY_DECODE_MODE_HARDWARE, KSY_DECODE_MODE_AUTO
    }

    public enum KSYReloadMode {
        KSY_RELOAD_MODE_FAST, KSY_RELOAD_MODE_ACCURATE
    }

    /** Error what: the source could not be opened; the extra is the HTTP status or ERROR_IO. */
    private static final int MEDIA_ERROR_UNKNOWN = 1;
    private static final int ERROR_IO = -1004;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnPreparedListener preparedListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private String dataSource;
    private int connectTimeoutMs = 10_000;
    private int readTimeoutMs = 30_000;
    /** Raised by every open, reset and release, so that answers of an older open are dropped. */
    private volatile int generation;
    private boolean prepared;
    private boolean playing;

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    /** Seconds to connect and to wait for the answer. */
    public void setTimeout(int connectSeconds, int readSeconds) {
        connectTimeoutMs = connectSeconds * 1000;
        readTimeoutMs = readSeconds * 1000;
    }

    public void setDataSource(String url) throws IOException {
        dataSource = url;
    }

    public void prepareAsync() {
        open(dataSource);
    }

    /** Opens url in place of the current source. */
    public void reload(String url, boolean flushBuffer) {
        dataSource = url;
        open(url);
    }

    private void open(String url) {
        final int openId = ++generation;
        prepared = false;
        playing = false;
        Thread worker = new Thread(() -> {
            int code;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(connectTimeoutMs);
                connection.setReadTimeout(readTimeoutMs);
                code = connection.getResponseCode();
                connection.disconnect();
            } catch (IOException | RuntimeException e) {
                code = ERROR_IO;
            }
            final int answer = code;
            mainHandler.post(() -> deliver(openId, answer));
        }, "ksy-open");
        worker.setDaemon(true);
        worker.start();
    }

    private void deliver(int openId, int answer) {
        if (openId != generation) {
            return;
        }
        // Only the status of this one GET is checked, so a source that answers 200 with a body
        // that cannot be played is still reported prepared and rendering, where the SDK's decoder
        // would report an error.
        if (answer != HttpURLConnection.HTTP_OK) {
            if (errorListener != null) {
                errorListener.onError(this, MEDIA_ERROR_UNKNOWN, answer);
            }
            return;
        }
        prepared = true;
        if (preparedListener != null) {
            preparedListener.onPrepared(this);
        }
        if (openId == generation && infoListener != null) {
            infoListener.onInfo(this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
            infoListener.onInfo(this, MEDIA_INFO_AUDIO_RENDERING_START, 0);
        }
    }

    public void start() {
        playing = prepared;
    }

    public void pause() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void stop() {
        reset();
    }

    public void reset() {
        generation++;
        dataSource = null;
        prepared = false;
        playing = false;
    }

    public void release() {
        reset();
        preparedListener = null;
        errorListener = null;
        infoListener = null;
    }

    /** No stream is demuxed, so the tracks are unknown. */
    public KSYTrackInfo[] getTrackInfo() {
        return null;
    }
}
