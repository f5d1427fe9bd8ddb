package com.alnedex.livedetect.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.megvii.livenessdetection.DetectionFrame;

/**
 * Laid over the camera preview: a circle where the face should be, green while a face is seen and
 * grey otherwise. The front camera's preview is mirrored, so frontal is kept for the drawing.
 */
public class FaceMask extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean frontal;
    private DetectionFrame faceInfo;

    public FaceMask(Context context) {
        this(context, null);
    }

    public FaceMask(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setFrontal(boolean frontal) {
        this.frontal = frontal;
    }

    public boolean isFrontal() {
        return frontal;
    }

    public void setFaceInfo(DetectionFrame faceInfo) {
        this.faceInfo = faceInfo;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean face = faceInfo != null && faceInfo.aXQ() != null;
        paint.setColor(face ? Color.rgb(0x2E, 0xA0, 0x43) : Color.GRAY);
        float radius = Math.min(getWidth(), getHeight()) * 0.35f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
