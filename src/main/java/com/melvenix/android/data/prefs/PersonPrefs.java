/*
 * Per-person store; contains() forwards to containsKey().
 */
package com.melvenix.android.data.prefs;

public class PersonPrefs extends BasePrefs {

    protected PersonPrefs(String prefId) {
        super(prefId);
    }

    public boolean contains(String key) {
        return containsKey(key);
    }
}
