package com.galvonex.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.galvonex.common.AppContext;
import com.melvenix.android.domain.KdFileInfo;

import java.io.File;

/**
 * The app's folders on disk. Each folder lies under the app's own storage, is made when first
 * asked for, and is given as a path ending in a separator, so that a file name can follow it.
 */
public final class PathUtils {

    private static String sCurrentPath;

    private PathUtils() {
    }

    private static File root() {
        Context context = AppContext.getContext();
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }

    private static String dir(String... names) {
        File file = root();
        for (String name : names) {
            if (!TextUtils.isEmpty(name)) {
                file = new File(file, name);
            }
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath() + File.separator;
    }

    private static String cacheDir(String... names) {
        Context context = AppContext.getContext();
        File file = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        for (String name : names) {
            if (!TextUtils.isEmpty(name)) {
                file = new File(file, name);
            }
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath() + File.separator;
    }

    // the app's own storage

    public static String getBasePath() {
        return dir();
    }

    public static String getStorageDir() {
        return dir("storage");
    }

    public static String getAppStorageDir() {
        return dir();
    }

    public static String getBaseUrlWithSlash() {
        return dir("record");
    }

    public static String getRecordPath(String appId) {
        return dir("apps", appId, "record");
    }

    // caches

    public static String getCacheDir() {
        return cacheDir();
    }

    public static String getCacheDirPath() {
        return cacheDir();
    }

    public static String getCachePath() {
        return cacheDir();
    }

    public static String getCacheDir(String name) {
        return cacheDir(name);
    }

    /** A light app's own folder for the files it keeps, under the app's files folder. */
    public static String getDataDir(String name) {
        File file = new File(AppContext.getContext().getFilesDir(), TextUtils.isEmpty(name) ? "data" : "data/" + name);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath() + File.separator;
    }

    public static String getDirectory(String name) {
        return cacheDir(name);
    }

    public static String getFileCacheDir() {
        return cacheDir("file");
    }

    public static String getFileCachePath() {
        return cacheDir("file");
    }

    public static String getImageCacheDir() {
        return cacheDir("image");
    }

    public static String getPhotoCacheDir() {
        return cacheDir("photo");
    }

    public static String getDefaultBasePath() {
        return cacheDir("image");
    }

    /** The cache folder for images of one web page, named after the page's host. */
    public static String getWebViewBasePath(String pageUrl) {
        String host = pageUrl == null ? null : android.net.Uri.parse(pageUrl).getHost();
        return cacheDir("webview", TextUtils.isEmpty(host) ? "default" : host);
    }

    public static String getAppCachePath() {
        return cacheDir("apps");
    }

    public static String getTempDir() {
        return cacheDir("temp");
    }

    public static String getTempDirectory() {
        return cacheDir("temp");
    }

    public static String getVideoCompressDir() {
        return cacheDir("video_compress");
    }

    public static String getScaledDir() {
        return cacheDir("scaled");
    }

    // files, images and media

    public static String getFileDir() {
        return dir("file");
    }

    public static String getFileDirectory() {
        return dir("file");
    }

    public static String getLocalFileDir() {
        return dir("file");
    }

    public static String getFileSavePath() {
        return dir("file");
    }

    public static String getDefaultFilePath() {
        return dir("file");
    }

    public static String getDownloadDir() {
        return dir("download");
    }

    public static String getDownloadPath() {
        return dir("download");
    }

    public static String getFileDownloadDir() {
        return dir("download");
    }

    public static String getUpdateApkDir() {
        return dir("update");
    }

    public static String getImageDir() {
        return dir("image");
    }

    public static String getImageDirectory() {
        return dir("image");
    }

    public static String getSaveDirPath() {
        return dir("image");
    }

    public static String getPhotoDir() {
        return dir("photo");
    }

    public static String getOriginalPhotoPath() {
        return dir("photo", "original");
    }

    public static String getCameraDir() {
        return dir(Environment.DIRECTORY_DCIM);
    }

    public static String getAlbumDirPath() {
        return dir(Environment.DIRECTORY_PICTURES);
    }

    public static String getVideoDir() {
        return dir("video");
    }

    public static String getGeolocationPath() {
        return dir("geolocation");
    }

    public static String getMiniAppRootPath() {
        return dir("miniapp");
    }

    /** A folder under the file folder, named by the given text. */
    public static String getDirPath(String time) {
        return dir("file", time);
    }

    /** The folder that holds the file of that path. */
    public static String getDirectoryPath(String filePath) {
        File parent = new File(filePath).getParentFile();
        return parent == null ? dir() : parent.getAbsolutePath() + File.separator;
    }

    // one light app's folders

    public static String getAppDir(String appId) {
        return dir("apps", appId);
    }

    public static String getAppDataDir(String appId) {
        return dir("apps", appId, "data");
    }

    public static String getAppFilePath(String appId) {
        return dir("apps", appId, "file");
    }

    public static String getAppFileDirPath(String appId) {
        return dir("apps", appId, "file");
    }

    public static String getFileDir(String appId) {
        return dir("apps", appId, "file");
    }

    public static String getAppTempDir(String appId) {
        return cacheDir("apps", appId, "temp");
    }

    public static String getAppCacheDir(String appId) {
        return cacheDir("apps", appId);
    }

    // a file's place in a folder

    /** Where a file of a message is kept in the folder: its id, then its name. */
    public static String getFilePath(String dir, KdFileInfo info) {
        return dir + info.getFileId() + "_" + info.getFileName();
    }

    /** Where that file is written while it is still coming in. */
    public static String getTempFilePath(String dir, KdFileInfo info) {
        return getFilePath(dir, info) + ".tmp";
    }

    public static String getVideoPath(String dir, KdFileInfo info) {
        return getFilePath(dir, info);
    }

    public static String buildScaledPath(String dir, KdFileInfo info) {
        return getFilePath(dir, info);
    }

    public static String buildFilePath(String dir, KdFileInfo info) {
        return getFilePath(dir, info);
    }

    // the file manager

    public static String getCurrentPath() {
        return sCurrentPath;
    }

    /** Whether the path is the top of what the file manager shows: the app's storage or the device's. */
    public static boolean isRootPath(String path, int openMode) {
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        String trimmed = path.endsWith(File.separator) ? path : path + File.separator;
        return trimmed.equals(getStorageDir())
                || trimmed.equals(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator);
    }
}
