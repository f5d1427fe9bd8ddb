/*
 * Holds cache entries in an LruCache sized to a tenth of the maximum heap. sizeOf counts nine
 * units plus the data length, so an entry with 1,000 bytes costs 1,009; data must be non-null. put
 * always returns true.
 */
package com.galvonex.framework.router.cache;

import android.util.LruCache;

class MemoryCache implements CacheStore{
    private static final Object lock = new Object();
    private LruCache<String,CacheEntry> cache;
    private static MemoryCache instance;

    private MemoryCache(){
        // For a 256 MB max heap: 268,435,456 / 10 = 26,843,545 after the cast.
        final int maxMemory = (int)(Runtime.getRuntime().maxMemory()/10);
        cache = new LruCache<String,CacheEntry>(maxMemory){
            @Override
            protected int sizeOf(String key, CacheEntry value) {
                    return 8 +1 +value.data.length;
            }
        };
    }

    public static MemoryCache getInstance(){
        if(instance == null){
            synchronized (lock){
                instance = new MemoryCache();
            }
        }
        return instance;
    }

    @Override
    public boolean put(String key, CacheEntry cacheEntry) {
        cache.put(key,cacheEntry);
        return true;
    }

    @Override
    public void remove(String key) {
        cache.remove(key);
    }
}
