/*
 * Contract shared by the memory and disk stores: string keys mapped to entries of raw bytes with
 * an absolute expiry time.
 */
package com.galvonex.framework.router.cache;

interface CacheStore {
    boolean put(String key, CacheEntry cacheEntry);

    void remove(String key);

    class CacheEntry {
        private long expireTime = 0;

        public byte[] data;

        public void setMaxAge(long duration) {
            this.expireTime = System.currentTimeMillis() + duration;
        }
    }
}
