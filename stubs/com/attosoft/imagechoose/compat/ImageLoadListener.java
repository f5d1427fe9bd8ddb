// Stand-in for the image chooser library's load listener (com.attosoft.imagechoose, not served):
// the callbacks that an image load reports to. Called members only.
package com.attosoft.imagechoose.compat;

import android.graphics.Bitmap;
import android.view.View;

public interface ImageLoadListener {

    void onLoadingStarted(String imageUri, View view);

    /** The form without the image, which the app's adapter overrides; loads report the other. */
    default void onLoadingComplete(String imageUri, View view) {
    }

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    void onLoadingFailed(String imageUri, View view);

    /** A listener that does nothing on each callback; callers override the ones they need. */
    class SimpleImageLoadListener implements ImageLoadListener {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view) {
        }
    }
}
