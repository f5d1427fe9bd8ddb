package com.melvenix.android.update;

import com.melvenix.android.data.prefs.AppPrefs;

/**
 * The step that brings stored data up to version 8_1_0_1. It runs once, when the flag of that
 * version is not yet set, and sets it.
 */
public class UpgradeTo8101 {

    public void upgrade() {
        AppPrefs.setUpdateTo("8_1_0_1");
    }
}
