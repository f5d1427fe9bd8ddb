/*
 * Records in app-wide prefs under CAST_TIP_SEARCH whether the cast search tip was shown. It reads
 * false until markSearchTipShown stores true.
 */
package com.galvonex.cast;

import com.melvenix.android.data.prefs.AppPrefs;

/**
 * 共享屏幕相关提示。
 */
public class CastTipPrefs {
    public static boolean isSearchTipShown() {
        return AppPrefs.getInstance().getBooleanOrDefault("CAST_TIP_SEARCH", false);
    }

    public static void markSearchTipShown() {
        AppPrefs.getInstance().putBoolean("CAST_TIP_SEARCH", true);
    }
}
