/*
 * Builds thread pools whose daemon threads are named from a String.format pattern such as
 * "worker-%d", so they never keep the process alive.
 */
package com.galvonex.common.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;

public final class ThreadPoolUtils {

    public static ExecutorService newFixedThreadPool(int thread, String format) {
        BasicThreadFactory httpCacheFactory = new BasicThreadFactory.Builder()
                .namingPattern(format)
                .daemon(true)
                .build();
        // Core and maximum sizes are equal. Once all threads are busy and 1024 tasks are waiting,
        // AbortPolicy throws RejectedExecutionException.
        return new ThreadPoolExecutor(thread, thread,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingDeque<Runnable>(1024), httpCacheFactory, new ThreadPoolExecutor.AbortPolicy());
    }

    public static ExecutorService newSingleThreadPool(String format) {
        BasicThreadFactory htpdnsFactory = new BasicThreadFactory.Builder()
                .namingPattern(format)
                .daemon(true)
                .build();
        // The queue is unbounded, so capacity never triggers rejection; only submitting after
        // shutdown does.
        return new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingDeque<Runnable>(), htpdnsFactory, new ThreadPoolExecutor.AbortPolicy());
    }
}
