/*
 * Helpers for files on disk, with many aliases that pass through to one implementation each, such
 * as delete, isFileExist or getDateTokenByPath. The String overloads turn a null or empty path
 * into false, 0, -1 or "" before touching the disk. I/O failures are reported through the return
 * value, not thrown.
 */
package com.galvonex.common.util;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files on disk: copy, delete, size, name parts, date token and video length.
 */
public final class FileUtils4 {

    private FileUtils4() {
    }

    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean isFileExists(String path) {
        return isFileExist(path);
    }

    public static boolean copyFile(String src, String dest) {
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(dest)) {
            return false;
        }
        return copyFile(new File(src), new File(dest));
    }

    public static boolean copyFile(File src, File dest) {
        // Only a regular file can be copied. If dest already exists, it is truncated and
        // overwritten.
        if (src == null || dest == null || !src.isFile()) {
            return false;
        }
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            // The result of mkdirs is not checked. If the folder still cannot be made, opening
            // dest fails and the method returns false.
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Deletes a file, or a directory with all it holds. */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // Children are deleted first, depth-first, because File.delete only removes an empty
        // directory. Their results are ignored, so any child left behind makes the final delete
        // return false.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        return file.delete();
    }

    public static boolean deleteDir(File dir) {
        return delete(dir);
    }

    public static boolean deleteDirectory(String path) {
        return !TextUtils.isEmpty(path) && delete(new File(path));
    }

    public static boolean deleteFile(File file) {
        return delete(file);
    }

    public static boolean deleteFile(String path) {
        return !TextUtils.isEmpty(path) && delete(new File(path));
    }

    /** Drops the local copy of a file once it has been uploaded. */
    public static boolean handleUploadedFile(String path) {
        return deleteFile(path);
    }

    public static boolean handlePath(String path) {
        return deleteFile(path);
    }

    public static long getFileSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        File file = new File(path);
        // A directory or a missing path returns 0, the same as an empty file.
        return file.isFile() ? file.length() : 0;
    }

    /** The file's last change time in milliseconds, or -1 when there is no such file. */
    public static long getDateToken(File file) {
        // -1 marks a missing file, which keeps it apart from the 0 that lastModified returns on
        // error.
        return file != null && file.exists() ? file.lastModified() : -1;
    }

    public static long getDateTokenByPath(String path) {
        return TextUtils.isEmpty(path) ? -1 : getDateToken(new File(path));
    }

    public static long getFileDateToken(String path) {
        return getDateTokenByPath(path);
    }

    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // Only '/' counts as a separator: "a/b/c.mp4" gives "c.mp4", and "a/b/" gives "".
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(slash + 1) : path;
    }

    /** The part of the name after its last dot, without the dot, or "" when it has none. */
    public static String getFileExtension(String path) {
        String name = getFileName(path);
        // The last dot wins: "x.tar.gz" gives "gz", ".nomedia" gives "nomedia", and "name." gives
        // "".
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1) : "";
    }

    public static String getExtension(File file) {
        return file == null ? "" : getFileExtension(file.getName());
    }

    /** A video's length in milliseconds, or 0 when it can't be read. */
    public static int getVideoDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // The duration arrives as text in milliseconds. A value above Integer.MAX_VALUE (about
            // 24.8 days) makes parseInt throw, so it returns 0, the same as an unreadable source.
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Integer.parseInt(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            // Errors from release are swallowed so they cannot replace the value already returned.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
