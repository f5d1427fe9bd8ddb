// Stand-in for the image chooser library's image downloader (com.attosoft.imagechoose, not
// served): the URI schemes under which an image source is named. Called members only.
package com.attosoft.imagechoose.compat;

public interface ImageDownloader {

    enum Scheme {
        /** An app drawable, named by its resource id: "drawable://" + id. */
        DRAWABLE("drawable");

        private final String uriPrefix;

        Scheme(String scheme) {
            uriPrefix = scheme + "://";
        }

        /** The URI of the path under this scheme. */
        public String wrap(String path) {
            return uriPrefix + path;
        }
    }
}
