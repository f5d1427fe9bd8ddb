package com.garberex.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.FrameLayout;

/**
 * A frame that takes no padding from the window insets; the panel moves it above the keyboard by
 * its bottom margin instead.
 */
public class IgnoreWindowInsetsFrameLayout extends FrameLayout {

    public IgnoreWindowInsetsFrameLayout(Context context) {
        super(context);
    }

    public IgnoreWindowInsetsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IgnoreWindowInsetsFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        return insets;
    }
}
