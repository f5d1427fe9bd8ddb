package com.galvonex.assistant.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The ring around the microphone button. While open it is drawn as a circle whose size follows
 * the last volume given (0 to 1); closed, it draws nothing.
 */
public class VoiceView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean opened;
    private float volume;

    public VoiceView(Context context) {
        this(context, null);
    }

    public VoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x552D7DF6);
    }

    public void open() {
        opened = true;
        invalidate();
    }

    public void close() {
        opened = false;
        volume = 0;
        invalidate();
    }

    public void setVolume(float volume) {
        this.volume = Math.max(0f, Math.min(1f, volume));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!opened) {
            return;
        }
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        float radius = maxRadius * (0.6f + 0.4f * volume);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
