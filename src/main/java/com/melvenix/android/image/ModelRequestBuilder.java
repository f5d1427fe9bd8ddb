package com.melvenix.android.image;

import com.bumptech.glide.d_2;

public class ModelRequestBuilder extends GenericRequestBuilder {

    private d_2 modelRequest;

    public ModelRequestBuilder(d_2 modelRequest) {
        super(modelRequest);
        this.modelRequest = modelRequest;
    }

    /**
     * Converts the model request to bitmap output and wraps it.
     */
    public BitmapRequestBuilder asBitmap() {
        return new BitmapRequestBuilder(this.modelRequest.hs());
    }

}
