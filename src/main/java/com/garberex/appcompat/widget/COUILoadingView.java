/*
 * Draws an indeterminate circular loading indicator: a background ring plus a rounded arc whose
 * position and length come from the system uptime clock each time onDraw runs. A repeating 480 ms
 * ValueAnimator supplies no values; its update listener only invalidates the view, so frames keep
 * coming while it runs. The animator is created and started on attach or when the view becomes
 * visible, cancelled when the view or its window is hidden, and released on detach, with two flags
 * guarding against a second creation or restart. Size, type, colours and stroke width come from
 * styled attributes, and the type picks one of three stroke widths. An accessibility helper
 * exposes the whole view as one virtual item with a localised description.
 */
package com.garberex.appcompat.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.view.ViewCompat;

import com.garberex.appcompat.util.DarkModeUtils;

import coui.appcompat.res.R;

import java.lang.ref.WeakReference;

public class COUILoadingView extends View {

    private static final String TAG = "COUILoadingView";
    private COUIViewExplorerByTouchHelper touchHelper;
    /**
     * Ring bounds inset by half the stroke width, built lazily by updateArcBounds and rebuilt on
     * size or type change.
     */
    private RectF arcBounds;
    private float arcSweep = 60f;
    /**
     * Arc rotation in degrees, from 0 up to but not including 360, recomputed on every draw.
     */
    private float currentAngle;
    private int mWidth;
    private int mHeight;

    private Context mContext;
    private ValueAnimator animator;
    private int mStyle;
    private Paint strokePaint;
    private Paint bgPaint;
    private float[] tmpValues = new float[6];
    private float centerX, centerY;
    private String contentDescription = null;
    /**
     * Stroke width of loading view
     * by default use normalStrokeWidth
     */
    private float mStrokeWidth;
    //Normal circle loading view stroke width
    private int normalStrokeWidth;
    //Small circle loading view stroke width
    private int mediumStrokeWidth;
    //Large circle loading view stroke width
    private int largeStrokeWidth;
    private int loadingViewColor;
    private int loadingViewBgCircleColor;
    private float halfWidth;
    private float halfHeight;
    private float halfStrokeWidth;
    private float radius;

    private float sweepStartRatio = 0.1f;

    private float sweepEndRatio = 0.4f;

    //Loading type,1 represent small,2 represent large
    private int loadingType = 1;

    /**
     * Stop attach and visibility callbacks from creating a second animator or restarting one
     * already started; detach resets both, hiding resets only the started flag.
     */
    private boolean animatorCreated = false;
    private boolean animatorStarted = false;

    public COUILoadingView(Context context) {
        this(context, null);
    }

