package com.melvenix.android.ui.view2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small badge (a dot, a count or a short word) shown over a corner of a target view. The target
 * and the badge share a frame that takes the target's place in its parent.
 */
public class BadgeView extends TextView {

    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    private static final int DOT_DP = 8;

    private final FrameLayout frame;
    private int badgePosition = POSITION_TOP_RIGHT;
    private int badgeWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int badgeHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    public BadgeView(Context context, View target) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(10);
        setGravity(Gravity.CENTER);
        int pad = dp(4);
        setPadding(pad, 0, pad, 0);
        setVisibility(View.GONE);
        frame = new FrameLayout(context);
        ViewGroup parent = target == null ? null : (ViewGroup) target.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            frame.addView(target);
            parent.addView(frame, index, params);
        }
        frame.addView(this, new FrameLayout.LayoutParams(badgeWidth, badgeHeight, gravity()));
        setRoundBackground();
    }

    /**
     * A badge declared in a layout (through a subclass's layout constructor): it stays where the
     * layout puts it, in a FrameLayout, with no target of its own.
     */
    public BadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        frame = null;
        setTextColor(Color.WHITE);
        setTextSize(10);
        setGravity(Gravity.CENTER);
        setPadding(dp(4), 0, dp(4), 0);
        setVisibility(View.GONE);
        setRoundBackground();
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void setRoundBackground() {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.RED);
        bg.setCornerRadius(dp(DOT_DP));
        setBackground(bg);
    }

    private int gravity() {
        switch (badgePosition) {
            case POSITION_TOP_LEFT:
                return Gravity.TOP | Gravity.LEFT;
            case POSITION_BOTTOM_LEFT:
                return Gravity.BOTTOM | Gravity.LEFT;
            case POSITION_BOTTOM_RIGHT:
                return Gravity.BOTTOM | Gravity.RIGHT;
            case POSITION_CENTER:
                return Gravity.CENTER;
            default:
                return Gravity.TOP | Gravity.RIGHT;
        }
    }

    private void applyLayout() {
        setLayoutParams(new FrameLayout.LayoutParams(badgeWidth, badgeHeight, gravity()));
    }

    public void setBadgePosition(int position) {
        badgePosition = position;
        applyLayout();
    }

    /** The size of the badge itself, in pixels, for a square badge. */
    public void setBadgeSize(int size) {
        badgeWidth = size;
        badgeHeight = size;
        applyLayout();
    }

    /** Sizes the target inside the frame, in pixels; a badge declared in a layout has none. */
    public void setTargetSize(int width, int height) {
        if (frame != null && frame.getChildCount() > 1) {
            View target = frame.getChildAt(0);
            target.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        }
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /** A red dot without text. */
    public void showDot() {
        setText("");
        badgeWidth = dp(DOT_DP);
        badgeHeight = dp(DOT_DP);
        applyLayout();
        show();
    }

    /** A badge of the given size in pixels, keeping its text. */
    public void showSizedBadge(int width, int height) {
        badgeWidth = width;
        badgeHeight = height;
        applyLayout();
        show();
    }

    /** The given drawable as the badge, at the given position. */
    public void showCustomBadge(int position, int drawableRes) {
        badgePosition = position;
        setBackgroundResource(drawableRes);
        applyLayout();
        show();
    }
}
