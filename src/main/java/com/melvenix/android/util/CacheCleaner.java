/*
 * Deletes the contents of an app's private storage areas (internal cache, external cache,
 * databases, shared preferences and files) and any extra paths the caller names. Each public
 * method resolves one location and passes it to deleteRecursively, which removes files but leaves
 * directories in place. clearAll runs the methods in a fixed sequence. Shared preference files go
 * through clearDirectory instead, which first empties each set through the framework and then
 * deletes its XML file.
 */
package com.melvenix.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;

/**
 * 缓存清理工具类
 *
 */
public class CacheCleaner {

    /**
     * 清除内部缓存(/data/data/com.xxx.xxx/cache)
     *
     * @param context
     */
    public static void clearCache(Context context) {
        deleteRecursively(context.getCacheDir());
    }

    /**
     * 清除SQLite数据库文件(/data/data/com.xxx.xxx/databases)
     *
     * @param context
     */
    public static void clearDatabases(Context context) {
        // The path is resolved from the data directory that the context reports for the current
        // user.
        deleteRecursively(new File(context.getFilesDir().getParent(), "databases"));
    }

    /**
     * 清除内部SharedPreferences缓存(/data/data/com.xxx.xxx/shared_prefs)
     *
     * @param context
     */
    public static void clearSharedPrefs(Context context) {
        String path = new File(context.getFilesDir().getParent(), "shared_prefs").getPath();
        // The true flag makes clearDirectory open each preference file by name, clear and commit
        // it, then delete it; the path comes from the parent of the files directory, as for
        // databases.
        clearDirectory(context, new File(path), true);
    }

    /**
     * 清除内部文件(/data/data/com.xxx.xxx/files)
     *
     * @param context
     */
    public static void clearFiles(Context context) {
        deleteRecursively(context.getFilesDir());
    }

    /**
     * 清除外部缓存(/mnt/sdcard/android/data/com.xxx.xxx/cache)
     *
     * @param context
     */
    public static void clearExternalCache(Context context) {
        // Runs only while external storage reports MEDIA_MOUNTED; getExternalCacheDir may still
        // return null, which deleteRecursively treats as nothing to do.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteRecursively(context.getExternalCacheDir());
        }
    }

    /**
     * 删除指定路径的文件或目录
     *
     * @param filepath
     */
    public static void clearPath(String filepath) {
        deleteRecursively(new File(filepath));
    }

    /**
     * 清除本应用所有的数据
     *
     * @param context
     * @param filepath
     */
    public static void clearAll(Context context, String... filepath) {
        // Extra paths are removed after the five built-in areas; calling with no paths gives an
        // empty array, so the loop is skipped.
        clearCache(context);
        clearExternalCache(context);
        clearDatabases(context);
        clearSharedPrefs(context);
        clearFiles(context);

        for (String filePath : filepath) {
            clearPath(filePath);
        }
    }

    // ==============================================================

    /**
     * 清除目录的所有内容
     *
     * @param context
     * @param f
     * @param isSharedPrefs
     */
    private static void clearDirectory(Context context, File f, boolean isSharedPrefs) {
        if (f == null) return;

        if (f.exists()) {
            if (f.isDirectory()) {
                // listFiles gives null for an unreadable or vanished directory.
                File[] files = f.listFiles();
                for (File file : files != null ? files : new File[0]) {
                    if (file.isFile()) {
                        // 是文件时，如果是SharedPrefs需要先用系统方法清除一遍，再删除文件
                        if (isSharedPrefs) {
                            try {
                                String name = file.getName();
                                // Strips the ".xml" suffix so the name matches what
                                // getSharedPreferences expects, e.g. "settings.xml" becomes
                                // "settings"; other names pass unchanged.
                                if (name.endsWith(".xml")) {// 去除文件扩展名
                                    name = name.substring(0, name.length() - 4);
                                }
                                SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
                                // Any exception from opening or committing is swallowed so the
                                // file delete below still runs.
                                preferences.edit().clear().commit();
                            } catch (Exception e) {
                                // do nothing
                            }
                        }
                        file.delete();
                    } else {
                        // Subdirectories go to deleteRecursively, so files inside them are deleted
                        // without the preference clearing.
                        deleteRecursively(file);
                    }
                }
            } else {
                f.delete();
            }
        }
    }

    /**
     * 递归删除所有文件和目录
     *
     * @param f
     */
    private static void deleteRecursively(File f) {
        if (f == null) return;

        if (f.exists()) {
            // Only files are deleted: each directory, f itself included, is walked but kept, so a
            // cleared tree keeps its empty folders. Delete results are ignored, so a file that
            // can't be removed is skipped silently.
            if (f.isDirectory()) {
                // listFiles gives null for an unreadable or vanished directory.
                File[] files = f.listFiles();
                for (File file : files != null ? files : new File[0]) {
                    if (file.isFile()) {
                        file.delete();
                    } else {
                        deleteRecursively(file);
                    }
                }
            } else {
                f.delete();
            }
        }
    }
}
