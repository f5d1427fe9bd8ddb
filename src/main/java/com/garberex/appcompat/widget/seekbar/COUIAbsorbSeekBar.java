/*
 * Draws a horizontal seek bar whose thumb snaps to fractional points set through setAbsorbValues,
 * and handles its touch input, animations and accessibility. Touch events go through onTouchEvent.
 * A drag past the touch slop starts tracking via startTouch and moveThumbTo. After that, dragThumb
 * shifts thumbPosition by each finger delta, snaps it to nearby absorb points, recomputes
 * mProgress and feeds finger velocity into a rebound spring that stretches the thumb in onDraw. A
 * tap without a drag animates progress through animateProgressTo instead. Press and release
 * animators change the thumb, shadow and track radii that onDraw reads, and an
 * ExploreByTouchHelper subclass exposes one virtual view with scroll and set-progress actions.
 */
package com.garberex.appcompat.widget.seekbar;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Interpolator;

import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.animation.PathInterpolatorCompat;
import androidx.customview.widget.ExploreByTouchHelper;

import com.garberex.appcompat.R;
import com.garberex.appcompat.util.COUIContextUtil;
import com.garberex.appcompat.util.ColorStateListUtil;
import com.garberex.appcompat.util.DarkModeUtils;
import com.facebook.rebound.BaseSpringSystem;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringListener;
import com.facebook.rebound.SpringSystem;

import java.util.Arrays;
import java.util.List;

/**
 * Progress is an int from 0 to mMax. Every mapping between pixels and progress is mirrored through
 * isRtl(), so RTL layouts measure from the right edge.
 */
public class COUIAbsorbSeekBar extends View {
    private final String TAG = getClass().getSimpleName();

    /**
     * Touch down x
     */
    private float mTouchDownX;

    /**
     * Last time touch x
     */
    private float mLastX;

    /**
     * Min touch slop distance
     */
    private int mTouchSlop = 0;

    /**
     * SeekBar progress, default is 0
     */
    private int mProgress = 0;

    /**
     * SeekBar max, default is 100
     */
    private int mMax = 100;

    /**
     * Determine whether SeekBar is drag
     */
    private boolean tracking = false;

    /**
     * SeekBar progress range
     */
    private RectF trackRect = new RectF();
    /**
     * Distance in pixels of the thumb centre from the start of the travel range in reading
     * direction: the left end in LTR, the right end in RTL. Drag code keeps it within 0..travel
     * length. onDraw positions the thumb from mProgress instead, so this field mainly carries drag
     * state and feeds getThumbCenter.
     */
    private float thumbPosition;

    /**
     * When SeekBar is dragged absorb when the down position
     * and current absorb position are equal,then cannot be absorb
     */
    private boolean absorbed;

    /**
     * A scale for the approximate absorbing area
     */
    private float absorbRatio = 0.009f;

    /**
     * Some points to absorb
     */
    private float[] absorbValues;

    /**
     * Rebound spring (tension 500, friction 30) whose value, driven toward -1, 0 or 1, is copied
     * into springOffset and stretches the thumb sideways in onDraw. dragThumb sets its end value
     * from finger velocity, and ACTION_UP/CANCEL sets it back to 0.
     */
    private final BaseSpringSystem springSystem = SpringSystem.create();
    private final Spring spring = springSystem.createSpring();
    private SpringConfig springConfig = SpringConfig.fromOrigamiTensionAndFriction(500, 30);
    /**
     * Holds the spring's current value while enabled. The spring listener forces it to 0 when
     * disabled, so a disabled bar draws an unstretched thumb.
     */
    private float springOffset;

    /**
     * Animator set for tap jumps and animated setProgress calls; animateProgressTo replaces it
     * with a new set on every jump.
     */
    private AnimatorSet progressAnimatorSet;

    /**
     * Plays the grow animation when a drag starts. setBackgroundRadius rebuilds it, because its
     * animators capture the radius values at creation time.
     */
    private AnimatorSet pressAnimatorSet = new AnimatorSet();

    /**
     * Rects reused on every draw so onDraw allocates nothing.
     */
    private RectF highlightRect = new RectF();
    private RectF mTempRect = new RectF();

    private Paint mPaint;

    /**
     * Obtained on each ACTION_DOWN. ACTION_MOVE and dragThumb use it without a null check, so a
     * DOWN must come before them.
     */
    private VelocityTracker mVelocityTracker;

    /**
     * Animation value while seek bar is pressed down
     */
    private float animatedRadius, currentBackgroundRadius;
    /**
     * Radius of the shadow halo around the thumb: 0 when idle, animated up to thumbShadowRadius on
     * press and back to 0 on release.
     */
    private int currentShadowRadius;

    /**
     * Created lazily and reused. Each release resets its start values from the current radii, so a
     * release in the middle of a press shrinks from wherever the press had reached.
     */
    private ValueAnimator releaseAnimator;
    /**
     * Text announced after accessibility scroll-backward and scroll-forward actions; null until
     * setProgressContentDescription is called.
     */
    private String progressContentDescription;

    // accessibility needed
    private int increment = 1;
    /**
     * Taken from the XML style attribute when the AttributeSet has one, otherwise from the default
     * style attribute passed to the constructor.
     */
    private int styleAttribute;

    private AccessibilityHelper accessibilityHelper;
    /**
     * onDetachedFromWindow removes any pending posts of this runnable when it is non-null.
     */
    private AnnounceProgressRunnable announceRunnable;

    /**
     * Set by setProgress. The next onDraw rebuilds thumbPosition from mProgress and the current
     * track length, because setProgress can run before layout has given the view a width.
     */
    private boolean pendingThumbSync;

    /**
     * Seek bar color,radius,background,threshold and other configuration items
     */
    private ColorStateList thumbColor;
    private ColorStateList progressColor;
    private ColorStateList backgroundColor;

