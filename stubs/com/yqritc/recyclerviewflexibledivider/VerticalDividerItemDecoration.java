/*
 * Stand-in for recyclerview-flexibledivider (com.yqritc), which no registry serves: a divider
 * to the right of each item of a horizontal list, with top and bottom margins.
 */
package com.yqritc.recyclerviewflexibledivider;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class VerticalDividerItemDecoration extends FlexibleDividerDecoration {
    private final int topMargin;
    private final int bottomMargin;

    protected VerticalDividerItemDecoration(Builder builder) {
        super(builder);
        topMargin = builder.topMargin;
        bottomMargin = builder.bottomMargin;
    }

    @Override
    protected Rect getDividerBound(int position, RecyclerView parent, View child) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        int top = parent.getPaddingTop() + topMargin;
        int bottom = parent.getHeight() - parent.getPaddingBottom() - bottomMargin;
        int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
        // Width is the builder's fixed size: any size provider is ignored here and in the offsets
        // below, where the library applies it to vertical dividers too.
        return new Rect(left, top, left + size, bottom);
    }

    @Override
    protected void setItemOffsets(Rect outRect, int position, RecyclerView parent) {
        outRect.set(0, 0, size, 0);
    }

    public static class Builder extends FlexibleDividerDecoration.Builder<Builder> {
        private int topMargin;
        private int bottomMargin;

        public Builder(android.content.Context context) {
            super(context);
        }

        public Builder margin(int top, int bottom) {
            topMargin = top;
            bottomMargin = bottom;
            return this;
        }

        public Builder marginResId(int topId, int bottomId) {
            return margin(context.getResources().getDimensionPixelSize(topId),
                    context.getResources().getDimensionPixelSize(bottomId));
        }

        public VerticalDividerItemDecoration build() {
            return new VerticalDividerItemDecoration(this);
        }
    }
}
