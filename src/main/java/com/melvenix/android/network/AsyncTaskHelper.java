package com.melvenix.android.network;

import android.content.Context;

import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.task.ChainedTask;
import com.melvenix.android.task.TaskManager;

/**
 * Runs a callback's work off the main thread through the shared task manager, then reports success
 * or the failure on the main thread. Each run returns the task id, which cancels it.
 */
public class AsyncTaskHelper {

    private static final int POOL_SIZE = 5;
    private static AsyncTaskHelper instance;

    private final TaskManager taskManager = new TaskManager(POOL_SIZE);

    public static synchronized AsyncTaskHelper getInstance() {
        if (instance == null) {
            instance = new AsyncTaskHelper();
        }
        return instance;
    }

    public TaskManager getTaskManager() {
        return taskManager;
    }

    public static <T> int execute(T param, final AsyncCallback<T> callback) {
        return getInstance().taskManager.submit(new ChainedTask<T>(param) {
            @Override
            public void run(T data, Context context) throws AbsException {
                callback.run(data);
            }

            @Override
            public void onSuccess(int taskId, T data) {
                callback.success(data);
            }

            @Override
            public void onError(int taskId, T data, AbsException ex) {
                callback.fail(data, ex);
            }
        }, null);
    }

    public static <T> int runAsync(T param, AsyncCallback<T> callback) {
        return execute(param, callback);
    }

    public static <T> int runInBackground(T param, AsyncCallback<T> callback) {
        return execute(param, callback);
    }

    public static <T> int runTask(T param, AsyncCallback<T> callback) {
        return execute(param, callback);
    }

    /**
     * The work (run, in the background) and its outcome. Callers name the failure hook fail,
     * onError, error or onFailure; each hands on to the next, so the one overridden is called.
     */
    public abstract static class AsyncCallback<T> {

        public abstract void run(T param) throws AbsException;

        public abstract void success(T param);

        public void fail(T param, AbsException e) {
            onError(param, e);
        }

        public void onError(T param, AbsException e) {
            error(param, e);
        }

        public void error(T param, AbsException e) {
            onFailure(param, e);
        }

        public void onFailure(T param, AbsException e) {
        }
    }
}
