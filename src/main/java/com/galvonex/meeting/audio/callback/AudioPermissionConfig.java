package com.galvonex.meeting.audio.callback;

import android.app.Activity;

/**
 * The permissions a voice meeting needs, the name shown for them, and the settings page that
 * grants them.
 */
public interface AudioPermissionConfig {
    String[] getPermissions();

    String getPermissionLabel();

    void openSettings(Activity activity);
}
