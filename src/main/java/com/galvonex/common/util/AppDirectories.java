/*
 * Resolves the folders the app stores files in. When external storage is mounted and writing to it
 * is allowed, it uses a folder under the app's external data path; otherwise it uses internal
 * storage. getDirectory tries, in order, the external folder, then getInternalDirectory, then a
 * files subfolder, then a fixed "/data/data" path. The httpdns, okhttp and log folders sit inside
 * the cache folder and are created on demand. Because of this, their paths can change with the
 * storage state and the permission at the time of the call.
 */
package com.galvonex.common.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.galvonex.common.AppContext;

import androidx.core.content.ContextCompat;

import com.melvenix.android.util.ResourceUtils;

import java.io.File;
import java.io.IOException;

/**
 * 应用程序的一些常用目录
 */

public final class AppDirectories {

    /**
     * existsCreate is passed through as ensureCreated. With false, an external cache folder that
     * does not exist yet is still returned without being created.
     */
    public static File getCacheDir(Context context, boolean existsCreate) {
        return getDirectory(context, "cache", existsCreate);
    }

    /**
     * Uses internal storage only, so "cache" maps to Context.getCacheDir() and external storage is
     * never used.
     */
    public static File getInternalDir(Context context, boolean existsCreate) {
        return getInternalDirectory(context, "cache", existsCreate);
    }

    public static File getExternalCacheDir(Context context) {
        return getDirectory(context, "cache", true);
    }

    public static File getDocumentsDir(Context context) {
        return getDirectory(context, "documents", true);
    }

    public static File getHttpDnsCacheDir() {
        // getCacheDir is asked to create the cache folder, but the subfolder itself is created
        // only by ensureDir, whose mkdirs result is not checked.
        File dir = new File(getCacheDir(AppContext.getContext(), true), "httpdns");
        ensureDir(dir);
        return dir;
    }

    public static File getOkHttpCacheDir() {
        File dir = new File(getCacheDir(AppContext.getContext(), true), "okhttp");
        ensureDir(dir);
        return dir;
    }

    public static String getLogDirPath(){
        File dir = new File(getCacheDir(AppContext.getContext(), true), "log");
        ensureDir(dir);
        // Adds a trailing separator so callers can append a file name directly; for example
        // ".../cache/log" becomes ".../cache/log/".
        return withTrailingSeparator(dir.getAbsolutePath());
    }

    private static void ensureDir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    private static String withTrailingSeparator(String dir) {
        // An empty or null path gives null, not a separator alone.
        if (TextUtils.isEmpty(dir)) {
            return null;
        }
        return !dir.endsWith(File.separator) ? dir + File.separator : dir;
    }

