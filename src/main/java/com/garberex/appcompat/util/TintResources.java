/*
 * Wraps one context and loads its drawables through AppCompatResources, which also inflates vector
 * drawables on older platforms.
 */
package com.garberex.appcompat.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * Loads drawables of a context with AppCompat's tinting and vector support.
 */
public final class TintResources {

    private final Context mContext;

    private TintResources(Context context) {
        mContext = context;
    }

    public static TintResources from(Context context) {
        return new TintResources(context);
    }

    public Drawable getDrawable(int resId) {
        // Resource id 0 stands for no drawable and gives null without a lookup.
        return resId == 0 ? null : AppCompatResources.getDrawable(mContext, resId);
    }
}
