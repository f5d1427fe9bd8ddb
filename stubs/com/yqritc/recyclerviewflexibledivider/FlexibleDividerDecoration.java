/* Stand-in for recyclerview-flexibledivider (not served by Maven Central): a divider drawn beside
 * each list row but the last (unless showLastDivider) in one colour, with the size and visibility
 * the builder sets; the subclasses place it (under a row, or to the right of an item) with their
 * margins. */
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    /** Tells whether the divider after a position is hidden. */
    public interface VisibilityProvider {
        boolean shouldHideDivider(int position, RecyclerView parent);
    }

    /** Gives the colour of the divider after a position. */
    public interface ColorProvider {
        int dividerColor(int position, RecyclerView parent);
    }

    /** Gives the thickness of the divider after a position. */
    public interface SizeProvider {
        int dividerSize(int position, RecyclerView parent);
    }

    protected final Paint paint = new Paint();
    protected final int size;
    protected final VisibilityProvider visibilityProvider;
    protected final Drawable drawable;
    private final ColorProvider colorProvider;
    private final SizeProvider sizeProvider;
    private final boolean showLastDivider;

    protected FlexibleDividerDecoration(Builder<?> builder) {
        paint.setColor(builder.color);
        drawable = builder.drawableRes == 0 ? null : ContextCompat.getDrawable(builder.context, builder.drawableRes);
        size = builder.size;
        visibilityProvider = builder.visibilityProvider;
        colorProvider = builder.colorProvider;
        sizeProvider = builder.sizeProvider;
        showLastDivider = builder.showLastDivider;
    }

    /**
     * With a drawable and no size provider this still gives the builder's size, where the library
     * uses the drawable's intrinsic size.
     */
    protected int sizeOf(int position, RecyclerView parent) {
        return sizeProvider != null ? sizeProvider.dividerSize(position, parent) : size;
    }

    protected abstract Rect getDividerBound(int position, RecyclerView parent, View child);

    protected abstract void setItemOffsets(Rect outRect, int position, RecyclerView parent);

    protected boolean hidden(int position, RecyclerView parent) {
        // Only the single last item loses its divider, where the library hides those of a grid's
        // whole last row.
        return position == RecyclerView.NO_POSITION
                || (!showLastDivider && parent.getAdapter() != null
                        && position == parent.getAdapter().getItemCount() - 1)
                || (visibilityProvider != null && visibilityProvider.shouldHideDivider(position, parent));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (hidden(position, parent)) {
            outRect.set(0, 0, 0, 0);
        } else {
            setItemOffsets(outRect, position, parent);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (!hidden(position, parent)) {
                Rect bound = getDividerBound(position, parent, child);
                if (drawable != null) {
                    drawable.setBounds(bound);
                    drawable.draw(c);
                } else {
                    if (colorProvider != null) {
                        paint.setColor(colorProvider.dividerColor(position, parent));
                    }
                    c.drawRect(bound, paint);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    public static class Builder<T extends Builder<T>> {
        protected final Context context;
        /**
         * With no colour or drawable set the divider is this fixed colour at 1 px, where the
         * library falls back to the theme's list divider drawable.
         */
        int color = 0xFFE6E8EE;
        int size = 1;
        int drawableRes;
        VisibilityProvider visibilityProvider;
        ColorProvider colorProvider;
        SizeProvider sizeProvider;
        boolean showLastDivider;

        public Builder(Context context) {
            this.context = context;
        }

        public T color(int color) {
            this.color = color;
            return (T) this;
        }

        public T colorResId(int colorId) {
            return color(ContextCompat.getColor(context, colorId));
        }

        /** Draws the drawable in place of a plain colour. */
        public T drawable(int drawableRes) {
            this.drawableRes = drawableRes;
            return (T) this;
        }

        public T size(int size) {
            this.size = size;
            return (T) this;
        }

        public T sizeResId(int sizeId) {
            return size(context.getResources().getDimensionPixelSize(sizeId));
        }

        public T colorProvider(ColorProvider provider) {
            this.colorProvider = provider;
            return (T) this;
        }

        public T sizeProvider(SizeProvider provider) {
            this.sizeProvider = provider;
            return (T) this;
        }

        /** Draws a divider after the last item too; by default there is none. */
        public T showLastDivider() {
            this.showLastDivider = true;
            return (T) this;
        }

        public T visibilityProvider(VisibilityProvider provider) {
            this.visibilityProvider = provider;
            return (T) this;
        }
    }
}
