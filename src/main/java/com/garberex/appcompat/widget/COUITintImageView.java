/*
 * Image view that sets a background and an image drawable from two styled attributes at
 * construction, and loads drawables passed to setImageResource through TintResources. The
 * constructor reads the attributes with TintTypedArray and recycles it before creating the
 * TintResources instance from the context.
 */
package com.garberex.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.TintTypedArray;

import com.garberex.appcompat.util.TintResources;

public class COUITintImageView extends AppCompatImageView {
    /**
     * Attribute ids read by the constructor: index 0 becomes the background and index 1 the image.
     */
    private static final int[] TINT_ATTRS = new int[]{16842964, 16843033};
    private final TintResources tintResources;

    public COUITintImageView(Context context) {
        this(context, null);
    }

    public COUITintImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUITintImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TintTypedArray a = TintTypedArray.obtainStyledAttributes(this.getContext(), attrs, TINT_ATTRS, defStyleAttr, 0);
        if (a.length() > 0) {
            if (a.hasValue(0)) {
                this.setBackgroundDrawable(a.getDrawable(0));
            }

            if (a.hasValue(1)) {
                this.setImageDrawable(a.getDrawable(1));
            }
        }

        a.recycle();
        this.tintResources = TintResources.from(context);
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        this.setImageDrawable(this.tintResources.getDrawable(resId));
    }
}
