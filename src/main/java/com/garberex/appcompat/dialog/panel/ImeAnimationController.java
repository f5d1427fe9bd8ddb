/*
 * Drives the keyboard's bottom inset through a WindowInsetsAnimationController, moving it between
 * the hidden-state and shown-state bottom insets. attach registers a controllable-insets listener
 * on the view's WindowInsetsController, first removing it from any previously attached view, and
 * creates a CancellationSignal. getInsetOffset and animateToState feed requested inset values into
 * applyInsetsOffset, which clamps each one and pushes it to the controller with a progress
 * fraction. finish then commits the controller to the shown or hidden state. Every query returns 0
 * and every driving method does nothing while no controller is held, and the hiding flag decides
 * which end counts as the start.
 */
package com.garberex.appcompat.dialog.panel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Insets;
import android.os.CancellationSignal;
import android.view.View;
import android.view.WindowInsetsAnimationControlListener;
import android.view.WindowInsetsAnimationController;
import android.view.WindowInsetsController;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import java.lang.ref.WeakReference;

/**
 * Controller for managing IME (keyboard) animation using WindowInsetsAnimation API.
 *
 * <p>Handles the offset calculation for synchronizing panel animations
 * with IME movements. Supports both showing and hiding transitions.
 * </p>
 */
public class ImeAnimationController {

    /**
     * Fast-start, slow-end curve used by animateToState's 300 ms animator.
     */
    private static final Interpolator DECELERATE_INTERPOLATOR = new PathInterpolator(0, 0, 0.15f, 1);

    /**
     * Callback interface for IME animation events.
     */
    public interface ImeAnimationCallback {

    }


    /**
     * Held weakly so this object does not keep the view alive, and remembered so attach can
     * unregister the listener from it later.
     */
    private WeakReference<View> targetView;
    /**
     * When null, the inset getters return 0, applyInsetsOffset returns 0, animateToState does
     * nothing, and finish falls back to cancelling the signal.
     */
    private WindowInsetsAnimationController insetsController;
    /**
     * Created by attach only when the view has a WindowInsetsController; finish cancels it when no
     * insets controller is held.
     */
    private CancellationSignal cancellationSignal;
    private ImeAnimationCallback animationSyncObserver;
    /**
     * True from the start of animateToState's animator until it is cancelled or ends.
     */
    private boolean animating;
    /**
     * Picks the direction: true means shown-to-hidden, which flips both the progress fraction in
     * applyInsetsOffset and the target chosen by finish.
     */
    private boolean hiding;
    private boolean imeShown;

    /**
     * A null view is ignored. The reference is replaced even when the new view has no
     * WindowInsetsController, but in that case the signal and observer keep their earlier values.
     */
    public void attach(View targetVieww, ImeAnimationCallback observer) {
        if (targetVieww != null) {
            // The earlier view may already have been collected, in which case there is nothing to
            // unregister.
            View previousView = targetView != null ? targetView.get() : null;
            if (previousView != null) {
                WindowInsetsController previousController = previousView.getWindowInsetsController();
                if (previousController != null) {
                    previousController.removeOnControllableInsetsChangedListener(controllableInsetsListener);
                }
            }
            targetView = new WeakReference<>(targetVieww);
            WindowInsetsController windowInsetsController = targetVieww.getWindowInsetsController();
            if (windowInsetsController != null) {
                // Each attach with a controller replaces the earlier signal with a fresh one.
                cancellationSignal = new CancellationSignal();
                animationSyncObserver = observer;
                (windowInsetsController).addOnControllableInsetsChangedListener(controllableInsetsListener);
            }
        }
    }

    public boolean hasController() {
        return insetsController != null;
    }

    public boolean hasCancellationSignal() {
        return cancellationSignal != null;
    }

    public boolean isImeShown() {
        return imeShown;
    }

    /**
     * imeState 0 re-requests the current inset, while any other value requests the shown inset;
     * the navigation bar height is subtracted first. The result comes from applyInsetsOffset.
     * Example: shown 900, hidden 0, current 900, nav bar 100 gives a request of 800, clamped to
     * 800, so the method returns 900 - 800 = 100.
     */
    public int getInsetOffset(int imeState, int navigationBarHeight) {
        int translateOffset = 0;
        if (insetsController != null) {
            if (imeState == 0) {
                int imeInset = getCurrentBottomInset();
                translateOffset = imeInset - navigationBarHeight;
                translateOffset = applyInsetsOffset(translateOffset);
            } else {
                int imeInset = getShownBottomInset();
                translateOffset = imeInset - navigationBarHeight;
                translateOffset = applyInsetsOffset(translateOffset);
            }
        }
        return translateOffset;
    }

