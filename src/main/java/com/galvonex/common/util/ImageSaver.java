/*
 * Bitmap helpers that share no state: saving to a file, decoding from a file, bytes or a resource,
 * cropping to a circle, and reading EXIF rotation. Missing or unreadable input gives null, false
 * or 0. getBitmap needs AppContext's context to be set.
 */
package com.galvonex.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import androidx.exifinterface.media.ExifInterface;

import com.galvonex.common.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Bitmaps to and from files and bytes.
 */
public final class ImageSaver {

    private ImageSaver() {
    }

    /** Writes the bitmap to the file, making its folder; recycles it afterwards when asked. */
    public static boolean saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, boolean recycle) {
        if (bitmap == null || file == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // The result of compress is returned directly, so an encoder failure gives false even
            // though no exception is thrown.
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            return false;
        } finally {
            // Runs in finally, so a recycle the caller asked for happens even when the write
            // failed. The bitmap cannot be drawn after this.
            if (recycle && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    public static boolean save(Bitmap bitmap, String path, Bitmap.CompressFormat format, boolean recycle) {
        return path != null && saveBitmap(bitmap, new File(path), format, recycle);
    }

    public static Bitmap decodeBitmap(File file) {
        return file == null ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    public static Bitmap bytesToBitmap(byte[] bytes) {
        // Null or empty bytes are rejected before reaching the decoder, which itself returns null
        // for data it cannot decode.
        return bytes == null || bytes.length == 0 ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static Bitmap getBitmap(int resId) {
        return BitmapFactory.decodeResource(AppContext.getContext().getResources(), resId);
    }

    /** The bitmap cut to a circle as wide as its shorter side. */
    public static Bitmap getRoundBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader maps the source from its top-left corner. So a 200x100 bitmap gives a 100x100
        // circle cut from its left square, not its centre. The area outside the circle stays
        // transparent.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        return output;
    }

    /** The EXIF rotation of an image file in degrees (0, 90, 180 or 270). */
    public static int readOrientation(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // getRotationDegrees returns 0 when the orientation tag is absent.
            return exif.getRotationDegrees();
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }
}
