/*
 * Gives empty bodies for the three ImageLoadListener callbacks, so a subclass overrides only the
 * events it needs.
 */
package com.melvenix.android.image;

import android.view.View;

import com.attosoft.imagechoose.compat.ImageLoadListener;

public abstract class ImageLoadingAdapter implements ImageLoadListener {
    @Override
    public void onLoadingStarted(String uri, View view) {
    }

    @Override
    public void onLoadingComplete(String uri, View view) {
    }

    @Override
    public void onLoadingFailed(String uri, View view) {
    }
}
