/*
 * Runs TaskWorker chains on a fixed pool, keeping at most maxTaskNum running and the rest in four
 * waiting lists indexed by priority 0 to 3, with 3 served first. submit clamps the priority and
 * either starts the worker or queues it. Each finished worker calls onTaskFinished, which frees
 * its slot and starts the oldest worker of the highest non-empty level.
 */
package com.melvenix.android.task;

import android.content.Context;

import com.galvonex.common.util.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.LinkedList;

public class TaskManager extends TaskDispatcher {

    private int maxTaskNum = 0;
    private LinkedList<ArrayList<TaskWorker>> priorityQueues;

    public TaskManager(int maxTaskNum) {
        // Only 1 to 30 is accepted; 0 or 31 throws before any pool exists.
        if (maxTaskNum <= 30 && maxTaskNum > 0) {
            this.maxTaskNum = maxTaskNum;
            executor = ThreadPoolUtils.newFixedThreadPool(maxTaskNum, "TaskManager-%d");
            runningTasks = new LinkedList<TaskWorker>();
            this.priorityQueues = new LinkedList<ArrayList<TaskWorker>>();
            // The list index equals the priority, so this count must match the 0..3 clamp in
            // submit.
            for (int i = 0; i < 4; i++) {
                this.priorityQueues.add(new ArrayList<TaskWorker>());
            }
        } else {
            throw new RuntimeException(String.format("maxTaskNum exception,The maxTaskNum of value should be in 0 and %d.", 30));
        }
    }

    @Override
    public void cancelAll() {
        // The pool is shut down before the running and waiting workers are cancelled, and
        // cancel(true) is allowed to interrupt them.
        synchronized (executor) {
            executor.shutdownNow();
        }
        synchronized (runningTasks) {
            for (int i = 0; i < runningTasks.size(); i++) {
                runningTasks.get(i).cancel(true);
            }
            runningTasks.clear();
        }

        for (int i = 0; i < 4; i++) {
            ArrayList<TaskWorker> queue = priorityQueues.get(i);
            for (int j = 0; j < queue.size(); j++) {
                queue.get(j).cancel(true);
            }
            queue.clear();
        }
    }

    private TaskWorker findRunning(int taskId) {
        synchronized (runningTasks) {
            for (TaskWorker task : runningTasks) {
                if (task.mId == taskId) {
                    return task;
                }
            }
        }
        return null;
    }

    private TaskWorker findQueued(int taskId) {
        synchronized (priorityQueues) {
            for (int i = 0; i < 4; i++) {
                ArrayList<TaskWorker> queue = priorityQueues.get(i);

                for (TaskWorker task : queue) {
                    if (task.mId == taskId) {
                        return task;
                    }
                }
            }
        }

        return null;
    }

    @Override
    public boolean cancelTask(int taskId, boolean mayInterruptIfRunning) {
        // Running workers are searched before queued ones. A found worker is removed from its list
        // before cancel is called, and an unknown or already finished id returns false.
        TaskWorker running = findRunning(taskId);
        if (running != null) {
            removeRunning(running);
            return running.cancel(mayInterruptIfRunning);
        }
        TaskWorker queued = findQueued(taskId);
        if (queued != null) {
            removeQueued(queued);
            return queued.cancel(mayInterruptIfRunning);
        }
        return Boolean.FALSE;
    }

    protected boolean removeQueued(TaskWorker task) {
        // The worker's priority selects the list, so the priority must not change while the worker
        // is queued.
        ArrayList<TaskWorker> queued = this.priorityQueues.get(task.getPriority());
        boolean result = queued.remove(task);
        return result;
    }

    private void addQueued(TaskWorker task) {
        ArrayList<TaskWorker> queued = this.priorityQueues.get(task.getPriority());
        queued.add(task);
    }

    // true when no task of this or a higher priority is waiting
    private boolean isPriorityFree(int priority) {
        // For priority 1 it checks lists 1, 2 and 3; a worker waiting in any of them makes a new
        // priority-1 submit queue as well.
        for (int i = priority; i <= 3; i++) {
            if (this.priorityQueues.get(i).size() > 0) {
                return false;
            }
        }
        return true;
    }

    private TaskWorker pollQueued() {
        synchronized (priorityQueues) {
            // The highest level is checked first, and remove(0) takes the earliest added worker,
            // so each level is served first in, first out.
            for (int i = 3; i >= 0; i--) {
                ArrayList<TaskWorker> queue = priorityQueues.get(i);

                if (queue.size() > 0)
                    return queue.remove(0);
            }
        }


        return null;
    }

    @Override
    public int submit(ChainedTask chainedTask, Context context, int priority) {

        TaskWorker newTask = new TaskWorker(nextId(), chainedTask, this, context);

        // Clamp to 0..3: 7 becomes 3 and -2 becomes 0, which keeps the list index valid.
        int validPriority = Math.min(priority, 3);
        validPriority = Math.max(0, validPriority);
        newTask.setPriority(validPriority);

        // A worker starts only when a slot is free and nothing waits at this level or above, so
        // newcomers never pass queued work of equal or higher priority.
        if (runningTasks.size() < maxTaskNum && isPriorityFree(newTask.getPriority())) {
            startTask(newTask);
        } else {
            addQueued(newTask);
        }
        return newTask.getId();
    }

    @Override
    public void onTaskFinished(TaskWorker task, boolean success) {
        // The slot is freed first. A failure with stopOnError set then cancels everything;
        // otherwise one waiting worker takes the slot.
        removeRunning(task);
        if (!success && stopOnError) {
            cancelAll();
        } else {
            task = pollQueued();
            if (task != null) {
                startTask(task);
            }
        }
    }

    @Override
    protected void startTask(TaskWorker newTask) {
        synchronized (runningTasks) {
            runningTasks.add(newTask);
        }
        newTask.executeOnExecutor(executor);
    }

    @Override
    protected boolean removeRunning(TaskWorker taskWorker) {
        synchronized (runningTasks) {
            return runningTasks.remove(taskWorker);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        cancelAll();
        super.finalize();
    }
}
