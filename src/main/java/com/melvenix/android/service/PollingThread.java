package com.melvenix.android.service;

/**
 * A thread whose run loop polls a condition until it is cancelled. cancel() only sets the flag;
 * the loop checks isCancelled() and ends itself.
 */
public class PollingThread extends Thread {

    private volatile boolean cancelled = false;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
