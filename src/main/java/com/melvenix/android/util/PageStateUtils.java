package com.melvenix.android.util;

import com.galvonex.utils.PathUtils;

import java.io.File;

/**
 * Drops the ad lists cached for a page (an ad location such as "index") or a module (the module
 * that a fetched list is saved under), so that the next account fetches its own.
 */
public class PageStateUtils {

    public static void resetPageState(String page) {
        deleteCachedAds(page);
    }

    public static void resetModuleState(String module) {
        deleteCachedAds(module);
    }

    /** The file that LoadingUtils writes and reads for the name. */
    private static void deleteCachedAds(String name) {
        new File(PathUtils.getCacheDir("ads") + name + "_ads.tmp").delete();
    }
}
