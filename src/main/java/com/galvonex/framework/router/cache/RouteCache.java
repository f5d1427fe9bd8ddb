/*
 * Read-only description of one cache request: key, bytes, a type choosing memory or disk, and a
 * max age in milliseconds, all read by RouteCacheManager.
 */
package com.galvonex.framework.router.cache;

public class RouteCache {
    public String key(){
        return key;
    }
    private long maxAge;

    public byte[] getData() {
        return data;
    }

    private byte[] data;

    public RouteCacheType getType() {
        return type;
    }

    private RouteCacheType type;

    public long getMaxAge() {
        return maxAge;
    }

    private String key;

    public enum RouteCacheType {
        MEMORY, DISK
    }
}
