/*
 * Stores cache entries on disk through DiskLruCache in a "RouteDataDiskCache" folder, capped at 50
 * MB, one value file per key. A single instance is created lazily with double-checked locking. put
 * writes only the entry's byte array into value slot 0, commits it and flushes the journal; remove
 * deletes the key. When opening fails, diskCache stays null, put returns false and remove does
 * nothing.
 */
package com.galvonex.framework.router.cache;

import android.content.Context;
import android.os.Environment;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * TODO: 还未实现TTL
 */
class DiskCache implements CacheStore{
    private static final Object lock = new Object();
    /**
     * volatile lets the double-checked read outside the lock see a fully built instance.
     */
    private static volatile DiskCache instance;
    private DiskLruCache diskCache;
  // 设置50M磁盘缓存
    private DiskCache(Context context)
    {
        File cacheDir = diskFile(context, "RouteDataDiskCache");
        try {
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            // One value per key; the size limit is 50*1024*1024 = 52,428,800 bytes, beyond which
            // least recently used entries are evicted.
            diskCache = DiskLruCache.open(cacheDir, 1, 1, 50*1024*1024);
        }catch (IOException e){
            // The exception is only printed, leaving diskCache null for later calls.
            e.printStackTrace();
        }

    }

    public static DiskCache getInstance(Context context){
        if(instance == null){
            synchronized (lock){
                if(instance == null){
                    instance = new DiskCache(context);
                }
            }
        }
        return instance;
    }

    /**
     * Uses the external cache dir when external storage is mounted or not removable and that dir
     * is available; otherwise uses the internal cache dir.
     */
    private File diskFile(Context context, String uniqueName) {
        // External cache is tried when storage is mounted or built in; getExternalCacheDir can
        // still return null, which falls back to internal cache.
        String cachePath;
        // 返回SDCard临时数据路径
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            File externalDir = context.getExternalCacheDir();
            cachePath = externalDir != null ? externalDir.getPath() : context.getCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }

        return new File(cachePath + File.separator + uniqueName);
    }
    private InputStream toStream(byte[] data){
        InputStream is = new ByteArrayInputStream(data);
        return is;
    }

    @Override
    public boolean put(String key, CacheEntry cacheEntry){
        if(cacheEntry == null || diskCache == null){
            return  false;
        }
        byte[] value = cacheEntry.data;
        DiskLruCache.Editor editor = null;
        OutputStream out = null;
        InputStream in = null;
        try {
            // 修改缓存开始
            editor = diskCache.edit(key);

            // edit gives null while another edit on the same key is open; that case, null data and
            // an empty array all return false without writing.
            if(editor != null&&value != null&&value.length > 0){
                out = editor.newOutputStream(0);
                in = toStream(value);
                int b;
                while ((b = in.read()) != -1) {
                    out.write(b);
                }
                // 提交修改、写入缓存文件
                DiskLruCache.Editor pending = editor;
                // Clearing editor before commit keeps the finally block from aborting an edit that
                // has already been committed.
                editor = null;
                pending.commit();
                // 写入Journal文件
                diskCache.flush();
            }else{
                return false;
            }

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }finally {
            if(out != null) {
                try {
                    out.close();
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
            if(in != null) {
                try {
                    in.close();
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
            // Reached only when commit was not attempted, e.g. after an IOException while copying;
            // abort releases the entry so later edits are possible.
            if(editor != null) {
                try {
                    editor.abort();
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    @Override
    public void remove(String key) {
        if (diskCache == null) {
            return;
        }
        try {
            diskCache.remove(key);
        }catch (IOException e){
            e.printStackTrace();
        }
    }
}
