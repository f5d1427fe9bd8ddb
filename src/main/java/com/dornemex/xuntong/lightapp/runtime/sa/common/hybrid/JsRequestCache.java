/*
 * Caches JS request results under an MD5 key built from the user id, the environment type name,
 * open_eid and the null-serializing JSON of the request. readCache tries the soft-reference map
 * first and falls back to a file under cacheDir. writeCache updates both. A per-key
 * ReentrantReadWriteLock lets reads of one key run together while a write to that key runs alone.
 * One instance is created lazily through double-checked locking.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.RequestJsData;
import org.apache.commons.io.FileUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;
import com.galvonex.utils.Md5Utils;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.b.HybridConstants;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 对 JS 请求结果进行缓存：内存中以软引用保存，磁盘上按缓存键保存为文件。
 */

public class JsRequestCache {

    /**
     * Lookup and creation run inside synchronized(lockMap), so threads using the same key always
     * share one lock.
     */
    private Map<String, ReadWriteLock> lockMap = Collections.synchronizedMap(new HashMap<String, ReadWriteLock>());//读写锁

    private static final String cacheDir = HybridConstants.HYBRID_DIR + File.separator + "jsRequestCacheDir";
    private Map<String, SoftReference<String>> cache = Collections.synchronizedMap(new HashMap<String, SoftReference<String>>());// 为了避免多次从磁盘读取，所以把请求结果放到软引用中
    /**
     * volatile keeps the double-checked read in getInstance from seeing a partly built instance.
     */
    private static volatile JsRequestCache instance = null;

    public static JsRequestCache getInstance() {
        if (instance == null) {
            synchronized (JsRequestCache.class) {
                if (instance == null) {
                    instance = new JsRequestCache();
                }
            }
        }
        return instance;
    }

    /**
     * 读取缓存
     *
     * @param data
     */
    public String readCache(RequestJsData data) {
        // This must match the key built in writeCache exactly, or reads never hit what was
        // written.
        String md5ID = Md5Utils.encryptMD5ToString(Me.get().userId + "_" + HybridManager.getInstance().getEnvType().name() + "_" + Me.get().open_eid + "_" + GsonProvider.getGsonSerializeNulls().toJson(data));// 缓存键由用户、环境、企业与请求参数共同决定
        String cacheText = null;
        // The garbage collector may clear the soft reference, so get() can return null and the
        // read falls through to disk.
        if (cache.containsKey(md5ID)) {// 先从软引用中取
            cacheText = cache.get(md5ID).get();
        }
        if (cacheText != null) {
            return cacheText;
        }
        ReadWriteLock lock;
        synchronized (lockMap) {
            lock = lockMap.get(md5ID);
            if (lock == null) {
                lock = new ReentrantReadWriteLock(false);// false 表示非公平锁
                lockMap.put(md5ID, lock);
            }
        }
        lock.readLock().lock();// 读锁
        // 存在缓存文件
        File cacheFile = new File(cacheDir, md5ID);
        // A missing or zero-length file counts as a miss.
        if (cacheFile.exists() && cacheFile.length() > 0) {
            try {
                cacheText = FileUtils.readFileToString(cacheFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        lock.readLock().unlock();
        // Returns null when neither memory nor disk holds text, or when reading the file failed.
        return cacheText;
    }

    /**
     * 写入缓存
     *
     * @param data
     */
    public void writeCache(RequestJsData data, String cacheText) {
        String md5ID = Md5Utils.encryptMD5ToString(Me.get().userId + "_" + HybridManager.getInstance().getEnvType().name() + "_" + Me.get().open_eid + "_" + GsonProvider.getGsonSerializeNulls().toJson(data));// 缓存键由用户、环境、企业与请求参数共同决定
        // The memory entry is set before the write lock is taken, so a later read in this process
        // can return the text before the file exists.
        cache.put(md5ID, new SoftReference<>(cacheText));
        ReadWriteLock lock;
        synchronized (lockMap) {
            lock = lockMap.get(md5ID);
            if (lock == null) {
                lock = new ReentrantReadWriteLock(false);// false 表示非公平锁
                lockMap.put(md5ID, lock);
            }
        }
        lock.writeLock().lock();// 写锁
        File cacheFile = new File(cacheDir, md5ID);
        // Any old file is deleted before the new text is written.
        if (cacheFile.exists()) {
            cacheFile.delete();
            cacheFile = new File(cacheDir, md5ID);
        }
        try {
            FileUtils.write(cacheFile, cacheText);
        } catch (IOException e) {
            // A write failure is only printed, and the memory entry still holds the text.
            e.printStackTrace();
        }
        lock.writeLock().unlock();
    }

}
