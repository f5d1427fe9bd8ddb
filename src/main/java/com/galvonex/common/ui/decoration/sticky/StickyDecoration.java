/*
 * Reserves a band of groupHeight above each row that starts a group, and paints the group name
 * there in onDrawOver, after the rows are drawn. The top visible row always gets a header for its
 * group, held at the top, and this keeps the header pinned. When the next row starts another
 * group, that header rides up with the top row's bottom edge.
 */
package com.galvonex.common.ui.decoration.sticky;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a header with the group name above the first row of each group; the header of the group
 * at the top stays pinned until the next group's header pushes it up.
 */
public class StickyDecoration extends RecyclerView.ItemDecoration {

    private final StickyHeaderAdapter adapter;
    private final int groupHeight;
    private final int textPadding;
    private final int marginLeft;
    private final Paint background = new Paint();
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

    private StickyDecoration(Builder builder) {
        adapter = builder.adapter;
        groupHeight = builder.groupHeight;
        textPadding = builder.textPadding;
        marginLeft = builder.marginLeft;
        background.setColor(builder.groupBackground);
        text.setColor(builder.textColor);
        text.setTextSize(builder.textSize);
        text.setTypeface(builder.typeface);
    }

    private boolean isFirstInGroup(int position) {
        String name = adapter.getGroupName(position);
        // A row with no name starts nothing. A named row starts a group at position 0, or when its
        // name differs from the one before, including when the one before has no name.
        return name != null && (position == 0 || !name.equals(adapter.getGroupName(position - 1)));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && isFirstInGroup(position)) {
            outRect.top = groupHeight;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int itemCount = state.getItemCount();
        Paint.FontMetrics fm = text.getFontMetrics();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            String name = adapter.getGroupName(position);
            // Rows below the top one draw a header only at the start of a group; the top row draws
            // one whenever it has a name.
            if (name == null || (i > 0 && !isFirstInGroup(position))) {
                continue;
            }
            // For the top row, the header's bottom is at least groupHeight, which keeps the header
            // in view, and lower still if the row's top is lower.
            int bottom = i == 0 ? Math.max(groupHeight, child.getTop()) : child.getTop();
            // Example: with groupHeight 40, a top row from -30 to 20, and the next row opening a
            // group, bottom becomes 20. The header is then drawn from -20 to 20, half pushed off.
            if (i == 0 && position + 1 < itemCount && isFirstInGroup(position + 1) && child.getBottom() < bottom) {
                bottom = child.getBottom();
            }
            c.drawRect(left + marginLeft, bottom - groupHeight, right, bottom, background);
            // Centres the text in the band. With ascent -30 and descent 8, the baseline lies 11
            // below the band's middle.
            float baseline = bottom - groupHeight / 2f - (fm.ascent + fm.descent) / 2f;
            c.drawText(name, left + marginLeft + textPadding, baseline, text);
        }
    }

    /**
     * Every size and colour left unset stays 0, so an unset height reserves no space and an unset
     * colour is transparent.
     */
    public static class Builder {
        private final StickyHeaderAdapter adapter;
        private int groupHeight;
        private int textColor;
        private int textSize;
        private int groupBackground;
        private int textPadding;
        private int marginLeft;
        private Typeface typeface = Typeface.DEFAULT;

        private Builder(StickyHeaderAdapter adapter) {
            this.adapter = adapter;
        }

        public static Builder init(StickyHeaderAdapter adapter) {
            return new Builder(adapter);
        }

        public Builder setGroupHeight(int groupHeight) {
            this.groupHeight = groupHeight;
            return this;
        }

        public Builder setGroupTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setGroupTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder setGroupBackground(int groupBackground) {
            this.groupBackground = groupBackground;
            return this;
        }

        public Builder setTextPadding(int textPadding) {
            this.textPadding = textPadding;
            return this;
        }

        public Builder setTypeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        public Builder setMarginLeft(int marginLeft) {
            this.marginLeft = marginLeft;
            return this;
        }

        public StickyDecoration build() {
            return new StickyDecoration(this);
        }
    }
}
