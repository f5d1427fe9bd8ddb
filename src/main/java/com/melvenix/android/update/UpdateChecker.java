package com.melvenix.android.update;

import com.galvonex.update.UpdateConfig;
import com.melvenix.android.config.MelvenixApplication;

/**
 * Starts an update check with no screen of its own waiting for the answer: the check runs through
 * UpdateConfig and offers a newer version itself.
 */
public class UpdateChecker {

    public void checkUpdate() {
        UpdateConfig.getInstance().checkUpdate(MelvenixApplication.getContext());
    }
}
