package com.galvonex.account.login.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * The entrance animations of the login screens (the decorative circles, then the content from
 * top to bottom) and the lift of the input area while the soft keyboard is open.
 */
public class ThemeHelper {

    private static final ThemeHelper INSTANCE = new ThemeHelper();
    private static final long STAGGER_MS = 60L;
    private static final long DURATION_MS = 300L;
    private static final int KEYBOARD_SHIFT_DP = -40;
    private static final int KEYBOARD_TOP_DP = 38;
    private static final int DEFAULT_TOP_DP = 78;

    public static ThemeHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Each circle grows from 80 % and fades in, one after the other. Null circles are skipped.
     */
    public void startCircleAnimation(View... circles) {
        int index = 0;
        for (View circle : circles) {
            if (circle == null) {
                continue;
            }
            AnimatorSet set = new AnimatorSet();
            set.playTogether(ObjectAnimator.ofFloat(circle, "scaleX", 0.8f, 1f),
                    ObjectAnimator.ofFloat(circle, "scaleY", 0.8f, 1f),
                    ObjectAnimator.ofFloat(circle, "alpha", 0f, 1f));
            set.setDuration(DURATION_MS);
            set.setStartDelay(STAGGER_MS * index++);
            set.start();
        }
    }

    /**
     * Each view fades in while rising 20 dp, in the order given. Null views are skipped.
     */
    public void startContentAnimation(View... views) {
        int index = 0;
        for (View view : views) {
            if (view == null) {
                continue;
            }
            float rise = 20 * view.getResources().getDisplayMetrics().density;
            AnimatorSet set = new AnimatorSet();
            set.playTogether(ObjectAnimator.ofFloat(view, "translationY", rise, 0f),
                    ObjectAnimator.ofFloat(view, "alpha", 0f, 1f));
            set.setDuration(DURATION_MS);
            set.setStartDelay(STAGGER_MS * index++);
            set.start();
        }
    }

    /**
     * Lifts the input area to topMarginDp below its parent's top, sliding it in from offsetDp,
     * and hides the given views (such as the title bar's buttons). Nulls are skipped.
     */
    public void translateLayout(View root, View first, View second, int offsetDp, int topMarginDp) {
        float density = root.getResources().getDisplayMetrics().density;
        setTopMargin(root, (int) (topMarginDp * density));
        ObjectAnimator.ofFloat(root, "translationY", -offsetDp * density, 0f).setDuration(DURATION_MS).start();
        setVisibility(View.INVISIBLE, first, second);
    }

    public void onKeyboardShown(View root, View... hidden) {
        translateLayout(root, null, null, KEYBOARD_SHIFT_DP, KEYBOARD_TOP_DP);
        setVisibility(View.INVISIBLE, hidden);
    }

    public void onKeyboardHidden(View root, View... shown) {
        setTopMargin(root, (int) (DEFAULT_TOP_DP * root.getResources().getDisplayMetrics().density));
        setVisibility(View.VISIBLE, shown);
    }

    private static void setTopMargin(View view, int topMargin) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.topMargin = topMargin;
            view.setLayoutParams(params);
        }
    }

    private static void setVisibility(int visibility, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }
}
