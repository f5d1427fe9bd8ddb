package com.galvonex.account.portal;

import android.content.Context;

import com.melvenix.android.data.prefs.AppPrefs;

/**
 * The login state that a portal sign-in leaves behind: it is the app's own "logged in" flag.
 */
public class PortalSession {

    private static final PortalSession INSTANCE = new PortalSession();

    public static PortalSession getInstance() {
        return INSTANCE;
    }

    public void setLoginState(Context context, boolean loggedIn) {
        AppPrefs.setLogin(loggedIn);
    }
}
