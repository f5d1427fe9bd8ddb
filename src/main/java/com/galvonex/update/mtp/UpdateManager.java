package com.galvonex.update.mtp;

import android.content.Context;

import com.melvenix.android.update.UpdateListener;

/**
 * The mtp update check as UpdateChecker starts it: the check itself is UpdateChecker2's, and its
 * states reach the registered listener.
 */
public class UpdateManager {

    private static final UpdateManager INSTANCE = new UpdateManager();

    public static UpdateManager getInstance() {
        return INSTANCE;
    }

    public void registerListener(final UpdateListener listener) {
        UpdateChecker2.getInstance().setStateCallback(listener == null ? null : listener::onUpdateStatus);
    }

    /**
     * A silent check tells nothing when there is no newer version; ignoreVersion honours the
     * user's "ignore this version"; showDialog shows the update dialog by the update type.
     */
    public void startCheck(Context context, boolean silent, boolean ignoreVersion, boolean showDialog) {
        UpdateChecker2.getInstance().checkUpdate(context, showDialog, ignoreVersion, !silent);
    }
}
