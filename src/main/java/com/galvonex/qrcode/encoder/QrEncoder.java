package com.galvonex.qrcode.encoder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws text as a QR code bitmap: black modules on white, or on a given background image.
 */
public class QrEncoder {
    private static final int DEFAULT_SIZE = 400;

    public static Bitmap encode(String text) {
        return createQrCode(text, DEFAULT_SIZE, DEFAULT_SIZE, null);
    }

    /**
     * @param background drawn under the code, scaled to its size, with light modules left
     *                   transparent; null for a white background
     * @return the code, or null when the text cannot be encoded
     */
    public static Bitmap createQrCode(String text, int width, int height, Bitmap background) {
        if (text == null || text.isEmpty() || width <= 0 || height <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            return null;
        }
        int light = background == null ? Color.WHITE : Color.TRANSPARENT;
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : light;
            }
        }
        Bitmap code = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        code.setPixels(pixels, 0, width, 0, 0, width, height);
        if (background == null) {
            return code;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(background, null, new Rect(0, 0, width, height), null);
        canvas.drawBitmap(code, 0, 0, null);
        code.recycle();
        return result;
    }
}
