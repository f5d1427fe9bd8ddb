/*
 * Finds the file that Glide's shared disk cache holds for a URL, keyed by new ObjectKey(url), the
 * same key that ImageFileUtils.clearImageCache deletes. A null context, an empty URL or a missing
 * cache gives null, and isCached also requires the file to exist.
 */
package com.melvenix.android.integration;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;

public class GlideCacheUtils {

    public static File getCacheFile(Context context, String url) {
        if (!TextUtils.isEmpty(url) && context != null) {
            ObjectKey signature = new ObjectKey(url);
            return getCacheFileForKey(context, signature);
        }
        return null;
    }

    public static File getCacheFileForKey(Context context, Key key) {
        if (context == null) {
            return null;
        }
        if (GlideConfiguration.getDiskCache(context) == null) {
            return null;
        }
        return GlideConfiguration.getDiskCache(context).get(key);
    }

    public static boolean isCached(Context context, String url) {
        File file = getCacheFile(context, url);
        return file != null && file.exists();
    }
}
