package com.dornemex.eas.eclite.cache;

/**
 * The in-memory caches of this package (persons in Cache, views in the assistant): Android's
 * LruCache, holding at most maxSize entries.
 */
public class LruCache<K, V> extends android.util.LruCache<K, V> {
    public LruCache(int maxSize) {
        super(maxSize);
    }
}
