/*
 * Builds a settings row entirely in code: a vertical layout holding a fixed-height horizontal row
 * with a thin divider beneath it. The constructor creates every child once and keeps it in a final
 * field. The setters only change the text, image or visibility of those children, so a row can be
 * set up after construction, in any order.
 */
package com.melvenix.android.ui.view2;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of a settings list: an icon, the setting's name, its value, an arrow when the row leads
 * on, and a line under the row.
 */
public class SettingItemView extends LinearLayout {

    private final ImageView icon;
    private final TextView key;
    private final TextView value;
    private final TextView arrow;
    private final View downLine;

    public SettingItemView(Context context) {
        this(context, null);
    }

    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // One density-independent pixel in device pixels, truncated to an int. Every size below is
        // a multiple of it, so at a density of 3, 16 * dp is 48 px.
        int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(16 * dp, 0, 16 * dp, 0);
        icon = new ImageView(context);
        // Hidden until setIcon runs. GONE rather than INVISIBLE means the icon and its 12dp margin
        // take no room, so the name starts right at the row padding.
        icon.setVisibility(GONE);
        LayoutParams iconParams = new LayoutParams(24 * dp, 24 * dp);
        iconParams.rightMargin = 12 * dp;
        row.addView(icon, iconParams);
        key = new TextView(context);
        key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        key.setTextColor(0xFF333333);
        // Zero width with weight 1 lets the name take all the space left over, which pushes the
        // value and the arrow to the right edge.
        row.addView(key, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        value = new TextView(context);
        value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        value.setTextColor(0xFF888888);
        row.addView(value, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        arrow = new TextView(context);
        arrow.setText(">");
        arrow.setTextColor(0xFFBBBBBB);
        arrow.setPadding(8 * dp, 0, 0, 0);
        row.addView(arrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 52 * dp));
        downLine = new View(context);
        downLine.setBackgroundColor(0xFFE5E5E5);
        // Half a dp, but never less than one pixel: with dp 3 this gives 3 / 2 = 1 px, and with dp
        // 1 it gives 0, which is raised to 1.
        addView(downLine, new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, dp / 2)));
    }

    public void setIcon(int resId) {
        icon.setImageResource(resId);
        icon.setVisibility(VISIBLE);
    }

    public void setKey(CharSequence text) {
        key.setText(text);
    }

    public void setValue(CharSequence text) {
        value.setText(text);
    }

    public void setValueStatus(int visibility) {
        value.setVisibility(visibility);
    }

    public void setArrowStatus(int visibility) {
        arrow.setVisibility(visibility);
    }

    public void setDownLineStatus(int visibility) {
        downLine.setVisibility(visibility);
    }
}
