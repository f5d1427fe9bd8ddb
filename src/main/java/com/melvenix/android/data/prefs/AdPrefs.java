package com.melvenix.android.data.prefs;

import com.melvenix.android.util.LoadingUtils;
import com.melvenix.android.util.PrefsStore;

/**
 * Ad-related flags kept in the PrefsStore "melvenix_common_ad". It is created lazily without
 * locking, so two threads calling at once may each build their own instance.
 */
public class AdPrefs {


    private static PrefsStore adPrefs;

    private static PrefsStore getInstance() {
        if (adPrefs == null) {
            adPrefs = new PrefsStore("melvenix_common_ad");
        }
        return adPrefs;
    }

    public static void clear() {
        // The ad cache is cleared first, then every stored flag with a synchronous commit.
        LoadingUtils.clearCache();
        getInstance().getEditor().clear().commit();
    }

    public static void putFlag(String tag, boolean value) {
        getInstance().putBooleanValue(tag, value);
    }

    public static boolean getFlag(String tag) {
        // Flags that were never stored read as false.
        return getInstance().getBooleanValue2(tag, false);
    }
}
