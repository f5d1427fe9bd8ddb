package com.melvenix.android.ui.view2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * The row of dots under a pager: one dot a page, the current one in the selected colour, sliding
 * towards the next page as the pager is dragged. It follows a pager given to setContentView, or
 * the positions that its owner hands it.
 */
public class NaviIndicatorView extends View {

    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int radius;
    private int gap;
    private int bottomMargin;
    private int position;
    private float offset;

    public NaviIndicatorView(Context context) {
        this(context, null);
    }

    public NaviIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        radius = (int) (3 * density);
        gap = (int) (6 * density);
        normalPaint.setColor(0x66FFFFFF);
        selectedPaint.setColor(0xFFFFFFFF);
    }

    public void setCirclesCounts(int count) {
        this.count = count;
        if (position >= count) {
            position = Math.max(0, count - 1);
            offset = 0;
        }
        invalidate();
    }

    public void setCircleRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    /** The space between two dots. */
    public void setCircleStoken(int gap) {
        this.gap = gap;
        invalidate();
    }

    public void setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
        invalidate();
    }

    public void setCircleNormalColor(int color) {
        normalPaint.setColor(color);
        invalidate();
    }

    public void setCircleSelectedColor(int color) {
        selectedPaint.setColor(color);
        invalidate();
    }

    /** The page shown, and how far (0 to 1) the pager is dragged towards the next one. */
    public void setSelectedPosition(int position, float offset) {
        this.position = position;
        this.offset = offset;
        invalidate();
    }

    public void setContentView(ViewPager pager) {
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {
                setSelectedPosition(count > 0 ? pos % count : pos, positionOffset);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count <= 0) {
            return;
        }
        float step = 2 * radius + gap;
        float width = count * 2 * radius + (count - 1) * gap;
        float left = (getWidth() - width) / 2f + radius;
        float cy = getHeight() - bottomMargin - radius;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * step, cy, radius, normalPaint);
        }
        float selected = Math.min(position + offset, count - 1);
        canvas.drawCircle(left + selected * step, cy, radius, selectedPaint);
    }
}