    /**
     * The folder the app's own named folders go in: its external data folder when storage is
     * mounted and may be written, else its internal files folder.
     */
    public static File getRootDir(Context context) {
        // Applies the same mounted-and-permission test as getDirectory, but without its guard
        // against exceptions from getExternalStorageState.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && hasStoragePermission()) {
            return new File(new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data"),
                    context.getPackageName());
        }
        // This is the files folder itself, not a named subfolder.
        return context.getFilesDir();
    }

    public static File getDir(Context context, String dirName) {
        return getDirectory(context, dirName, true);
    }

    public static File getDirectory(Context context, String directoryName,
                                    boolean ensureCreated) {
        File appFilesDir = null;

        String externalStorageState;
        try {
            // If reading the state throws, the state is treated as "", which never equals
            // MEDIA_MOUNTED, so the external branch is skipped.
            externalStorageState = Environment.getExternalStorageState();
        } catch (NullPointerException e) {
            externalStorageState = "";
        } catch (IncompatibleClassChangeError e) {
            externalStorageState = "";
        }
        if (Environment.MEDIA_MOUNTED.equals(externalStorageState) && hasStoragePermission()) {
            // Returns null only when creation was requested and failed, so the chain falls through
            // to internal storage.
            appFilesDir = getExternalDirectory(context, directoryName, ensureCreated);
        }
        if (appFilesDir == null) {
            appFilesDir = getInternalDirectory(context, directoryName, ensureCreated);
        }
        // Reached only when getInternalDirectory gave null, that is, when the folder is missing
        // and creation was not allowed or failed.
        if (appFilesDir == null) {
            if (TextUtils.equals("cache", directoryName)) {
                appFilesDir = context.getCacheDir();
            } else {
                File file = new File(context.getFilesDir(), directoryName);
                if (file.exists() || (ensureCreated && file.mkdirs())) {
                    appFilesDir = file;
                }
            }

        }
        // This is the last resort, and the path is returned without being created or checked, so
        // the folder may not exist.
        if (appFilesDir == null) {
            String dataDirPath = "/data/data/" + context.getPackageName() + "/"
                    + directoryName + "/";
            Log.w("StorageUtils", "Can't define system " + directoryName + " directory! "
                    + dataDirPath + " will be used.");
            appFilesDir = new File(dataDirPath);
        }
        return appFilesDir;
    }

    /**
     * Returns the named directory in the device's internal storage
     * ({@link Context#getCacheDir()} for "cache", otherwise a subdirectory of
     * the files directory), falling back to
     * <i>"/data/data/[app_package_name]/[directoryName]/"</i>.
     *
     * @return the directory, or null if it doesn't exist and can't be created.
     */
    public static File getInternalDirectory(Context context, String directoryName, boolean ensureCreated) {
        File appFilesDir;
        // "cache" is special-cased to the platform cache folder, with no existence or creation
        // check.
        if (TextUtils.equals("cache", directoryName)) {
            appFilesDir = context.getCacheDir();
        } else {
            File file = new File(context.getFilesDir(), directoryName);
            appFilesDir = mkdirIfAllowed(ensureCreated, file);
        }
        // The fallback path is built from the package name; package "a.b" with name "docs" gives
        // "/data/data/a.b/docs/". It follows the same creation rule, so the result can still be
        // null.
        if (appFilesDir == null) {
            String dataDirPath = "/data/data/" + context.getPackageName() + "/"
                    + directoryName + "/";
            Log.w("StorageUtils", "Can't define system " + directoryName + " directory! "
                    + dataDirPath + " will be used.");
            appFilesDir = mkdirIfAllowed(ensureCreated, new File(dataDirPath));
        }
        return appFilesDir;
    }

    /**
     * Returns the file if it exists. A missing folder is created only when ensureCreated is true,
     * and the method gives null if it is not allowed or mkdirs fails.
     */
    private static File mkdirIfAllowed(boolean ensureCreated, File errorLogging) {
        if (!errorLogging.exists()) {
            if (ensureCreated) {
                boolean result = errorLogging.mkdirs();
                return result ? errorLogging : null;
            } else {
                return null;
            }
        }
        return errorLogging;
    }

    /**
     * Returns the named directory on external storage
     * <i>("/Android/data/[app_package_name]/directoryName")</i>. When it is
     * created here, a ".nomedia" file is also put into it.
     *
     * @return the directory, or null if it had to be created and couldn't be.
     */
    private static File getExternalDirectory(Context context, String directoryName,
                                             boolean ensureCreated) {
        // The path is <external storage root>/Android/data/<package>/<directoryName>.
        File dataDir = new File(Environment.getExternalStorageDirectory(),
                "Android");
        File appDir = new File(new File(dataDir, "data"),
                context.getPackageName());
        File appFilesDir = new File(appDir, directoryName);

        if (!appFilesDir.exists()) {
            // This fails only when creation was requested. With ensureCreated false, a missing
            // folder is returned as is.
            if (ensureCreated && !appFilesDir.mkdirs()) {
                Log.w("StorageUtils", "Unable to create external " + directoryName
                        + " directory");
                return null;
            }
            if (ensureCreated) {
                // The ".nomedia" file is written only into a folder just created here. If that
                // fails it is only logged, and the folder is still returned.
                try {
                    new File(appFilesDir, ".nomedia").createNewFile();
                } catch (IOException e) {
                    Log.i("StorageUtils",
                            "Can't create \".nomedia\" file in application external "
                                    + directoryName + " directory");
                }
            }
        }

        return appFilesDir;
    }

    // 如果是6.0 以上需要WRITE_EXTERNAL_STORAGE权限
    private static boolean hasStoragePermission() {
        // Below API 23, permissions are granted at install time, so the check is skipped. From 23
        // on, the context comes from ResourceUtils rather than the caller's context.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        //判断是否有写SD卡权限
        int flag = ContextCompat.checkSelfPermission(ResourceUtils.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (flag != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }
}
