package com.melvenix.android.image;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.i;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.request.b.k;
import com.melvenix.android.util.device.DeviceUtils;
import com.alnedex.im.R;

import java.io.File;

/**
 * Sets memory and disk cache sizes for Glide.
 */
public class KDGlideModule implements com.bumptech.glide.module.a_2 {
    private final String imageDirName = "Images";

    private String diskCacheDir = Environment.getExternalStorageDirectory().getPath() +File.separator+imageDirName;

    @Override
    public void a(Context context, GlideBuilder builder) {
        k.ay(R.id.image_view_tag);
        // One eighth of the heap, capped at 25 MB. For example, a 256 MB heap gives 32 MB, which
        // is capped to 25 MB. A result of zero or less also becomes 25 MB.
        final int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);


        int customMemoryCacheSize = memoryCacheSize;

        if (memoryCacheSize <= 0 || memoryCacheSize >= 25 * 1024 * 1024) {
            customMemoryCacheSize = 25 * 1024 * 1024;
        }

        MemorySizeCalculator sizeCalculator = new MemorySizeCalculator(context);
        // These calculated defaults are computed but not applied.
        int defaultMemoryCacheSize = sizeCalculator.jh();
        int defaultBitmapPoolSize = sizeCalculator.ji();

        builder.a(new com.bumptech.glide.load.engine.cache.f(customMemoryCacheSize));
        // The disk cache is 500 MB under the external Images directory when external storage is
        // usable; otherwise it is 200 MB in internal cache.
        if (DeviceUtils.canUseExternalStorage()) {
            builder.a(new com.bumptech.glide.load.engine.cache.d(diskCacheDir, 500 * 1024 * 1024));
        } else {
            builder.a(new InternalCacheDiskCacheFactory(context, 200 * 1024 * 1024));
        }

    }


    @Override
    public void a(Context context, i glide) {
    }
}
