package com.galvonex.utils;

import com.melvenix.android.domain.KdFileInfo;

import java.io.File;

/**
 * The folders a light app keeps its audio, video and recordings in, under its own app folder,
 * and where a downloaded file sits in them.
 */
public final class LightAppFileUtils {

    private LightAppFileUtils() {
    }

    public static String getAudioDir(String appId) {
        return subDir(appId, "audio");
    }

    public static String getVideoDir(String appId) {
        return subDir(appId, "video");
    }

    public static String getRecordDir(String appId) {
        return subDir(appId, "record");
    }

    public static String getFilePath(String dir, KdFileInfo info) {
        return PathUtils.getFilePath(dir, info);
    }

    private static String subDir(String appId, String name) {
        File dir = new File(PathUtils.getAppDir(appId), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
