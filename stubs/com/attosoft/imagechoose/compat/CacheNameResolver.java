// Stand-in for the image chooser library's cache name resolver (com.attosoft.imagechoose, not
// served): names the cache file of an image path. Called members only.
package com.attosoft.imagechoose.compat;

public interface CacheNameResolver {

    /** The file name under which the image of this path is cached; empty or null when there is none. */
    String getCacheName(String path);
}
