/*
 * Stand-in for FlycoRoundView (com.flyco.roundview), which no registry serves: draws a view's
 * background as a rounded rectangle of one colour.
 */
package com.flyco.roundview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

public class RoundViewDelegate {

    private final View view;
    private int backgroundColor;
    private int cornerRadius;
    private boolean isRadiusHalfHeight;
    private boolean isWidthHeightEqual;

    /**
     * This stub ignores context and attrs, so rv_ XML attributes such as the background colour and
     * corner radius have no effect, unlike the library, which reads them here.
     */
    public RoundViewDelegate(View view, Context context, AttributeSet attrs) {
        this.view = view;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        setBgSelector();
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        setBgSelector();
    }

    public boolean isRadiusHalfHeight() {
        return isRadiusHalfHeight;
    }

    public void setIsRadiusHalfHeight(boolean isRadiusHalfHeight) {
        this.isRadiusHalfHeight = isRadiusHalfHeight;
        if (isRadiusHalfHeight && view.getHeight() > 0) setCornerRadius(view.getHeight() / 2);
    }

    public boolean isWidthHeightEqual() {
        return isWidthHeightEqual;
    }

    public void setIsWidthHeightEqual(boolean isWidthHeightEqual) {
        this.isWidthHeightEqual = isWidthHeightEqual;
    }

    public void setBgSelector() {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(backgroundColor);
        bg.setCornerRadius(cornerRadius);
        view.setBackground(bg);
    }
}
