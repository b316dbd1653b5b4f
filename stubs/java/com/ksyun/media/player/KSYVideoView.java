package com.ksyun.media.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.ksyun.media.player.misc.KSYTrackInfo;

import java.io.IOException;

/**
 * Stand-in for the KSYun player SDK's video view, which is not served here: a plain black surface
 * that drives a {@link KSYMediaPlayer} (which opens the source but renders nothing).
 */
public class KSYVideoView extends View {

    private final KSYMediaPlayer player = new KSYMediaPlayer();

    public KSYVideoView(Context context) {
        this(context, null);
    }

    public KSYVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        player.setOnPreparedListener(listener);
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        player.setOnErrorListener(listener);
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        player.setOnInfoListener(listener);
    }

    /** Nothing is decoded, so the video size never changes and this listener is not called. */
    public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener listener) {
    }

    public void setTimeout(int connectSeconds, int readSeconds) {
        player.setTimeout(connectSeconds, readSeconds);
    }

    /** Nothing is buffered ahead by this stand-in. */
    public void setBufferTimeMax(float seconds) {
    }

    /** Every mode renders the same plain surface. */
    public void setDecodeMode(KSYMediaPlayer.KSYDecodeMode mode) {
    }

    /** The plain surface has no picture to scale. */
    public void setVideoScalingMode(int mode) {
    }

    /**
     * Keeps the screen on from this call onward, whether or not anything plays; the SDK, like
     * Android's MediaPlayer, keeps it on only while playing.
     */
    public void setScreenOnWhilePlaying(boolean screenOn) {
        setKeepScreenOn(screenOn);
    }

    public void setDataSource(String url) throws IOException {
        player.setDataSource(url);
    }

    public void prepareAsync() {
        player.prepareAsync();
    }

    public void reload(String url, boolean flushBuffer) {
        player.reload(url, flushBuffer);
    }

    public void reload(String url, boolean flushBuffer, KSYMediaPlayer.KSYReloadMode mode) {
        player.reload(url, flushBuffer);
    }

    public void start() {
        player.start();
    }

    public void pause() {
        player.pause();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void stop() {
        player.stop();
    }

    public void reset() {
        player.reset();
    }

    public void release() {
        player.release();
    }

    public KSYTrackInfo[] getTrackInfo() {
        return player.getTrackInfo();
    }
}
