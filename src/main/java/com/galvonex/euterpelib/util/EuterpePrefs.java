/*
 * Stores the media-play flag in a lazily created PrefStore named euterpe_pref. init must bind that
 * store to a Context before reads or writes take effect.
 */
package com.galvonex.euterpelib.util;

import android.content.Context;

public class EuterpePrefs {

    private static PrefStore prefs;

    private static PrefStore getPrefs() {
        if (prefs == null) {
            prefs = new PrefStore("euterpe_pref");
        }
        return prefs;
    }

    public static void init(Context context) {
        getPrefs().init(context);
    }

    public static boolean isUseMediaPlay(){
        // Defaults to true once initialised, but reads false before init.
        return getPrefs().getBoolean("is_use_meidaplay", true);
    }
    public static void setUseMediaPlay(boolean useMediaPlay){
        getPrefs().putBoolean2("is_use_meidaplay", useMediaPlay);
    }

}
