package com.melvenix.android.network;

import android.content.Context;

import com.melvenix.android.task.ChainedTask;

/**
 * The task manager that AsyncTaskHelper hands out, with the names its callers use for submitting
 * and cancelling a chain.
 */
public class TaskManager extends com.melvenix.android.task.TaskManager {

    public TaskManager(int maxTaskNum) {
        super(maxTaskNum);
    }

    public int execute(ChainedTask chainedTask, Context context) {
        return submit(chainedTask, context);
    }

    public boolean cancel(int taskId, boolean mayInterruptIfRunning) {
        return cancelTask(taskId, mayInterruptIfRunning);
    }

    public boolean cancelRequest(int taskId, boolean mayInterruptIfRunning) {
        return cancelTask(taskId, mayInterruptIfRunning);
    }
}
