/*
 * Lazily creates and shares two process-wide Gson instances, one that writes null fields and one
 * with default settings, using double-checked locking on the class monitor.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonProvider {
    /**
     * Volatile so that a thread seeing a non-null reference also sees the fully built Gson.
     */
    private volatile static Gson gsonSerializeNulls;

    public static Gson getGsonSerializeNulls() {
        if (gsonSerializeNulls == null) {
            synchronized (GsonProvider.class) {
                if (gsonSerializeNulls == null) {
                    gsonSerializeNulls = new GsonBuilder().serializeNulls().create();
                }
            }
        }
        return gsonSerializeNulls;
    }

    private volatile static Gson gson;

    public static Gson getGson() {
        if (gson == null) {
            synchronized (GsonProvider.class) {
                if (gson == null) {
                    gson = new GsonBuilder().create();
                }
            }
        }
        return gson;
    }
}
