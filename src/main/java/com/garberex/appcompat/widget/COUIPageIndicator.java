/*
 * Draws a row of dot views with a rounded rectangle painted over them that marks the current page
 * and slides between dots. setDotsCount rebuilds the dots inside a horizontal LinearLayout and
 * sets mWidth, which onMeasure uses. setCurrentPosition snaps the rectangle to a dot's bounds from
 * computeDotTarget, and dispatchDraw paints it after the children. One ValueAnimator moves the
 * rectangle's edges from their values at start toward targetLeft and targetRight, while
 * mIsCancelled makes a cancelled run stop moving and skip its settling step.
 */
package com.garberex.appcompat.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.garberex.appcompat.R;
import com.garberex.appcompat.util.DarkModeUtils;

import java.util.ArrayList;
import java.util.List;

public class COUIPageIndicator extends FrameLayout {

    private int dotsCount;

    private Context mContext;

    private int traceDotColor;

    private int dotColor;

    private int dotSpacing;

    private int dotCornerRadius;

    private int dotStrokeWidth;

    private int mDotSize;

    private int mWidth;

    private int mCurrentPosition;

    /**
     * Position last set through setCurrentPosition; clicks on this dot do not reach the listener.
     */
    private int mLastPosition;

    // for dotted stroke color management
    private boolean mDotStroked;

    /**
     * Horizontal space per dot: its width plus its left and right margins, so mDotSize 6 and
     * dotSpacing 3 give 12.
     */
    private int dotStride = 0;

    private LinearLayout mDotContainer;

    private boolean mDotClickable;

    /**
     * Inner dot views, kept in the same order as mDotContainer's children, so restyling reaches
     * each dot's own background.
     */
    private List<View> dotViews;

    /**
     * Rectangle edges captured when a run starts; each frame interpolates from these toward
     * targetLeft and targetRight.
     */
    private float animStartLeft = 0;

    private float animStartRight = 0;

    private float targetLeft = 0;

    private float targetRight = 0;

    private ValueAnimator mAnimator;

    /**
     * When mIsFullMove is false, picks the single edge that moves: the right edge if true,
     * otherwise the left one.
     */
    private boolean mExpandRight = false;

    private boolean mIsAtRest = false;

    private boolean mIsAnimating = false;

    /**
     * Set by cancelAnimation so update frames are ignored and onAnimationEnd skips settling;
     * cleared again in onAnimationStart.
     */
    private boolean mIsCancelled = false;

    private boolean mIsPaused = false;

    /**
     * Set by a dot click so that both edges move together on the next run.
     */
    private boolean mIsFullMove = false;

    private boolean mIsSelected = false;

    private Paint mPaint;

    private RectF indicatorRect = new RectF();

    private Handler mHandler;

    private OnDotClickListener dotClickListener;

    private int mStyle;

    public COUIPageIndicator(Context context) {
        this(context, null);
    }

