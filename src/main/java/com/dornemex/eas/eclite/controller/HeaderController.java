package com.dornemex.eas.eclite.controller;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * Holds the avatar data that people, the signed-in user and public accounts share.
 */
public class HeaderController {

    /**
     * An avatar: its photo id and URL, and the decoded image once loaded. The image is not
     * serialised with the rest.
     */
    public static class Header implements Serializable {
        public String photoId;
        public String photoUrl;
        public transient Bitmap logoBitmap;
    }
}
