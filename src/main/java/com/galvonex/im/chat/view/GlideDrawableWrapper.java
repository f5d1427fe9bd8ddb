package com.galvonex.im.chat.view;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

/**
 * Holds an image Glide loaded for an image span in a text: it takes the image's own size as its
 * bounds and starts it when it is animated (a GIF), so the span shows it playing.
 */
public class GlideDrawableWrapper extends DrawableWrapper {

    public GlideDrawableWrapper(Drawable drawable) {
        super(drawable);
        if (drawable != null) {
            setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            if (drawable instanceof Animatable) {
                ((Animatable) drawable).start();
            }
        }
    }
}
