/*
 * Glide module that sets a capped LRU memory cache and one process-wide disk cache, and offers
 * helpers that clear both caches on the threads Glide requires. The disk cache is created lazily
 * in getDiskCache and handed to Glide through the builder's factory, so Glide, GlideCacheUtils and
 * ImageFileUtils all use the same instance. Progress listener registration is forwarded to
 * ProgressListenerImpl's static maps.
 */
package com.melvenix.android.integration;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.target.ViewTarget;
import com.galvonex.ui.res.UiRes;

/**
 * Glide配置
 */
public class GlideConfiguration implements GlideModule {
    private static volatile DiskCache diskCache;
    /**
     * Background thread for disk clearing, started by the first clearDiskCache call made on the
     * main thread; handler stays null until then.
     */
    private static HandlerThread handlerThread = new HandlerThread("ClearGlideCacheThread");
    private static Handler handler = null;

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // An eighth of the maximum heap, capped at 25 MB: a 256 MB heap gives 32 MB, which is
        // capped to 25 MB, while 128 MB gives 16 MB. A non-positive result also falls back to 25
        // MB.
        int size = (int) (Runtime.getRuntime().maxMemory() / 8);//设置图片内存缓存占用八分之一
        size = (size > 0 && size < 25 * 1024 * 1024) ? size : 25 * 1024 * 1024;
        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context).build();
        calculator.getMemoryCacheSize();
        calculator.getBitmapPoolSize();
        // The factory returns the shared singleton instead of building a new cache, so deletes
        // made through getDiskCache reach Glide's disk cache.
        builder.setMemoryCache(new LruResourceCache(size)).setDiskCache(new DiskCache.Factory() {
            @Override
            public DiskCache build() {
                return getDiskCache(context);
            }
        });
        //应该设置，全局设置
        ViewTarget.setTagId(UiRes.IdRes.glide_tag_id);
    }

    /**
     * Synchronized so that concurrent first calls create only one cache; the first caller's
     * context decides where it lives, and later contexts are ignored.
     */
    public static synchronized DiskCache getDiskCache(Context context) {
        if (diskCache == null) {
            diskCache = createDiskCache(context);
        }
        return diskCache;
    }

    private final static synchronized DiskCache createDiskCache(Context context) {
        int size = 500 * 1024 * 1024;
        return new InternalCacheDiskCacheFactory(context, size).build();
    }

    public static void removeProgressListener(String url) {
        ProgressListenerImpl.removeProgressListener(url);
    }

    static void addProgressListener(String url, ProgressCallback progressCallback) {
        ProgressListenerImpl.putProgressListener(url, progressCallback);
    }

    /**
     * 清理Glide缓存
     */
    public static boolean clearDiskCache(final Context context) {
        // Glide allows clearDiskCache only off the main thread. A main-thread call therefore posts
        // the work to the background handler and returns true before the clearing has run; a call
        // from any other thread clears synchronously.
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                if (!handlerThread.isAlive()) {
                    handlerThread.start();
                    handler = new Handler(handlerThread.getLooper());
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(context).clearDiskCache();
                    }
                });
            } else {
                Glide.get(context).clearDiskCache();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 必须在主线程，否则 fail
     */
    public static boolean clearMemoryCache(final Context context) {
        // From the main thread the cache is cleared at once and true is returned. From any other
        // thread the clear is posted to the main looper and the method returns false, though the
        // clear still runs later.
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Glide.get(context).clearMemory();
                return true;
            }
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Glide.get(context).clearMemory();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
    }
}
