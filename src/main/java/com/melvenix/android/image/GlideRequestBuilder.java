/*
 * Wraps one Glide RequestBuilder and applies each option to it, returning this so calls chain; the
 * values the Glide calls return are discarded. into() starts the load, but first applies the DATA
 * disk cache strategy unless diskCacheStrategy ran earlier.
 */
package com.melvenix.android.image;

import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class GlideRequestBuilder implements Cloneable {

    private RequestBuilder<?> glideRequest;
    /**
     * Set by diskCacheStrategy, so into() leaves a chosen strategy in place.
     */
    private boolean strategySet = false;

    GlideRequestBuilder(RequestBuilder<?> glideRequest) {
        this.glideRequest = glideRequest;
    }

    public GlideRequestBuilder diskCacheStrategy(Strategy strategy) {
        strategySet = true;
        // SOURCE maps to Glide's DATA, which caches only the fetched original. NONE and ALL map by
        // name, and any other constant falls back to DATA.
        switch (strategy) {
            case SOURCE:
                this.glideRequest.diskCacheStrategy(DiskCacheStrategy.DATA);
                break;

            case NONE:
                this.glideRequest.diskCacheStrategy(DiskCacheStrategy.NONE);
                break;

            case ALL:
                this.glideRequest.diskCacheStrategy(DiskCacheStrategy.ALL);
                break;

            default:
                this.glideRequest.diskCacheStrategy(DiskCacheStrategy.DATA);
        }
        return this;
    }

    public GlideRequestBuilder placeholder(int failed) {
        this.glideRequest.placeholder(failed);
        return this;
    }

    public void into(ImageView view) {
        if (!strategySet) {
            // set default disk cache strategy
            this.glideRequest.diskCacheStrategy(DiskCacheStrategy.DATA);
        }
        this.glideRequest.into(view);
    }

    public GlideRequestBuilder transform(Transformation<android.graphics.Bitmap>... transformations) {
        this.glideRequest.transform(transformations);
        return this;
    }
}
