package com.dornemex.xuntong.lightapp.runtime.sa.common.io;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads the app's assets (scripts, preset light-app packages) and copies them to files.
 */
public class AssetTool {
    private final Context context;

    public AssetTool(Context context) {
        this.context = context;
    }

    /** The whole asset at the path as UTF-8 text; null when it cannot be read. */
    public String readText(String assetPath) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            return readString(in, "utf-8");
        } catch (IOException e) {
            return null;
        }
    }

    /** Reads the stream to its end as text in the charset; the stream is left open. Null when it cannot be read. */
    public String readString(InputStream in, String charset) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toString(charset);
        } catch (IOException e) {
            return null;
        }
    }

    /** Makes the directory and its parents; true when it exists afterwards. */
    public boolean createDirectory(File dir) {
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Copies the asset at the path to the file, replacing it. */
    public void copyAssetFile(String assetPath, String destPath) throws IOException {
        File dest = new File(destPath);
        File parent = dest.getParentFile();
        if (parent != null) {
            createDirectory(parent);
        }
        try (InputStream in = context.getAssets().open(assetPath);
             OutputStream out = new FileOutputStream(dest)) {
            copy(in, out);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
