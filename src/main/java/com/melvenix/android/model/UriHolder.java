/*
 * Wraps one Android Uri given at construction and exposed by a getter.
 */
package com.melvenix.android.model;

import android.net.Uri;

public class UriHolder {
    private Uri uri;

    public UriHolder(Uri uri) {
        this.uri = uri;
    }
    public Uri getUri() {
        return uri;
    }
}
