package com.galvonex.downloadsdk.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 of downloaded files, to check them against the digest the server names.
 */
public final class FileMd5Util {

    private FileMd5Util() {
    }

    /** Lower-case hex MD5 of the file's bytes; null when it cannot be read. */
    public static String getMD5(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** True when both digests are present and equal, whatever their letter case. */
    public static boolean checkMd5(String fileMd5, String expectedMd5) {
        return !TextUtils.isEmpty(fileMd5) && !TextUtils.isEmpty(expectedMd5)
                && fileMd5.equalsIgnoreCase(expectedMd5);
    }

    public static boolean isMd5Equal(String fileMd5, String expectedMd5) {
        return checkMd5(fileMd5, expectedMd5);
    }
}
