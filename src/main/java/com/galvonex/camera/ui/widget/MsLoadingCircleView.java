/*
 * Draws a white ring with a pie-shaped arc inside it that grows clockwise from twelve o'clock. The
 * arc's size comes from sweepAngle. setProgerss maps a percentage to that angle, while
 * SweepAnimation raises it from 0 toward 360 over 2000 ms and then restarts itself through
 * startSweep. onDraw uses only the measured width for every coordinate, so the view is expected to
 * be square. The looping flag decides whether the arc's middle is cleared, giving a band, or left
 * as a full wedge.
 */
package com.galvonex.camera.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class MsLoadingCircleView extends View {
    private Paint fillPaint; //画圆的画笔
    private Paint clearPaint; //剪切画布的画笔
    private Paint arcPaint; //画扇形的画笔
    /**
     * Canvas angles start at three o'clock and run clockwise, so -90 puts the arc's start at the
     * top.
     */
    private float startAngle = -90f; //扇形的开始角度
    private float sweepAngle = 0f; //扇形的角度大小
    /**
     * Set to 3dp in init. The ring keeps only half of this width and the arc is inset by the whole
     * width.
     */
    private int strokeWidth = 0; //白色圆环的宽度
    private SweepAnimation sweepAnimation; //执行动画的子类
    private boolean looping = false; //是否多次执行动画
    private int animationDuration = 2000;// 动画时间

    public MsLoadingCircleView(Context context) {
        super(context);
        init();
    }

    public MsLoadingCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MsLoadingCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel. For example, 3dp at density 2.75
     * gives 8.25 + 0.5, which becomes 8.
     */
    public int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    //初始化动画与画笔方法
    private void init() {
        sweepAnimation = new SweepAnimation();
        sweepAnimation.setDuration(animationDuration);
        strokeWidth = dip2px(getContext(), 3f);
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);//去除锯齿
        fillPaint.setStyle(Paint.Style.FILL);//设置样式为填充
        fillPaint.setColor(Color.WHITE);//设置画笔颜色

        clearPaint = new Paint();
        clearPaint.setAlpha(0);

        // CLEAR erases to transparent whatever this paint covers, so each clearing circle must be
        // drawn after the shapes it is meant to hollow out.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR)); //圆的clear模式

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.FILL);
        arcPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Worked numbers for a 100px view with strokeWidth 9: the disc has radius 50 and is
        // cleared to 50 - 4 = 46 by integer division, leaving a 4px ring. The arc rect spans
        // 9..91, giving radius 41. When not looping, a circle of radius 50 - 18 = 32 is cleared,
        // so the arc shows as a band from 32 to 41.
        super.onDraw(canvas);
        //白色的圆环
        canvas.drawCircle(getMeasuredWidth() / 2,
                getMeasuredWidth() / 2,
                getMeasuredWidth() / 2,
                fillPaint);
        //把圆环剪切成空心
        canvas.drawCircle(getMeasuredWidth() / 2,
                getMeasuredWidth() / 2,
                getMeasuredWidth() / 2 - strokeWidth / 2,
                clearPaint);
        //画扇形
        RectF rectF = new RectF(strokeWidth,
                strokeWidth,
                getMeasuredWidth() - strokeWidth,
                getMeasuredWidth() - strokeWidth);
/**
 * startAngle: 表示开始的角度。
 * sweepAngle: 表示角度大小。
 * useCenter: 表示加上中心点
 */

        canvas.drawArc(rectF,
                startAngle,
                sweepAngle,
                true,
                arcPaint);
        //不循环时把内圈剪切掉
        if (!looping) {
            // Runs last so that it cuts only the arc's centre. The white ring outside radius 41 is
            // untouched.
            canvas.drawCircle(getMeasuredWidth() / 2,
                    getMeasuredWidth() / 2,
                    getMeasuredWidth() / 2 - strokeWidth * 2,
                    clearPaint);
        }
    }

    private class SweepAnimation extends Animation {
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // The final frame does not set 360. It calls startSweep with the current looping value
            // instead, which clears and restarts the animation from 0 whether looping is true or
            // false.
            if (interpolatedTime < 1.0f) {//设置扇形动画是多少度
                sweepAngle = interpolatedTime * 360;
                invalidate();
            } else {
                startSweep(looping);
            }
        }
    }

    /**
     * sweepAnimation is always non-null after init, so any running sweep is cleared before it
     * starts again from the beginning.
     */
    public void startSweep(boolean cycling) {
        looping = cycling;
        if (null != sweepAnimation) {
            clearAnimation();
        }
        startAnimation(sweepAnimation);
    }
    /**
     * The progress value is a percentage mapped to degrees, so 25 gives 90 and 100 gives 360. A
     * running SweepAnimation keeps overwriting sweepAngle on each frame.
     */
    public void setProgerss(int progress, boolean cycling) {
        looping = cycling;
        sweepAngle = (float) (progress * 3.6);
        invalidate();
    }
}
