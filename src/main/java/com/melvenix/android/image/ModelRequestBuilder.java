/*
 * Starts a Glide load of the model on the given RequestManager and keeps both. asBitmap can then
 * build a second, bitmap-typed request for the same model; settings made before asBitmap stay on
 * the first request.
 */
package com.melvenix.android.image;

import com.bumptech.glide.RequestManager;

public class ModelRequestBuilder extends GenericRequestBuilder {

    private RequestManager requestManager;
    private Object model;

    public ModelRequestBuilder(RequestManager requestManager, Object model) {
        super(requestManager.load(model));
        this.requestManager = requestManager;
        this.model = model;
    }

    public BitmapRequestBuilder asBitmap() {
        return new BitmapRequestBuilder(this.requestManager.asBitmap().load(this.model));
    }

}
