package com.melvenix.android.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides a view by the given deltas (in pixels) and reports the animation to the listener.
 */
public class ViewAnimHelper {

    private static final long DURATION_MS = 300;

    public static void animateView(View view, float fromXDelta, float toXDelta, float fromYDelta, float toYDelta,
                                   Animation.AnimationListener listener) {
        TranslateAnimation animation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
        animation.setDuration(DURATION_MS);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }
}
