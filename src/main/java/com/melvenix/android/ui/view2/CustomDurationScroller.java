/*
 * Stretches or shrinks every scroll by a factor set at runtime: startScroll multiplies the
 * requested duration by the scale before passing it on, so a pager using this scroller animates
 * page changes more slowly or more quickly.
 */
package com.melvenix.android.ui.view2;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * The scroller of an auto-scrolling pager: each scroll takes its normal duration times the scale.
 */
public class CustomDurationScroller extends Scroller {

    /**
     * The default of 1 keeps the normal durations.
     */
    private double scrollFactor = 1;

    public CustomDurationScroller(Context context) {
        super(context);
    }

    public CustomDurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setDurationScale(double scale) {
        scrollFactor = scale;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The product is cut to an int, for example duration 250 and scale 2 give 500, and 251 at
        // scale 0.5 gives 125.
        super.startScroll(startX, startY, dx, dy, (int) (duration * scrollFactor));
    }
}