    /**
     * 应用IME bottom inset offset，返回当前实际偏移量
     *
     * @param imeInsetOffset 需要设置的IME bottom inset值
     * @return 当前实际的IME bottom inset偏移量
     */
    public int applyInsetsOffset(int imeInsetOffset) {
        // Without a controller nothing is applied and the offset is 0.
        if (insetsController == null) {
            return 0;
        }

        int hiddenBottomInset = getHiddenBottomInset();
        int shownBottomInset = getShownBottomInset();

        int fromValue = hiding ? shownBottomInset : hiddenBottomInset;
        int toValue = hiding ? hiddenBottomInset : shownBottomInset;

        // 起止值相同，返回0
        if (toValue == fromValue) {
            return 0;
        }

        // 限制imeInsetOffset在范围内
        int clampedBottomInset = Math.max(hiddenBottomInset, Math.min(imeInsetOffset, shownBottomInset));
        int currentBottomInset = getCurrentBottomInset();
        // Read before setInsetsAndAlpha, so the return value is the distance from the inset in
        // effect beforehand to the newly requested one.
        int currentTranslationOffset = currentBottomInset - clampedBottomInset;

        // 计算完成度
        float progressFraction = (float) (clampedBottomInset - fromValue) / (toValue - fromValue);
        // 应用动画
        insetsController.setInsetsAndAlpha(
                Insets.of(0, 0, 0, clampedBottomInset),
                1f,
                progressFraction
        );

        return currentTranslationOffset;
    }

    /**
     * 结束动画，判断是否应该完成显示或隐藏
     */
    public void finish() {
        if (insetsController != null) {
            int currentBottomInset = getCurrentBottomInset();
            int shownBottomInset = getShownBottomInset();
            int hiddenBottomInset = getHiddenBottomInset();

            // 判断当前状态，决定是否完成动画
            if (currentBottomInset == shownBottomInset) {
                insetsController.finish(true);  // 完成显示
            } else if (currentBottomInset == hiddenBottomInset) {
                insetsController.finish(false);  // 完成隐藏
            } else {
                // 根据动画完成度决定最终状态
                float animationProgress = insetsController.getCurrentFraction();
                // 动画完成度 >= 15% 则完成到目标状态，否则回到起始状态
                if (animationProgress >= 0.15f) {
                    insetsController.finish(!hiding);
                } else {
                    insetsController.finish(hiding);
                }
            }
        } else if (cancellationSignal != null) {
            // No controller is held, so only the pending signal created by attach can be
            // cancelled.
            cancellationSignal.cancel();
        }
    }

    /**
     * Animates from the current inset to the shown or hidden inset over 300 ms, passing every
     * frame through applyInsetsOffset. Android reports end after cancel too, so finish also runs
     * when the animator is cancelled.
     */
    public void animateToState(final boolean isShown) {
        if (insetsController != null) {
            int targetBottomInset = isShown
                    ? getShownBottomInset()
                    : getHiddenBottomInset();
            ValueAnimator animator = ValueAnimator.ofInt(getCurrentBottomInset(), targetBottomInset);
            animator.setInterpolator(DECELERATE_INTERPOLATOR);
            animator.setDuration(300);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    // ofInt produces boxed Integer values.
                    int animatedValue = (Integer) animation.getAnimatedValue();
                    applyInsetsOffset(animatedValue);
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    animating = true;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    animating = false;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                    // finish decides the final state from the inset reached, or from the fraction
                    // if the last frame stopped short of an end.
                    finish();
                }
            });
            animator.start();
        }
    }

    /**
     * 获取当前底部inset值
     * @return 当前底部inset
     */
    public int getCurrentBottomInset() {
        if (insetsController != null) {
            return insetsController.getCurrentInsets().bottom;
        }
        return 0;
    }

    /**
     * 获取显示状态的底部inset值
     * @return 显示状态的底部inset
     */
    public int getShownBottomInset() {
        if (insetsController != null) {
            return insetsController.getShownStateInsets().bottom;
        }
        return 0;
    }

    /**
     * 获取隐藏状态的底部inset值
     * @return 隐藏状态的底部inset
     */
    public int getHiddenBottomInset() {
        if (insetsController != null) {
            return insetsController.getHiddenStateInsets().bottom;
        }
        return 0;
    }

    /**
     * Kept in a field so attach removes the same instance it added.
     */
    private WindowInsetsController.OnControllableInsetsChangedListener controllableInsetsListener =
            new WindowInsetsController.OnControllableInsetsChangedListener() {
                @Override
                public void onControllableInsetsChanged(WindowInsetsController controller, int typeMask) {

                }
            };

    private WindowInsetsAnimationControlListener controlListener =
            new WindowInsetsAnimationControlListener() {
                @Override
                public void onReady(WindowInsetsAnimationController controller, int types) {

                }

                @Override
                public void onFinished(WindowInsetsAnimationController controller) {

                }

                @Override
                public void onCancelled(WindowInsetsAnimationController controller) {

                }
            };
}
