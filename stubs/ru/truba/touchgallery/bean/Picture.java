/*
 * Stand-in for TouchGallery's picture bean (ru.truba.touchgallery, not served by a registry): one
 * picture handed to the image viewer in an intent. Fields as its callers use them.
 */
package ru.truba.touchgallery.bean;

import java.io.Serializable;

public class Picture implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The full-size picture: a URL, a local path or a wrapped drawable id. */
    public String original_pic;
    public String bmiddle_pic;
    public String thumbnail_pic;
    public String contentType;
    public String fileName;
    /** The picture's size in bytes. */
    public int size_pic;
}
