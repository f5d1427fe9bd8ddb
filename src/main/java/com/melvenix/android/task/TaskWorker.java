/*
 * Runs a linked series of ChainedTask objects on a background thread through AsyncTask, then
 * reports the outcome on the completion callback. runChain executes each task in turn and hands
 * either success or the captured error to the next link. An error ends the walk unless the next
 * task allows continuing. onPostExecute and onCancelled notify the task found by getHead, tell the
 * dispatcher the worker finished, then release the chain.
 */
package com.melvenix.android.task;

import android.content.Context;

import com.melvenix.android.network.exception.AbsException;
import android.os.AsyncTask;

import java.io.PrintWriter;
import java.io.StringWriter;

public class TaskWorker extends AsyncTask<Object, Object, Object> {

    protected int mId;
    private int priority = 1;
    private final Context mContext;
    private final ChainedTask<?> chain;
    private AbsException error;
    private TaskDispatcher manager;

    @Override
    protected Object doInBackground(Object[] params) {
        return runInBackground(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        // The cast holds because runInBackground returns a Long, boxed from runChain's int.
        onPostExecute((Long) result);
    }

    public TaskWorker(int id, ChainedTask<?> chain, TaskDispatcher manager, Context context) {
        super();
        this.manager = manager;
        this.chain = chain;
        this.mContext = context;
        this.mId = id;
    }

    public int getPriority() {
        return this.priority;
    }

    public void setPriority(int newPriority) {
        this.priority = newPriority;
    }

    private int runChain(ChainedTask<?> chainHead) {

        ChainedTask<?> current = chainHead;

        do {
            // run this task

            try {
                current.execute(mContext);
            } catch (Exception e) {
                // error is never cleared during the walk, so once set, every later link receives
                // dispatchError instead of dispatchNext.
                error = current.createException(stackTraceToString(e), 0);
            }

            // pass the outcome on to the next task
            ChainedTask<?> next = current.getNext();

            if (null != next) {
                if (null == error) {
                    next.dispatchNext();
                } else {
                    next.dispatchError(error);

                    // A link that does not continue on error ends the loop, and the original error
                    // is replaced, so the head is notified of the cancel exception instead.
                    if (next.getContinueOnError() == false) {
                        next = null;
                        error = current.createException("Cancel LinkPacket Request", 0);
                    }
                }

            }
            current = next;

        } while (null != current);

        return 0;
    }

    public int getId() {
        return mId;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        ChainedTask<?> head = chain;
        // A chain with no next link is itself the reported task; otherwise getHead supplies it.
        if (null != head.getNext()) {
            head = chain.getHead();
        }
        head.notifyError(mId, head.createException("task cancel", 0));

        if (null != manager) {
            manager.onTaskFinished(this, false);
        }

        // Released only after the head and dispatcher have been notified, so those calls still see
        // the chain.
        chain.releaseChain();
    }

    protected void onPostExecute(Long result) {

        super.onPostExecute(result);

        if (null == error) {
            ChainedTask<?> head = chain;
            if (null != head.getNext()) {
                head = chain.getHead();
            }
            head.notifySuccess(mId);
            if (null != manager) {
                manager.onTaskFinished(this, true);
            }
        } else {
            ChainedTask<?> head = chain;
            if (null != head.getNext()) {
                head = chain.getHead();
            }
            // Errors are reported on the task found by getHead, the same task that gets success.
            head.notifyError(mId, error);

            if (null != manager) {
                manager.onTaskFinished(this, false);
            }
        }

        chain.releaseChain();
    }

    protected Long runInBackground(Object... arg0) {

        // runChain always returns 0, so success or failure is carried by the error field, not this
        // value.
        long result = runChain(chain);

        return result;
    }

    private String stackTraceToString(Exception e) {
        StringWriter out = new StringWriter();
        // Auto-flush is on so the printed trace reaches the StringWriter before it is read.
        PrintWriter ppWriter = new PrintWriter(out, true);
        e.printStackTrace(ppWriter);

        return out.toString();
    }

}
