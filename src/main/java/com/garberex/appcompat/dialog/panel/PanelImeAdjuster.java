/*
 * Moves a dialog panel's content so it stays visible above the keyboard whenever window insets
 * change. applyInsets derives the keyboard height, minus the navigation bar when that bar is
 * showing and the resource flag does not say to ignore it. updateImeState, updatePanelMeasure and
 * startAnimation then classify the change as show, change or hide, re-measure the panel and the
 * focused view's offset, and compute a padding delta (translationOffset), a button-bar shift
 * (translationY) or a margin delta (bottomTranslation). On API 30 and above the padding or margin
 * is set at once; below that, animatePanel animates the results. Fields carry the last keyboard
 * height and the computed offsets between calls, and reset restores padding and translations.
 */
package com.garberex.appcompat.dialog.panel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.core.view.ScrollingView;

import coui.appcompat.res.R;

import com.garberex.appcompat.util.NavigationBarUtil;
import com.garberex.appcompat.util.ScreenUtil;
import com.garberex.appcompat.util.ViewMarginUtil;
import com.garberex.appcompat.widget.COUIButtonBarLayout;
import com.garberex.appcompat.widget.COUIPanelConstraintLayout;
import com.garberex.appcompat.widget.IgnoreWindowInsetsFrameLayout;

import java.lang.ref.WeakReference;

/**
 * Helper class for adjusting the panel layout when the IME (keyboard) is shown or hidden.
 *
 * <p>Manages translation and padding animations of the panel.
 */
public class PanelImeAdjuster {

    // IME has just been shown.
    private static final int IME_SHOW = 0;

    // IME height changed while shown; always used from API 30 on.
    private static final int IME_CHANGE = 1;

    // IME hidden.
    private static final int IME_HIDE = 2;

    /**
     * Used when the animated value grows; LINEAR_INTERPOLATOR is used when it shrinks or stays the
     * same.
     */
    private static final Interpolator DECELERATE_INTERPOLATOR = new PathInterpolator(0, 0, 0.15f, 1);
    private static final Interpolator LINEAR_INTERPOLATOR = new PathInterpolator(0, 0, 1, 1);

    /**
     * Starts hidden. From API 30 on, updateImeState always sets IME_CHANGE.
     */
    private int imeState = IME_HIDE;
    /**
     * Cleared after the first update below API 30. While it is still set, a hide update leaves
     * imeHeight and imeShift unchanged.
     */
    private boolean firstUpdate = true;

    /**
     * Last reported visibility; below API 30 it separates a fresh show from a height change.
     */
    private boolean imeVisible = false;

    /**
     * Measured panel height; in IME_CHANGE the new keyboard height is subtracted from it.
     */
    private int panelHeight = 0;      // targetView height

    // last IME Height
    private int imeHeight = 0;
    // 计算出来的 InsetBottom
    private int imeShift = 0;

    /**
     * All three results are zeroed at the start of each startAnimation. translationOffset is the
     * bottom-padding delta, translationY is the button-bar shift, and bottomTranslation is the
     * margin delta for panels that are not COUIPanelConstraintLayout.
     */
    private int translationOffset;
    private float translationY;
    private int bottomTranslation;

    //  focus child 的 top偏移值
    private int focusOffset = 0;
    // 包含scrollable的focus child
    private View focusedView = null;
    /**
     * Set by calculateFocusOffset when the focused view or one of its ancestors is a scrolling
     * container.
     */
    private boolean hasScrollableFocus = false;

    /**
     * Kept so cancelAnimators can stop them before a new measurement.
     */
    private ValueAnimator paddingAnimator;
    private ValueAnimator translationAnimator;

    /**
     * View whose bottom padding animatePanel changes; null when startAnimation returns early.
     */
    private WeakReference<View> animatedView;

    // 暂存的 PaddingBottom值
    private int savedPaddingBottom = -1;

