/*
 * Bitmap-typed request wrapper that inherits every setting method from DrawableRequestBuilder.
 */
package com.melvenix.android.image;

public class BitmapRequestBuilder extends DrawableRequestBuilder {

    BitmapRequestBuilder(com.bumptech.glide.RequestBuilder<?> drawableRequest) {
        super(drawableRequest);
    }

}
