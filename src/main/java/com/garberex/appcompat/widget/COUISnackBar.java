/*
 * A transient message bar that inflates a row of icon, content text and action text, starts
 * hidden, and fades itself out after a delay or on request. Setters fill the child views.
 * onMeasure caps the width and records text widths. After each attach, the first global layout
 * runs updateLayout, which keeps everything on one row or stacks the action under the content and
 * adjusts child margins. One shared DismissRunnable is re-posted with mDuration by setEnabled and
 * touch release, and is cancelled by touches, empty text and action clicks. Dismissal fades alpha
 * over 180 ms, hides the bar, removes it from parentView and notifies the StatusChangeListener.
 */
package com.garberex.appcompat.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import coui.appcompat.res.AppResourceIds;
import com.garberex.appcompat.util.ViewStyleUtil;

/**
 * Temporarily shows text at the bottom of the screen.
 * <br/>
 * Supported attributes:
 * <ul>
 * <li>couiSnackBarIcon:snackBar icon.</li>
 * <li>defaultSnackBarContentText:show default text.</li>
 * <li>snackBarDisappearTime:Time for text display.</li>
 * </ul>
 *
 */
public class COUISnackBar extends RelativeLayout implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Static, so all instances share it; each init overwrites it with the bottom margin parsed
     * from that instance's attributes, which is 0 when the bar is built from code.
     */
    private static int defaultBottomMargin;
    private static final PathInterpolator accelerateInterpolator = new PathInterpolator(0.3F, 0.0F, 1.0F, 1.0F);
    private static final PathInterpolator decelerateInterpolator = new PathInterpolator(0.0F, 0.0F, 0.15F, 1.0F);
    /**
     * Easing curve for the 180 ms alpha fade in startDismissAnimation.
     */
    private static final PathInterpolator dismissInterpolator = new PathInterpolator(0.1F, 0.0F, 0.1F, 1.0F);
    private static final PathInterpolator showInterpolator = new PathInterpolator(0.1F, 0.0F, 0.1F, 1.0F);
    /**
     * Pixel sizes are read once from dimension resources in each constructor. This field is the
     * design cap behind availableTextWidth, separate from the parent-based cap that getMaxWidth
     * returns to onMeasure.
     */
    private final int maxWidth;
    private final int actionMaxWidth;
    private final int childMarginVertical;
    private final int childMarginHorizontal;
    private final int actionMarginVertical;
    private final int contextMarginStartWithIcon;
    private final int actionMarginTopHorizontal;
    private final int offScreenWidthOffset;
    private String contentText;
    /**
     * Single-line pixel width of contentText as drawn by the content view's paint, refreshed on
     * every measure; it is 0 until non-empty text has been set.
     */
    private int contentTextWidth;
    /**
     * Room left for content beside the action: maxWidth minus three horizontal margins minus the
     * measured action width.
     */
    private int availableTextWidth;
    /**
     * Created once in init; dismiss runs through it, so it must be removed from the message queue
     * before any repost or manual dismiss.
     */
    private Runnable dismissTask;
    private StatusChangeListener statusChangeListener;
    /**
     * Auto-dismiss delay in milliseconds passed to postDelayed; 0 stops setEnabled and touch
     * release from re-arming the timer.
     */
    private int mDuration;
    /**
     * Container the bar is removed from after fading; cleared on detach, and while null the fade
     * only hides the bar.
     */
    private ViewGroup parentView;

    /**
     * Interface of listener for callbacks.
     */
    public interface StatusChangeListener {

        /**
         * Called when the text is dismissed.
         */
        void onDismissed(COUISnackBar snackBar);
    }

    /**
     * Found by id in init; the setters dereference these fields, so init must run before any
     * setter, which both constructors ensure.
     */
    private TextView contentTextView;
    private TextView actionTextView;
    private ViewGroup snackBarView;
    private ImageView iconView;
    private View rootView;

    /**
     * Code-only construction: init gets null attributes, so no default text or duration is applied
     * and the icon starts hidden.
     */
    public COUISnackBar(Context context) {
        super(context);
        maxWidth = getResources().getDimensionPixelSize(
                AppResourceIds.dimen.coui_snack_bar_max_width);
        actionMaxWidth = getResources().getDimensionPixelSize(
                AppResourceIds.dimen.coui_snack_bar_action_max_width);
        childMarginVertical = getResources().getDimensionPixelSize(
                AppResourceIds.dimen.coui_snack_bar_child_margin_vertical);
        childMarginHorizontal = getResources().getDimensionPixelSize(
                AppResourceIds.dimen.coui_snack_bar_child_margin_horizontal);
        actionMarginVertical = getResources().getDimensionPixelSize(
                AppResourceIds.dimen.coui_snack_bar_action_margin_vertical);
        contextMarginStartWithIcon = getResources().getDimensionPixelSize(
                AppResourceIds.dimen.coui_snack_bar_context_margin_start_with_icon);
        actionMarginTopHorizontal = getResources().getDimensionPixelSize(
                AppResourceIds.dimen.coui_snack_bar_action_margin_top_horizontal);
        offScreenWidthOffset = getResources().getDimensionPixelSize(
                AppResourceIds.dimen.coui_snack_bar_off_screen_width_offset);
        init(context, null);
    }

    public COUISnackBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxWidth = getResources().getDimensionPixelSize(
                AppResourceIds.dimen.coui_snack_bar_max_width);
        actionMaxWidth = getResources().getDimensionPixelSize(
                AppResourceIds.dimen.coui_snack_bar_action_max_width);
        childMarginVertical = getResources().getDimensionPixelSize(
                AppResourceIds.dimen.coui_snack_bar_child_margin_vertical);
        childMarginHorizontal = getResources().getDimensionPixelSize(
                AppResourceIds.dimen.coui_snack_bar_child_margin_horizontal);
        actionMarginVertical = getResources().getDimensionPixelSize(
                AppResourceIds.dimen.coui_snack_bar_action_margin_vertical);
        contextMarginStartWithIcon = getResources().getDimensionPixelSize(
                AppResourceIds.dimen.coui_snack_bar_context_margin_start_with_icon);
        actionMarginTopHorizontal = getResources().getDimensionPixelSize(
                AppResourceIds.dimen.coui_snack_bar_action_margin_top_horizontal);
        offScreenWidthOffset = getResources().getDimensionPixelSize(
                AppResourceIds.dimen.coui_snack_bar_off_screen_width_offset);
        init(context, attrs);
    }

    /**
     * Also restarts the countdown at the full duration, so toggling enabled state re-arms
     * auto-dismiss whenever a non-zero duration is set.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        actionTextView.setEnabled(enabled);
        contentTextView.setEnabled(enabled);
        iconView.setEnabled(enabled);
        if (getDuration() != 0 && dismissTask != null) {
            removeCallbacks(dismissTask);
            postDelayed(dismissTask, getDuration());
        }
    }

    /**
     * Set contentText.
     */
    public void setContentText(int strRes) {
        setContentText(getResources().getString(strRes));
    }

    /**
     * Cancels a pending timed dismiss so the fade cannot start a second time from the runnable.
     */
    public void dismiss() {
        if (dismissTask != null) {
            removeCallbacks(dismissTask);
        }
        startDismissAnimation();
    }

    public void setContentText(String text) {
        // Empty or null text hides the content view and cancels the pending auto-dismiss; the
        // contentText field keeps its previous value.
        if (TextUtils.isEmpty(text)) {
            contentTextView.setVisibility(View.GONE);
            if (dismissTask != null) {
                removeCallbacks(dismissTask);
            }
        } else {
            contentTextView.setVisibility(View.VISIBLE);
            contentTextView.setText(text);
            contentText = text;
        }
    }

    /**
     * Set Listener to listen the status of the text.
     */
    public void setOnStatusChangeListener(StatusChangeListener listener) {
        statusChangeListener = listener;
    }

    private void setActionText(String text) {
        actionTextView.setText(text);
    }

    /**
     * Returns "" rather than null when no text is set, because String.valueOf is applied to the
     * view's CharSequence.
     */
    public String getContentText() {
        return String.valueOf(contentTextView.getText());
    }

    public TextView getContentView() {
        return contentTextView;
    }

    public TextView getActionView() {
        return actionTextView;
    }

    public String getActionText() {
        return String.valueOf(actionTextView.getText());
    }

    public int getDuration() {
        return mDuration;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    /**
     * Set action text and listener.
     *
     * @param text     text res id.
     * @param listener the action listener of text.
     */
    public void setOnAction(int text, View.OnClickListener listener) {
        setOnAction(getResources().getString(text), listener);
    }

    /**
     * Set action text and listener.
     *
     * @param text     text string.
     * @param listener the action listener of text.
     */
    public void setOnAction(String text, View.OnClickListener listener) {
        // Empty text hides the action, drops its click listener and cancels the pending
        // auto-dismiss.
        if (TextUtils.isEmpty(text)) {
            actionTextView.setVisibility(View.GONE);
            actionTextView.setOnClickListener(null);
            if (dismissTask != null) {
                removeCallbacks(dismissTask);
            }
        } else {
            actionTextView.setVisibility(View.VISIBLE);
            setActionText(text);
            // With a null listener the text is shown but no new click listener is installed, so
            // any earlier one stays attached.
            if (listener != null) {
                ViewStyleUtil.applyActionStyle(actionTextView);
                actionTextView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(v);
                        // The caller's handler runs first, then the timer is cancelled and the bar
                        // fades out, so any action click also dismisses the bar.
                        COUISnackBar.this.removeCallbacks(COUISnackBar.this.dismissTask);
                        COUISnackBar.this.dismiss();
                    }
                });
            }
        }
    }


    private void setParent(ViewGroup container) {
        parentView = container;
    }

    public void setIconDrawable(int icon) {
        // Resolves the drawable against the current theme; an unknown resource id throws from
        // getDrawable.
        setIconDrawable(getResources().getDrawable(icon, getContext().getTheme()));
    }

    /**
     * Set {@link android.graphics.drawable.Drawable icon} for the COUISnackBar
     */
    public void setIconDrawable(Drawable icon) {
        if (icon == null) {
            iconView.setVisibility(GONE);
            iconView.setImageDrawable(null);
        } else {
            iconView.setVisibility(VISIBLE);
            iconView.setImageDrawable(icon);
        }
    }

    /**
     * Icon presence is judged by the drawable, not by visibility, and setIconDrawable keeps the
     * two in step.
     */
    private boolean hasIcon() {
        return iconView.getDrawable() != null;
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflating with this as the root attaches the layout's children here and returns this, so
        // rootView is the bar itself and the fade and removal act on the whole bar.
        rootView = inflate(context, AppResourceIds.layout.coui_snack_bar_item, this);
        snackBarView = rootView.findViewById(AppResourceIds.id.snack_bar);
        contentTextView = rootView.findViewById(AppResourceIds.id.tv_snack_bar_content);
        actionTextView = rootView.findViewById(AppResourceIds.id.tv_snack_bar_action);
        iconView = rootView.findViewById(AppResourceIds.id.iv_snack_bar_icon);
        // Parses margins from the XML attributes only to record the bottom margin; code
        // construction yields WRAP_CONTENT with zero margins.
        MarginLayoutParams layoutParams = attrs == null
                ? new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                : new MarginLayoutParams(context, attrs);
        defaultBottomMargin = layoutParams.bottomMargin;
        // The bar starts hidden.
        setVisibility(GONE);
        dismissTask = new COUISnackBar.DismissRunnable();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResourceIds.styleable.COUISnackBar, 0, 0);
        try {
            // The disappear time is read only when a default content text is given, so a duration
            // without text stays 0.
            if (null != typedArray.getString(AppResourceIds.styleable.COUISnackBar_defaultSnackBarContentText)) {
                setContentText(typedArray.getString(AppResourceIds.styleable.COUISnackBar_defaultSnackBarContentText));
                setDuration(typedArray.getInt(AppResourceIds.styleable.COUISnackBar_snackBarDisappearTime, 0));
            }
            // Applied in every case: a missing icon attribute yields null, which hides the icon
            // view.
            setIconDrawable(typedArray.getDrawable(AppResourceIds.styleable.COUISnackBar_couiSnackBarIcon));
        } catch (Exception e) {
            Log.e("COUISnackBar", "Failure setting COUISnackBar " + e.getMessage());
        } finally {
            typedArray.recycle();
        }
    }

    private void startDismissAnimation() {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(rootView, "alpha", 1.0F, 0.0F);
        objectAnimator.setInterpolator(dismissInterpolator);
        objectAnimator.setDuration(180L);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {
            }

            // Runs only when the fade completes; a cancelled fade leaves the bar attached and no
            // listener is called.
            public void onAnimationEnd(Animator animation) {
                rootView.setVisibility(GONE);
                if (parentView != null) {
                    parentView.removeView(rootView);
                }
                if (statusChangeListener != null) {
                    statusChangeListener.onDismissed(COUISnackBar.this);
                }
            }

            public void onAnimationCancel(Animator animation) {
            }

            public void onAnimationRepeat(Animator animation) {
            }
        });
        objectAnimator.start();
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on every attach and removed after its first callback, so updateLayout runs
        // once per attach, after children have real measured sizes.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int    widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int    widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int    maxWidth  = getMaxWidth();
        // Example: parent measured at 1080 and offset 24 give a cap of 1128; with an AT_MOST 1200
        // spec the width becomes AT_MOST 1128. An UNSPECIFIED spec or an unmeasured parent leaves
        // the spec unchanged.
        if (maxWidth > 0 && widthMode != View.MeasureSpec.UNSPECIFIED) {
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(Math.min(maxWidth, widthSize), widthMode);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measures the whole string as one line, so the width can exceed the view and flag
        // wrapping in needsVerticalLayout.
        contentTextWidth = contentText == null ? 0 : (int) contentTextView.getPaint().measureText(contentText);
        // Example: maxWidth 1000, horizontal margin 16 and an action 200 wide give 1000 - 48 - 200
        // = 752.
        availableTextWidth = this.maxWidth - (childMarginHorizontal * 3) - actionTextView.getMeasuredWidth();
    }

    /**
     * The offset is added on both sides, so the bar may be wider than its parent; 0 means no cap.
     */
    private int getMaxWidth() {
        if (parentView != null) {
            int parentViewWidth = parentView.getMeasuredWidth();
            if (parentViewWidth != 0) {
                return parentViewWidth + offScreenWidthOffset * 2;
            }
        }
        return 0;
    }

    public void onGlobalLayout() {
        // Removed before updating so the listener fires once, not on every later layout pass.
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        updateLayout();
    }

    public void updateLayout() {
        LayoutParams layoutParams = (LayoutParams) contentTextView.getLayoutParams();
        // Content start margin depends on the icon: the wider margin with an icon, the plain
        // horizontal margin without.
        layoutParams.setMarginStart(hasIcon() ? contextMarginStartWithIcon : childMarginHorizontal);
        contentTextView.setLayoutParams(layoutParams);
        if (needsVerticalLayout()) {
            layoutVertical();
        } else {
            layoutHorizontal();
        }
    }

    // The action goes below the content when the row does not fit, the content wraps, or the action is too wide.
    private boolean needsVerticalLayout() {
        // Example without icon: content 500, action 200 and three margins of 16 need 748; if the
        // bar's inner width is 700, the action goes below.
        if (contentTextWidth + actionTextView.getMeasuredWidth()
                + (hasIcon() ? iconView.getMeasuredWidth() + childMarginHorizontal + 2 * contextMarginStartWithIcon : 3 * childMarginHorizontal)
                > snackBarView.getMeasuredWidth() - (snackBarView.getPaddingLeft() + snackBarView.getPaddingRight())) {
            return true;
        }
        // Line count is valid only after layout, which is why this check runs from the global
        // layout callback.
        if (contentTextView.getLineCount() > 1) {
            return true;
        }
        if (contentTextWidth > availableTextWidth) {
            return true;
        }
        return actionTextView.getMeasuredWidth() >= actionMaxWidth;
    }

    private void layoutVertical() {
        if (hasIcon()) {
            LayoutParams iconLayoutParams = (LayoutParams) iconView.getLayoutParams();
            // Centres the icon against the content height and pushes it down by the vertical
            // margin, e.g. content 60, icon 24 and margin 12 give 18 + 12 = 30.
            iconLayoutParams.topMargin =
                    ((contentTextView.getMeasuredHeight() - iconView.getMeasuredHeight()) / 2) + childMarginVertical;
        }
        LayoutParams actionLayoutParams = (LayoutParams) actionTextView.getLayoutParams();
        // Places the action under the content by a top margin of content height plus two spacing
        // values.
        actionLayoutParams.topMargin = contentTextView.getMeasuredHeight() + childMarginVertical + actionMarginTopHorizontal;
        actionLayoutParams.bottomMargin = actionMarginVertical;
        actionTextView.setLayoutParams(actionLayoutParams);
    }

    private void layoutHorizontal() {
        int contentHeight = getViewHeightWithMargins(contentTextView);
        int actionTextHeight = getViewHeightWithMargins(actionTextView);
        int maxHeight = Math.max(contentHeight, actionTextHeight);
        if (hasIcon()) {
            int iconHeight = getViewHeightWithMargins(iconView);
            maxHeight = Math.max(iconHeight, maxHeight);
            // The tallest of icon, content and action, margins included, sets the row height and
            // the other two are centred on it; on a tie the icon branch wins.
            if (maxHeight == iconHeight) {
                centerViewVertically(contentTextView, iconHeight);
                centerViewVertically(actionTextView, iconHeight);
            } else if (maxHeight == contentHeight) {
                centerViewVertically(iconView, contentHeight);
                centerViewVertically(actionTextView, contentHeight);
            } else {
                centerViewVertically(iconView, actionTextHeight);
                centerViewVertically(contentTextView, actionTextHeight);
            }
        } else {
            // On equal heights the else branch runs, and centerViewVertically leaves the content
            // view unchanged because its height already matches.
            if (contentHeight > actionTextHeight) {
                centerViewVertically(actionTextView, contentHeight);
            } else {
                centerViewVertically(contentTextView, actionTextHeight);
            }
        }
    }

    private int getViewHeightWithMargins(View view) {
        if (view != null) {
            // Assumes RelativeLayout parameters; a child with another parameter type would fail
            // this cast.
            LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
            return view.getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin;
        } else {
            return 0;
        }
    }

    private void centerViewVertically(View view, int height) {
        if (view != null) {
            // Views whose height with margins already equals the target are left unchanged.
            if (getViewHeightWithMargins(view) != height) {
                LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
                // Example: target 120 and measured 40 give margins of 40 on each side.
                int randeMargin = (height - view.getMeasuredHeight()) / 2;
                // The margin is written into the parameters without a new layout request, so the
                // already laid-out view is shifted by the difference to take effect at once.
                view.offsetTopAndBottom(randeMargin - layoutParams.topMargin);
                layoutParams.topMargin = randeMargin;
                layoutParams.bottomMargin = randeMargin;
            }

        }
    }

    /**
     * Pressing or dragging pauses auto-dismiss; lifting or cancelling restarts it at the full
     * duration when a duration is set.
     */
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (dismissTask != null) {
                    removeCallbacks(dismissTask);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dismissTask != null && getDuration() != 0) {
                    removeCallbacks(dismissTask);
                    postDelayed(dismissTask, getDuration());
                }
                break;
            default:
                break;
        }
        // Consumes every touch so the countdown tracks the whole gesture and touches do not pass
        // to views below the bar.
        return true;
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a pending dismiss from firing on a detached view, and drops the parent reference
        // so a later fade will not try to remove from it.
        removeCallbacks(dismissTask);
        parentView = null;
    }

    /**
     * Holds no state; each run starts a full dismiss through the bar's own dismiss method.
     */
    private class DismissRunnable implements Runnable {
        DismissRunnable() {

        }

        public void run() {
            dismiss();
        }
    }
}
