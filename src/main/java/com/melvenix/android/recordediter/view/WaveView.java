/*
 * Keeps a bounded list of chunk levels that the recording thread adds to and the UI thread draws
 * from, both under the list's lock. New values are clamped, and the oldest are dropped once there
 * are more than fit the width. Drawing walks from the newest value at the right edge toward the
 * left.
 */
package com.melvenix.android.recordediter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Live level meter of a recording: one bar per recorded chunk, newest on the right, scrolling
 * left as chunks arrive. Values are peak amplitudes (0 to 32767).
 */
public class WaveView extends View {

    private static final int MAX_VALUE = 32767;
    private final List<Integer> mValues = new ArrayList<>();
    private final Paint mPaint = new Paint();
    private final float mBarWidth;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.rgb(0x3C, 0x8C, 0xF0));
        // Bars are 3 dp apart and 2 dp wide, which leaves a gap between them.
        mBarWidth = 3 * context.getResources().getDisplayMetrics().density;
        mPaint.setStrokeWidth(mBarWidth * 2 / 3);
    }

    /** Adds the level of one chunk; may be called from the recording thread. */
    public void addValue(int value) {
        synchronized (mValues) {
            mValues.add(Math.max(0, Math.min(MAX_VALUE, value)));
            // At width 0, before layout, one value is still kept.
            int keep = Math.max(1, (int) (getWidth() / mBarWidth));
            while (mValues.size() > keep) {
                mValues.remove(0);
            }
        }
        // postInvalidate, because this may run off the UI thread.
        postInvalidate();
    }

    public void clear() {
        synchronized (mValues) {
            mValues.clear();
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        float center = height / 2f;
        synchronized (mValues) {
            float x = getWidth() - mBarWidth / 2;
            for (int i = mValues.size() - 1; i >= 0 && x >= 0; i--, x -= mBarWidth) {
                // Square-root scaling: a value at a quarter of the maximum draws a bar half the
                // view's height.
                float h = Math.max(1f, (float) Math.sqrt(mValues.get(i) / (double) MAX_VALUE) * center);
                canvas.drawLine(x, center - h, x, center + h, mPaint);
            }
        }
    }
}
