package com.alnedex.livedetect.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ByteUtils {

    /**
     * The bitmap as JPEG bytes; empty for a null bitmap.
     */
    public static byte[] toByteArray(Bitmap bitmap) {
        if (bitmap == null) {
            return new byte[0];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }
}
