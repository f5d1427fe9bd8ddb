package com.melvenix.android.util;

/**
 * Sized variants of image urls.
 */
public class ImageSizeUtils {

    /** Side, in pixels, of the avatar thumbnail that the server serves. */
    public static final int AVATAR_SPEC = 180;

    /**
     * Asks the server for the 180 thumbnail: "a.png" becomes "a.png?spec=180", "a.png?x=1" becomes
     * "a.png?x=1&spec=180". An empty url is returned unchanged.
     */
    public static String adjustImageSize(String url) {
        if (url == null || url.length() == 0) {
            return url;
        }
        return url + (url.contains("?") ? "&spec=" : "?spec=") + AVATAR_SPEC;
    }

    /**
     * The size with the long edge brought down to limit, the ratio kept: {width, height}. A size
     * within the limit stays as it is.
     */
    public static int[] getScaledSize(int width, int height, int limit) {
        int longEdge = Math.max(width, height);
        if (longEdge <= limit || longEdge <= 0) {
            return new int[]{width, height};
        }
        return new int[]{Math.round((float) width * limit / longEdge), Math.round((float) height * limit / longEdge)};
    }

    /**
     * The largest power of two that divides width and height without going below newWidth and
     * newHeight.
     */
    public static int getSampleSize(int width, int height, int newWidth, int newHeight) {
        int sampleSize = 1;
        while (width / (sampleSize * 2) >= newWidth && height / (sampleSize * 2) >= newHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    /**
     * A JPEG copy of the picture at path in dir (the picture's own dir when dir is null), named
     * prefix plus the picture's name, its long edge brought down to limit (0: kept) and passed
     * through callback first. The copy's path, or path itself when the picture can't be read or
     * the copy can't be written. The quality is 90 unless quality says otherwise.
     */
    public static String getSizedFilePath(int limit, String path, String dir, String prefix, Integer quality,
                                          FilePathCallback callback) {
        android.graphics.BitmapFactory.Options bounds = new android.graphics.BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return path;
        }
        int[] size = limit > 0 ? getScaledSize(bounds.outWidth, bounds.outHeight, limit)
                : new int[]{bounds.outWidth, bounds.outHeight};
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.inSampleSize = getSampleSize(bounds.outWidth, bounds.outHeight, size[0], size[1]);
        android.graphics.Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        if (bitmap.getWidth() != size[0] || bitmap.getHeight() != size[1]) {
            bitmap = android.graphics.Bitmap.createScaledBitmap(bitmap, size[0], size[1], true);
        }
        if (callback != null) {
            bitmap = callback.onBitmap(bitmap);
        }
        java.io.File source = new java.io.File(path);
        java.io.File target = new java.io.File(dir == null ? source.getParent() : dir,
                (prefix == null ? "" : prefix) + source.getName());
        target.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(target)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, quality == null ? 90 : quality, out);
        } catch (java.io.IOException e) {
            return path;
        }
        return target.getAbsolutePath();
    }

    /** A copy of the picture at its own size, passed through callback; see getSizedFilePath. */
    public static String getFilePath(String path, String dir, FilePathCallback callback) {
        return getSizedFilePath(0, path, dir, "", null, callback);
    }
}
