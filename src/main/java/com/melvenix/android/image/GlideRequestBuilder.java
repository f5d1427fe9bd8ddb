package com.melvenix.android.image;

import android.widget.ImageView;

import com.bumptech.glide.e_2;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class GlideRequestBuilder implements Cloneable {

    private e_2 glideRequest;
    private boolean strategySet = false;

    GlideRequestBuilder(e_2 glideRequest) {
        this.glideRequest = glideRequest;
    }

    /**
     * Marks the strategy as chosen, so into() keeps it rather than applying the default.
     */
    public GlideRequestBuilder diskCacheStrategy(Strategy strategy) {
        strategySet = true;
        switch (strategy) {
            case SOURCE:
                this.glideRequest.b(DiskCacheStrategy.SOURCE);
                break;

            case NONE:
                this.glideRequest.b(DiskCacheStrategy.NONE);
                break;

            case ALL:
                this.glideRequest.b(DiskCacheStrategy.ALL);
                break;

            // Unknown values fall back to SOURCE, the same as the default in into().
            default:
                this.glideRequest.b(DiskCacheStrategy.SOURCE);
        }
        return this;
    }

    /**
     * Despite the parameter name, the resource is set as the placeholder.
     */
    public GlideRequestBuilder placeholder(int failed) {
        this.glideRequest.Z(failed);
        return this;
    }

    public void into(ImageView view) {
        // SOURCE is applied when no strategy was set before the load starts.
        if (!strategySet) {
            // set default disk cache strategy
            this.glideRequest.b(DiskCacheStrategy.SOURCE);
        }
        this.glideRequest.c(view);
    }

    public GlideRequestBuilder transform(com.bumptech.glide.load.f... transformations) {
        this.glideRequest.b(transformations);
        return this;
    }
}
