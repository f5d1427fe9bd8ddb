package com.melvenix.android.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The frame of the card scan: the preview is dimmed outside an upright card-shaped crop
 * rectangle, centred between the bars above and below. A captured card shows in the rectangle,
 * and the crop listener hears when it is shown.
 */
public class CardViewfinderView extends View {

    public interface CropListener {
        void onCropFinished();
    }

    // Width to height of an upright ID-size card.
    private static final float CARD_RATIO = 54f / 85.6f;

    private final Paint maskPaint = new Paint();
    private final Paint borderPaint = new Paint();
    private final RectF cropRect = new RectF();
    private int topMerger;
    private int bottomMerger;
    private Bitmap resultBitmap;
    private CropListener cropListener;

    public CardViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(Color.argb(0x99, 0, 0, 0));
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /** The heights taken by the bars above and below the frame. */
    public void setMerger(int topMerger, int bottomMerger) {
        this.topMerger = topMerger;
        this.bottomMerger = bottomMerger;
        resetFrame();
    }

    /** Drops a shown card and lays the crop rectangle out again for the current size. */
    public void resetFrame() {
        resultBitmap = null;
        int w = getWidth();
        int free = getHeight() - topMerger - bottomMerger;
        if (w > 0 && free > 0) {
            float height = free * 0.8f;
            float width = Math.min(height * CARD_RATIO, w * 0.8f);
            height = width / CARD_RATIO;
            float left = (w - width) / 2;
            float top = topMerger + (free - height) / 2;
            cropRect.set(left, top, left + width, top + height);
        }
        invalidate();
    }

    public RectF getCropRect() {
        return cropRect;
    }

    public void setCropListener(CropListener cropListener) {
        this.cropListener = cropListener;
    }

    /** Shows the captured card in the crop rectangle, then tells the crop listener. */
    public void setResultBitmap(Bitmap bitmap) {
        resultBitmap = bitmap;
        invalidate();
        post(new Runnable() {
            @Override
            public void run() {
                if (cropListener != null) {
                    cropListener.onCropFinished();
                }
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Bitmap shown = resultBitmap;
        resetFrame();
        resultBitmap = shown;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, cropRect.top, maskPaint);
        canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, maskPaint);
        canvas.drawRect(cropRect.right, cropRect.top, w, cropRect.bottom, maskPaint);
        canvas.drawRect(0, cropRect.bottom, w, h, maskPaint);
        if (resultBitmap != null && !resultBitmap.isRecycled()) {
            canvas.drawBitmap(resultBitmap, null, cropRect, null);
        }
        canvas.drawRect(cropRect, borderPaint);
    }
}
