/*
 * Stand-in for PhotoView (com.github.chrisbanes.photoview), which the registry does not serve: an
 * image view that the app scales through setScale. Only the members the app calls.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    /** Scales the shown image about the view's centre; 1.0 shows it fitted. */
    public void setScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }

    public float getScale() {
        return getScaleX();
    }
}
