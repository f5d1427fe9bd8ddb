/*
 * Narrows the fluent return type of GlideRequestBuilder. Its overrides route through the set
 * methods, which apply the option in the base class and return this as a DrawableRequestBuilder.
 */
package com.melvenix.android.image;

public class DrawableRequestBuilder extends GlideRequestBuilder {

    private com.bumptech.glide.RequestBuilder<?> drawableRequest;

    @Override
    public GlideRequestBuilder diskCacheStrategy(Strategy strategy) {
        return setDiskCacheStrategy(strategy);
    }

    @Override
    public GlideRequestBuilder placeholder(int failed) {
        return setPlaceholder(failed);
    }

    DrawableRequestBuilder(com.bumptech.glide.RequestBuilder<?> drawableRequest) {
        super(drawableRequest);
        this.drawableRequest = drawableRequest;
    }

    public DrawableRequestBuilder setDiskCacheStrategy(Strategy strategy) {
        // An explicit super call is required here; a plain call would dispatch to the override
        // above and recurse.
        super.diskCacheStrategy(strategy);
        return this;
    }

    public DrawableRequestBuilder setPlaceholder(int failed) {
        super.placeholder(failed);
        return this;
    }
}
