package com.galvonex.qrcode.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galvonex.qrcode.QrCode;
import com.galvonex.qrcode.QrCodeManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

/**
 * Reads a code from an image file or a bitmap through the decoders registered with
 * {@link QrCodeManager}.
 */
public class QrCodeUtil {

    /**
     * @return the code in the image at path, or null when the file is no image or holds no code
     */
    public static QrCode decodeImage(Context context, String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        try {
            return decodeBitmap(bitmap);
        } finally {
            bitmap.recycle();
        }
    }

    /**
     * @return the code in the bitmap, or null when it holds none
     */
    public static QrCode decodeBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        return QrCodeManager.getInstance().decode(image);
    }
}
