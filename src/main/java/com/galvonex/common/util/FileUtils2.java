/*
 * Stream, bitmap and unit helpers that share no state. readString reads a stream fully into memory
 * and then closes it. dp2px and sp2px use the system display metrics, not an activity's metrics.
 */
package com.galvonex.common.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.TypedValue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reading a stream as text, bitmap bytes, and dp/sp to pixels.
 */
public final class FileUtils2 {

    private FileUtils2() {
    }

    /** Reads the whole stream in that charset and closes it; "" when it can't be read. */
    public static String readString(InputStream in, String charset) {
        if (in == null) {
            return "";
        }
        // The caller's stream is bound as a resource, so it is closed on every path. An unknown
        // charset name throws UnsupportedEncodingException, which is an IOException, so that case
        // also returns "".
        try (InputStream input = in; ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString(charset);
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * readAsString, readStream and readToString are aliases that pass their arguments unchanged to
     * readString.
     */
    public static String readAsString(InputStream in, String charset) {
        return readString(in, charset);
    }

    public static String readStream(InputStream in, String charset) {
        return readString(in, charset);
    }

    public static String readToString(InputStream in, String charset) {
        return readString(in, charset);
    }

    public static byte[] bitmapToBytes(Bitmap bitmap, Bitmap.CompressFormat format) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Uses quality 100, which PNG ignores. The bitmap must be non-null.
        bitmap.compress(format, 100, out);
        return out.toByteArray();
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 is 27.5,
        // which becomes 28.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics()) + 0.5f);
    }

    public static int sp2px(float sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                Resources.getSystem().getDisplayMetrics()) + 0.5f);
    }
}
