package com.melvenix.android.update;

/**
 * Receives the status of an update check made through mtp.UpdateChecker.
 */
public interface UpdateListener {

    void onUpdateStatus(int status);
}
