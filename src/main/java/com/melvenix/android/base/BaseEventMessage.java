package com.melvenix.android.base;

/**
 * A presenter that its view starts once the view is ready.
 */
public interface BaseEventMessage {
    void start();
}
