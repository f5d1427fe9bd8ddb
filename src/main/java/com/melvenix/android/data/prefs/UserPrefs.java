/*
 * A thin subclass that only passes its file name to BasePrefs.
 */
package com.melvenix.android.data.prefs;

public class UserPrefs extends BasePrefs {
    protected UserPrefs(String file) {
        super(file);
    }
}
