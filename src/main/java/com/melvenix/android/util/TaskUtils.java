package com.melvenix.android.util;

import android.os.AsyncTask;

/**
 * Starts AsyncTasks on the shared thread pool, so they run side by side rather than one after
 * another.
 */
public class TaskUtils {

    @SafeVarargs
    public static <P> void execute(AsyncTask<P, ?, ?> task, P... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    @SafeVarargs
    public static <P> void executeTask(AsyncTask<P, ?, ?> task, P... params) {
        execute(task, params);
    }
}
