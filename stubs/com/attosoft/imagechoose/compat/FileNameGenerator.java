// Stand-in for the image chooser library's file name generator (com.attosoft.imagechoose, not
// served): names the cached file of an image URI by the URI's hash code, as
// DefaultCacheNameResolver does. Called members only.
package com.attosoft.imagechoose.compat;

public class FileNameGenerator {

    /** The file name for the image of this URI. */
    public String generate(String imageUri) {
        return String.valueOf(imageUri.hashCode());
    }
}
