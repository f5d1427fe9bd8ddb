/*
 * Ties the image's alpha to its pressed state. Each drawable state change sets alpha to half while
 * pressed and back to full otherwise, unless press alpha is off.
 */
package com.galvonex.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image that turns half transparent while it is pressed, when pressing shows at all.
 */
public class PressAlphaImageView extends AppCompatImageView {

    private static final float PRESSED_ALPHA = 0.5f;

    private boolean pressAlpha = true;

    public PressAlphaImageView(Context context) {
        super(context);
    }

    public PressAlphaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PressAlphaImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPressAlpha(boolean pressAlpha) {
        this.pressAlpha = pressAlpha;
        // Refreshing the drawable state applies the new setting at once instead of at the next
        // press.
        refreshDrawableState();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Any alpha set elsewhere is overwritten at the next state change.
        setAlpha(pressAlpha && isPressed() ? PRESSED_ALPHA : 1f);
    }
}
