package com.melvenix.android.update;

import android.content.Context;

/**
 * The step to the 3.0 data layout. StartActivity runs it once for a signed-in user and sends the
 * user to sign in again when it reports that it cleared an older layout. This build has stored
 * data only in the current layout, so there is nothing to clear and the user stays signed in.
 */
public class UpgradTo30 {

    private final Context context;

    public UpgradTo30(Context context) {
        this.context = context;
    }

    /** @return true when data of an older layout was cleared and the user must sign in again */
    public boolean checkAndUpgrade() {
        return false;
    }
}
