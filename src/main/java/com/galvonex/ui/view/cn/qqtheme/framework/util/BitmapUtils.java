package com.galvonex.ui.view.cn.qqtheme.framework.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmap helpers of the picker widgets.
 */
public class BitmapUtils {
    /** Decodes encoded image bytes; null for no bytes or bytes that are no image. */
    public static Bitmap toBitmap(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
