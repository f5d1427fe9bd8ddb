/*
 * Static helpers that run one-off view animations: a height collapse that ends with the view gone,
 * scale-out and scale-in about the centre, and a delayed shrink, fade and lift. Each takes an
 * optional listener, which is attached only when non-null.
 */
package com.galvonex.todonoticenew.model;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

/**
 * 通用动画封装
 */
public class ViewAnimations {
    public static void collapseHeight(final View view, Animation.AnimationListener listener) {
        // The height is read once at the start, so the view must already be measured; a view
        // measured at 0 collapses with no visible change.
        final int originalHeight = view.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    // The height shrinks linearly with interpolated time; for example, 200px at
                    // 0.25 gives 200 - 50 = 150px. At exactly 1 the view is set GONE instead of to
                    // height 0.
                    layoutParams.height = originalHeight - (int) (originalHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                // Tells the framework this animation changes the view's bounds, since it resizes
                // the view through its layout params.
                return true;
            }
        };
        if (listener != null) {
            animation.setAnimationListener(listener);
        }
        animation.setDuration(150);
        animation.setInterpolator(new AccelerateInterpolator());

        view.startAnimation(animation);
    }

    public static void scaleOut(View view, Animation.AnimationListener listener) {
        // Scales from full size to nothing about the view's centre over 200ms. Without fill-after,
        // the view draws at full size again when the animation ends.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        if (listener != null) {
            scaleAnimation.setAnimationListener(listener);
        }
        scaleAnimation.setDuration(200);
        scaleAnimation.setInterpolator(new AccelerateInterpolator());
        view.startAnimation(scaleAnimation);
    }

    public static void shrinkAndFade(View view, Animation.AnimationListener listener) {
        // true makes the child animations share the set's interpolator.
        AnimationSet animSet = new AnimationSet(true);
        if (listener != null) {
            animSet.setAnimationListener(listener);
        }
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.4f, 1.0f, 0.4f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        // Moves the view up by 60% of its own height while it scales to 40% and fades out.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -0.6f);

        animSet.addAnimation(scaleAnimation);
        animSet.addAnimation(alphaAnimation);
        animSet.addAnimation(translateAnimation);
        animSet.setInterpolator(new AccelerateInterpolator());
        animSet.setDuration(300);
        // Fill-after keeps the faded end state. The 300ms start offset delays the 300ms animation,
        // so it finishes 600ms after the call.
        animSet.setFillAfter(true);
        animSet.setFillEnabled(true);
        animSet.setStartOffset(300);
        view.startAnimation(animSet);
    }

    public static void scaleIn(View view, Animation.AnimationListener listener) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        if (listener != null) {
            scaleAnimation.setAnimationListener(listener);
        }
        scaleAnimation.setDuration(150);
        scaleAnimation.setInterpolator(new AccelerateInterpolator());
        view.requestLayout();
        view.startAnimation(scaleAnimation);
    }
}
