/*
 * Draws a horizontal divider across the full width at the bottom of a linear layout, over its
 * children, in a light grey that is at least 1px thick.
 */
package com.melvenix.android.ui.view2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that draws a thin line along its bottom edge, to part it from what follows.
 */
public class LineLinearLayout extends LinearLayout {

    private final Paint linePaint = new Paint();

    public LineLinearLayout(Context context) {
        this(context, null);
    }

    public LineLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(0xFFE5E5E5);
        // Half the screen density with a 1px floor, for example density 3 gives 1.5px and density
        // 1 gives 1px.
        linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density / 2));
        setWillNotDraw(false);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The stroke is centred on the line, so lifting it by half its width keeps it inside the
        // view, for example a 2px stroke in a 100px view is drawn at 99 and covers 98 to 100.
        float y = getHeight() - linePaint.getStrokeWidth() / 2;
        canvas.drawLine(0, y, getWidth(), y, linePaint);
    }
}
