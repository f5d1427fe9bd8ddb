package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs files into one zip archive, each under its own name at the archive's top level.
 */
public class ZipUtils {

    /**
     * Null entries and missing files are skipped; an existing archive is overwritten.
     */
    public static void zip(File[] files, File zipFile) throws IOException {
        byte[] buffer = new byte[8192];
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            if (files == null) {
                return;
            }
            for (File file : files) {
                if (file == null || !file.isFile()) {
                    continue;
                }
                out.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                out.closeEntry();
            }
        }
    }
}
