/*
 * Creates one shared set of executors on first use: a single-thread queue, a fixed pool of three
 * threads, a scheduled pool with five core threads, and an executor that runs work on the Android
 * main thread. getInstance builds the set under a static lock, and callers then take whichever
 * executor they need from the getters. Every background thread gets a name of the form
 * prefix-count-Thread.
 */
package com.tv.base.app;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;

public class AppExecutors {
    private static AppExecutors instance;

    private final Executor singleExecutor;
    private final Executor mainExecutor;
    private final Executor fixedExecutor;
    private final ScheduledThreadPoolExecutor scheduledExecutor;

    private static Object lock = new Object();

    private AppExecutors() {
        singleExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory("single"));
        fixedExecutor = Executors.newFixedThreadPool(3, new NamedThreadFactory("fixed"));
        mainExecutor = new MainThreadExecutor();
        // AbortPolicy makes the scheduled pool throw RejectedExecutionException for tasks it
        // refuses, such as tasks submitted after shutdown.
        scheduledExecutor = new ScheduledThreadPoolExecutor(5, new NamedThreadFactory("sc"), new ThreadPoolExecutor.AbortPolicy());
    }

    public static AppExecutors getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AppExecutors();
                }
            }
        }
        return instance;
    }

    /**
     * Each pool has its own factory, so numbering starts at 1 per pool; for example, the first
     * thread of the fixed pool is named "fixed-1-Thread".
     */
    class NamedThreadFactory implements ThreadFactory {
        private int count = 0;
        private final String namePrefix;

        NamedThreadFactory(String namePrefix) {
            this.namePrefix = namePrefix;
        }

        @Override
        public Thread newThread(Runnable r) {
            count++;
            return new Thread(r, namePrefix + "-" + count + "-Thread");
        }
    }

    public Executor getSingleExecutor() {
        return singleExecutor;
    }

    public Executor getMainExecutor() {
        return mainExecutor;
    }

    public Executor getFixedExecutor() {
        return fixedExecutor;
    }

    /**
     * The executor for disk, database and network work: the fixed pool.
     */
    public Executor getIoExecutor() {
        // This is the same instance getFixedExecutor returns, so IO work and fixed-pool work share
        // the same three threads.
        return fixedExecutor;
    }

    public ScheduledThreadPoolExecutor getScheduledExecutor() {
        return scheduledExecutor;
    }

    private static class MainThreadExecutor implements Executor {
        private Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            // Posting queues the command on the main Looper and returns at once; commands run
            // later, in the order they were posted.
            handler.post(command);
        }
    }
}
