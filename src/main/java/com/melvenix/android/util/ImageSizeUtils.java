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
}
