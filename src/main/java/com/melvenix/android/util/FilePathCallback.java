package com.melvenix.android.util;

import android.graphics.Bitmap;

/**
 * Works on a picture before its copy is saved (a watermark, for one): gets the picture, returns
 * the one to save.
 */
public interface FilePathCallback {
    Bitmap onBitmap(Bitmap bitmap);
}
