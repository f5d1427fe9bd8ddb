/*
 * Draws a translucent overlay with a transparent circular hole over this layout's children. The
 * attribute constructor reads colour, radius and centre, and init() turns them into pixels, fills
 * in defaults and allocates a screen-sized bitmap. Each onDraw() paints the colour into that
 * bitmap, clears the circle, and copies the bitmap onto the view's canvas. Detaching recycles the
 * bitmap, and re-attaching allocates a new one.
 */
package com.galvonex.face.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.galvonex.face.module.R;

public class FrameLayoutWithHole extends FrameLayout {

    private Context mContext;

    private int mBackgroundColor;

    private float mRadius;

    private float holeCenterX;

    private float holeCenterY;

    private Bitmap holeBitmap;

    private Canvas holeCanvas;

    private Paint holePaint;

    public FrameLayoutWithHole(Context context) {
        super(context);
        this.mContext = context;
    }

    public FrameLayoutWithHole(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // The radius and centre read here are scaled by density in init(), so init() must run
        // after these reads.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FrameLayoutWithHole);
        mBackgroundColor = typedArray.getColor(R.styleable.FrameLayoutWithHole_background_color, 0xFFFFFFFF);
        mRadius = typedArray.getFloat(R.styleable.FrameLayoutWithHole_hole_radius, 0);
        holeCenterX = typedArray.getFloat(R.styleable.FrameLayoutWithHole_radius_x, 0);
        holeCenterY = typedArray.getFloat(R.styleable.FrameLayoutWithHole_radius_y, 0);
        init();
        typedArray.recycle();
    }

    public FrameLayoutWithHole(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    private void init() {
        // ViewGroups skip onDraw by default, so without this call the overlay would never be
        // painted.
        setWillNotDraw(false);
        float density = mContext.getResources().getDisplayMetrics().density;
        Point point = new Point();
        point.x = mContext.getResources().getDisplayMetrics().widthPixels;
        point.y = mContext.getResources().getDisplayMetrics().heightPixels;

        // A centre of 0 is still 0 after scaling, so the zero checks below still detect an unset
        // value.
        holeCenterX *= density;
        holeCenterY *= density;

        //初始值为屏幕中心
        holeCenterX = holeCenterX == 0 ? point.x >> 1 : holeCenterX;
        holeCenterY = holeCenterY == 0 ? point.y >> 1 : holeCenterY;

        // An unset radius becomes 150 before scaling, so density 3 gives 450 pixels.
        mRadius = mRadius == 0 ? 150 : mRadius;
        mRadius *= density;

        //设置背景颜色
        mBackgroundColor = mBackgroundColor == -1 ? Color.parseColor("#55000000") : mBackgroundColor;

        holeBitmap = Bitmap.createBitmap(point.x, point.y, Bitmap.Config.ARGB_8888);
        holeCanvas = new Canvas(holeBitmap);

        holePaint = new Paint();
        holePaint.setColor(Color.WHITE);
        // CLEAR makes the circle's pixels fully transparent whatever the paint colour is; setFlags
        // replaces all other paint flags.
        holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        holePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //清除画布
        holeBitmap.eraseColor(Color.TRANSPARENT);

        holeCanvas.drawColor(mBackgroundColor);
        holeCanvas.drawCircle(holeCenterX, holeCenterY, mRadius, holePaint);
        // The bitmap is sized to the screen and drawn at the view's origin, so the hole's centre
        // is measured from the view's top-left corner.
        canvas.drawBitmap(holeBitmap, 0, 0, null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A detach recycles the bitmap; allocate a new one when the view comes back.
        if (null != holeBitmap && holeBitmap.isRecycled()) {
            holeBitmap = Bitmap.createBitmap(mContext.getResources().getDisplayMetrics().widthPixels,
                    mContext.getResources().getDisplayMetrics().heightPixels, Bitmap.Config.ARGB_8888);
            holeCanvas = new Canvas(holeBitmap);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The check keeps a second detach from recycling the same bitmap twice.
        if (null != holeBitmap && !holeBitmap.isRecycled()) {
            holeBitmap.recycle();
        }
    }
}
