package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.cache.Cache;

/**
 * The message side of clearing the app's cached data: the groups' last fetch time is forgotten, so
 * that the next sync fetches the groups again.
 */
public final class MessageHelper {

    private MessageHelper() {
    }

    /** Returns true once done. */
    public static Object getResult() {
        Cache.clearGroupLastFetchTime();
        return Boolean.TRUE;
    }
}
