package com.melvenix.android.update;

import com.melvenix.android.data.prefs.AppPrefs;

/**
 * The step that brings stored data up to version 6_0_8. It runs once, when the flag of that
 * version is not yet set, and sets it.
 */
public class UpgradeTo608 {

    public void upgrade() {
        AppPrefs.setUpdateTo("6_0_8");
    }
}
