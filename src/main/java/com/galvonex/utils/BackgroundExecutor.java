package com.galvonex.utils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * One background thread that runs posted work in order. While the app is in the background the
 * queued work waits; it runs again once the app comes to the foreground.
 */
public final class BackgroundExecutor {

    private static final BackgroundExecutor INSTANCE = new BackgroundExecutor();

    private final BlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 30L, TimeUnit.SECONDS, queue,
            r -> {
                Thread thread = new Thread(r, "background-executor");
                thread.setDaemon(true);
                return thread;
            });
    private final Object lock = new Object();
    private boolean foreground = true;

    private BackgroundExecutor() {
        executor.allowCoreThreadTimeOut(true);
    }

    public static BackgroundExecutor getInstance() {
        return INSTANCE;
    }

    public void post(final Runnable task) {
        executor.execute(() -> {
            synchronized (lock) {
                while (!foreground) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }
            task.run();
        });
    }

    public void execute(Runnable task) {
        post(task);
    }

    /**
     * Runs the task named by tag like execute, unless it waited longer than timeoutMillis for the
     * app to come back to the foreground: then it is dropped, and the next command asks again.
     */
    public void execute(Runnable task, String tag, long timeoutMillis) {
        final long queuedAt = System.currentTimeMillis();
        post(() -> {
            if (System.currentTimeMillis() - queuedAt <= timeoutMillis) {
                task.run();
            }
        });
    }

    public void setForeground(boolean isForeground) {
        synchronized (lock) {
            foreground = isForeground;
            lock.notifyAll();
        }
    }

    /** Drops the work that has not started yet. */
    public void clear() {
        queue.clear();
    }
}
