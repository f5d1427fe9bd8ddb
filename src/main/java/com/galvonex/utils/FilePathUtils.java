/*
 * Builds the download path and temp path for a KdFileInfo, and renames files. Both paths share the
 * stem name_key, with path separators replaced by underscores. A finished file and its .tmp
 * therefore differ only by suffix, so renameFile can move one onto the other.
 */
package com.galvonex.utils;

import com.melvenix.android.domain.KdFileInfo;
import com.galvonex.common.util.StringUtils2;
import com.galvonex.utils.Md5Utils;

import java.io.File;

public class FilePathUtils {

    static String buildFilePath(String downloadedStorePath, KdFileInfo kdFileInfo) {
        if (kdFileInfo == null) {
            return null;
        }
        // The store path is concatenated as given, so it must end with a separator. Example: name
        // a/b, fileId x1 and ext pdf give a_b_x1.pdf. A null name or ext becomes the text null.
        String fileName = getFileNameOf(kdFileInfo) + "_" + getFileKey(kdFileInfo);
        return downloadedStorePath + fileName + "." + replaceSeparators(kdFileInfo.getFileExt());
    }

    static String buildTempPath(String downloadStorePath, KdFileInfo kdFileInfo) {
        if (kdFileInfo == null) {
            return null;
        }
        String fileName = getFileNameOf(kdFileInfo) + "_" + getFileKey(kdFileInfo);
        return downloadStorePath + fileName + ".tmp";
    }

    /**
     * 没有文件 id 时用下载地址的 md5
     */
    private static String getFileKey(KdFileInfo kdFileInfo) {
        // Files without an id are keyed by the MD5 of their download URL, so the same URL always
        // maps to the same path.
        if (StringUtils2.isEmpty(kdFileInfo.getFileId())) {
            return Md5Utils.encryptMD5ToString(kdFileInfo.getDownloadUrl());
        } else {
            return replaceSeparators(kdFileInfo.getFileId());
        }
    }

    private static String getFileNameOf(KdFileInfo kdFileInfo) {
        return replaceSeparators(kdFileInfo.getFileName());
    }

    private static String replaceSeparators(String part) {
        if (part == null) {
            return null;
        }
        return part.replace('/', '_').replace('\\', '_').replace(File.separatorChar, '_');
    }

    /**
     * Returns quietly when either path is null or the source does not exist. The outcome of
     * renameTo is not passed back to the caller.
     */
    public static void renameFile(String srcFilePathName, String destinationFilePathName) {
        if (srcFilePathName == null || destinationFilePathName == null) {
            return;
        }
        File oldFile = new File(srcFilePathName);
        File newFile = new File(destinationFilePathName);
        if (oldFile.exists()) { // 重命名
            oldFile.renameTo(newFile);
        }
    }

}
