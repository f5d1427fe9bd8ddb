/*
 * Wraps a Runnable with an int priority so tasks can be ordered; running it runs the wrapped task,
 * or does nothing when that is null.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.task;

public class TaskRunnable implements Comparable, Runnable {
    private int mPriority;
    private Runnable mRunnable;

    public int compareTo(Object obj) {
        return comparePriority((TaskRunnable) obj);
    }

    public TaskRunnable(int priority, Runnable runnable) {
        this.mPriority = priority;
        this.mRunnable = runnable;
    }

    public int getPriority() {
        return this.mPriority;
    }

    /**
     * Ascending order: priority 1 sorts before 5, and equal priorities compare as 0.
     */
    public int comparePriority(TaskRunnable another) {
        return getPriority() == another.getPriority() ? 0 : getPriority() > another.getPriority() ? 1 : -1;
    }

    public void run() {
        Runnable runnable = this.mRunnable;
        if (runnable != null) {
            runnable.run();
        }
    }
}
