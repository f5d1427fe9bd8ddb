/*
 * Loads the EnvConfig native library and records the outcome in the public libraryLoaded flag,
 * which reads true until loadNativeLibrary has run. It first tries the system library path, then
 * falls back to a file in the app's internal files directory, copying the same-named asset there
 * if none exists, and loads that file by absolute path. Load failures are logged and reported
 * through TrackUtils.
 */
package com.galvonex.config;

import android.content.Context;
import android.util.Log;

import com.melvenix.android.util.TrackUtils;
import com.galvonex.log.Logger2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * 加载 EnvConfig 本地库：先从默认位置加载，失败时把 assets 中的 so 拷贝到内部文件再加载
 */
public class NativeLoader {
    private static final NativeLoader instance = new NativeLoader();

    public static NativeLoader getInstance() {
        return instance;
    }

    /**
     * 本地库是否加载成功
     */
    public static boolean libraryLoaded = true;

    private NativeLoader() {
    }

    public static void loadNativeLibrary(Context context) {
        context = context.getApplicationContext();
        libraryLoaded = getInstance().tryLoadLibrary(context, "EnvConfig");
    }

    private boolean tryLoadLibrary(Context context, String libName) {
        try {
            System.loadLibrary(libName);
            Log.i("=== LoadSoLibrary ===", "从默认位置加载[" + libName + "]成功");
            return true;
        } catch (UnsatisfiedLinkError e) {
            Log.w("=== LoadSoLibrary ===", "从默认位置加载[" + libName + "]失败", e);
            TrackUtils.traceEvent("load_so_lib_error_from_default", libName);
        }

        // For example, EnvConfig becomes libEnvConfig.so, the name used for both the asset and the
        // internal file, because System.load needs a full file name rather than the bare library
        // name.
        String libName2 = "lib" + libName + ".so";

        /*从内部复制文件加载*/
        return loadLibraryFromFile(context, libName2);
    }

    private static boolean loadLibraryFromFile(Context context, String libName) {
        File file = context.getFileStreamPath(libName);
        // An existing file is loaded as is; the asset is copied only when no file by that name
        // exists yet.
        if (!file.exists()) {
            if (!copyAssetToFile(context, libName, file)) {
                return false;
            }
        }
        try {
            System.load(file.getAbsolutePath());
            Logger2.warn("=== LoadSoLibrary ===", "从文件加载成功:" + file.getPath());
            return true;
        } catch (UnsatisfiedLinkError e) {
            Log.w("=== LoadSoLibrary ===", "从文件加载失败:" + file.getPath(), e);
            TrackUtils.traceEvent("load_so_lib_error_from_file", libName);
            return false;
        } catch (Exception e) {
            Logger2.warn("=== LoadSoLibrary ===", "从文件加载失败:" + file.getPath(), e);
            TrackUtils.traceEvent("load_so_lib_error_from_file", libName);
            return false;
        }
    }

    private static boolean copyAssetToFile(Context context, String libName, File file) {
        InputStream in = null;
        try {
            in = context.getAssets().open(libName);
            FileUtils.copyInputStreamToFile(in, file);
            return true;
        } catch (IOException e) {
            Logger2.warn("=== LoadSoLibrary ===", "拷贝so文件失败。from assets : " + libName + " to " + file.getPath(), e);
            return false;
        } finally {
            // Runs on every path and tolerates a null stream when opening the asset threw.
            IOUtils.closeQuietly(in);
        }
    }

}
