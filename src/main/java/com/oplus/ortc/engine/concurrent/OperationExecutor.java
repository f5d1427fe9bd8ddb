/*
 * Runs tasks on one dedicated background thread, either fire-and-forget or with the caller
 * blocking for a result. The constructor's first queued task records that thread's id. Each run
 * method compares the caller's thread id with it: a caller already on that thread runs the task
 * inline, and any other caller hands the task to the single-thread executor. Result-returning
 * calls wait through the static future helpers, which turn every failure into null.
 * getBooleanResult then turns such a null into false. After shutDown, tasks sent from other
 * threads are rejected and logged.
 */
package com.oplus.ortc.engine.concurrent;

import com.oplus.ortc.Logging;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class OperationExecutor {
    public static final String TAG = "OperationExecutor";
    /**
     * Has a single worker thread, so tasks from other threads run one at a time, in the order they
     * were submitted.
     */
    public ExecutorService mOperationExecutor = null;
    /**
     * Stays -1 until the first queued task has run, so no caller matches it before then.
     */
    public long mOperationThreadId = -1;

    public OperationExecutor() {
        mOperationExecutor = Executors.newSingleThreadExecutor();

        // Queued first, so it runs before any later task; a call made before it runs is queued
        // rather than run inline.
        mOperationExecutor.execute(this::updateOperationThreadId);
    }

    private void updateOperationThreadId() {
        mOperationThreadId = Thread.currentThread().getId();
    }

    /**
     * Blocks until the task ends. Null results from a null future, a task that threw, an
     * interrupted wait, or a task that returned null, so callers cannot tell these apart.
     */
    public static Object getResultFromFuture(Future future) {
        if(null == future) {
            Logging.w(TAG, "getResultFromFuture failed, future is null");
            return null;
        }

        try {
            return future.get();
        } catch (ExecutionException | InterruptedException ignored) {
            Logging.e(TAG, "getResultFromFuture encounter exception", ignored);
            return null;
        }
    }

    /**
     * Turns a possibly null Boolean, such as a failed call's null result, into a plain value: null
     * gives false and logs failInfo.
     */
    public static boolean getBooleanResult(Boolean executeResult, String failInfo) {
        if (null == executeResult) {
            Logging.w(TAG, "getBooleanResult failed, executeResult is null. FailInfo:" + failInfo);
            return false;
        } else {
            return executeResult.booleanValue();
        }
    }

    public void runInOperationThread(Runnable runnable) {
        // On the operation thread the task runs at once, ahead of any tasks still waiting in the
        // queue.
        if (Thread.currentThread().getId() == mOperationThreadId) {
            runnable.run();
        } else {
            try {
                mOperationExecutor.execute(runnable);
            } catch (RejectedExecutionException ignored) {
                Logging.e(TAG, "runInOperationThread encounter RejectedExecutionException",
                        ignored);
            }
        }
    }

    public Object runInOperationThreadWithResult(Callable<Object> callable) {
        // Inline execution is required here: submitting from the operation thread and then waiting
        // would block the only thread able to run the task.
        if (Thread.currentThread().getId() == mOperationThreadId) {
            try {
                return callable.call();
            } catch (Exception ex) {
                Logging.e(TAG, "runInOperationThreadWithResult, encounter exception when execute"
                        + " callable", ex);
                return null;
            }
        }

        Future future;
        try {
            future = mOperationExecutor.submit(callable);
        } catch (RejectedExecutionException ignored) {
            Logging.e(TAG, "runInOperationThreadWithResult encounter RejectedExecutionException",
                    ignored);
            return null;
        }

        return getResultFromFuture(future);
    }

    public void shutDown() {
        if (mOperationExecutor.isShutdown()) {
            Logging.w(TAG, "shutDown failed, executor already shutdown");
            return;
        }
        mOperationExecutor.shutdown();
    }

    /**
     * 同步shutdown，等待指定的时间，把残留的操作执行完
     * @param timeoutMs 超时时间，单位 ms
     */
    public void syncShutDown(long timeoutMs) {
        shutDown();
        try {
            // The boolean from awaitTermination is not checked, so the log below follows whether
            // the queue drained or the timeout elapsed.
            mOperationExecutor.awaitTermination(timeoutMs, TimeUnit.MILLISECONDS);
            Logging.d(TAG, "syncShutDown finished");
        } catch (InterruptedException ignored) {
            Logging.e(TAG, "syncShutDown encounter InterruptedException", ignored);
        }
    }

    /**
     * Also gives null when the wait exceeds timeoutMs; the future is not cancelled, so the task
     * may still run afterwards.
     */
    public static Object getResultFromFuture(Future future, long timeoutMs) {
        if(null == future) {
            Logging.w(TAG, "getResultFromFuture failed, future is null");
            return null;
        }

        try {
            return future.get(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (ExecutionException | InterruptedException | TimeoutException ignored) {
            Logging.e(TAG, "getResultFromFuture encounter exception", ignored);
            return null;
        }
    }

    /**
     * 在操作线程执行任务，并带有返回值
     * @param callable 任务
     * @param timeoutMs 超时时间，单位 ms
     */
    public Object runInOperationThreadWithResult(Callable<Object> callable, long timeoutMs) {
        // On the operation thread the task runs inline, and timeoutMs does not apply.
        if (Thread.currentThread().getId() == mOperationThreadId) {
            try {
                return callable.call();
            } catch (Exception ex) {
                Logging.e(TAG, "runInOperationThreadWithResult, encounter exception when execute"
                        + " callable", ex);
                return null;
            }
        }

        Future future;
        try {
            future = mOperationExecutor.submit(callable);
        } catch (RejectedExecutionException ignored) {
            Logging.e(TAG, "runInOperationThreadWithResult encounter RejectedExecutionException",
                    ignored);
            return null;
        }

        return getResultFromFuture(future, timeoutMs);
    }
}
