/*
 * Lets a Robolectric test wait for background work. until() alternates between idling the main
 * looper and short sleeps. ioTasksDone() occupies all of the IO executor's threads to learn that
 * earlier tasks have ended, then idles the looper so their posts to the main thread are delivered.
 */
package com.tv;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tv.base.app.AppExecutors;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Runs the main looper of a Robolectric test until a condition holds (or 10 s pass), so that work
 * of other threads that posts back to the main thread can finish.
 */
public class Await {

    public static void until(BooleanSupplier condition) throws InterruptedException {
        // Timing out is silent: the method returns normally after 10 s, so callers must assert the
        // result themselves.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A last idle runs even when the condition held at once, so until(() -> true) drains
        // whatever is queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns once every task given to the IO executor (a pool of three threads) before this call
     * has ended: three tasks that wait for each other can only all run when no earlier task holds
     * a thread.
     */
    public static void ioTasksDone() throws InterruptedException {
        Executor io = AppExecutors.getInstance().getIoExecutor();
        // running counts the three blocking tasks that have started; release lets all three end
        // together.
        CountDownLatch running = new CountDownLatch(3);
        CountDownLatch release = new CountDownLatch(1);
        for (int i = 0; i < 3; i++) {
            io.execute(() -> {
                running.countDown();
                try {
                    release.await();
                } catch (InterruptedException ignored) {
                }
            });
        }
        // The result of the wait is ignored: after 10 s the method goes on as if all three tasks
        // had started.
        running.await(10, TimeUnit.SECONDS);
        // Release opens only once all three tasks hold a thread, so none stays blocked after the
        // method returns.
        release.countDown();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
