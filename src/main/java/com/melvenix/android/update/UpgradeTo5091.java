package com.melvenix.android.update;

import com.melvenix.android.data.prefs.AppPrefs;

/**
 * The step that brings stored data up to version 5.0.9.1. It runs once, when the flag of that
 * version is not yet set, and sets it.
 */
public class UpgradeTo5091 {

    public void upgrade() {
        AppPrefs.setUpdateTo("5.0.9.1");
    }
}
