/*
 * Builds press-feedback scale animations sharing one easing curve: a value animator for custom
 * use, and view animations that shrink to 0.9 or grow back to full size.
 */
package com.garberex.appcompat.util;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.PathInterpolator;

import com.garberex.appcompat.widget.floatingbutton.FloatingScaleAnimation;

public class FloatingAnimationUtils {
    /**
     * Cubic curve with control points (0.4, 0) and (0.2, 1), shared by every animation built here.
     */
    private static final PathInterpolator STANDARD_INTERPOLATOR = new PathInterpolator(0.4f, 0f, 0.2f, 1f);


    /**
     * Emits values from 1 to 0.9 over 200 ms; the caller must attach listeners and start it.
     */
    public static ValueAnimator scaleDownAnimator() {
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0.9f);
        animator.setDuration(200);
        animator.setInterpolator(STANDARD_INTERPOLATOR);
        return animator;
    }

    public static FloatingScaleAnimation scaleDownAnimation(View targetView) {
        if (targetView == null) {
            throw new IllegalArgumentException("The given view is empty. Please provide a valid view.");
        }
        // The pivot is the view's current center, so a view not yet laid out, with zero size,
        // scales about its top-left corner; fill-after keeps the 0.9 scale once the animation
        // ends.
        FloatingScaleAnimation scaleAnimation = new FloatingScaleAnimation(1f, 0.9f, targetView.getWidth() / 2f, targetView.getHeight() / 2f);
        scaleAnimation.setDuration(200);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setInterpolator(STANDARD_INTERPOLATOR);
        scaleAnimation.setTargetView(targetView);
        return scaleAnimation;
    }

    public static FloatingScaleAnimation scaleUpAnimation(View targetView, float initScale) {
        if (targetView == null) {
            throw new IllegalArgumentException("The given view is empty. Please provide a valid view.");
        }
        // Runs 340 ms, longer than the 200 ms shrink; passing the scale an interrupted shrink
        // reached avoids a visible jump.
        FloatingScaleAnimation scaleAnimation = new FloatingScaleAnimation(initScale, 1f, targetView.getWidth() / 2f, targetView.getHeight() / 2f);
        scaleAnimation.setDuration(340);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setInterpolator(STANDARD_INTERPOLATOR);
        scaleAnimation.setTargetView(targetView);
        return scaleAnimation;
    }

}
