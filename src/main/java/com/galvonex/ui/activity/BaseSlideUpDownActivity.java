/*
 * Hosts a subclass's content in a transparent window, sliding it up from the bottom over a
 * fading-in backdrop and sliding it back down before the screen closes. onCreate inflates the
 * layout from getContentLayoutId() into the container, passes the view named by getScrollViewId()
 * to the drag layout, then runs a 300 ms enter animation whose end calls onEnterAnimationEnd. Back
 * presses and exit() both go through animateOutAndFinish, which calls onBeforeExit, plays the
 * reverse animation and calls finish only when it ends.
 */
package com.galvonex.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.android.base.BaseFragmentActivity;
import com.alnedex.im.R;
import com.galvonex.ui.view.DragLayout;
import com.galvonex.utils.StatusBarConfig;

public abstract class BaseSlideUpDownActivity extends BaseFragmentActivity {

    DragLayout dragLayout;
    ViewGroup contentContainer;
    View bgColorView;
    /**
     * Set when the exit animation starts and never cleared, so repeated back presses or exit calls
     * during the slide-out start just one animation and one finish.
     */
    boolean exiting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window background lets the previous screen show through while the backdrop
        // view's alpha is still below 1.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.setContentView(R.layout.activity_base_slide_up_down);

        StatusBarConfig statusBarConfig = new StatusBarConfig();
        statusBarConfig.setStatusBarMode(1);
        statusBarConfig.setStatusBarColor(android.R.color.transparent);
        statusBarConfig.setNavigationBarMode(1);
        statusBarConfig.setStatusBarDark(false);
        statusBarConfig.apply(this);

        dragLayout = (DragLayout) findViewById(R.id.fl_root);
        contentContainer = (ViewGroup) findViewById(R.id.ll_1);
        bgColorView = findViewById(R.id.v_bg_color);

        LayoutInflater.from(this).inflate(getContentLayoutId(), contentContainer);
        // The scroll view is looked up only after inflation because its id must belong to the
        // subclass content just added.
        dragLayout.setVerticalScrollView(findViewById(getScrollViewId()));

        // fade in the background while the content slides up from the bottom of the screen
        ObjectAnimator showBgViewAnimator =
                ObjectAnimator.ofFloat(bgColorView, "alpha", 0f, 1f).setDuration(300);
        // The start offset is the display height in pixels, so on a 1920 px tall display the
        // content begins 1920 px down, fully off screen.
        ObjectAnimator showContainerAnimator =
                ObjectAnimator.ofFloat(contentContainer, "translationY",
                        getResources().getDisplayMetrics().heightPixels, 0f).setDuration(300);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter2() {
            @Override
            public void onAnimationEnd(Animator animation) {
                onEnterAnimationEnd();
            }
        });
        animatorSet.playTogether(showBgViewAnimator, showContainerAnimator);
        animatorSet.start();
    }

    protected abstract void onEnterAnimationEnd();

    protected abstract int getScrollViewId();

    protected abstract int getContentLayoutId();

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 suppresses the default close transition, because the slide-down has already
        // played.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    public abstract void onSlideDismissed();

    void animateOutAndFinish() {
        if (exiting) {
            return;
        }
        exiting = true;
        onBeforeExit();
        ObjectAnimator hideBgViewAnimator =
                ObjectAnimator.ofFloat(bgColorView, "alpha", 1f, 0f).setDuration(300);
        ObjectAnimator hideContainerAnimator =
                ObjectAnimator.ofFloat(contentContainer, "translationY",
                        0f, getResources().getDisplayMetrics().heightPixels).setDuration(300);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter2() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
            }
        });
        animatorSet.playTogether(hideBgViewAnimator, hideContainerAnimator);
        animatorSet.start();
    }

    protected abstract void onBeforeExit();

    public void exit() {
        animateOutAndFinish();
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5
     * + 0.5 = 28 px.
     */
    static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Empty bodies for all four callbacks let the anonymous listeners above override only
     * onAnimationEnd.
     */
    static class AnimatorListenerAdapter2 implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

}
