package com.dornemex.eas.eclite;

import com.melvenix.android.data.prefs.AppAdminChecker;

/**
 * Switches of the message module that the team's settings turn on.
 */
public class EcliteConfig {

    /** Whether building a message menu refreshes the chat list ("refreshList" set to 1). */
    public static boolean isRefreshListEnabled() {
        return AppAdminChecker.getInt("refreshList") == 1;
    }
}
