/*
 * Models one link in a chain of work, each link holding the data object passed to its constructor.
 * The final methods execute, notifySuccess and notifyError pass that stored data to the abstract
 * run, onSuccess and onError hooks. dispatchNext and dispatchError call the overridable onChained
 * and onChainError, passing the link itself. A runner executes the links in order along getNext
 * and calls releaseChain when it is done.
 */
package com.melvenix.android.task;

import android.content.Context;

import com.melvenix.android.network.exception.AbsException;

public abstract class ChainedTask<T> {

    /**
     * Read by the runner when the link before this one failed; nothing in this class changes it
     * from false, so by default the chain stops at that point.
     */
    private boolean continueOnError = false;
    private T mData;

    private ChainedTask next;
    private ChainedTask previous;

    public ChainedTask(T data) {
        mData = data;
    }

    public abstract void run(T data, Context context) throws AbsException;

    public final void execute(Context context) throws AbsException {
        run(mData, context);
    }

    public abstract void onSuccess(int taskId, T data);

    public final void notifySuccess(int taskId) {
        onSuccess(taskId, mData);
    }

    public abstract void onError(int taskId, T data, AbsException ex);

    public final void notifyError(int taskId, AbsException ex) {
        onError(taskId, mData, ex);
    }

    public AbsException createException(String message, int code) {
        return new AbsException(message, code);
    }

    public boolean getContinueOnError() {
        return continueOnError;
    }

    public void onChained(ChainedTask<T> next) {
    }

    public final void dispatchNext() {
        onChained(this);
    }

    public void onChainError(ChainedTask<T> next, AbsException ex) {
    }

    public final void dispatchError(AbsException ex) {
        onChainError(this, ex);
    }

    // follows the next links to the last task of the chain
    public ChainedTask getHead() {
        ChainedTask head;
        head = this;
        while (head.getNext() != null) {
            head = head.getNext();
        }
        return head;
    }

    // walks back to the first task, then unlinks every task of the chain
    public void releaseChain() {
        ChainedTask curr = this;
        while (curr.getPrevious() != null) {
            curr = curr.getPrevious();
        }

        do {
            if (curr == null) {
                break;
            }
            // The successor is saved before the link is cut; otherwise the walk would have nowhere
            // to go after setNext(null).
            ChainedTask next = curr.getNext();
            curr.setNext(null);
            curr = next;
        } while (true);

    }

    protected void setNext(ChainedTask<T> next) {
        this.next = next;
    }

    public ChainedTask getNext() {
        return this.next;
    }

    public ChainedTask getPrevious() {
        return this.previous;
    }
}
