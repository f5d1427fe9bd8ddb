/*
 * Helpers for files named by a token under a record directory: lookups that return null when the
 * file is absent, creation that first makes the directory, deletion, and a duration label
 * estimated from file size.
 */
package com.galvonex.euterpelib.util;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

public class AudioFiles {

    public static File getExistingFile(String path) {
        if (TextUtils.isEmpty(path)) return null;
        File tokenFile = new File(path);
        if (!tokenFile.exists()) {
            return null;
        } else {
            return tokenFile;
        }
    }

    /**
     * Ready means the file exists and is non-empty, so a freshly created zero-length file is not
     * ready yet.
     */
    public static boolean isFileReady(String recordDir, String token) {
        File recordFile = getFile(recordDir, token);
        if (recordFile != null && recordFile.exists()) {
            if (recordFile.length() > 0) {
                return true;
            }
        }
        return false;
    }

    public static File getFile(String recordDir, String token) {
        File file = new File(recordDir, token);
        if (!file.exists()) {
            return null;
        }
        return file;
    }

    public static File createFile(String recordDir, String token) {
        if (!prepareDir(recordDir)) {
            return null;
        }
        File file = new File(recordDir, token);
        // An existing file is returned as is, so repeated calls give the same file without
        // recreating it.
        if (file.exists()) {
            return file;
        }
        try {
            file.createNewFile();
            return file;
        } catch (IOException e) {
        }
        return null;
    }

    private static boolean prepareDir(String recordDir) {
        if (TextUtils.isEmpty(recordDir)) {
            return false;
        }
        File file = new File(recordDir);
        // ensureDir creates the path if it is missing. If the path already exists as a plain file,
        // it is deleted and then recreated as a directory.
        if (!ensureDir(file)) {
            return false;
        }
        if (!file.isDirectory()) {
            boolean success = file.delete();
            if (!success) {
                return false;
            }
        }
        return ensureDir(file);
    }

    private static boolean ensureDir(File dirFile) {
        if (!dirFile.exists()) {
            dirFile.mkdirs();
            return dirFile.exists();
        }
        return true;
    }

    public static void deleteFile(String rootPath, String token) {
        File file = AudioFiles.getFile(rootPath, token);
        if (file == null || !file.exists()) {
            return;
        }
        file.delete();
    }

    // Estimates the duration from the file size at 256 kbit/s, scaled by 10.
    public static String getDurationText(String local_str) {
        File file = new File(local_str);
        if (!file.exists()) return "0.0";
        int bitRate = 256 * 1000;
        int b = 8;

        // Bytes times 8 over 256000 gives seconds, which is then multiplied by 10. For example,
        // 32000 bytes gives 10, formatted as "10.0", while 1600 bytes gives 0.5, formatted as ".5"
        // with no leading zero.
        float duration = ((file.length() * 1.0f * b / bitRate) * 10);
        return new DecimalFormat(".0").format(duration);
    }
}
