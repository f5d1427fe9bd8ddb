/*
 * Keeps a process-wide, lazily built LRU cache of views keyed by string; release evicts everything
 * and drops the cache, so the next put or get builds a fresh one.
 */
package com.galvonex.assistant;

import android.text.TextUtils;
import android.view.View;

import com.dornemex.eas.eclite.cache.LruCache;

public class ViewCache {

    private static final Object instanceLock = new Object();

    private static ViewCache instance;

    public static ViewCache getInstance() {
        // Checked again inside the lock so only the first thread through it creates the instance.
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new ViewCache();
                }
            }
        }
        return instance;
    }

    /*************************** Step1.Setup **********************************/
    private LruCache<String, View> cache;

    private LruCache<String, View> getCache() {
        if (cache == null) {
            // Capacity 10 with every entry sized 1 means the limit counts views, so an eleventh
            // put evicts the least recently used one.
            cache = new LruCache<String, View>(10) {
                @Override
                protected int sizeOf(String key, View view) {
                    return computeSize(key, view);
                }

                /**
                 * 计算缓存对象的大小，固定返回1，即按缓存条目的数量计算。
                 */
                protected int computeSize(String key, View view) {
                    return 1;
                }
            };
        }
        return cache;
    }

    /***************************Step2.Cache Api Wrapper**********************************/
    public synchronized String buildKey(String originKey, int position) {
        // Only a positive position is appended, e.g. ("card", 3) gives "card$#$3", while 0 or a
        // negative returns "card" unchanged, so all of those share one key.
        if (position > 0) {
            return originKey + "$#$" + position;
        }
        return originKey;
    }

    public synchronized void putView(String key, View view) {
        if (getCache() == null) {
            return;
        }
        cache.put(key, view);
    }

    public synchronized View getView(String key) {
        // A null or empty key returns null without reading the cache.
        if (getCache() == null || TextUtils.isEmpty(key)) {
            return null;
        }
        return cache.get(key);
    }

    /***************************Step3.Release**********************************/
    synchronized void release() {
        if (cache != null) {
            cache.evictAll();
            cache = null;
        }
    }
}
