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
}
