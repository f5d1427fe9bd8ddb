/*
 * Maps a file to an export name for the pictures or videos area and copies a saved file there. A
 * non-empty targetPath wins over fileUrl, whose file name is used instead. resolvePathInternal
 * returns null for anything that is neither image nor video, and resolveFilePath returns null when
 * both inputs are empty.
 */
package com.galvonex.filemanager.icon;

import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.sa.utils.UrlUtils;
import com.galvonex.utils.LocalFileUtils;

public class FilePathUtil {
    
    public static String resolveFilePath(String targetPath, String fileUrl) {
        if (!TextUtils.isEmpty(targetPath)) {
            return resolvePathInternal(targetPath);
        }
        if (!TextUtils.isEmpty(fileUrl)) {
            return resolvePathInternal(UrlUtils.getFileName(fileUrl));
        }
        return null;
    }
    
    private static String resolvePathInternal(String path) {
        if (FileOpenUtils.isImageFile(path)) {
            return LocalFileUtils.createExportPicName(path);
        }
        if (FileOpenUtils.isVideoFile(path)) {
            return LocalFileUtils.createExportVideoName(path);
        }
        return null;
    }
    
    public static void saveFile(String savePath, String targetPath, String fileUrl) {
        LocalFileUtils.copyToPictures(savePath, resolveFilePath(targetPath, fileUrl));
    }
}
