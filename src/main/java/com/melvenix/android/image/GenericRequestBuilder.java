/*
 * Same shape as DrawableRequestBuilder, but the set methods return this typed as a
 * GenericRequestBuilder. That lets ModelRequestBuilder chains keep access to subclass methods such
 * as asBitmap.
 */
package com.melvenix.android.image;

import com.bumptech.glide.RequestBuilder;

public class GenericRequestBuilder extends GlideRequestBuilder {
    private RequestBuilder<?> genericRequest;

    @Override
    public GlideRequestBuilder diskCacheStrategy(Strategy strategy) {
        return setDiskCacheStrategy(strategy);
    }

    @Override
    public GlideRequestBuilder placeholder(int failed) {
        return setPlaceholder(failed);
    }

    GenericRequestBuilder(RequestBuilder<?> genericRequest) {
        super(genericRequest);
        this.genericRequest = genericRequest;
    }

    public GenericRequestBuilder setDiskCacheStrategy(Strategy strategy) {
        // The super call reaches the base implementation; calling the override instead would loop
        // back here.
        super.diskCacheStrategy(strategy);
        return this;
    }

    public GenericRequestBuilder setPlaceholder(int failed) {
        super.placeholder(failed);
        return this;
    }
}
