/*
 * Builds a tip popup in code: a vertical layout holding a small strip as the arrow, with a
 * rounded, padded text bubble under it, both in the same translucent dark colour. The constructor
 * lays out the views, sizes the popup to its content, and makes it focusable and dismissible by
 * outside touches. setTitle fills the bubble's text, and setArrowPosition moves the arrow by
 * changing its layout gravity.
 */
package com.melvenix.android.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A tip bubble shown under an anchor: an arrow pointing up at the anchor and the tip's title
 * below it. Touching outside dismisses it.
 */
public class V10TipsPopWindow extends PopupWindow {

    public enum ShowType {
        SHOW_TITLE_ONLY
    }

    private final View arrow;
    private final TextView titleView;

    public V10TipsPopWindow(Activity activity, ShowType showType) {
        super(activity);
        // One density-independent pixel in pixels, truncated to an int, and every size below is a
        // multiple of it. At a density of 2.75 this is 2, so 12 * dp is 24 pixels.
        int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, activity.getResources().getDisplayMetrics());
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        arrow = new View(activity);
        arrow.setBackgroundColor(0xE6333333);
        // The arrow is 12 by 6 dp with 16 dp margins on both sides, so at the left or right it
        // stands 16 dp in from the bubble's edge.
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(12 * dp, 6 * dp);
        arrowParams.leftMargin = arrowParams.rightMargin = 16 * dp;
        content.addView(arrow, arrowParams);
        titleView = new TextView(activity);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleView.setPadding(12 * dp, 8 * dp, 12 * dp, 8 * dp);
        GradientDrawable bubble = new GradientDrawable();
        bubble.setColor(0xE6333333);
        bubble.setCornerRadius(6 * dp);
        titleView.setBackground(bubble);
        content.addView(titleView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Transparent, so only the arrow and the bubble are visible around the content.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        // Focusable, so the popup takes focus while shown and back closes it before reaching the
        // activity.
        setFocusable(true);
        // Starts with the arrow at the left; the layout params exist because addView has already
        // run.
        setArrowPosition(0);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /** Where the arrow stands over the bubble: 0 at the left, 1 at the right, else in the middle. */
    public void setArrowPosition(int position) {
        ((LinearLayout.LayoutParams) arrow.getLayoutParams()).gravity =
                position == 0 ? Gravity.START : position == 1 ? Gravity.END : Gravity.CENTER_HORIZONTAL;
        // Changing gravity on the existing params does not lay the view out again by itself, so a
        // new layout is requested.
        arrow.requestLayout();
    }
}
