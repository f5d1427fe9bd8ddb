// Stand-in for the image chooser library's default cache name resolver (com.attosoft.imagechoose,
// not served): names a cache file by the hash code of the path.
package com.attosoft.imagechoose.compat;

import android.text.TextUtils;

public class DefaultCacheNameResolver implements CacheNameResolver {

    @Override
    public String getCacheName(String path) {
        return TextUtils.isEmpty(path) ? null : String.valueOf(path.hashCode());
    }
}
