/*
 * Tab declaration view that only carries attributes: its constructor reads the text, icon and
 * custom layout id from XML once and keeps them in package-visible final fields.
 */
package com.garberex.appcompat.widget.tablayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.TintTypedArray;

public final class COUITabItem extends View {

    final CharSequence mText;
    final Drawable mIcon;

    final int layoutId;

    public COUITabItem(Context context) {
        this(context, null);
    }

    public COUITabItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The layout id falls back to 0 when no layout attribute is set.
        final TintTypedArray a = TintTypedArray.obtainStyledAttributes(context, attrs,
                coui.appcompat.res.R.styleable.COUITabItem);
        //noinspection deprecation
        mText = a.getText(coui.appcompat.res.R.styleable.COUITabItem_android_text);
        //noinspection deprecation
        mIcon = a.getDrawable(coui.appcompat.res.R.styleable.COUITabItem_android_icon);
        //noinspection deprecation
        layoutId = a.getResourceId(coui.appcompat.res.R.styleable.COUITabItem_android_layout, 0);
        // Recycled after all three reads, which copy the values out of the array.
        a.recycle();
    }
}
