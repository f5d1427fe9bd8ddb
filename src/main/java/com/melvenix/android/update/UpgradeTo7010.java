package com.melvenix.android.update;

import com.melvenix.android.data.prefs.AppPrefs;

/**
 * The step that brings stored data up to version 7_0_1_0. It runs once, when the flag of that
 * version is not yet set, and sets it.
 */
public class UpgradeTo7010 {

    public void upgrade() {
        AppPrefs.setUpdateTo("7_0_1_0");
    }
}