    public COUILoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.couiLoadingViewStyle);
    }


    public COUILoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public COUILoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mWidth = 0;
        mHeight = 0;
        // The style resource comes from the XML style attribute when one is set, otherwise from
        // the default style attribute passed in.
        if (attrs != null && attrs.getStyleAttribute() != 0) {
            mStyle = attrs.getStyleAttribute();
        } else {
            mStyle = defStyleAttr;
        }

        mContext = context;
        DarkModeUtils.setForceDarkAllowed(this, false);
        //Get view size
        TypedArray type = context.obtainStyledAttributes(attrs, R.styleable.COUILoadingView, defStyleAttr, defStyleRes);
        // Width and height fall back to the same default length, so a view without these
        // attributes is square.
        int defaultLength = getResources().getDimensionPixelSize(R.dimen.coui_loading_view_default_length);
        mWidth = type.getDimensionPixelSize(R.styleable.COUILoadingView_couiLoadingViewWidth, defaultLength);
        mHeight = type.getDimensionPixelSize(R.styleable.COUILoadingView_couiLoadingViewHeight, defaultLength);
        // Type defaults to 1, so without the attribute the medium stroke is used rather than the
        // normal one.
        loadingType = type.getInteger(R.styleable.COUILoadingView_couiLoadingViewType, 1);
        loadingViewColor = type.getColor(R.styleable.COUILoadingView_couiLoadingViewColor, 0);
        loadingViewBgCircleColor = type.getColor(R.styleable.COUILoadingView_couiLoadingViewBgCircleColor, 0);
        type.recycle();
        normalStrokeWidth = context.getResources().getDimensionPixelSize(R.dimen.coui_circle_loading_strokewidth);
        mediumStrokeWidth = context.getResources().getDimensionPixelSize(R.dimen.coui_circle_loading_medium_strokewidth);
        largeStrokeWidth = context.getResources().getDimensionPixelSize(R.dimen.coui_circle_loading_large_strokewidth);
        // The normal width survives only when the type is neither 1 nor 2.
        mStrokeWidth = normalStrokeWidth;


        if (1 == loadingType) {
            mStrokeWidth = mediumStrokeWidth;
            sweepStartRatio = 0.1f;
            sweepEndRatio = 0.4f;
        } else if (2 == loadingType) {
            mStrokeWidth = largeStrokeWidth;
            sweepStartRatio = 0.215f;
            sweepEndRatio = 1.0f;
        }
        halfWidth = mWidth >> 1;
        halfHeight = mHeight >> 1;

        // The helper reports a single virtual item through accessibilityCallback, and the view is
        // marked important for accessibility so services include it although it shows no text.
        touchHelper = new COUIViewExplorerByTouchHelper(this);
        touchHelper.setExploreCallback(accessibilityCallback);
        ViewCompat.setAccessibilityDelegate(this, touchHelper);
        ViewCompat.setImportantForAccessibility(this, IMPORTANT_FOR_ACCESSIBILITY_YES);
        contentDescription = context.getString(R.string.coui_loading_view_access_string);
        //Initialize paint
        initStrokePaint();
        initBgPaint();
    }


    private void initStrokePaint() {
        // Paints capture colour and stroke width when built, so each setter that changes either
        // rebuilds the paint.
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(loadingViewColor);
        strokePaint.setStrokeWidth(mStrokeWidth);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    private void initAnimator() {
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(480);
        animator.setInterpolator(new LinearInterpolator());
        // The animated value is unused; each frame only invalidates the view, and onDraw reads the
        // clock for its angle.
        animator.addUpdateListener(new InvalidateListener(this));
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());

    }

    /**
     * Cancels and strips listeners before dropping the reference so a released animator stops
     * invalidating the view; does nothing when no animator exists.
     */
    private void releaseAnimator() {
        if (animator != null) {
            animator.cancel();
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator = null;
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After a detach both flags are false, so reattaching builds and starts a fresh animator.
        if (!animatorCreated) {
            initAnimator();
            animatorCreated = true;
        }
        if (!animatorStarted) {
            startAnimator();
            animatorStarted = true;
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Flags are cleared because the animator was nulled, so the next attach must rebuild it.
        releaseAnimator();
        animatorCreated = false;
        animatorStarted = false;
    }

    private void startAnimator() {
        if (animator != null) {
            // A running animator is cancelled first so start begins again from the start; before
            // attach or after detach there is no animator and nothing happens.
            if (animator.isRunning()) {
                animator.cancel();
            }
            animator.start();
        }
    }

    private void cancelAnimations() {
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Tests this view's own visibility rather than the argument, so a change on an ancestor
        // leaves the animator running while this view itself stays VISIBLE.
        if (getVisibility() == View.VISIBLE) {
            if (!animatorCreated) {
                initAnimator();
                animatorCreated = true;
            }
            if (!animatorStarted) {
                startAnimator();
                animatorStarted = true;
            }
        } else {
            cancelAnimations();
            // Clearing only the started flag lets the next VISIBLE change restart the existing
            // animator without rebuilding it.
            animatorStarted = false;
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored: the view always asks for exactly mWidth by mHeight
        // pixels.
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    public void onDraw(Canvas canvas) {
        //Make the mark line do one full rotation every 1000ms.
        currentAngle = SystemClock.uptimeMillis() % 1000f * 360f / 1000f;
        drawBgCircle(canvas);
        canvas.save();
        // Rotating by -90 degrees around the centre moves angle 0 from the right to the top, so
        // each lap starts at twelve o'clock.
        canvas.rotate(-90f, centerX, centerY);
        // Drawing can come before layout; building the bounds here keeps drawArc from receiving
        // null.
        if (arcBounds == null) {
            updateArcBounds();
        }
        //The sweep angle grows and shrinks smoothly over each rotation cycle.
        float sweepAngle = 60f * (2f - Math.abs((180f - currentAngle) / 180f));
        // Starting 30 degrees before currentAngle; e.g. 250 ms into the second gives angle 90,
        // sweep 60 × (2 − 0.5) = 90, so the arc spans 60 to 150 degrees; the sweep is 60 at angle
        // 0 and peaks at 120 at angle 180.
        canvas.drawArc(arcBounds, currentAngle - 30f, sweepAngle, false, strokePaint);

        canvas.restore();
    }

    private void initBgPaint() {
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(loadingViewBgCircleColor);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(mStrokeWidth);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (arcBounds == null) {
            updateArcBounds();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each size change recomputes centre and radius from the laid-out size, which can differ
        // from mWidth and mHeight.
        updateArcBounds();
    }

    private void updateArcBounds() {
        halfStrokeWidth = mStrokeWidth / 2.0F;
        // Integer division happens before widening to float, so a 41-pixel width gives centre 20,
        // not 20.5. Radius comes from the width only: width 40 and stroke 4 give centre 20, radius
        // 18 and bounds 2 to 38, so the stroke's outer edge meets the view edge.
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        radius = centerX - halfStrokeWidth;

        arcBounds = new RectF(centerX - radius, centerY - radius, centerX + radius,
                centerY + radius);
    }

    private void drawBgCircle(Canvas canvas) {
        // Uses the arc's centre and radius so the ring sits directly beneath it; before
        // updateArcBounds has run these are still 0.
        canvas.drawCircle(centerX, centerY, radius, bgPaint);
    }

    private static class InvalidateListener implements ValueAnimator.AnimatorUpdateListener {
        /**
         * Weak so the animator's listener does not by itself keep the view reachable; once
         * cleared, updates are ignored.
         */
        WeakReference<COUILoadingView> viewRef;

        public InvalidateListener(COUILoadingView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            animation.getAnimatedFraction();
            COUILoadingView view = viewRef.get();
            if (view != null) {
                view.invalidate();
            }
        }
    }


    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            startAnimator();
        } else {
            cancelAnimations();
        }
    }

    public void setWidth(int width) {
        // Only stores the value; it takes effect at the next measure and in the accessibility
        // bounds.
        this.mWidth = width;
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }

    /**
     * @param type 1 for a small circle, 2 for a large circle
     */
    public void setLoadingType(int type) {
        // A type change updates the stroke width and ratios and rebuilds the paints.
        this.loadingType = type;
        // Unlike the constructor, any type other than 1 or 2 resets to the normal stroke width.
        if (1 == loadingType) {
            mStrokeWidth = mediumStrokeWidth;
            sweepStartRatio = 0.1f;
            sweepEndRatio = 0.4f;
        } else if (2 == loadingType) {
            mStrokeWidth = largeStrokeWidth;
            sweepStartRatio = 0.215f;
            sweepEndRatio = 1.0f;
        } else {
            mStrokeWidth = normalStrokeWidth;
        }
        initStrokePaint();
        initBgPaint();
        // The radius depends on the stroke width, so the bounds are recomputed before the redraw.
        updateArcBounds();
        invalidate();
    }

    public void setLoadingViewColor(int loadingViewColor) {
        // Rebuilding the stroke paint also reapplies the current stroke width.
        this.loadingViewColor = loadingViewColor;
        initStrokePaint();
    }

    public void setLoadingViewBgCircleColor(int loadingViewBgCircleColor) {
        this.loadingViewBgCircleColor = loadingViewBgCircleColor;
        initBgPaint();
    }


    private COUIViewExplorerByTouchHelper.ExploreCallback accessibilityCallback = new COUIViewExplorerByTouchHelper.ExploreCallback() {
        private int focusedId = -1;

        @Override
        public void getItemBounds(int virtualViewId, Rect boundsInParent) {
            // Only id 0 exists; any other id leaves boundsInParent unchanged.
            if (virtualViewId == 0) {
                //Virtual View's parent is the COUILoadingView. so that the virtual view is whole COUILoadingView
                boundsInParent.set(0, 0, mWidth, mHeight);
            }
        }

        @Override
        public int getInvalidPosition() {
            return -1;
        }


        @Override
        public CharSequence getItemDescription(int virtualViewId) {
            CharSequence charSequence = null;
            // Falls back to the class's simple name when no description is set; the constructor
            // fills it from a string resource.
            if(contentDescription != null){
                charSequence = contentDescription;
            }else {
                charSequence = getClass().getSimpleName();
            }
            return charSequence;
        }

        @Override
        public CharSequence getClassName() {
            return null;
        }

        @Override
        public int getCurrentPosition() {
            return -1;
        }

        @Override
        public int getItemCounts() {
            // Matches the single virtual view id 0 used by getVirtualViewAt and getItemBounds.
            return 1;
        }

        @Override
        public int getVirtualViewAt(float x, float y) {
            // Edges are inclusive, so a touch exactly at x = mWidth still hits item 0; points
            // outside give -1.
            if (x >= 0 && x <= mWidth && y >= 0 && y <= mHeight) {
                //Virtual view 0 covers the whole loading view
                return 0;
            }
            return -1;
        }

        @Override
        public void performItemAction(int virtualViewId, int action, boolean isShow) {

        }
    };


}