    public COUIPageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.couiPageIndicatorStyle);
    }

    public COUIPageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // A style named in the XML takes precedence over defStyleAttr.
        if (attrs != null && attrs.getStyleAttribute() != 0) {
            mStyle = attrs.getStyleAttribute();
        } else {
            mStyle = defStyleAttr;
        }
        mContext = context;

        DarkModeUtils.setForceDarkAllowed(this, false);
        dotViews = new ArrayList<>();
        mDotStroked = true;

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.COUIPageIndicator,
                    defStyleAttr, 0);
            traceDotColor = a.getColor(R.styleable.COUIPageIndicator_traceDotColor, 0);
            dotColor = a.getColor(R.styleable.COUIPageIndicator_dotColor, 0);
            mDotSize = (int) a.getDimension(R.styleable.COUIPageIndicator_dotSize, 0);
            dotSpacing = (int) a.getDimension(R.styleable.COUIPageIndicator_dotSpacing, 0);
            // Defaults to half the dot size, so a 6 px dot gets radius 3 and looks round.
            dotCornerRadius = (int) a.getDimension(R.styleable.COUIPageIndicator_dotCornerRadius,
                    mDotSize / 2);
            mDotClickable = a.getBoolean(R.styleable.COUIPageIndicator_dotClickable, true);
            dotStrokeWidth = (int) a.getDimension(R.styleable.COUIPageIndicator_dotStrokeWidth, 0);
            a.recycle();
        }

        // The rectangle spans exactly one dot's height from the top of the view.
        indicatorRect.top = 0f;
        indicatorRect.bottom = mDotSize;

        mAnimator = ValueAnimator.ofFloat(0, 1f);
        // Each run goes from 0 to 1 over 240 ms, and that fraction drives the edge interpolation
        // below.
        mAnimator.setDuration(240);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mAnimator.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1f));
        }

        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();

                if (mIsCancelled) {
                    return;
                }

                float distanceLeft = animStartLeft - targetLeft;
                float distanceRight = animStartRight - targetRight;
                // Example: start left 27, target left 3 and fraction 0.5 give 27 - 24 * 0.5 = 15.
                float tempLeft = animStartLeft - distanceLeft * fraction;

                // This clamp and the one below keep the rectangle at least one dot wide, whatever
                // the start and target values.
                if (tempLeft > indicatorRect.right - mDotSize) {
                    tempLeft = indicatorRect.right - mDotSize;
                }

                float tempRight = animStartRight - distanceRight * fraction;
                if (tempRight < indicatorRect.left + mDotSize) {
                    tempRight = indicatorRect.left + mDotSize;
                }

                // Only one edge moves unless a click asked for a full move, so the rectangle
                // stretches instead of sliding.
                if (!mIsFullMove) {
                    if (mExpandRight) {
                        indicatorRect.right = tempRight;
                    } else {
                        indicatorRect.left = tempLeft;
                    }
                } else {
                    indicatorRect.left = tempLeft;
                    indicatorRect.right = tempRight;
                }
                invalidate();
            }
        });

        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // After a run that was not cancelled, the rectangle shrinks back to one dot
                // anchored at its left edge.
                if (!mIsCancelled) {
                    indicatorRect.right = indicatorRect.left + mDotSize;
                    mIsFullMove = false;
                    mIsAtRest = true;
                    invalidate();
                }
                // Cleared even after a cancel, because onAnimationEnd also follows cancel().
                mIsAnimating = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Edges are read at start, so a run continues from wherever a previous, possibly
                // cancelled, run left the rectangle.
                mIsCancelled = false;
                animStartLeft = indicatorRect.left;
                animStartRight = indicatorRect.right;
            }
        });

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(traceDotColor);
        // Computed once from the constructor's values.
        dotStride = mDotSize + 2 * dotSpacing;
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch(msg.what) {
                    // A message whose what is 17 starts a run on the handler's thread.
                    case 17:
                        startAnimation();
                         break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };

        mDotContainer = new LinearLayout(context);
        mDotContainer.setLayoutParams(
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        mDotContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mDotContainer);
        // mWidth is still 0 here, so with left-to-right layout the rectangle lands on dot 0, from
        // dotSpacing to dotSpacing + mDotSize.
        updateIndicator(mCurrentPosition);
    }

    private void updateIndicator(int position) {
        // Targets come from mCurrentPosition, and the rectangle jumps to them without animating.
        computeDotTarget(mCurrentPosition);
        indicatorRect.left = targetLeft;
        indicatorRect.right = targetRight;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after super.dispatchDraw so the rectangle covers the dot children.
        canvas.drawRoundRect(indicatorRect, dotCornerRadius, dotCornerRadius, mPaint);
    }

    private void styleDot(boolean stroked, View v, int color) {
        // The cast requires the dot's background to be a GradientDrawable; a stroked dot gets the
        // color as outline, otherwise as fill.
        GradientDrawable d = (GradientDrawable) v.getBackground();
        if (stroked) {
            d.setStroke(dotStrokeWidth, color);
        } else {
            d.setColor(color);
        }
        d.setCornerRadius(dotCornerRadius);
    }

    private View createDotView(boolean dotStroked, int color) {
        View dotView = LayoutInflater.from(getContext())
                .inflate(R.layout.coui_page_indicator_dot_layout, this, false);
        View dot = dotView.findViewById(R.id.page_indicator_dot);
        if (Build.VERSION.SDK_INT > 16) {
            dot.setBackground(getContext().getResources().getDrawable(
                    dotStroked ? R.drawable.coui_page_indicator_dot_stroke
                            : R.drawable.coui_page_indicator_dot));
        } else {
            dot.setBackgroundDrawable(getContext().getResources().getDrawable(
                    dotStroked ? R.drawable.coui_page_indicator_dot_stroke
                            : R.drawable.coui_page_indicator_dot));
        }
        // The cast requires the dot's parent in the inflated layout to be a FrameLayout; the
        // margins go on the same params object, so they apply at the next layout.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) dot.getLayoutParams();
        lp.width = mDotSize;
        lp.height = mDotSize;
        dot.setLayoutParams(lp);
        lp.setMargins(dotSpacing, 0, dotSpacing, 0);
        styleDot(dotStroked, dot, color);
        return dotView;
    }

    private void removeDots(int amount) {
        for (int i = 0; i < amount; i++) {
            // Removes from the end; amount must not exceed the child count, or removeViewAt gets
            // index -1.
            mDotContainer.removeViewAt(mDotContainer.getChildCount() - 1);
            dotViews.remove(dotViews.size() - 1);
        }
    }

    private void addDots(int amount) {
        for (int i = 0; i < amount; i++) {
            // i equals the dot's absolute position because setDotsCount empties the row before
            // adding.
            final int index = i;
            View dot = createDotView(mDotStroked, dotColor);
            if (mDotClickable) {
                dot.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (dotClickListener != null) {
                            // A click on the current dot is ignored; otherwise a running animation
                            // is cancelled before the listener is told.
                            if (mLastPosition != index) {
                                mIsFullMove = true;
                                mIsAtRest = false;
                                cancelAnimation();
                                dotClickListener.onDotClick(index);
                            }
                        }
                    }
                });
            }
            dotViews.add(dot.findViewById(R.id.page_indicator_dot));
            mDotContainer.addView(dot);
        }
    }

    private void updateMeasuredWidth() {
        // With no dots, mWidth keeps its earlier value; four dots at stride 12 give 48.
        if (dotsCount < 1) {
            return;
        }

        mWidth = dotStride * dotsCount;
        this.requestLayout();
    }

    private void startAnimation() {
        if (mAnimator == null) {
            return;
        }
        // Cancelling first sets mIsCancelled, and onAnimationStart clears it, so the new run's
        // frames apply.
        cancelAnimation();
        mAnimator.start();
    }

    public void cancelAnimation() {
        // The flag is set even when nothing runs, which freezes the rectangle until the next start
        // clears it.
        if (!mIsCancelled) {
            mIsCancelled = true;
        }
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.cancel();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The stored width and dot size are passed in place of the parent's measure specs.
        super.onMeasure(mWidth, mDotSize);
    }

    public void setDotsCount(int amount) {
        // Removes the previous count, then sets the new count and width before adding fresh dots,
        // so no old click indices remain.
        removeDots(dotsCount);
        dotsCount = amount;
        updateMeasuredWidth();
        addDots(amount);
    }

    public void setCurrentPosition(int position) {
        // Both fields change, so the rectangle jumps to this dot without animating and clicks on
        // it are ignored.
        mCurrentPosition = position;
        mLastPosition = position;
        updateIndicator(position);
    }

    public void setTraceDotColor(int color) {
        traceDotColor = color;
        // Takes effect on the next draw of the rectangle.
        mPaint.setColor(traceDotColor);
    }

    public void setPageIndicatorDotsColor(int color) {
        dotColor = color;
        if (dotViews != null && !dotViews.isEmpty()) {
            for (View dotView : dotViews) {
                // Every existing dot is restyled in the current stroke mode.
                styleDot(mDotStroked, dotView, color);
            }
        }
    }

    public void setOnDotClickListener(OnDotClickListener listener) {
        dotClickListener = listener;
    }

    private void computeDotTarget(int position) {
        if (isRtl()) {
            // Right to left example: 4 dots, stride 12, spacing 3, size 6 and position 2 give
            // mWidth 48, right 48 - 27 = 21 and left 15.
            targetRight = mWidth - (position * dotStride + dotSpacing);
            targetLeft = targetRight - mDotSize;
        } else {
            // Left to right example: spacing 3, size 6 and position 2 give right 3 + 6 + 24 = 33
            // and left 27.
            targetRight = dotSpacing + mDotSize + position * dotStride;
            targetLeft = targetRight - mDotSize;
        }
    }

    public boolean isRtl() {
        // 1 is View.LAYOUT_DIRECTION_RTL; at API 16 and below the layout is always treated as left
        // to right.
        return Build.VERSION.SDK_INT > 16 && getLayoutDirection() == 1;
    }

    public void setDotSize(int size) {
        // Only the field changes; dotStride and indicatorRect keep their earlier values, while
        // dots created later use the new size.
        this.mDotSize = size;
    }

    public void setDotSpacing(int spacing) {
        this.dotSpacing = spacing;
    }

    public void setDotCornerRadius(int radius) {
        this.dotCornerRadius = radius;
    }

    public void setIsClickable(boolean isClickable) {
        this.mDotClickable = isClickable;
    }

    public void setDotStrokeWidth(int width) {
        this.dotStrokeWidth = width;
    }

    /**
     * callback inner view click
     */
    public interface OnDotClickListener {
        /**
         * Receives the zero-based index of the clicked dot.
         */
        void onDotClick(int position);
    }
}
