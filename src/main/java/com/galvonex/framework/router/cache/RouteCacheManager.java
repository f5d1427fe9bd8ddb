/*
 * Sends each RouteCache to memory or disk storage based on its type. Memory writes happen right
 * away on the caller's thread. Disk writes are posted to a background HandlerThread, where they
 * are timed, logged and followed by a broadcast that carries an isSuccess extra. remove2 runs on
 * the caller's thread for both stores. The context from the first getInstance call is kept and
 * reused.
 */
package com.galvonex.framework.router.cache;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.Log;

public class RouteCacheManager {
    private static RouteCacheManager instance;
    private static final Object lock = new Object();
    private Handler handler;
    private Context mContext;
    private HandlerThread mHandlerThread;

    private RouteCacheManager(Context context) {
        mContext = context;
        // A single worker thread runs disk writes one at a time, in the order they were posted.
        mHandlerThread = new HandlerThread("RouteCacheManager");
        mHandlerThread.start();
        handler = new Handler(mHandlerThread.getLooper());
    }

    public static RouteCacheManager getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                instance = new RouteCacheManager(context);
            }
        }
        return instance;
    }

    public void put(final RouteCache cache) {
        final CacheStore.CacheEntry cacheEntry = new CacheStore.CacheEntry();
        cacheEntry.data = cache.getData();
        // maxAge is copied only when positive; zero or negative leaves the entry's default.
        if (cache.getMaxAge() > 0) {
            cacheEntry.setMaxAge(cache.getMaxAge());
        }
        final String key = cache.key();
        final CacheStore store = pickStore(cache.getType());
        if (store instanceof MemoryCache) {
            store.put(key, cacheEntry);
        } else {

            handler.post(new Runnable() {
                @Override
                public void run() {
                    long startTime = SystemClock.uptimeMillis();
                    boolean isSuccess = store.put(key, cacheEntry);
                    long endTime = SystemClock.uptimeMillis();
                    // Size is shown in whole kilobytes by integer division, e.g. 1,500 bytes logs
                    // 1; null data logs 0.
                    Log.d("RouteCacheManager", String.format("disCache 缓存数据耗时：%s ms，数据大小 %s kb", (endTime - startTime) + "", (cache.getData() == null ? 0 : cache.getData().length / 1024) + ""));
                    // Sent for failures too, so receivers must read the isSuccess extra.
                    sendFinishBroadcast(isSuccess);
                }
            });

        }
    }


    public void remove2(final RouteCache cache) {
        final CacheStore store = pickStore(cache.getType());
        store.remove(cache.key());

    }

    private CacheStore pickStore(RouteCache.RouteCacheType type) {
        if (RouteCache.RouteCacheType.MEMORY == type) {
            return MemoryCache.getInstance();
        }
        // Every type except MEMORY, including null, goes to the disk store.
        return DiskCache.getInstance(mContext);
    }


    /**
     * 功能简述: cache finish broadcast
     */
    private void sendFinishBroadcast(boolean isSaveDataSuccess) {
        Intent intent = new Intent();
        intent.setAction("broadcast_action_cache_finish");
        intent.putExtra("isSuccess", isSaveDataSuccess);
        // The application context is used, so the broadcast does not depend on the stored
        // context's lifetime.
        mContext.getApplicationContext().sendBroadcast(intent);
    }
}
