package com.melvenix.android.data.prefs.info;

import com.melvenix.android.data.prefs.PrefsManager;
import com.tencent.mmkv.MMKV;

/**
 * The signed-in user's own prefs, as PrefsManager keeps them per user.
 */
public class UserInfoPrefs {

    /** Empties the current user's prefs, as a full data reset needs. */
    public static void clearInfo() {
        MMKV store = PrefsManager.getUserPrefs().getStore();
        if (store != null) {
            store.clear().commit();
        }
    }
}
