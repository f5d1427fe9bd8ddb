/*
 * Draws a sine-shaped polyline across the view whose height scales with the last volume set.
 * setVolume clamps the value to 0..60 and requests a redraw. onDraw splits the width into 24
 * straight segments along the wave.
 */
package com.galvonex.ui.iflytek;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A line across the view that swings with the voice's volume (0 lies flat, 60 and up fills the
 * height).
 */
public class VoiceLineView extends View {
    private static final int MAX_VOLUME = 60;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int volume;

    public VoiceLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF3CBAFF);
        paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setVolume(int volume) {
        // For example, 75 becomes 60 and -3 becomes 0, so the amplitude never exceeds half the
        // height.
        this.volume = Math.max(0, Math.min(MAX_VOLUME, volume));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float middle = getHeight() / 2f;
        // At a height of 100 and volume 30, the amplitude is 50*30/60 = 25px above and below the
        // middle.
        float amplitude = middle * volume / MAX_VOLUME;
        int steps = 24;
        float step = getWidth() / (float) steps;
        for (int i = 0; i < steps; i++) {
            // Each segment advances the angle by PI/4, so 8 segments make one full wave and the 24
            // segments draw three waves across the width.
            float y1 = middle + (float) Math.sin(i * Math.PI / 4) * amplitude;
            float y2 = middle + (float) Math.sin((i + 1) * Math.PI / 4) * amplitude;
            canvas.drawLine(i * step, y1, (i + 1) * step, y2, paint);
        }
    }
}
