/*
 * Encodes a Bitmap as PNG bytes in memory, returning null for a null or already recycled bitmap,
 * and recycles the bitmap after compressing when pRecycle is true, before the bytes are read out.
 */
package com.melvenix.android.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    public static byte[] toPngBytes(Bitmap pBitmap, boolean pRecycle ) {
       if (pBitmap == null || pBitmap.isRecycled()) {
          return null;
       }

       ByteArrayOutputStream baos = new ByteArrayOutputStream();
       pBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

       if (pRecycle) {
          pBitmap.recycle();
       }
       byte[] buffer = baos.toByteArray();

       try {
          baos.close();
       } catch (Exception e) {
          e.printStackTrace();
       }
       return buffer;
    }

}
