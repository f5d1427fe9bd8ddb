/*
 * Base for task schedulers. It owns the executor and the running list that subclasses fill in,
 * hands out ids from a counter shared by every dispatcher in the process, and cancels all work
 * when the object is finalized. submit without a priority uses priority 1.
 */
package com.melvenix.android.task;

import android.content.Context;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class TaskDispatcher {

    protected ExecutorService executor;
    protected LinkedList<TaskWorker> runningTasks;
    private static AtomicInteger idCounter = new AtomicInteger();

    /**
     * When true, a failed task makes the subclass cancel everything instead of starting the next
     * queued task.
     */
    protected boolean stopOnError = false;

    protected TaskDispatcher() {
    }

    public static int nextId() {
        return idCounter.getAndIncrement();
    }

    public abstract void cancelAll();

    public abstract boolean cancelTask(int taskId, boolean mayInterruptTask);

    public static TaskManager createManager(int poolSize) {

        return new TaskManager(poolSize);
    }

    public abstract void onTaskFinished(TaskWorker task, boolean success);

    public int submit(ChainedTask chainedTask, Context context) {
        return submit(chainedTask, context, 1);
    }

    public abstract int submit(ChainedTask chainedTask, Context context, int priority);

    @Override
    protected void finalize() throws Throwable {
        cancelAll();
        super.finalize();
    }

    protected abstract void startTask(TaskWorker task);

    protected abstract boolean removeRunning(TaskWorker task);
}
