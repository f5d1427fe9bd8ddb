package com.melvenix.android.data.prefs;

/**
 * Login settings, kept across accounts. PrefsManager creates it with the fixed id "tt_login".
 */
public class LoginPrefs extends BasePrefs {
    protected LoginPrefs(String prefId) {
        super(prefId);
    }
}
