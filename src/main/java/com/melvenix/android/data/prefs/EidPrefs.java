package com.melvenix.android.data.prefs;

/**
 * Per-enterprise settings. PrefsManager creates it with the id "yzj_eid_" + the current eid.
 */
public class EidPrefs extends BasePrefs {
    protected EidPrefs(String prefId) {
        super(prefId);
    }
}