    private float backgroundRadius;
    private float progressRadius;
    /**
     * Half-height the thumb settles at after the press overshoot; progressRadius is its idle
     * half-height.
     */
    private float progressScaleRadius;
    private int thumbRadius;
    private float thumbScaleRadius;
    private int thumbShadowRadius;
    private int thumbShadowColor;
    private int backgroundHighlightColor;

    /**
     * When true, onDraw fills the track from its start up to the progress point with the progress
     * colour and rounds the start end with a half-circle cap.
     */
    private boolean supportProgressHighlight;

    /**
     * Listen for COUIAbsorbSeekBar's progress change
     */
    private OnAbsorbSeekBarChangeListener changeListener;

    public COUIAbsorbSeekBar(Context context) {
        this(context, null);
    }

    public COUIAbsorbSeekBar(Context context, AttributeSet attrs) {
        // Passes couiAbsorbSeekBarStyle as the default style attribute, so themes can style every
        // instance.
        this(context, attrs, R.attr.couiAbsorbSeekBarStyle);
    }

    public COUIAbsorbSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            styleAttribute = attrs.getStyleAttribute();
        }
        // A zero here means attrs was null or had no explicit style, so the default style
        // attribute is used.
        if (styleAttribute == 0) {
            styleAttribute = defStyleAttr;
        }
        DarkModeUtils.setForceDarkAllowed(this, false);
        //Get attr configuration
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
            R.styleable.COUIAbsorbSeekBar, defStyleAttr, 0);
        thumbColor = typedArray.getColorStateList(
            R.styleable.COUIAbsorbSeekBar_couiAbsorbSeekBarThumbColor);
        // Every dimension falls back to a dp value converted to pixels and truncated to int when
        // the attribute is absent.
        thumbRadius = typedArray.getDimensionPixelSize(
            R.styleable.COUIAbsorbSeekBar_couiAbsorbSeekBarThumbRadius,
            (int) dpToPx(4.0f));
        thumbScaleRadius = typedArray.getDimensionPixelSize(
            R.styleable.COUIAbsorbSeekBar_couiAbsorbSeekBarThumbScaleRadius,
            (int) dpToPx(3.67f));
        progressRadius = typedArray.getDimensionPixelSize(
            R.styleable.COUIAbsorbSeekBar_couiAbsorbSeekBarProgressRadius,
            (int) dpToPx(6.0f));
        progressScaleRadius = typedArray.getDimensionPixelSize(
            R.styleable.COUIAbsorbSeekBar_couiAbsorbSeekBarProgressScaleRadius,
            (int) dpToPx(7.0f));
        // Before API 23 the progress colour attribute is not read; a two-colour list is built from
        // the theme's normal tint colour and a disabled colour resource instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            progressColor = typedArray.getColorStateList(
                R.styleable.COUIAbsorbSeekBar_couiAbsorbSeekBarProgressColor);
        } else {
            progressColor = ColorStateListUtil.createColorStateList(
                COUIContextUtil.resolveThemeColor(context, R.attr.couiTintControlNormal, 0),
                getResources().getColor(R.color.coui_seekbar_progress_color_disabled));
        }
        backgroundColor = typedArray.getColorStateList(
            R.styleable.COUIAbsorbSeekBar_couiAbsorbSeekBarBackgroundColor);
        backgroundRadius = typedArray.getDimensionPixelSize(
            R.styleable.COUIAbsorbSeekBar_couiAbsorbSeekBarBackgroundRadius,
            (int) dpToPx(1.0f));
        backgroundHighlightColor = typedArray.getColor(
            R.styleable.COUIAbsorbSeekBar_couiAbsorbSeekBarBackgroundHighlightColor,
            getResources().getColor(R.color.coui_seekbar_background_highlight_color)
        );
        thumbShadowRadius = typedArray.getDimensionPixelOffset(
            R.styleable.COUIAbsorbSeekBar_couiAbsorbSeekBarThumbShadowRadius,
            (int) dpToPx(14.0f)
        );
        thumbShadowColor = typedArray.getColor(
            R.styleable.COUIAbsorbSeekBar_couiAbsorbSeekBarThumbShadowColor,
            getResources().getColor(R.color.coui_seekbar_thumb_shadow_color)
        );
        supportProgressHighlight = typedArray.getBoolean(
            R.styleable.COUIAbsorbSeekBar_couiAbsorbSeekBarSupportProgressHighlight,
            getResources().getBoolean(R.bool.is_seek_bar_support_progress_highlight)
        );
        // initAnimators reads backgroundRadius, progressRadius, progressScaleRadius and
        // thumbShadowRadius, so all attributes must be loaded before these three calls run.
        typedArray.recycle();
        initView();
        resetRadii();
        initAnimators();
    }

    private void initAnimators() {
        // Adds a new spring listener on each call, which is why setBackgroundRadius removes all
        // spring listeners before calling this again.
        spring.setSpringConfig(springConfig);
        spring.addListener(new SpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                // Invalidates only when the spring value actually changed, which avoids redrawing
                // on idle spring ticks.
                if (springOffset != spring.getCurrentValue()) {
                    if (isEnabled()) {
                        springOffset = (float) spring.getCurrentValue();
                        invalidate();
                    } else {
                        springOffset = 0;
                        invalidate();
                    }
                }
            }

            @Override
            public void onSpringActivate(Spring spring) {
            }

            @Override
            public void onSpringAtRest(Spring spring) {
            }

            @Override
            public void onSpringEndStateChange(Spring spring) {
            }
        });
        // The interpolator is set on the whole set, so it applies to all three child animators.
        Interpolator interpolator = PathInterpolatorCompat.create(0.3f, 0f, 0.1f, 1f);
        pressAnimatorSet.setInterpolator(interpolator);
        // First phase of the press, lasting 115 ms. The track half-thickness grows from
        // backgroundRadius to twice that, while the thumb grows toward 1.722 times progressRadius.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(
            backgroundRadius, backgroundRadius * 2f);
        valueAnimator.setDuration(115);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentBackgroundRadius = (float) animation.getAnimatedValue();
                float percent = animation.getAnimatedFraction();
                // The thumb radius is computed from the fraction, not from the animated value.
                // Example: progressRadius 6 gives 6 + 0.5 × (10.332 − 6) = 8.166 halfway through.
                animatedRadius = progressRadius + percent * (progressRadius * 1.722f - progressRadius);
                invalidate();
            }
        });
        // Second phase: it starts 115 ms in, when the first phase ends, and runs 87 ms. Its
        // listener reads only the fraction, so the track stays at double thickness until release.
        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(
            backgroundRadius * 2f, backgroundRadius);
        scaleAnimator.setStartDelay(115);
        scaleAnimator.setDuration(87);
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = animation.getAnimatedFraction();
                // Shrinks the thumb from the overshoot down to progressScaleRadius. Example: with
                // 6 and 7, the fraction 0 gives 10.332 and the fraction 1 gives 7.
                animatedRadius = progressScaleRadius
                    + (1.0f - percent) * (progressRadius * 1.722f - progressScaleRadius);
                invalidate();
            }
        });
        // Grows the shadow over 202 ms, which equals both phases together. It does not invalidate
        // on its own; it relies on the redraws triggered by the other two animators.
        ValueAnimator shadowRadiusAnimator = ValueAnimator.ofInt(0, thumbShadowRadius);
        shadowRadiusAnimator.setDuration(202);
        shadowRadiusAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentShadowRadius = (int) animation.getAnimatedValue();
            }
        });
        // All three animators start together; only the start delay on scaleAnimator puts it after
        // the first phase.
        pressAnimatorSet.play(valueAnimator).with(scaleAnimator).with(shadowRadiusAnimator);
    }

    /**
     * Idle sizes: a thumb of progressRadius, a thin track and no shadow. startReleaseAnimation
     * animates back to these same values.
     */
    private void resetRadii() {
        animatedRadius = progressRadius;
        currentBackgroundRadius = backgroundRadius;
        currentShadowRadius = 0;
    }

    /**
     * Initial configuration
     */
    private void initView() {
        // Get TouchSlop value
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // The helper is installed as the accessibility delegate, and dispatchHoverEvent also
        // routes hover events through it.
        accessibilityHelper = new AccessibilityHelper(this);
        ViewCompat.setAccessibilityDelegate(this, accessibilityHelper);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ViewCompat.setImportantForAccessibility(this,
                ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
        accessibilityHelper.invalidateRoot();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
    }

    /**
     * Width is always the spec size. Height is twice thumbShadowRadius unless the height mode is
     * EXACTLY, so a full shadow fits vertically. Example: a 14 dp shadow radius gives a 28 dp
     * height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int measure = MeasureSpec.getSize(widthMeasureSpec);
        int mHeight = Math.round(thumbShadowRadius * 2);
        setMeasuredDimension(measure, height != MeasureSpec.EXACTLY ? mHeight : heightSpecSize);
    }

    /**
     * Both getStart and getEnd return physical padding (left and right) whatever the layout
     * direction; all track maths treats them as left and right insets.
     */
    private int getStart() {
        return getPaddingLeft();
    }

    private int getEnd() {
        return getPaddingRight();
    }

    /**
     * Resolves against the current drawable state, so pressed or disabled entries apply; a null
     * list yields defaultColor.
     */
    private int resolveColor(ColorStateList stateList, int defaultColor) {
        if (stateList == null) {
            return defaultColor;
        }
        return stateList.getColorForState(getDrawableState(), defaultColor);
    }

    /**
     * Draws the track, then the optional highlight, then the shadow, then the thumb, so each later
     * shape covers the earlier ones.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        boolean isRtlLayout = isRtl();
        //Draw background
        mPaint.setColor(SeekBarHelper.resolveDefaultColor(this, backgroundColor));
        // The track reaches backgroundRadius past each end of the thumb's travel range, so its
        // rounded caps sit just outside the reachable centres. Example: width 300, no padding,
        // shadow radius 14 and background radius 1 give a track from 13 to 287 and travel from 14
        // to 286.
        float trackStart = getStart() + thumbShadowRadius - backgroundRadius;
        float trackEnd = getWidth() - getEnd() - thumbShadowRadius + backgroundRadius;
        // Distance the thumb centre can travel; the example above gives 272.
        float trackLength = getWidth() - getEnd() - thumbShadowRadius * 2 - getStart();
        trackRect.set(trackStart,
            (getHeight() >> 1) - currentBackgroundRadius,
            trackEnd,
            (getHeight() >> 1) + currentBackgroundRadius);
        canvas.drawRoundRect(trackRect, currentBackgroundRadius, currentBackgroundRadius, mPaint);
        if (supportProgressHighlight) {
            float highlightStartPoint;
            float highlightEndPoint;
            // In RTL the highlight is anchored at the right end of the travel range. Example:
            // trackLength 272 and progress 25 of 100 give progressX 68, so LTR spans 14..82 and
            // RTL spans 218..286.
            if (isRtl()) {
                //calculate end point
                highlightEndPoint = getStart() + thumbShadowRadius + trackLength;
                float progressX = trackLength * mProgress / mMax;
                //calculate start point
                highlightStartPoint = highlightEndPoint - progressX;
            } else {
                highlightStartPoint = getStart() + thumbShadowRadius;
                float progressX = trackLength * mProgress / mMax;
                highlightEndPoint = highlightStartPoint + progressX;
            }
            mPaint.setColor(SeekBarHelper.resolveColor(this, progressColor, SeekBarHelper.darkGrayColor));
            highlightRect.set(highlightStartPoint, (getHeight() >> 1) - currentBackgroundRadius,
                highlightEndPoint,
                (getHeight() >> 1) + currentBackgroundRadius);
            // A square-ended rect; the half-circle drawn next rounds only the start end.
            canvas.drawRect(highlightRect, mPaint);
            //start or end handler arc
            if (isRtl()) {
                // Canvas angles start at the positive x axis and increase clockwise. Sweeping from
                // −90° gives the right half-circle at the RTL start, and sweeping from 90° gives
                // the left half at the LTR start.
                mTempRect.set(trackEnd - backgroundRadius - currentBackgroundRadius,
                    highlightRect.top,
                    trackEnd - backgroundRadius + currentBackgroundRadius,
                    highlightRect.bottom);
                canvas.drawArc(mTempRect, -90f, 180f, true, mPaint);
            } else {
                mTempRect.set(highlightStartPoint - currentBackgroundRadius,
                    highlightRect.top,
                    highlightStartPoint + currentBackgroundRadius,
                    highlightRect.bottom);
                canvas.drawArc(mTempRect, 90f, 180f, true, mPaint);
            }
        }

        // Syncs drag state with a programmatic progress change now that the real track length is
        // known.
        if (pendingThumbSync) {
            thumbPosition = ((float) mProgress / mMax) * trackLength;
            pendingThumbSync = false;
        }
        // Calculation circle position
        float thumbPositionTemp = isRtlLayout
            ? getStart() + thumbShadowRadius + trackLength
            - (mProgress * trackLength / mMax)
            : getStart() + thumbShadowRadius + (mProgress * trackLength / mMax);
        // Clamps the centre into the travel range. Example: progress 25 with trackLength 272 in
        // LTR gives 14 + 68 = 82.
        float thumbPositionWrapped = Math.max(
            getStart() + thumbShadowRadius,
            Math.min(
                getStart() + thumbShadowRadius + trackLength, thumbPositionTemp
            ));

        // Draw processBar
        mPaint.setColor(resolveColor(progressColor, SeekBarHelper.darkGrayColor));
        float shadowLeftPoint = thumbPositionWrapped - currentShadowRadius;
        float shadowRightPoint = thumbPositionWrapped + currentShadowRadius;
        float leftPoint = thumbPositionWrapped - animatedRadius;
        float rightPoint = thumbPositionWrapped + animatedRadius;
        // Stretch width in pixels. Example: thumbScaleRadius 3.67 and springOffset 1 give 14.68. A
        // positive offset, from a fast rightward drag, extends the left edges. A negative offset
        // makes scaleFactor negative, so subtracting it extends the right edges. Either way the
        // thumb trails behind the motion.
        float scaleFactor = thumbScaleRadius * 2f * 2f * springOffset;
        boolean left2Right = springOffset > 0;
        if (left2Right) {
            shadowLeftPoint -= scaleFactor;
            leftPoint -= scaleFactor;
        } else {
            shadowRightPoint -= scaleFactor;
            rightPoint -= scaleFactor;
        }
        // The shadow is drawn before the thumb so the thumb covers it. At rest currentShadowRadius
        // is 0, so the shadow shape has no height.
        mPaint.setColor(thumbShadowColor);
        canvas.drawRoundRect(shadowLeftPoint, (getHeight() >> 1) - currentShadowRadius,
            shadowRightPoint, (getHeight() >> 1) + currentShadowRadius,
            currentShadowRadius, currentShadowRadius, mPaint);
        // The thumb falls back to the progress colour when thumbColor is null.
        mPaint.setColor(resolveColor(thumbColor,
            SeekBarHelper.resolveColor(this, progressColor, SeekBarHelper.darkGrayColor)));

        // Corner radius equals half the height, giving a circle at rest and a pill when stretched.
        canvas.drawRoundRect(leftPoint, (getHeight() >> 1) - animatedRadius,
            rightPoint, (getHeight() >> 1) + animatedRadius,
            animatedRadius, animatedRadius, mPaint);
    }

    /**
     * Reads thumbPosition (drag state) rather than mProgress, mirrors it in RTL and clamps it into
     * the travel range. After a programmatic setProgress it reflects the new value only once
     * onDraw has synced.
     */
    public float getThumbCenter() {
        float trackLength = getWidth() - getEnd() - thumbShadowRadius * 2 - getStart();
        float thumbPositionTemp = isRtl()
            ? getStart() + thumbShadowRadius + trackLength - thumbPosition
            : getStart() + thumbShadowRadius + thumbPosition;
        return Math.max(
            getStart() + thumbShadowRadius,
            Math.min(
                getStart() + thumbShadowRadius + trackLength, thumbPositionTemp
            ));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while disabled leaves the gesture to other views.
        if (!isEnabled()) {
            return false;
        }
        float x = -1;
        switch (event.getAction()) {
            // DOWN only records positions; dragging begins after the slop is crossed, so small
            // finger movement still ends as a tap. Returning true at the end consumes the DOWN so
            // later events arrive here.
            case MotionEvent.ACTION_DOWN:
                tracking = false;
                mTouchDownX = event.getX();
                mLastX = event.getX();
                mVelocityTracker = VelocityTracker.obtain();
                mVelocityTracker.addMovement(event);
                break;
            case MotionEvent.ACTION_MOVE:
                mVelocityTracker.addMovement(event);
                if (tracking) {
                    // mLastX holds the finger x from the move that snapped. Because mLastX is set
                    // before dragThumb, the move that escapes the slop adds no offset; the thumb
                    // follows again from the next move.
                    if (absorbed) {
                        // Stay on the absorb point until the finger leaves the touch slop
                        x = event.getX();
                        if (Math.abs(x - mLastX) > mTouchSlop) {
                            absorbed = false;
                            mLastX = x;
                            dragThumb(event);
                        }
                    } else {
                        dragThumb(event);
                        mLastX = event.getX();
                    }
                } else if (SeekBarHelper.isTouchInside(event, this)) {
                    x = event.getX();
                    if (Math.abs(x - mTouchDownX) > mTouchSlop) {
                        startTouch(event);
                        moveThumbTo(event);
                        startPressAnimation();
                        mLastX = x;
                    }
                } else {
                    // A finger that leaves the view before dragging starts is not handled as a
                    // drag.
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // spring animator return to 0
                spring.setEndValue(0.0);
                if (tracking) {
                    onStopTrackingTouch();
                    setPressed(false);
                    // shrink the thumb back to its idle size
                    startReleaseAnimation();
                } else {
                    // Touch up when we never crossed the touch slop threshold
                    // or tracking is disabled
                    if (SeekBarHelper.isTouchInside(event, this)) {
                        // A tap, or an untracked gesture that ends inside the view, animates
                        // progress to the touch point instead of jumping.
                        updateProgressFromEvent(event);
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Maps the touch x to progress across the travel range. Example: width 300, no padding and
     * shadow 14 give trackLength 272. x=150 gives 50 in both directions, and x=82 gives 25 in LTR
     * or 75 in RTL. x=5 gives round(−3.3) = −3, which the clamp raises to 0.
     */
    private void updateProgressFromEvent(MotionEvent event) {
        float trackLength = getWidth() - getEnd() - thumbShadowRadius * 2 - getStart();
        final int mProgressWithoutClamping = isRtl()
            ? (mMax - Math.round(
                mMax * (event.getX() - getStart() - thumbShadowRadius) / trackLength)
        )
            : Math.round(
            mMax * (event.getX() - getStart() - thumbShadowRadius) / trackLength);
        final int finalProgress = clampProgress(mProgressWithoutClamping);
        animateProgressTo(finalProgress);
    }

    /**
     * Cancelling the previous set fires its onAnimationCancel, which reports the progress reached
     * so far and stops tracking before the new jump begins.
     */
    private void animateProgressTo(final int finalProgress) {
        if (progressAnimatorSet != null) {
            progressAnimatorSet.cancel();
            // A new set is built for each jump so earlier animators are not played again.
            progressAnimatorSet = null;
        }
        if (progressAnimatorSet == null) {
            progressAnimatorSet = new AnimatorSet();
            // The start callback sets tracking and notifies the listener. End and cancel report
            // the final mProgress with fromUser true, even when an animated setProgress started
            // the jump.
            progressAnimatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    onStartTrackingTouch();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (changeListener != null) {
                        changeListener.onProgressChanged(
                            COUIAbsorbSeekBar.this, mProgress, true);
                    }
                    onStopTrackingTouch();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    if (changeListener != null) {
                        changeListener.onProgressChanged(
                            COUIAbsorbSeekBar.this, mProgress, true);
                    }
                    onStopTrackingTouch();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }

        final int fromValue = mProgress;
        // Track length is captured once, so every frame of this jump uses the width the view had
        // when the jump began.
        final float trackLength = getWidth() - getEnd() - thumbShadowRadius * 2 - getStart();
        ValueAnimator mProgressAnimator = ValueAnimator.ofInt(
            fromValue, finalProgress);
        mProgressAnimator.setInterpolator(
            PathInterpolatorCompat.create(0.33f, 0f, 0.67f, 1f));
        mProgressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // mProgress changes every frame so onDraw moves the thumb, but the listener hears
                // the value only at the end or on cancel.
                mProgress = (int) animation.getAnimatedValue();
                thumbPosition = ((float) mProgress / mMax) * trackLength;
                invalidate();
            }
        });
        // According to progress calculating time to of completion of the animator
        long animatorDuration = (long) (Math.abs(
            (finalProgress - fromValue) / (float) (mMax) * 400));
        if (animatorDuration < 150) {
            animatorDuration = 150;
        }
        // A duration set on the AnimatorSet overrides the child animator's own duration.
        progressAnimatorSet.setDuration(animatorDuration);
        progressAnimatorSet.play(mProgressAnimator);
        progressAnimatorSet.start();
    }

    @Override
    protected boolean dispatchHoverEvent(MotionEvent event) {
        // Hover events go to the helper first so explore-by-touch can focus the virtual view.
        if (accessibilityHelper.dispatchHoverEvent(event)) {
            return true;
        }
        return super.dispatchHoverEvent(event);
    }

    /**
     * Sets the thumb absolutely from the finger position, clamped to the travel range, and
     * measures from the right end in RTL. Example: travel 14..286 and finger at 150 in LTR give
     * 136 and progress round(136 × 100 / 272) = 50. In RTL, finger at 100 gives 186 and progress
     * 68.
     */
    private void moveThumbTo(MotionEvent event) {
        float thumbX = event.getX();
        float leftTrack = getStart() + thumbShadowRadius;
        float rightTrack = getWidth() - getEnd() - thumbShadowRadius;
        // RTL
        if (isRtl()) {
            if (thumbX > rightTrack) {
                thumbPosition = 0;
            } else if (thumbX < leftTrack) {
                thumbPosition = rightTrack - leftTrack;
            } else {
                thumbPosition = rightTrack - thumbX;
            }
        } else {
            // LTR
            if (thumbX < leftTrack) {
                thumbPosition = 0;
            } else if (thumbX > rightTrack) {
                thumbPosition = rightTrack - leftTrack;
            } else {
                thumbPosition = thumbX - leftTrack;
            }
        }
        int progress = mProgress;
        mProgress = Math.round(thumbPosition * mMax / (rightTrack - leftTrack));
        invalidate();
        // notify only when the progress actually changed
        if (progress != mProgress) {
            if (changeListener != null) {
                changeListener.onProgressChanged(this, mProgress, true);
            }
            performProgressHaptic();
        }
    }

    /**
     * Pressed state changes the drawable state used by resolveColor. Disallowing the parent's
     * intercept keeps scrolling containers from taking over the drag.
     */
    private void startTouch(MotionEvent event) {
        setPressed(true);
        onStartTrackingTouch();
        requestParentNoIntercept();
    }

    /**
     * Seek bar dragging mode
     *
     * @param event
     */
    private void dragThumb(MotionEvent event) {
        float offsetX;
        float x = event.getX();
        float delta = (x - mLastX);
        // Moves the thumb relative to the finger. In RTL thumbPosition is measured from the right,
        // so the screen delta is negated.
        offsetX = isRtl() ? -delta : delta;
        float leftTrack = getStart() + thumbShadowRadius;
        float rightTrack = getWidth() - getEnd() - thumbShadowRadius;
        float maxRange = rightTrack - leftTrack;
        // Offset seek bar position
        thumbPosition += offsetX;
        // Limit seek bar start point to end point
        thumbPosition = Math.max(0, Math.min(maxRange, thumbPosition));
        if (absorbValues != null) {
            // Half-width of each snap window in pixels. Example: 0.009 × 272 gives about 2.45 px
            // on each side of a point.
            float offset = absorbRatio * maxRange;
            boolean isRtlLayout = isRtl();
            boolean isDraggingRight = (x - mLastX) > 0;
            boolean isDraggingLeft = (x - mLastX) < 0;
            for (float item : absorbValues) {
                float realValue = item * maxRange;
                if (isRtlLayout) {
                    // Absorb values are fractions from the reading-direction start, so in RTL they
                    // are mirrored to match thumbPosition.
                    realValue = maxRange - realValue;
                }
                if ((thumbPosition < realValue - offset)
                    || (thumbPosition > realValue + offset)) {
                    continue;
                }
                // A snap happens only while the thumb approaches a point, pulling it forward onto
                // the point. Example in LTR: a point at 0.5 sits at 136, and a thumb dragged right
                // to 134 snaps to 136 with absorbed set. A thumb already past the point is not
                // pulled back. In RTL the checks are reversed because a rightward drag lowers
                // thumbPosition.
                if (isRtlLayout) {
                    if (isDraggingRight) {
                        if (thumbPosition > realValue) {
                            thumbPosition = realValue;
                            absorbed = true;
                            break;
                        }
                    }
                    if (isDraggingLeft) {
                        if (thumbPosition < realValue) {
                            thumbPosition = realValue;
                            absorbed = true;
                            break;
                        }
                    }
                } else {
                    if (isDraggingRight) {
                        if (thumbPosition < realValue) {
                            thumbPosition = realValue;
                            absorbed = true;
                            break;
                        }
                    }
                    if (isDraggingLeft) {
                        if (thumbPosition > realValue) {
                            thumbPosition = realValue;
                            absorbed = true;
                            break;
                        }
                    }
                }
                // only the first point in range is considered
                break;
            }
        }
        int progress = mProgress;
        mProgress = Math.round(thumbPosition * mMax / maxRange);
        invalidate();

        if (progress != mProgress) {
            if (changeListener != null) {
                changeListener.onProgressChanged(this, mProgress, true);
            }
            performProgressHaptic();
        }
        // The unit 100 gives velocity in pixels per 100 ms, so the ±95 thresholds equal ±950 px/s
        // of raw screen motion, which is not mirrored for RTL.
        mVelocityTracker.computeCurrentVelocity(100);
        float xVelocity = mVelocityTracker.getXVelocity();
        updateSpringFromVelocity(xVelocity);
    }

    /**
     * Example: a velocity of 120 aims the spring at 1 and stretches the thumb's left side, −40
     * aims at 0, and −200 aims at −1.
     */
    private void updateSpringFromVelocity(float velocity) {
        if (velocity >= 95f) {
            spring.setEndValue(1d);
        } else if (velocity <= -95f) {
            spring.setEndValue(-1d);
        } else {
            spring.setEndValue(0d);
        }
    }

    private void requestParentNoIntercept() {
        // Keep the parent from intercepting the drag
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).requestDisallowInterceptTouchEvent(true);
        }
    }

    // Convert dp to px
    private float dpToPx(float dp) {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Keeps progress within 0..mMax. Example: −3 becomes 0, and 150 with a max of 100 becomes 100.
     */
    private int clampProgress(int progress) {
        return Math.max(0, Math.min(progress, mMax));
    }

    /**
     * Notify listeners touch tracking has begun.
     */
    void onStartTrackingTouch() {
        // Also called when a progress animation starts, so tap jumps report start and stop the
        // same way drags do.
        tracking = true;
        if (changeListener != null) {
            changeListener.onStartTrackingTouch2(this);
        }
    }

    private void startPressAnimation() {
        // Restarting replays both phases from their fixed start values, not from the current
        // radii.
        if (pressAnimatorSet.isRunning()) {
            pressAnimatorSet.cancel();
        }
        pressAnimatorSet.start();
    }

    /**
     * Returns the thumb, shadow and track from their current sizes to idle over 120 ms. The
     * property names are only keys for getAnimatedValue; no object property is set.
     */
    private void startReleaseAnimation() {
        if (releaseAnimator == null) {
            releaseAnimator = new ValueAnimator();
        }
        // The press set is cancelled first so its listeners stop writing the same radius fields.
        pressAnimatorSet.cancel();
        releaseAnimator.cancel();
        PropertyValuesHolder outRadius =
            PropertyValuesHolder.ofFloat(
                "radiusOut", animatedRadius, progressRadius);
        PropertyValuesHolder inRadius =
            PropertyValuesHolder.ofInt(
                "thumbShadowRadius", currentShadowRadius, 0);
        PropertyValuesHolder speed =
            PropertyValuesHolder.ofFloat(
                "backgroundRadius", currentBackgroundRadius, backgroundRadius);
        releaseAnimator.setValues(outRadius, inRadius, speed);
        releaseAnimator.setDuration(120);
        // Above API 21 a custom ease-out curve is used; at API 21 and below the animator's default
        // interpolator applies.
        if (android.os.Build.VERSION.SDK_INT > 21) {
            releaseAnimator.setInterpolator(
                PathInterpolatorCompat.create(0, 0, 0.2f, 1));
        }
        releaseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animatedRadius = (float) animation.getAnimatedValue("radiusOut");
                currentShadowRadius = (int) animation.getAnimatedValue("thumbShadowRadius");
                currentBackgroundRadius = (float) animation.getAnimatedValue("backgroundRadius");
                invalidate();
            }
        });
        releaseAnimator.start();
    }

    /**
     * Runs both at the end of a drag and when a progress animation ends or is cancelled.
     */
    void onStopTrackingTouch() {
        tracking = false;
        if (changeListener != null) {
            changeListener.onStopTrackingTouch2(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending announcements are removed so they do not run after the view leaves its window.
        if (announceRunnable != null) {
            removeCallbacks(announceRunnable);
        }
        super.onDetachedFromWindow();
    }

    public void setProgressContentDescription(String str) {
        progressContentDescription = str;
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    public void setProgress(int progress, boolean isAnimate) {
        setProgress(progress, isAnimate, false);
    }

    /**
     * Clamps first, and does nothing when the clamped value equals the current one. In the
     * non-animated path the listener is called before mProgress is assigned, so getProgress inside
     * the callback still returns the old value. Example: max 100 with setProgress(150) stores 100.
     */
    public void setProgress(int progress, boolean isAnimate, boolean isUser) {
        int previousProgress = mProgress;
        int lastProgress = clampProgress(progress);
        if (previousProgress != lastProgress) {
            if (isAnimate) {
                pendingThumbSync = true;
                animateProgressTo(lastProgress);
            } else {
                if (changeListener != null) {
                    changeListener.onProgressChanged(this, lastProgress, isUser);
                }
                mProgress = lastProgress;
                pendingThumbSync = true;
                invalidate();
            }
        }
    }

    public int getProgress() {
        return mProgress;
    }

    public int getMax() {
        return mMax;
    }

    public void setMax(int max) {
        // Rejects a non-positive max and a max below the current progress; progress and
        // thumbPosition are not rescaled.
        if (max <= 0) {
            throw new IllegalArgumentException("max cannot be greater than max");
        }
        if (mProgress > max) {
            throw new IllegalArgumentException("progress cannot be greater than max");
        }
        this.mMax = max;
    }

    public void setIncrement(int increment) {
        // The sign is dropped, so scroll backward always decreases and scroll forward always
        // increases progress.
        this.increment = Math.abs(increment);
    }

    public void setOnSeekBarChangeListener(OnAbsorbSeekBarChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setAbsorbRatio(float absorbRatio) {
        // Fraction of the travel length used as the half-width of each snap window in dragThumb.
        this.absorbRatio = absorbRatio;
    }

    /**
     * Set point absorbed's percent value in the seek bar
     *
     * @param values value
     */
    public void setAbsorbValues(float... values) {
        // A null argument keeps the existing points. The values are used as fractions of the
        // range, by both dragThumb and isAtAbsorbPoint.
        if (values == null) {
            return;
        }
        absorbValues = Arrays.copyOf(values, values.length);
    }

    public boolean isRtl() {
        // Layout direction is only checked on API 17 and later; older versions always lay out left
        // to right.
        return Build.VERSION.SDK_INT > 16 && getLayoutDirection() == LAYOUT_DIRECTION_RTL;
    }

    /**
     * initAnimators captures backgroundRadius in new animators and adds a spring listener again,
     * so the old set and the old spring listeners are discarded first.
     */
    public void setBackgroundRadius(float radius) {
        backgroundRadius = radius;
        pressAnimatorSet.cancel();
        pressAnimatorSet = new AnimatorSet();
        spring.removeAllListeners();
        initAnimators();
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Starts the release animation before changing the state, so the thumb shrinks to idle
        // even if it is disabled mid-press.
        startReleaseAnimation();
        super.setEnabled(enabled);
    }

    public void setThumbColor(ColorStateList colorStateList) {
        // These setters redraw only when the new value differs from the stored one.
        if (thumbColor != colorStateList) {
            thumbColor = colorStateList;
            invalidate();
        }
    }

    public void setProgressColor(ColorStateList colorStateList) {
        if (progressColor != colorStateList) {
            progressColor = colorStateList;
            invalidate();
        }
    }

    public void setSeekBarBackgroundColor(ColorStateList stateList) {
        if (backgroundColor != stateList) {
            backgroundColor = stateList;
            invalidate();
        }
    }

    public void setThumbShadowColor(int color) {
        if (thumbShadowColor != color) {
            thumbShadowColor = color;
            invalidate();
        }
    }

    /**
     * At an absorb point the first feedback id is tried, and the second is used only when the
     * first is not performed. Other interior progress and the two end values each use their own
     * id.
     */
    private void performProgressHaptic() {
        // device-specific haptic feedback ids
        if (isAtAbsorbPoint()) {
            if (!performHapticFeedback(308)) {
                performHapticFeedback(302);
            }
        } else if (mProgress != getMax() && mProgress != 0) {
            performHapticFeedback(305, 0);
        } else {
            performHapticFeedback(306, 0);
        }
    }

    private boolean isAtAbsorbPoint() {
        if (absorbValues != null) {
            for (float item : absorbValues) {
                // Exact float comparison. Example: 0.5 × 100 = 50 matches progress 50, but 0.333 ×
                // 100 = 33.3 never matches any int progress.
                if (item * mMax == mProgress) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * OnAbsorbSeekBarChangeListener
     */
    public interface OnAbsorbSeekBarChangeListener {

        /**
         * Notification that the progress level has changed.
         *
         * @param seekBar  The SeekBar whose progress has changed
         * @param progress The current progress level. This will be in the range
         *                 0..max where max was set by
         *                 {@link COUIAbsorbSeekBar#setMax(int)}.
         * @param fromUser True if the progress change was initiated by the user.
         */
        void onProgressChanged(COUIAbsorbSeekBar seekBar, int progress, boolean fromUser);

        /**
         * Notification that the user has started a touch gesture. Clients may want to use this
         * to disable advancing the seek bar.
         *
         * @param seekBar The seek bar in which the touch gesture began.
         */
        void onStartTrackingTouch2(COUIAbsorbSeekBar seekBar);

        /**
         * Notification that the user has finished a touch gesture. Clients may want to use this
         * to re-enable advancing the seek bar.
         *
         * @param seekBar The seek bar in which the touch gesture began.
         */
        void onStopTrackingTouch2(COUIAbsorbSeekBar seekBar);
    }

    /**
     * COUIAbsorbSeekBar progress announce
     */
    private class AnnounceProgressRunnable implements Runnable {

        COUIAbsorbSeekBar seekBar;

        @Override
        public void run() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // Announces the bar's raw progress number as text.
                seekBar.announceForAccessibility("" + seekBar.mProgress);
            }
        }
    }

    /**
     * COUIAbsorbSeekBar Accessibility
     */
    private final class AccessibilityHelper extends ExploreByTouchHelper {

        /**
         * Reused bounds rect, which getVirtualBounds returns on every call.
         */
        private Rect mTempRect = new Rect();

        /**
         * Constructs a new helper that can expose a virtual view hierarchy for
         * the specified host view.
         *
         * @param view the view whose virtual view hierarchy is exposed by this
         * helper
         */
        public AccessibilityHelper(View view) {
            super(view);
        }

        @Override
        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
            super.onInitializeAccessibilityNodeInfo(host, info);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SET_PROGRESS);
            }
            // Reports a float range from 0 to max with the current progress. Scroll actions are
            // offered only while enabled and not already at the matching bound.
            info.setRangeInfo(AccessibilityNodeInfoCompat.RangeInfoCompat.obtain(
                AccessibilityNodeInfoCompat.RangeInfoCompat.RANGE_TYPE_FLOAT,
                0,
                getMax(),
                mProgress));
            if (isEnabled()) {
                int progress = getProgress();
                if (progress > 0) {
                    info.addAction(AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD);
                }
                if (progress < getMax()) {
                    info.addAction(AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD);
                }
            }
        }

        @Override
        protected int getVirtualViewAt(float x, float y) {
            // Any point inside the view maps to the single virtual view, id 0.
            if (x >= 0 && x <= getWidth() && y >= 0 && y <= getHeight()) {
                return 0;
            }
            return HOST_ID;
        }

        @Override
        protected void getVisibleVirtualViews(List<Integer> ids) {
            // Adds only id 0, matching getVirtualViewAt.
            for (int i = 0; i < 1; i++) {
                ids.add(i);
            }
        }

        @Override
        protected void onPopulateEventForVirtualView(int virtualViewId, AccessibilityEvent event) {
            // getClass() here returns the helper's own class, so the event text is the helper's
            // simple name, followed by the max and the current progress.
            String name = getClass().getSimpleName();
            event.getText().add(name);
            event.setItemCount(mMax);
            event.setCurrentItemIndex(mProgress);
        }

        @Override
        public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
            super.onPopulateAccessibilityEvent(host, event);
        }

        @Override
        protected void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfoCompat node) {
            // The node gets an empty description, the host's class name and bounds covering the
            // whole view.
            node.setContentDescription("");
            node.setClassName(COUIAbsorbSeekBar.class.getName());
            node.setBoundsInParent(getVirtualBounds(virtualViewId));
        }

        @Override
        public boolean performAccessibilityAction(View host, int action, Bundle args) {
            // Only actions the base helper leaves unhandled reach this code. Progress changes made
            // here go through setProgress with fromUser true, so they are clamped and notify the
            // listener.
            if (super.performAccessibilityAction(host, action, args)) {
                return true;
            }
            if (!isEnabled()) {
                return false;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && action == AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SET_PROGRESS.getId()) {
                // A set-progress action without a progress value argument is refused.
                if (args == null || !args.containsKey(
                    AccessibilityNodeInfoCompat.ACTION_ARGUMENT_PROGRESS_VALUE)) {
                    return false;
                }
                float value = args.getFloat(AccessibilityNodeInfoCompat.ACTION_ARGUMENT_PROGRESS_VALUE);
                setProgress(Math.round(value), false, true);
                return true;
            }
            switch (action) {
                case AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD:
                    // Steps by increment; setProgress clamps the result and ignores it when
                    // nothing changes.
                    setProgress(getProgress() - increment, false, true);
                    announceForAccessibility(progressContentDescription);
                    return true;
                case AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD:
                    setProgress(getProgress() + increment, false, true);
                    announceForAccessibility(progressContentDescription);
                    return true;
                default:
                    break;
            }
            return false;
        }

        @Override
        protected boolean onPerformActionForVirtualView(int virtualViewId, int action, Bundle arguments) {
            // Sends a selected event for the virtual view but reports the action as not performed.
            sendEventForVirtualView(virtualViewId, AccessibilityEvent.TYPE_VIEW_SELECTED);
            return false;
        }

        /**
         * The virtual view always covers the full view, from (0, 0) to the width and height.
         */
        private Rect getVirtualBounds(int virtualViewId) {
            mTempRect.left = 0;
            mTempRect.top = 0;
            mTempRect.right = getWidth();
            mTempRect.bottom = getHeight();
            return mTempRect;
        }
    }
}
