/*
 * Stand-in for the uCrop library (not served by the registries this build uses): the answer of a
 * crop, the saved image's place, offset in the source and size.
 */
package com.yalantis.ucrop.callback;

import android.net.Uri;

public interface BitmapCropCallback {

    void onBitmapCropped(Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight);

    void onCropFailure(Throwable t);
}
