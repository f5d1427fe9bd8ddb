package com.garberex.appcompat.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.animation.PathInterpolatorCompat;

/**
 * Image view that rotates 180 degrees when expanded and back to 0 when collapsed.
 */
public class COUIRotateView extends AppCompatImageView {

    /**
     * The interpolator to be applied to the animation.
     */
    private Interpolator mInterpolator = PathInterpolatorCompat.create(0.133f, 0.0f, 0.3f, 1.0f);

    /**
     * The rotation animation duration.
     */
    private long mDuration = 400;

    /**
     * A flag indicating whether the animation is set to the "expanded" state
     * or the "unexpanded" state.
     */
    private boolean mExpanded = false;

    /**
     * A flag indicating the current animation state.
     */
    private boolean mIsAnimating = false;

    /**
     * The "expanded" and "unexpanded" view rotations.
     */
    private final static float ROTATION_EXPANDED  = 180f;
    private final static float ROTATION_UNEXPANDED = 0f;

    public COUIRotateView(Context context) {
        this(context, null);
    }

    public COUIRotateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUIRotateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, 0);

        // These settings go on the view's shared ViewPropertyAnimator, so they apply to any
        // animate() call made on this view later.
        animate().setDuration(mDuration)
                .setInterpolator(mInterpolator)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animator) {
                        mIsAnimating = false;
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        mIsAnimating = false;
                    }

                    @Override
                    public void onAnimationStart(Animator animator) {
                        mIsAnimating = true;
                    }
                });
    }

    public void setExpanded(boolean isExpanded) {
        // Requests are ignored while an animation is running or when the state is unchanged. The
        // rotation itself is animated through the view's ViewPropertyAnimator.
        if (mExpanded != isExpanded && !mIsAnimating) {
            mExpanded = isExpanded;
            animate().rotation(mExpanded ? ROTATION_EXPANDED : ROTATION_UNEXPANDED);
        }
    }
}
