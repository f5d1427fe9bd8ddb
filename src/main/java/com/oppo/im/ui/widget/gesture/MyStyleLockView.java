/*
 * Draws one gesture-lock cell as concentric circles whose colours and strokes depend on the cell's
 * state, plus a red triangular arrow. onSizeChanged computes the cell center and the arrow path,
 * so both drawing methods rely on a size having been set first. Both drawing methods share one
 * Paint, and each sets the style, colour and width it needs before drawing.
 */
package com.oppo.im.ui.widget.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.util.AttributeSet;

public class MyStyleLockView extends GestureLockView
{

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private int mCenterX;
	private int mCenterY;

	private float arrowRate = 0.3f;//箭头挑出来的边的比率
	private float arrowDistanceRate = 0.65f;//箭头顶点到图形中心的距离(arrowDistance)与mRadius的比率
	private int arrowDistance;
	private Path arrow = new Path();

	//TODO:可以接收这几个值作为自定义属性。
	private static final int COLOR_ERROR = 0xFFFF0000;
	private static final int COLOR_INNER_NORMAL = 0xFF20BEA2;
	private static final int COLOR_OUT_NORMAL = 0x3320BEA2;
	private static final int COLOR_INNER_SELECTED = 0x3320BEA2;
	private static final int COLOR_OUT_SELECTED = 0x3320BEA2;
	/**
	 * These sizes are raw pixels; mRadius only feeds the arrow geometry, while the circles use
	 * outerRadius and innerRadius.
	 */
	private int mRadius = 72;
	private float outerRadius = 70;
	private float outerWidth = 2;
	private float innerRadius = 6;
	private float innerWidth = 10;

	private int mWidth;
	private int mHeight;

	public MyStyleLockView(Context context)
	{
		this(context, null);
	}

	public MyStyleLockView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public MyStyleLockView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		//尺寸变化时重新计算中心点和箭头路径
		mWidth = w;
		mHeight = h;
		mCenterX = w / 2;
		mCenterY = h / 2;
		// With mRadius 72, arrowDistance is (int)46.8 = 46 and arrowWidth is (int)21.6 = 21, so
		// the tip sits 46 px above the center and the base corners sit 21 px either side, 25 px
		// above it.
		arrowDistance = (int)(mRadius * arrowDistanceRate);
		int arrowWidth = (int)(mRadius * arrowRate);
		// Resetting first makes a resize replace the old triangle instead of adding a second one.
		arrow.reset();
		arrow.moveTo(mCenterX - arrowWidth, mCenterY + arrowWidth - arrowDistance);
		arrow.lineTo(mCenterX, mCenterY - arrowDistance);
		arrow.lineTo(mCenterX + arrowWidth, mCenterY + arrowWidth - arrowDistance);
		arrow.close();
	}

	@Override
	protected void doDraw(LockerState state, Canvas canvas)
	{
		switch (state)
		{
		case LOCKER_STATE_NORMAL:
			// mPaint keeps whatever the previous draw left, so each branch sets its own style,
			// width and colour.
			mPaint.setStyle(Style.STROKE);
			mPaint.setStrokeWidth(outerWidth);
			mPaint.setColor(COLOR_OUT_NORMAL);
			canvas.drawCircle(mCenterX, mCenterY, outerRadius, mPaint);

			mPaint.setStyle(Style.FILL);
			mPaint.setColor(COLOR_INNER_NORMAL);
			canvas.drawCircle(mCenterX, mCenterY, innerRadius, mPaint);

			break;

		case LOCKER_STATE_SELECTED:
			mPaint.setStyle(Style.STROKE);
			mPaint.setColor(COLOR_OUT_SELECTED);
			mPaint.setStrokeWidth(outerWidth);

			canvas.drawCircle(mCenterX, mCenterY, outerRadius, mPaint);

			mPaint.setStyle(Style.STROKE);
			mPaint.setColor(COLOR_INNER_SELECTED);
			mPaint.setStrokeWidth(innerWidth);
			canvas.drawCircle(mCenterX, mCenterY, innerWidth, mPaint);

			mPaint.setStyle(Style.FILL);
			mPaint.setColor(COLOR_INNER_NORMAL);
			canvas.drawCircle(mCenterX, mCenterY, innerRadius, mPaint);

			break;
		// Both circles are red strokes here, and the inner one is stroked innerWidth wide rather
		// than filled.
		case LOCKER_STATE_ERROR:
			mPaint.setStyle(Style.STROKE);
			mPaint.setColor(COLOR_ERROR);
			mPaint.setStrokeWidth(outerWidth);
			canvas.drawCircle(mCenterX, mCenterY, outerRadius, mPaint);
			mPaint.setStrokeWidth(innerWidth);
			canvas.drawCircle(mCenterX, mCenterY, innerRadius, mPaint);

			break;

		// Any other state draws nothing.
		default:
			break;
		}
	}

	@Override
	protected void doArrowDraw(Canvas canvas)
	{
		// FILL is set again because doDraw may have left the shared paint in STROKE.
		mPaint.setStyle(Style.FILL);
		mPaint.setColor(COLOR_ERROR);
		canvas.drawPath(arrow, mPaint);
	}

}
