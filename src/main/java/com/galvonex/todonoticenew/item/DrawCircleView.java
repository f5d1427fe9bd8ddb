/*
 * Draws a tick mark in steps: each onDraw advances the state fields by a few pixels, draws both
 * segments and schedules the next frame 5 ms later. The first segment runs down-right from left of
 * center, then the second grows up-right from its end. The listener's onAnimationEnd is called
 * once, with null, after the second segment passes the radius. All geometry comes from the view
 * width alone.
 */
package com.galvonex.todonoticenew.item;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

import com.galvonex.resource.todo.ResourceIds;

/**
 * 逐帧绘制两条线段组成的勾形动画, 绘制完成后回调监听
 */

public class DrawCircleView extends View {

    private int firstLineStep = 0;
    private int firstLineY = 0;
    private int secondLineStep = 0;
    private int secondLineY = 0;
    private Animation.AnimationListener animationListener = null;
    /**
     * Guards against repeated end callbacks; it is reset only while the first segment is still
     * growing.
     */
    private boolean animationEnded = false;

    public DrawCircleView(Context context) {
        super(context);
    }

    public DrawCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public void setListener(Animation.AnimationListener listener) {
        this.animationListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        //画笔颜色
        paint.setColor(getResources().getColor(ResourceIds.ColorRes.todo_notice_line));
        //笔刷大小
        paint.setStrokeWidth(5);
        //空心
        paint.setStyle(Paint.Style.STROKE);
        //抗锯齿
        paint.setAntiAlias(true);

        //中心X
        int centerCircleX = getWidth() / 2;
        //中心Y
        int centerCircleY = getWidth() / 2;
        //起点X坐标
        int startX = centerCircleX - getWidth() / 5;
        //圆半径
        int radius = getWidth() / 2 - 5;
        //线段条数
        int stepCount = 3;
        //步进距离
        int step = radius / stepCount;
        //线段前进或移动的距离
        int move = 6;

        //步进距离的X偏移量
        if (firstLineStep < step)
        {
            // Both coordinates move together, giving a 45-degree segment. Example at width 100:
            // startX 30, radius 45, step 15, so the segment reaches 6, 12, then clamps at 15.
            firstLineStep += move;
            firstLineY += move;
            animationEnded = false;
            if (firstLineStep >= step)
            {
                this.firstLineStep = step;
                this.firstLineY = step;
            }
        }
        canvas.drawLine(startX, centerCircleY, startX + firstLineStep, centerCircleY + firstLineY, paint);

        // In the frame the first segment reaches step, the second starts at its end and
        // firstLineStep is pushed to step + 1, so this branch runs only once.
        if (firstLineStep == step) {
            //第二条线段从第一条线段终点开始
            secondLineStep = firstLineStep;
            secondLineY = firstLineY;
            firstLineStep += move;
            firstLineY += move;
            if (firstLineStep >= step) {
                firstLineStep = step + 1;
                firstLineY = step + 1;
            }
        }

        //第二条线段向右上延伸
        if (firstLineStep >= step && secondLineStep <= radius)
        {
            secondLineStep += move;
            secondLineY -= move;
        }
        else
        {
            //执行动画结束后的操作
            if (animationListener != null && firstLineStep >= step && !animationEnded)
            {
                animationListener.onAnimationEnd(null);
                animationEnded = true;
            }
        }
        //起点左移1像素, 与第一条线段终点衔接
            canvas.drawLine(
                    startX + firstLineStep - 1,
                    centerCircleY + firstLineY,
                    startX + secondLineStep,
                    centerCircleY + secondLineY,
                    paint
            );

        //间隔刷新界面, 动画步进
        postInvalidateDelayed(5);
    }
}
