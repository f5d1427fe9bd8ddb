package com.dornemex.eas.eclite.controller;

import android.graphics.Point;

/**
 * The sizes in which chat images are asked of the server, and a request for one message's image.
 */
public class ImageController {
    /**
     * The size of an image shown in a chat or a file list.
     */
    public static final Point maxSize = new Point(720, 720);

    /**
     * The size of a thumbnail.
     */
    public static final Point thumbSize = new Point(200, 200);

    /**
     * The image of one message: its id, whether it is a GIF (1) and the size asked for; a size of
     * 0 asks for the original.
     */
    public static class Image {
        public String msgId;
        public int isGif;
        public int width;
        public int height;
    }
}
