/*
 * Builds the rotations for a title bar's drop-down arrow and reports the status bar and toolbar
 * heights in pixels. Every animation factory ends in rotate, so opening turns the arrow from 0 to
 * 180 degrees and closing turns it from 180 back to 0. The height helpers read the platform
 * resources and the theme of the given context.
 */
package com.galvonex.ui.titlebar;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

/**
 * Sizes of the title bar and the animations of its drop-down arrow: expanding turns the arrow
 * half a turn, collapsing turns it back.
 */
public final class TitleBarState {

    private static final long ARROW_DURATION = 200;

    private TitleBarState() {
    }

    /**
     * Pivots at the view's centre (half its width and height) so the arrow spins in place.
     * fillAfter keeps the final angle once the animation ends; without it the arrow would snap
     * back to its start.
     */
    private static Animation rotate(float from, float to) {
        RotateAnimation animation = new RotateAnimation(from, to,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(ARROW_DURATION);
        animation.setFillAfter(true);
        return animation;
    }

    public static Animation expandState() {
        return rotate(0, 180);
    }

    public static Animation collapseState() {
        return rotate(180, 0);
    }

    /**
     * The four create methods are aliases of expandState and collapseState, and each call returns
     * a new animation.
     */
    public static Animation createArrowOpenAnimation() {
        return expandState();
    }

    public static Animation createArrowCloseAnimation() {
        return collapseState();
    }

    public static Animation createExpandAnimation() {
        return expandState();
    }

    public static Animation createCollapseAnimation() {
        return collapseState();
    }

    /** Marks a title bar button as active (its menu is open) or not. */
    public static void setActive(View button, boolean active) {
        if (button != null) {
            button.setActivated(active);
        }
    }

    /**
     * Looks up the platform dimen by name. If it is not found, getIdentifier returns 0, and the
     * method returns 0 rather than throwing.
     */
    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getToolbarHeight(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        }
        // Fallback when the theme has no actionBarSize: 48 dp converted with the display density,
        // for example 96 px at density 2.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                context.getResources().getDisplayMetrics());
    }
}
