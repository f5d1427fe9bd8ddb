/*
 * Builds a vertical cell that stacks an icon over a centered name. setContent fills the icon and
 * name from resource ids. setSelect switches the selected state together with the look: a tinted
 * background and colored name when chosen, and a white background with a dark name otherwise.
 */
package com.galvonex.checkin.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One choice of map on the map switch page: the map's icon over its name; the chosen one is
 * marked.
 */
public class MapSelectCellContainer extends LinearLayout {
    private final ImageView iconView;
    private final TextView nameView;

    public MapSelectCellContainer(Context context) {
        this(context, null);
    }

    public MapSelectCellContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        iconView = new ImageView(context);
        nameView = new TextView(context);
        nameView.setGravity(Gravity.CENTER);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(nameView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Every cell starts in the unselected look, so its background and text color are set
        // before any choice is made.
        setSelect(false);
    }

    public void setContent(int nameRes, int iconRes) {
        nameView.setText(nameRes);
        iconView.setImageResource(iconRes);
    }

    public void setSelect(boolean select) {
        // Sets the view's own selected state as well as the colors, so isSelected matches what the
        // cell shows.
        setSelected(select);
        setBackgroundColor(select ? Color.parseColor("#FFE3EEFF") : Color.WHITE);
        nameView.setTextColor(select ? Color.parseColor("#FF3370FF") : Color.parseColor("#FF1F2329"));
    }
}
