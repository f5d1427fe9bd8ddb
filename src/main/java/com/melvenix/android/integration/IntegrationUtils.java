package com.melvenix.android.integration;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked media path that is not a plain file (a content or file URI) into a file the app
 * can read.
 */
public class IntegrationUtils {

    /** A copy in the cache folder for a content URI, the file for a file URI, else null. */
    public static File getFileFromPath(Context context, String path) {
        if (context == null || path == null) {
            return null;
        }
        Uri uri = Uri.parse(path);
        if ("file".equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            return file.exists() ? file : null;
        }
        if (!"content".equals(uri.getScheme())) {
            return null;
        }
        String name = uri.getLastPathSegment() == null ? "picked" : new File(uri.getLastPathSegment()).getName();
        File out = new File(context.getCacheDir(), "picked_" + name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
            return out;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
