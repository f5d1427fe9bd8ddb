package com.galvonex.common.util;

import android.text.TextUtils;

import java.io.File;

/**
 * Files on disk by path, handed on to {@link FileUtils4}.
 */
public final class FileUtils {

    private FileUtils() {
    }

    public static boolean exists(String path) {
        return FileUtils4.isFileExist(path);
    }

    public static boolean deleteFile(String path) {
        return FileUtils4.deleteFile(path);
    }

    /** The extension without the dot, or "" when there is none. */
    public static String getExtension(String path) {
        return TextUtils.isEmpty(path) ? "" : FileUtils4.getFileExtension(new File(path).getName());
    }

    public static int getVideoDurationSeconds(String path) {
        return FileUtils4.getVideoDuration(path) / 1000;
    }
}
