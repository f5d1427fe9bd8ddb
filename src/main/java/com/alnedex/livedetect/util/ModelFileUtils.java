/*
 * Loads a raw resource into a byte array, reading in 4 KB chunks.
 */
package com.alnedex.livedetect.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ModelFileUtils {

    /**
     * Reads a raw resource whole; null when it can't be read.
     */
    public static byte[] readModel(Context context, int rawId) {
        // try-with-resources closes both streams on success and on failure.
        try (InputStream in = context.getResources().openRawResource(rawId);
             ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            // A missing resource or read error gives null rather than a partial array, so callers
            // must check.
            return null;
        }
    }
}
