// Stand-in for the image chooser library's file name encoder (com.attosoft.imagechoose, not
// served): the cache file name of an image URL. Called members only.
package com.attosoft.imagechoose.compat;

public interface FileNameEncoder {

    /** The file name under which the image of this URL is cached. */
    String encode(String url);
}
