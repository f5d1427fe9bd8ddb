/*
 * Works out a centred square frame from the view's size and paints a translucent black mask around
 * it, with a white stroke along its edge. Until the first size change the frame rect is all zero,
 * so getFrameRect reports an empty frame.
 */
package com.galvonex.scan.preview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * The layer over the code scan preview: the preview is dimmed outside a centred square frame,
 * which has a white border.
 */
public class QrCodeForegroundPreview extends View {

    private final Paint maskPaint = new Paint();
    private final Paint borderPaint = new Paint();
    private final Rect frameRect = new Rect();

    public QrCodeForegroundPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        // An alpha of 0x99 is 153 of 255, so the mask is about 60% opaque black.
        maskPaint.setColor(Color.argb(0x99, 0, 0, 0));
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        // This converts 2 dp to pixels; at a density of 3 the stroke is 6 px wide.
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /** The frame that codes are read in, in this view's coordinates. */
    public Rect getFrameRect() {
        return frameRect;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The side is two thirds of the shorter edge. For 1080x1920, side is 720, left is 180 and
        // top is 600.
        int side = Math.min(w, h) * 2 / 3;
        int left = (w - side) / 2;
        int top = (h - side) / 2;
        frameRect.set(left, top, left + side, top + side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // The four bands (top, left, right, bottom) cover the area outside the frame without
        // overlapping, so no part is darkened twice.
        canvas.drawRect(0, 0, w, frameRect.top, maskPaint);
        canvas.drawRect(0, frameRect.top, frameRect.left, frameRect.bottom, maskPaint);
        canvas.drawRect(frameRect.right, frameRect.top, w, frameRect.bottom, maskPaint);
        canvas.drawRect(0, frameRect.bottom, w, h, maskPaint);
        canvas.drawRect(frameRect, borderPaint);
    }
}
