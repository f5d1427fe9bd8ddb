/*
 * Glide configuration for the app. It sets the view tag id under which Glide stores requests and
 * sizes the memory cache at one eighth of the heap limit, capped at 25 MiB. The disk cache goes in
 * an Images directory on external storage when that storage is mounted, otherwise in internal
 * cache. registerComponents adds nothing.
 */
package com.melvenix.android.image;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.request.target.ViewTarget;
import com.melvenix.android.util.CommonUtils;
import com.alnedex.im.R;

import java.io.File;

public class KDGlideModule implements com.bumptech.glide.module.GlideModule {
    private final String imageDirName = "Images";

    /**
     * Built from the external storage path when the module is constructed, not when the cache is
     * chosen.
     */
    private String diskCacheDir = Environment.getExternalStorageDirectory().getPath() +File.separator+imageDirName;

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        ViewTarget.setTagId(R.id.image_view_tag);
        final int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);


        int customMemoryCacheSize = memoryCacheSize;

        // Example: a 256 MiB heap limit gives 32 MiB, capped to 25 MiB; a 128 MiB limit keeps 16
        // MiB. An unlimited Long.MAX_VALUE heap divides to a long whose int cast is -1, which the
        // <= 0 test catches.
        if (memoryCacheSize <= 0 || memoryCacheSize >= 25 * 1024 * 1024) {
            customMemoryCacheSize = 25 * 1024 * 1024;
        }

        MemorySizeCalculator sizeCalculator = new MemorySizeCalculator.Builder(context).build();
        int defaultMemoryCacheSize = sizeCalculator.getMemoryCacheSize();
        int defaultBitmapPoolSize = sizeCalculator.getBitmapPoolSize();

        builder.setMemoryCache(new LruResourceCache(customMemoryCacheSize));
        if (CommonUtils.isExternalStorageMounted()) {
            builder.setDiskCache(new DiskLruCacheFactory(diskCacheDir, 500 * 1024 * 1024));
        } else {
            builder.setDiskCache(new InternalCacheDiskCacheFactory(context, 200 * 1024 * 1024));
        }

    }


    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
    }
}
