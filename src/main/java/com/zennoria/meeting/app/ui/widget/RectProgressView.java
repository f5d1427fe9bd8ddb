/*
 * Vertical bar that fills from the bottom in proportion to progress over maxProgress, drawn each
 * frame as two rectangles. init reads the colors, range, starting progress and press behavior from
 * XML attributes. It also creates a ProgressAnimator that animates the "Progress" property through
 * setProgress. setProgressSmooth forwards to that animator, and hide or detaching from the window
 * cancel it. With rpv_transparentWhenPressed set, pressing paints both rectangles transparent
 * until release.
 */
package com.zennoria.meeting.app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.zennoria.meeting.app.R2;

public class RectProgressView extends View {
    private static final String TAG = "RectProgressView";

    private Paint normalPaint = new Paint();
    private Rect normalRect = new Rect();
    private Paint progressPaint = new Paint();
    private Rect progressRect = new Rect();
    private int normalColor;
    private int progressColor;

    private int maxProgress = 100;
    private int progress = 0;
    private ProgressAnimator progressAnimator;
    private boolean transparentWhenPressed;

    public RectProgressView(Context context) {
        super(context);
        init(context, null);
    }

    public RectProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RectProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // "Progress" makes ObjectAnimator call setProgress(int) on this view, the same method the
        // holder uses for direct sets, so every path updates the field and redraws.
        progressAnimator = new ProgressAnimator(this, "Progress", new ProgressAnimator.ProgressHolder() {
            @Override
            public void setProgress(int progress) {
                RectProgressView.this.setProgress(progress);
            }

            @Override
            public int getProgress() {
                // No parameter shadows the name here, so this reads the outer view's field and the
                // animator sees the latest value, animated steps included.
                return progress;
            }
        });
        // Without attributes, maxProgress stays 100, progress stays 0 and neither paint has its
        // color or style set.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R2.styleable.RectProgressView);
            // maxProgress is the divisor in onDraw, so this attribute must not be 0.
            maxProgress = typedArray.getInteger(R2.styleable.RectProgressView_rpv_maxProgress, 100);
            progress = typedArray.getInteger(R2.styleable.RectProgressView_rpv_progress, 0);
            normalColor = typedArray.getColor(R2.styleable.RectProgressView_rpv_normalColor, Color.WHITE);
            progressColor = typedArray.getColor(R2.styleable.RectProgressView_rpv_progressColor, Color.BLUE);
            this.transparentWhenPressed = typedArray.getBoolean(R2.styleable.RectProgressView_rpv_transparentWhenPressed, false);

            progressPaint.setColor(progressColor);
            progressPaint.setStyle(Paint.Style.FILL_AND_STROKE);

            normalPaint.setColor(normalColor);
            normalPaint.setStyle(Paint.Style.FILL_AND_STROKE);

            typedArray.recycle();
        }
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the edges fixed by the size are set here; normalRect.bottom and progressRect.top
        // form the moving boundary that onDraw computes.
        normalRect.top = 0;
        normalRect.left = 0;
        normalRect.right = w;

        progressRect.left = 0;
        progressRect.right = w;
        progressRect.bottom = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: height 200, progress 30, max 100 gives top = 200 - 60 = 140, so the lower 60 px
        // take the progress color and the upper 140 px the normal color. Multiplying before
        // dividing keeps the integer math from rounding to 0.
        int top = getMeasuredHeight() - getMeasuredHeight() * this.progress / maxProgress;
        normalRect.bottom = top;
        canvas.drawRect(normalRect, normalPaint);
        progressRect.top = top;
        canvas.drawRect(progressRect, progressPaint);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (transparentWhenPressed) {
            if(pressed) {
                // Both colors change together so the whole bar vanishes while pressed; on release
                // the colors read from the attributes come back.
                normalPaint.setColor(Color.TRANSPARENT);
                progressPaint.setColor(Color.TRANSPARENT);
            }else {
                normalPaint.setColor(normalColor);
                progressPaint.setColor(progressColor);
            }
            invalidate();
        }

    }

    public void setProgressSmooth(int newProgress, boolean smooth) {
        progressAnimator.setProgressSmooth(newProgress, smooth);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops any running animation so the animator does not keep updating a detached view.
        progressAnimator.detachFromWindow();
    }

    public void hide() {
        // Cancel leaves progress at its current animated value; the view is hidden, not reset.
        progressAnimator.cancel();
        setVisibility(INVISIBLE);
    }
}
