package com.melvenix.android.update;

/**
 * Receives the numeric state of an update check or download (2 new version, 3 none, 4 done,
 * 5 failed, 6 finished).
 */
public interface UpdateCallback {

    void onStatusChanged(int state);

    /** The name that the checkers and downloaders report under. */
    default void onStateChanged(int state) {
        onStatusChanged(state);
    }
}
