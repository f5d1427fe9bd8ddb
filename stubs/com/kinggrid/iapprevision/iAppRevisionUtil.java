/*
 * Stand-in for the kinggrid handwriting SDK's helpers (com.kinggrid.iapprevision.iAppRevisionUtil):
 * a bitmap as base64 PNG text.
 */
package com.kinggrid.iapprevision;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class iAppRevisionUtil {

    public static String getBitmapString(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
