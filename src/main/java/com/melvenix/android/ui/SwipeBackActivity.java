/*
 * Closes the screen when a swipe that starts at the left edge moves far enough right. It watches
 * touches in dispatchTouchEvent before any view sees them. A down inside the edge strip starts
 * tracking; an up ends it and, if the move was long and mostly horizontal, calls onBackPressed. A
 * cancel drops tracking, and setSwipeBackEnable turns the whole check off.
 */
package com.melvenix.android.ui;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A screen that closes when swiped right from its left edge, unless the swipe is turned off.
 */
public class SwipeBackActivity extends MelveNixFragmentActivity {

    /** The swipe must start within this share of the screen's width from the left edge. */
    private static final float EDGE_FRACTION = 0.05f;

    private boolean swipeBackEnable = true;
    /**
     * True only between a down inside the edge strip and the next up or cancel.
     */
    private boolean tracking;
    private float downX;
    private float downY;

    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (swipeBackEnable) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    // On a decor view 1080 pixels wide the strip is 54 pixels: a down at x=40 is
                    // tracked, one at x=60 is not.
                    tracking = downX <= getWindow().getDecorView().getWidth() * EDGE_FRACTION;
                    break;
                case MotionEvent.ACTION_UP:
                    if (tracking) {
                        tracking = false;
                        float dx = ev.getX() - downX;
                        float dy = Math.abs(ev.getY() - downY);
                        int width = getWindow().getDecorView().getWidth();
                        // With width 1080, a swipe from x=20 to x=420 with 50 pixels of vertical
                        // drift gives dx=400. That is over 360, over 50 and over the touch slop,
                        // so the screen closes.
                        if (dx > width / 3f && dx > dy
                                && dx > ViewConfiguration.get(this).getScaledTouchSlop()) {
                            onBackPressed();
                            // Returning true keeps this up event from the views under the finger.
                            return true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    tracking = false;
                    break;
                default:
                    break;
            }
        }
        // Every other event, including the down that starts tracking, reaches the views as usual.
        return super.dispatchTouchEvent(ev);
    }
}
