package com.garberex.appcompat.widget.floatingbutton;

import android.view.View;
import android.view.animation.ScaleAnimation;

/**
 * A scale from one size to another around a pivot, played on the view it is given.
 */
public class FloatingScaleAnimation extends ScaleAnimation {

    private View targetView;

    public FloatingScaleAnimation(float fromScale, float toScale, float pivotX, float pivotY) {
        super(fromScale, toScale, fromScale, toScale, pivotX, pivotY);
    }

    public void setTargetView(View view) {
        targetView = view;
    }
}
