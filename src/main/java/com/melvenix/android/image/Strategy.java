package com.melvenix.android.image;

/**
 * The disk cache choices that the request builders pass on to Glide's DiskCacheStrategy.
 */
public enum Strategy {
    ALL, NONE, SOURCE
}
