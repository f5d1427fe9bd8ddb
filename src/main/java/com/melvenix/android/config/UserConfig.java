package com.melvenix.android.config;

import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.domain.User;

/**
 * The signed-in user, kept in memory: read from the saved account at login, replaced when the
 * login hands over a new one and dropped at logout (ConfigManager.clear).
 */
public class UserConfig {

    private static User user;

    public static synchronized void init() {
        user = AccountHelper.getUser();
    }

    public static synchronized void setUser(User newUser) {
        user = newUser;
    }
}
