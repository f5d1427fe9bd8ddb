package com.melvenix.android.image;

import android.content.Context;

import com.bumptech.glide.d_2;
import com.bumptech.glide.i;

public class ReqManager {
    private Context mContext;
    private d_2 requestBuilder;

    public ReqManager(Context context) {
        this.mContext = context;
    }

    /**
     * Each load call replaces the stored builder; the returned wrapper holds its own reference.
     */
    public ModelRequestBuilder load(String url) {
        requestBuilder = i.O(mContext).bN(url);
        return new ModelRequestBuilder(requestBuilder);
    }

    public ModelRequestBuilder loadResourceId(Integer resourceId) {
        requestBuilder = i.O(mContext).S(resourceId);
        return new ModelRequestBuilder(requestBuilder);

    }

    public ModelRequestBuilder loadBytes(byte[] model) {
        requestBuilder = i.O(mContext).i(model);
        return new ModelRequestBuilder(requestBuilder);

    }
}
