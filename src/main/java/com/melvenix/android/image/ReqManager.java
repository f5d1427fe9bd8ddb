/*
 * Entry point for image loads. Each method asks Glide for the RequestManager tied to the stored
 * context and wraps a load of a URL string, resource id or byte array in a ModelRequestBuilder.
 */
package com.melvenix.android.image;

import android.content.Context;

import com.bumptech.glide.Glide;

public class ReqManager {
    private Context mContext;

    public ReqManager(Context context) {
        this.mContext = context;
    }

    /**
     * Each load call starts a new request; the returned wrapper holds it.
     */
    public ModelRequestBuilder load(String url) {
        return new ModelRequestBuilder(Glide.with(mContext), url);
    }

    public ModelRequestBuilder loadResourceId(Integer resourceId) {
        return new ModelRequestBuilder(Glide.with(mContext), resourceId);

    }

    public ModelRequestBuilder load(byte[] model) {
        return new ModelRequestBuilder(Glide.with(mContext), model);

    }
}
