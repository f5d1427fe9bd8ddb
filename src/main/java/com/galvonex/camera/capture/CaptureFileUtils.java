/*
 * File, storage and network helpers for the capture code: Wi-Fi detection, which CameraUtils uses
 * to choose save size and quality, existence and cache lookups, renaming a temp file to its final
 * cache path, exporting a copy of a video, and JPEG writing. Directories and names come from
 * PathUtils and LocalFileUtils; these methods combine them and act on the file system.
 */
package com.galvonex.camera.capture;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.Gravity;
import android.widget.Toast;

import com.melvenix.android.domain.KdFileInfo;
import com.galvonex.common.AppContext;
import com.galvonex.log.Logger2;
import com.galvonex.utils.LocalFileUtils;
import com.galvonex.utils.MediaSaveType;
import com.galvonex.utils.PathUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class CaptureFileUtils {
    /**
     * False when there is no connectivity service or no active network; true only when the active
     * network's type name is WIFI and it is available.
     */
    public static boolean isWifiConnected() {
        ConnectivityManager conn = (ConnectivityManager) AppContext.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conn == null) {
            return false;
        }
        NetworkInfo networkInfo = conn.getActiveNetworkInfo();
        boolean is = false;
        if (null != networkInfo && networkInfo.getTypeName().equals("WIFI")
                && networkInfo.isAvailable()) {
            is = true;
        }
        return is;
    }

    public static boolean isBlankString(String string) {
        // Blank means null, empty, whitespace only, or the text null in any case; "NULL" is blank
        // but " null " is not, because that last check uses the untrimmed string.
        return null == string || "".equals(string) || "".equals(string.trim()) || "null".equalsIgnoreCase(string);
    }

    /**
     * Does nothing if either path is null; renameTo's boolean result is discarded, so callers get
     * no success signal.
     */
    private static void renameFile(String srcPath, String targetPath) {
        if (srcPath != null && targetPath != null) {
            File orignalFile = new File(srcPath);
            orignalFile.renameTo(new File(targetPath));
        }
    }

    /**
     * Renames the entry's temp path to its final path; PathUtils computes both inside the file
     * cache directory.
     */
    public static void moveToFinalPath(KdFileInfo kdFileInfo) {
        if (kdFileInfo == null) {
            return;
        }
        String dir = PathUtils.getFileCacheDir();
        String orignalPath = PathUtils.getTempFilePath(dir, kdFileInfo);
        String destPath = PathUtils.getFilePath(dir, kdFileInfo);
        renameFile(orignalPath, destPath);
    }

    /**
     * Returns the cached path when that file exists, otherwise an empty string rather than null.
     */
    public static String getExistingCachedFile(KdFileInfo kdFileInfo) {
        if (kdFileInfo != null) {
            String dir = PathUtils.getFileCacheDir();
            String cachedFile = PathUtils.getFilePath(dir, kdFileInfo);
            File f = new File(cachedFile);
            if (f.exists())
                return cachedFile;
        }
        return "";
    }

    static String getImageSaveDir() {
        return PathUtils.getImageDir();
    }

    static String getVideoSaveDir() {
        return PathUtils.getVideoDir();
    }

    public static boolean isExternalStorageUnavailable() {
        return !"mounted".equals(Environment.getExternalStorageState());
    }

    /**
     * Copies the source to a new export path without preserving its timestamp. On success the copy
     * is scanned and returned; on IOException the source is scanned and returned instead.
     */
    public static String exportVideo(String source) {
        String savePath = LocalFileUtils.getMediaSavePath(MediaSaveType.export_video, null);
        boolean success = false;
        try {
            FileUtils.copyFile(new File(source), new File(savePath), false);
            success = true;
        } catch (IOException e) {
            Logger2.error(e.getMessage());
        }
        if (success) {
            LocalFileUtils.scanMediaFile(savePath);
            return savePath;
        } else {
            LocalFileUtils.scanMediaFile(source);
            return source;
        }
    }

    /**
     * Returns only the generated file name, with no directory.
     */
    public static String getTempVideoPath() {
        String filename = LocalFileUtils.createExportVideoName(null);
        return filename;
    }

    public static boolean isFileExist(String filePath) {
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * Quality 90 or 80, as in saveBitmapToFile; exceptions are logged, not thrown, and the stream
     * is closed quietly in either case.
     */
    public static void saveBitmapAsJpeg(boolean highQuality, Bitmap b, String path) {
        File f = new File(path);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(f);
            b.compress(Bitmap.CompressFormat.JPEG, highQuality ? 90 : 80, fos);
        } catch (Exception e) {
            Logger2.error(e.getMessage());
        } finally {
            IOUtils.closeQuietly(fos);
        }
    }

    /**
     * A short toast centred on the screen rather than at its default position.
     */
    public static void showCenteredToast(int resId) {
        Toast toast = Toast.makeText(AppContext.getApplication(), resId, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