    /**
     * Overlay windows keep the raw inset in adjustInset, without subtracting the navigation bar.
     */
    private int windowType = WindowManager.LayoutParams.TYPE_APPLICATION;

    /**
     * Apply insets and animate panel accordingly.
     * @param context Context for configuration and IME info
     * @param targetView The panel view to adjust
     * @param insets The WindowInsets to process
     */
    public void applyInsets(Context context, ViewGroup targetView, WindowInsets insets) {
        int navBarHeight = 0;
        final boolean ignoreNavHeight =  context.getResources().getBoolean(R.bool.is_ignore_nav_height_in_panel_ime_adjust);
        final boolean needExcludeNav  = NavigationBarUtil.isNavigationBarShowing(context) && !ignoreNavHeight;

        if (needExcludeNav) {
            navBarHeight = NavigationBarUtil.getNavigationBarHeight(context);
        }

        // Example: keyboard bottom 900, nav bar 120 gives 780. A hidden keyboard gives 0 - 120,
        // which is clamped to 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            int imeRealHeight = insets.getInsets(WindowInsets.Type.ime()).bottom;
            imeRealHeight = imeRealHeight - navBarHeight;
            imeRealHeight = Math.max(0, imeRealHeight);
            applyImeHeight(targetView, imeRealHeight, insets);
        } else {
            // Below API 30 the system-window inset is used; a positive result counts as shown with
            // that height.
            int systemWindowInsetBottom = insets.getSystemWindowInsetBottom();
            systemWindowInsetBottom = adjustInset(systemWindowInsetBottom, navBarHeight);
            if (systemWindowInsetBottom > 0) {
                applyImeVisibility(targetView, true, systemWindowInsetBottom);
            } else if (imeState != IME_HIDE) {
                applyImeVisibility(targetView, false, imeHeight);
            }
        }
    }

    /**
     * Subtracts the navigation bar height except for TYPE_APPLICATION_OVERLAY windows.
     */
    private int adjustInset(int rawInset, int navBarHeight) {
        if (windowType == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
            return rawInset;
        } else {
            return rawInset - navBarHeight;
        }
    }

    private void applyImeHeight(ViewGroup targetView, int imeRealHeight, WindowInsets insets) {
        // Repeated dispatches with an unchanged height do no work; resetImeHeight makes the next
        // dispatch run again.
        if (imeHeight == imeRealHeight) {
            return;
        }
        boolean imeVisible = imeRealHeight > 0;
        // Order matters: the measure switch reads imeState, and startAnimation reads the imeShift
        // computed by the measure.
        updateImeState(imeVisible);
        updatePanelMeasure(targetView, imeRealHeight);
        startAnimation(targetView, imeVisible);
        if (targetView instanceof COUIPanelConstraintLayout) {
            // Padding is set directly to the full keyboard height. translateView with 0 leaves the
            // bar and divider where they are.
            setBottomPadding(targetView, imeRealHeight);
            COUIPanelConstraintLayout constraintLayout = (COUIPanelConstraintLayout) targetView;
            translateView(constraintLayout.getBtnBarLayout(), 0);
            translateView(constraintLayout.getDivider(), 0);
        } else {
            // bottomTranslation equals imeShift here. Example: 0 -> 780 adds 780 to the margin;
            // 780 -> 0 adds -780.
            adjustMarginBottom(targetView, bottomTranslation, insets);
        }
    }

    /**
     * visible is passed as the entry-waiting flag, so showing uses the longer 300 ms-based
     * duration and the entry branch of the translation.
     */
    private void applyImeVisibility(ViewGroup targetView, boolean visible, int imeHeight) {
        updateImeState(visible);
        updatePanelMeasure(targetView, imeHeight);
        startAnimation(targetView, visible);
        animatePanel(targetView, visible);
        firstUpdate = false;
    }

    /**
     * Below API 30: hidden to visible gives IME_SHOW, visible to visible gives IME_CHANGE, and
     * anything else gives IME_HIDE.
     */
    private void updateImeState(boolean visible) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            imeState = IME_CHANGE;
        } else {
            imeState = IME_HIDE;
            if (!imeVisible && visible) {
                imeState = IME_SHOW;
            } else if (imeVisible && visible) {
                imeState = IME_CHANGE;
            }
        }

        imeVisible = visible;
    }

    private boolean updatePanelMeasure(ViewGroup targetView, int imeHeight) {

        if (targetView == null) {
            return false;
        }
        // Running animators are stopped before values are read back from the views.
        cancelAnimators();

        if (targetView instanceof COUIPanelConstraintLayout) {
            COUIPanelConstraintLayout constraintLayout = (COUIPanelConstraintLayout) targetView;
            int maxHeight = constraintLayout.getMaxHeight();

            int targetHeightMode;
            // Width is measured exactly at the current width; height is measured at exactly
            // maxHeight or at most maxHeight.
            if (constraintLayout.getLayoutAtMaxHeight()) {
                targetHeightMode = View.MeasureSpec.EXACTLY;
            } else {
                targetHeightMode = View.MeasureSpec.AT_MOST;
            }

            targetView.measure(View.MeasureSpec.makeMeasureSpec(targetView.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(maxHeight, targetHeightMode));
            calculateFocusOffset(targetView);
        }

        int panelHeight = targetView.getMeasuredHeight();
        this.panelHeight = panelHeight;
        // IME_SHOW shifts by the full height. IME_CHANGE shifts by the difference; example: 700 ->
        // 780 gives 80. IME_HIDE receives the last height, so the shift equals it, and the sign is
        // flipped later.
        switch (imeState) {
            case IME_SHOW:
                this.imeHeight = imeHeight;
                imeShift = imeHeight;
                break;
            case IME_CHANGE:
                this.panelHeight = panelHeight - imeHeight;
                imeShift = imeHeight - this.imeHeight;
                this.imeHeight = imeHeight;
                break;
            case IME_HIDE:
                if (!firstUpdate) {
                    this.imeHeight = imeHeight;
                    imeShift = imeHeight;
                }
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Returns with all three results at 0 when there is no view or no shift.
     */
    protected void startAnimation(ViewGroup targetView, Boolean panelEntryAnimationWaiting) {
        animatedView = null;
        translationOffset = 0;
        translationY = 0;
        bottomTranslation = 0;
        if (targetView == null || imeShift == 0) {
            return;
        }
        if (targetView instanceof COUIPanelConstraintLayout) {
            animateConstraintLayout((COUIPanelConstraintLayout) targetView, panelEntryAnimationWaiting);
        } else {
            computeSimpleTranslation(targetView, panelEntryAnimationWaiting);
        }
    }

    private void animateConstraintLayout(COUIPanelConstraintLayout clParent, Boolean panelEntryAnimationWaiting) {
        // A hide turns every positive shift into an upward-negative offset.
        int targetTransYInset = imeState == IME_HIDE ? -1 : 1;
        int maxHeight = clParent.getMaxHeight();
        int imeOffset = imeShift * targetTransYInset;
        float btnBarTranslationY = 0;
        if (clParent.getBtnBarLayout() != null) {
            btnBarTranslationY = clParent.getBtnBarLayout().getTranslationY();
        }
        animatedView = new WeakReference(clParent);
        // 有scrollable焦点或按钮未偏移时，直接按整个IME偏移量移动
        if (hasScrollableFocus && maxHeight != 0 || (!ScreenUtil.isLargeScreen(clParent.getContext()) && btnBarTranslationY == 0)) {
            View parentView = focusedView;
            if (parentView != null) {
                // The scrollable view's parent becomes the padded view, and its padding is
                // recorded for reset.
                parentView = (View) parentView.getParent();
                if (parentView != null) {
                    savedPaddingBottom = parentView.getPaddingBottom();
                    animatedView = new WeakReference(parentView);
                }
                this.translationY = -imeOffset;
            } else {
                this.savedPaddingBottom = -1;
            }
            this.translationOffset = imeOffset;
            return;
        }

        // Space between the bottom of the focused view and the bottom of the panel.
        int targetSpaceHeight = panelHeight - focusOffset;
        int animatedViewPaddingBtm = clParent.getPaddingBottom();

        int btnBarLayoutHeight = 0;
        if (clParent.getBtnBarLayout() != null) {
            btnBarLayoutHeight = clParent.getBtnBarLayout().getHeight();
        }

        int dividerHeight = 0;
        if (clParent.getDivider() != null) {
            dividerHeight = clParent.getDivider().getHeight();
        }
        if (imeState == IME_CHANGE) {
            targetSpaceHeight += this.imeHeight;
        } else if (imeState == IME_HIDE) {
            targetSpaceHeight -= this.imeHeight;
        }
        // Padding is needed when that space cannot hold the keyboard plus bar plus divider, or
        // when padding already exists. Example: keyboard 780, bar 150, divider 2, space 500 gives
        // an intent of 432.
        if (targetSpaceHeight < this.imeHeight + btnBarLayoutHeight + dividerHeight || animatedViewPaddingBtm != 0) {

            int translationIntent = this.imeHeight + btnBarLayoutHeight + dividerHeight - targetSpaceHeight;
            int translationYInset = targetTransYInset * translationIntent;
            // Lower bound -padding keeps a shrinking padding from going below zero.
            this.translationOffset = Math.max(-animatedViewPaddingBtm, translationYInset);
            if (imeState == IME_CHANGE) {

                // Part of the keyboard not covered by padding, clamped to ±imeHeight. Example:
                // padding 0, inset 432, height 780 gives 348; with the bar at -100, translationY =
                // -348 + 100 = -248, so the bar ends at -348.
                int imeToShow = Math.max(0, animatedViewPaddingBtm + translationYInset);
                int btnRequiredOffset = imeHeight - imeToShow;
                btnRequiredOffset = Math.min(imeHeight, Math.max(-imeHeight, btnRequiredOffset));
                this.translationY = -btnRequiredOffset  - btnBarTranslationY;
            } else {
                if (panelEntryAnimationWaiting) {
                    // Example: shift 780, intent 432 gives -348. Without entry waiting, the bar is
                    // brought back to 0.
                    this.translationY = -(imeOffset - translationIntent);
                } else {
                    this.translationY = -btnBarTranslationY;
                }
            }

        } else {
            // Enough space below the focus, so no padding is added and only the bar moves by the
            // whole shift.
            this.translationY = -imeOffset;
        }
    }

    /**
     * Non-constraint panels only record a signed margin delta.
     */
    private void computeSimpleTranslation(ViewGroup targetView, Boolean panelEntryAnimationWaiting) {
        int targetTransYInset = imeState == IME_HIDE ? -1 : 1;
        int imeOffset = imeShift * targetTransYInset;
        animatedView = new WeakReference(targetView);
        bottomTranslation = imeOffset;
    }

    /**
     * Offset of the focused view's bottom, including its margin from ViewMarginUtil, measured up
     * through targetView's own top. If nothing has focus, the previous values stay. The outermost
     * scrollable ancestor ends up in focusedView.
     */
    private void calculateFocusOffset(ViewGroup targetView) {
        if (targetView != null) {
            View focus = targetView.findFocus();
            if (focus != null) {
                focusOffset = 0;
                hasScrollableFocus = false;
                focusedView = null;
                if (isScrollable(focus)) {
                    hasScrollableFocus = true;
                    focusedView = focus;
                }

                focusOffset = focus.getTop() + getViewHeight(focus);

                focusOffset += ViewMarginUtil.getMargin(focus, 3);
                View parent = (View) focus.getParent();
                while (parent != null && parent != targetView.getParent()) {
                    if (isScrollable(parent)) {
                        hasScrollableFocus = true;
                        focusedView = parent;
                    }
                    focusOffset += parent.getTop();
                    parent = (View) parent.getParent();
                }
            }

        }
    }

    /**
     * Duration scales with the shift. Example: shift 780, maxHeight 1560 gives 300 + 60 = 360 ms
     * when showing, or 200 + 25 = 225 ms when hiding.
     */
    private void animatePanel(ViewGroup targetView,  boolean panelEntryAnimationWaiting) {
        if (targetView == null || animatedView == null) {
            return;
        }
        if (targetView instanceof COUIPanelConstraintLayout) {
            COUIPanelConstraintLayout layout = (COUIPanelConstraintLayout) targetView;
            int maxheight = layout.getMaxHeight();
            float animationDuration;

            if (panelEntryAnimationWaiting) {
                animationDuration = 300 + Math.abs(120 * imeShift / (float) maxheight);
            } else {
                animationDuration = 200 + Math.abs(50 * imeShift / (float) maxheight);
            }


            // The weak reference may return null, in which case animatePadding returns.
            View padView = animatedView.get();
            animatePadding(padView, this.translationOffset, (long) animationDuration);
            animateTranslation(layout, translationY, (long) animationDuration);

        } else {
            // Panels that are not COUIPanelConstraintLayout scale the duration by screen height
            // instead.
            int screenHeight = ScreenUtil.getScreenHeight(targetView.getContext());
            float animationDuration;

            if (panelEntryAnimationWaiting) {
                animationDuration = 300 + Math.abs(120 * imeShift / (float) screenHeight);
            } else {
                animationDuration = 200 + Math.abs(50 * imeShift / (float) screenHeight);
            }
            animatePaddingCompat(targetView, this.bottomTranslation, (long) animationDuration);
        }
    }

    /**
     * Animates the bottom padding from its current value, floored at 0, by offset; the other three
     * sides are captured once at the start. Example: 0 -> 432 decelerates, 432 -> 0 is linear.
     */
    private void animatePadding(View padTargetChild, int offset, long duration) {

        if (offset == 0 || padTargetChild == null) {
            return;
        }
        int childPaddingLeft = padTargetChild.getPaddingLeft();
        int childPaddingRight = padTargetChild.getPaddingRight();
        int childPaddingTop = padTargetChild.getPaddingTop();

        int startPaddingBottom = Math.max(0, padTargetChild.getPaddingBottom());
        int endPaddingBottom = Math.max(0, startPaddingBottom + offset);
        paddingAnimator = ValueAnimator.ofInt(startPaddingBottom, endPaddingBottom);
        paddingAnimator.setDuration(duration);
        if (startPaddingBottom < endPaddingBottom) {
            paddingAnimator.setInterpolator(DECELERATE_INTERPOLATOR);
        } else {
            paddingAnimator.setInterpolator(LINEAR_INTERPOLATOR);
        }

        paddingAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Android reports end after cancel as well, so a cancelled run still jumps to the
                // final padding, even when the view is detached.
                padTargetChild.setPadding(childPaddingLeft, childPaddingTop, childPaddingRight, endPaddingBottom);
            }
        });

        paddingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Frames are skipped once the view is detached.
                if (padTargetChild.isAttachedToWindow()) {
                    int curValue = (int) animation.getAnimatedValue();
                    padTargetChild.setPadding(childPaddingLeft, childPaddingTop, childPaddingRight, curValue);
                }
            }
        });
        paddingAnimator.start();
    }

    /**
     * Moves the button bar, and the divider with it, by offset from the bar's current translation.
     */
    private void animateTranslation(COUIPanelConstraintLayout layout, float offset, long duration) {

        if (offset == 0 || layout == null || layout.getBtnBarLayout() == null) {
            return;
        }
        float startInset = layout.getBtnBarLayout().getTranslationY();
        // Capped at 0, so the bar never ends below its resting position.
        float targetInset = Math.min(0, startInset + offset);
        translationAnimator = ValueAnimator.ofFloat(startInset, targetInset);
        translationAnimator.setDuration(duration);
        if (startInset < targetInset) {
            translationAnimator.setInterpolator(DECELERATE_INTERPOLATOR);
        } else {
            translationAnimator.setInterpolator(LINEAR_INTERPOLATOR);
        }
        translationAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                layout.getBtnBarLayout().setTranslationY(targetInset);
                if (layout.getDivider() != null) {
                    layout.getDivider().setTranslationY(targetInset);
                }
            }
        });
        translationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (layout.isAttachedToWindow()) {
                    float curValue = (float) animation.getAnimatedValue();
                    layout.getBtnBarLayout().setTranslationY(curValue);
                    if (layout.getDivider() != null) {
                        layout.getDivider().setTranslationY(curValue);
                    }
                }
            }
        });
        translationAnimator.start();
    }

    /**
     * Same pattern as animatePadding, but the value is read and written through ViewMarginUtil.
     * This animator is not kept in a field, so cancelAnimators does not stop it.
     */
    private void animatePaddingCompat(View padTarget, int offset, long duration) {
        if (offset == 0 || padTarget == null) {
            return;
        }
        int startPaddingBottom = Math.max(0, ViewMarginUtil.getMargin(padTarget, 3));
        int endPaddingBottom = Math.max(0, startPaddingBottom + offset);
        final ValueAnimator animator = ValueAnimator.ofInt(startPaddingBottom, endPaddingBottom);
        animator.setDuration(duration);
        if (startPaddingBottom < endPaddingBottom) {
            animator.setInterpolator(DECELERATE_INTERPOLATOR);
        } else {
            animator.setInterpolator(LINEAR_INTERPOLATOR);
        }

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ViewMarginUtil.setMargin(padTarget, endPaddingBottom, 3);
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (padTarget.isAttachedToWindow()) {
                    int curValue = (int) animation.getAnimatedValue();
                    ViewMarginUtil.setMargin(padTarget, curValue, 3);
                }
            }
        });
        animator.start();
    }

    private void setBottomPadding(View view, int paddingBottom) {
        if (view == null) {
            return;
        }
        // Keeps the other three sides and replaces only the bottom padding.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), paddingBottom);
    }

    private void translateView(View view, float translation) {
        if (view == null) {
            return;
        }
        // Relative: the given amount is added to the current translation.
        view.setTranslationY(view.getTranslationY() + translation);
    }

    /**
     * Limits the margin so the view plus its margin fits within the visible frame height with the
     * keyboard inset added back. Example: frame 1200 + 780 = 1980, measured 1500, margin 40, inset
     * 780 gives a need of 2320 and an overflow of 340. The inset becomes 440 and the margin
     * becomes 480, but never below minPadding.
     */
    private void adjustMarginBottom(View viewToAdjust, int inset, WindowInsets insets) {
        if (viewToAdjust == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = viewToAdjust.getLayoutParams();
        int minPadding = viewToAdjust.getContext().getResources()
                .getDimensionPixelSize(R.dimen.coui_bottom_sheet_margin_bottom_if_need);

        Rect parentRect = new Rect();
        viewToAdjust.getWindowVisibleDisplayFrame(parentRect);
        int visibleSheetHeight = parentRect.height() + insets.getInsets(WindowInsets.Type.ime()).bottom;

        int needVisibleHeight = viewToAdjust.getMeasuredHeight() + (layoutParams instanceof ViewGroup.MarginLayoutParams
                ? ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin : 0) + inset;
        if (needVisibleHeight > visibleSheetHeight) {
            // 需要显示的本身区域超出了最大的可显示高度，说明需要求出差值，并作为底部偏移
            int differenceValue = needVisibleHeight - visibleSheetHeight;
            inset = inset - differenceValue;
        }

        // This branch applies only to a positive fixed height and casts the params to
        // MarginLayoutParams without checking; the assignment is the same as in the other branch.
        if (viewToAdjust instanceof IgnoreWindowInsetsFrameLayout && layoutParams.height > 0) {
            ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = Math.max(minPadding, ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin + inset);
            viewToAdjust.setLayoutParams(layoutParams);
        } else if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = Math.max(minPadding, ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin + inset);
            viewToAdjust.setLayoutParams(layoutParams);
        }
    }

    /**
     * GONE views count as 0. An unmeasured view is measured at its current width with unbounded
     * height.
     */
    private int getViewHeight(View targetView) {
        if (targetView == null || targetView.getVisibility() == View.GONE) {
            return 0;
        }

        int targetViewHeight = targetView.getMeasuredHeight();
        if (targetViewHeight == 0) {
            int measureWidth = View.MeasureSpec.makeMeasureSpec(targetView.getWidth(), View.MeasureSpec.EXACTLY);
            int measureHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            targetView.measure(measureWidth, measureHeight);
            targetViewHeight = targetView.getMeasuredHeight();
        }
        return targetViewHeight;
    }

    /**
     * 判断是否为滑动布局
     *
     * @param view 目标布局
     * @return boolean
     */
    private boolean isScrollable(View view) {
        return view instanceof ScrollView
                || view instanceof AbsListView
                || view instanceof ScrollingView;
    }

    /**
     * Parent of the recorded scrollable view, or null when there is none.
     */
    private View getFocusedParent() {
        View focusedParent = null;
        if (focusedView != null) {
            focusedParent = (View) focusedView.getParent();
        }
        return focusedParent;
    }

    /**
     * Returns true only when the padding animator was running. A cancelled animator still runs its
     * end listener, so the view jumps to the final value.
     */
    public boolean cancelAnimators() {
        boolean hasCancelled = false;
        if (paddingAnimator != null) {
            if (paddingAnimator.isRunning()) {
                paddingAnimator.cancel();
                hasCancelled = true;
            }
            paddingAnimator = null;
        }

        if (translationAnimator != null) {
            if (translationAnimator.isRunning()) {
                translationAnimator.cancel();
            }
            translationAnimator = null;
        }
        return hasCancelled;
    }

    /**
     * Zeros the focused parent's padding only when one was padded, then always zeros the panel's
     * padding on all four sides and the bar and divider translations.
     */
    public void reset(COUIPanelConstraintLayout panelConstraintLayout) {
        if (hasScrollableFocus) {
            View focusedParent = getFocusedParent();
            if (focusedParent != null && savedPaddingBottom >= 0) {
                focusedParent.setPadding(0, 0, 0, 0);
            }
        } else if (panelConstraintLayout != null) {
            panelConstraintLayout.setPadding(0, 0, 0, 0);
        }

        if (panelConstraintLayout != null) {
            COUIButtonBarLayout buttonBarLayout = panelConstraintLayout.getBtnBarLayout();
            View divider = panelConstraintLayout.getDivider();
            if (buttonBarLayout != null) {
                buttonBarLayout.setTranslationY(0);
            }
            if (divider != null) {
                divider.setTranslationY(0);
            }
            panelConstraintLayout.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Makes the next same-height update on API 30 and above count as a change.
     */
    public void resetImeHeight() {
        imeHeight = 0;
    }

    public int getTranslationOffset() {
        return translationOffset;
    }

    /**
     * Returns the button-bar shift computed by startAnimation.
     */
    public float getTranslationY2() {
        return translationY;
    }

    public int getBottomTranslation() {
        return bottomTranslation;
    }

    /**
     * Only affects the inset calculation below API 30, in adjustInset.
     */
    public void setWindowType(int type) {
        windowType = type;
    }

}
