/*
 * Draws one ring arc around a centred avatar, animated between two progress percentages.
 * setProgress stores a ProgressData, turns its percentages into degrees and triggers a redraw.
 * onDraw then strokes an arc whose sweep is interpolated by the data's fraction. Nothing is drawn
 * until setProgress has been called once.
 */
package com.galvonex.meeting.audio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.galvonex.meeting.audio.VoiceMeetingResources;

/**
 * 绘制圆形环
 */
public class AudioCircleProgressView extends View {

    private int mRadius;
    private int ringWidth;
    /**
     * Canvas angles run clockwise from the 3 o'clock position, so 90 starts every arc at the
     * bottom of the circle.
     */
    private final int startAngle = 90;
    private RectF arcRect;
    private int centerX;
    private int centerY;


    private Paint mPaint;
    private int fromAngle;
    private int toAngle;
    private int currentAngle;
    private int normalColor;
    private ProgressData progressData;

    public AudioCircleProgressView(Context context) {
        super(context);
        init(context);
    }

    public AudioCircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AudioCircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        mPaint = new Paint();
        arcRect = new RectF();
        normalColor = context.getResources().getColor(VoiceMeetingResources.Colors.voice_color_normal);
        ringWidth = (int) context.getResources().getDimension(VoiceMeetingResources.Dimens.agroa_avatar_ring_width);
        // The default radius is half the mid avatar size plus one full ring width. For example, a
        // 60px avatar and a 4px ring give 34.
        mRadius = ringWidth + (int) context.getResources().getDimension(VoiceMeetingResources.Dimens.agroa_mid_avatar_size) / 2;
    }


    /**
     * 不包含环的宽度
     *
     * @param radius
     */
    public void setRadius(int radius) {
        // This keeps the same rule as init: the ring width is added to the given avatar radius.
        this.mRadius = ringWidth + radius;
    }

    /**
     * 进度百分比：0-100
     */
    public void setProgress(ProgressData progressData) {
        this.progressData = progressData;
        // Each percent maps to 3.6 degrees, so 50 becomes 180 and 100 becomes a full 360. The int
        // cast truncates, so 33 gives 118.
        fromAngle = (int) (progressData.fromPercent * 3.6);
        toAngle = (int) (this.progressData.toPercent * 3.6);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setAntiAlias(true);//抗锯齿
        mPaint.setDither(true);//防抖动

        if (progressData != null) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(ringWidth);
            drawProgress(canvas);
        }
    }

    private void drawProgress(Canvas canvas) {
        mPaint.setColor(normalColor);
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;

        // The stroke is centred on this rectangle's edge, so the ring extends half of ringWidth
        // inside mRadius and half outside it.
        arcRect.set(centerX - mRadius,
                centerY - mRadius,
                centerX + mRadius,
                centerY + mRadius);
        //绘制临时的角度
        currentAngle = fromAngle + (int) ((toAngle - fromAngle) * progressData.fraction);
        canvas.drawArc(arcRect,
                startAngle,
                currentAngle,
                false,
                mPaint);
    }

    /**
     * Immutable values describing one animation frame: the starting percentage, the target
     * percentage and how far along the sweep the frame is, from 0 to 1.
     */
    public static class ProgressData {
        int fromPercent;
        int toPercent;
        float fraction;

        public ProgressData(int fromPercent, int toPercent, float fraction) {
            this.fromPercent = fromPercent;
            this.toPercent = toPercent;
            this.fraction = fraction;
        }

    }
}
