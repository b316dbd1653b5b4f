package com.zalmemex.engine;

import android.content.Context;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * STAND-IN for the native TVBus P2P core, which can't be had here: a plain Java core with the
 * members that TVService calls. init() reports inited; run() is the core's loop, which serves
 * start/stop until quit(). For "tvbus://<id>" start() reports started, then prepared with the local
 * HTTP play URL of that channel's HLS at the peer: the system property tv.tvbusPeer, else
 * tv.baseUrl (the replacement server, default http://127.0.0.1:18200), + "/hls/<id>.m3u8". A URL
 * without an id stops with errno -1, as the core does for a stream it can't find.
 */
public class TVCore {

    private static final TVCore INSTANCE = new TVCore();
    private static final Runnable QUIT = () -> { };

    private final BlockingQueue<Runnable> commands = new LinkedBlockingQueue<>();
    private final AtomicBoolean running = new AtomicBoolean();
    private volatile TVListener listener;

    public static TVCore getInstance() {
        return INSTANCE;
    }

    public void setTVListener(TVListener listener) {
        this.listener = listener;
    }

    /** Returns 0 on success. */
    public int init(Context context) {
        listener.onInited("{\"version\":\"stand-in\"}");
        return 0;
    }

    /** Serves the commands on the calling thread until quit(). */
    public void run() {
        running.set(true);
        try {
            for (Runnable command = commands.take(); command != QUIT; command = commands.take()) {
                command.run();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        listener.onQuit("{}");
    }

    public void start(String url) {
        commands.offer(() -> {
            listener.onStart(url);
            String id = url.substring(url.indexOf("tvbus://") + "tvbus://".length());
            if (id.isEmpty()) {
                listener.onStop("{\"errno\":-1}");
                return;
            }
            String peer = System.getProperty("tv.tvbusPeer", System.getProperty("tv.baseUrl", "http://127.0.0.1:18200"));
            listener.onPrepared("{\"http\":\"" + peer + "/hls/" + id + ".m3u8\"}");
        });
    }

    public void stop() {
        commands.offer(() -> listener.onStop("{\"errno\":0}"));
    }

    /** Ends the loop of run(); a second quit() before the next run() does nothing. */
    public void quit() {
        if (running.getAndSet(false)) {
            commands.offer(QUIT);
        }
    }
}
