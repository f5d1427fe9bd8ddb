package com.galvonex.face.util.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.galvonex.face.data.SignWaterMark;
import com.galvonex.utils.PathUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Turns a camera picture into an upright JPEG file for face enrollment or recognition.
 */
public class PhotoProcessor {

    /**
     * Rotates the picture by the camera's rotation, mirrors a front camera's picture back
     * (isBackCamera false) and saves it under the cache's "face" folder.
     *
     * @param highQuality true for the best JPEG quality (an enrollment photo), false for a smaller
     *                    file (a recognition photo)
     * @param waterMark   the check-in's watermark; it carries no text to draw
     * @return the file's path
     */
    public static String savePhoto(byte[] data, int cameraRotation, boolean highQuality,
                                   boolean isBackCamera, SignWaterMark waterMark) throws IOException {
        Bitmap source = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (source == null) {
            throw new IOException("not an image");
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(cameraRotation);
        if (!isBackCamera) {
            matrix.postScale(-1, 1);
        }
        Bitmap upright = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        File dir = new File(PathUtils.getCacheDir("face"));
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, "face_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            upright.compress(Bitmap.CompressFormat.JPEG, highQuality ? 100 : 80, out);
        }
        return file.getAbsolutePath();
    }
}
