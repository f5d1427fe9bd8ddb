/*
 * Draws a horizontal track split into mNumber equal sections and lets the user move a circular
 * thumb between the mNumber + 1 section stops (indices 0 to mNumber), by dragging, by tapping or
 * through accessibility actions. Touch handling moves thumbX, a pixel offset from the start of the
 * thumb's travel range, and keeps thumbIndex in step with it. A snap animator blends finger
 * distance and animated distance, so the thumb lags the finger until it crosses a stop and is then
 * pulled onto that stop. Press and release animator sets grow and shrink the thumb, its shadow and
 * the track. Every index change goes through setThumbIndexInternal, which notifies the listener
 * and plays haptic feedback; onSeekStart and onSeekStop bracket each gesture, with
 * pendingStopTouch deferring the stop until the snap animation finishes.
 */
package com.garberex.appcompat.widget.seekbar;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Interpolator;

import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.animation.PathInterpolatorCompat;
import androidx.customview.widget.ExploreByTouchHelper;

import coui.appcompat.res.AppResourceIds;

import com.garberex.appcompat.util.COUIContextUtil;
import com.garberex.appcompat.util.ColorStateListUtil;
import com.garberex.appcompat.util.DarkModeUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * 分段SeekBar
 */
@SuppressWarnings("PMD")
public class COUISectionSeekBar extends View {

    private final String TAG = this.getClass().getSimpleName();
    /**
     * Number of sections; the thumb has mNumber + 1 stops, so the default of 3 gives indices 0 to
     * 3, and setNumber keeps it at 1 or more.
     */
    private int mNumber = 3;
    private int mTouchSlop = 0;
    private float mTouchDownX;
    /**
     * Logical stop of the thumb, in 0..mNumber; in RTL, index 0 is drawn at the right end.
     */
    private int thumbIndex = 0;
    //标识当前是否处于按压态。
    private boolean isTracking = false;
    private int styleAttr;
    private boolean markEnable;
    private RectF trackRect = new RectF();
    private ColorStateList thumbColor;
    private ColorStateList tickMarkColor;
    private int thumbRadius;
    private int thumbScaleRadius;
    private int progressScaleRadius;
    private ColorStateList progressColor;
    private int progressRadius;
    private ColorStateList backgroundColor;
    private int backgroundHighlightColor;
    private int backgroundRadius;
    private int thumbShadowColor;
    private int thumbShadowRadius;
    //记录滑动触摸的滑动点，后续通过这个点计算滑动多少个facet
    private int touchSectionIndex = -1;
    /**
     * Pixel offset of the stop the current drag is measured from; updateDragPosition counts
     * crossed sections from here, and a reversal of direction moves it to the current thumbIndex.
     */
    private float touchStartX = 0f;
    private float lastThumbX;
    /**
     * Thumb centre as an offset from paddingLeft + thumbShadowRadius, in 0..getSeekBarWidth(); -1
     * tells onDraw to recompute it from thumbIndex.
     */
    private float thumbX = -1;
    //最后一次移动方向(1 right, -1 left)
    private int lastDragDirection;

    /**
     * Distance the thumb should end up from snapStartX; the snap animator adds 0.6 of it to 0.4 of
     * its own animated value.
     */
    private float dragOffset;
    /**
     * Target of the snap animation in flight, compared so that a request for the same target does
     * not restart the animation.
     */
    private float snapTargetX;    // 当前确定的吸附目标X
    /**
     * Base offset that the snap animator's update listener adds its blend to.
     */
    private float snapStartX;
    /**
     * Created lazily in animateThumbTo and reused for every snap; its fraction runs from a start
     * offset to targetX - startX in pixels.
     */
    private ValueAnimator thumbSnapAnimator;

    /**
     * Press animation (track grows, thumb swells then settles, shadow appears), built once in
     * initAnimators.
     */
    private AnimatorSet thumbMoveAnimatorSet = new AnimatorSet();
    /**
     * Radius the thumb is drawn with, animated between progressRadius, about 1.722 times
     * progressRadius and progressScaleRadius.
     */
    private float animatedThumbRadius;
    /**
     * Moves thumbX visually from the last drawn position to a new one after a tap or an animated
     * setThumbIndex.
     */
    private AnimatorSet sectionAnimatorSet;
    private OnSectionSeekBarChangeListener changeListener;
    private float mLastX;
    /**
     * Set when a snap animation is started on release; onSeekStop is then sent when that animation
     * ends or is cancelled, or at once when a new touch arrives.
     */
    private boolean pendingStopTouch = false;
    /**
     * Set when a drag is released while the snap animator is still running; its end listener then
     * snaps again from mLastX.
     */
    private boolean pendingRestartTouch = false;
    // 记录最后绘制的Thumb位置
    private float drawnThumbX;
    /**
     * 辅助变量
     */
    private RectF progressRect = new RectF();
    /**
     * Shadow circle radius, 0 when idle and up to thumbShadowRadius while pressed.
     */
    private int animatedShadowRadius;
    private float animatedBackgroundRadius;
    private RectF mTempRect = new RectF();
    /**
     * Used while drawing tick marks so each tick replaces the track pixels under it in the layer
     * instead of blending with them.
     */
    private final PorterDuffXfermode srcXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
    private boolean supportProgressHighlight;
    private Paint mPaint;

    private SectionSeekBarAccessibilityHelper accessibilityHelper;
    private ValueAnimator releaseAnimator;
    private String progressContentDescription;
    /**
     * Last animated value of the snap animator, passed as the start value when a drag begins a new
     * snap so it continues without a jump.
     */
    private float snapFraction;

    public COUISectionSeekBar(Context context) {
        this(context, null);
    }

    public COUISectionSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, AppResourceIds.attr.couiSectionSeekBarStyle);
    }

    /**
     * Reads the style attributes, sets the initial animated radii to the idle sizes, installs the
     * accessibility helper and builds the press animators, which capture backgroundRadius and
     * progressRadius at this point.
     */
    public COUISectionSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            // A style set in the layout XML takes precedence over defStyleAttr for styleAttr.
            styleAttr = attrs.getStyleAttribute();
        }
        //statAttr为0，说明这个属性不是由statyle引入，采用defStyleAttr
        if (styleAttr == 0) {
            styleAttr = defStyleAttr;
        }
        DarkModeUtils.setForceDarkAllowed(this, false);
        TypedArray a = context.obtainStyledAttributes(attrs,
                AppResourceIds.styleable.COUISectionSeekBar,
                defStyleAttr,
                0);
        thumbColor = a.getColorStateList(AppResourceIds.styleable.COUISectionSeekBar_couiSectionSeekBarThumbColor);
        thumbRadius = a.getDimensionPixelSize(AppResourceIds.styleable.COUISectionSeekBar_couiSectionSeekBarThumbRadius,
                (int) dpToPx(4.f));
        thumbScaleRadius = a.getDimensionPixelSize(AppResourceIds.styleable.COUISectionSeekBar_couiSectionSeekBarThumbScaleRadius,
                (int) dpToPx(3.67f));
        progressScaleRadius = a.getDimensionPixelSize(AppResourceIds.styleable.COUISectionSeekBar_couiSectionSeekBarProgressScaleRadius,
                (int) dpToPx(2.f));
        // ColorStateList resources gained theme-attribute support in API 23; older versions build
        // the progress list from the theme tint colour and a disabled colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            progressColor = a.getColorStateList(AppResourceIds.styleable.COUISectionSeekBar_couiSectionSeekBarProgressColor);
        } else {
            progressColor = ColorStateListUtil.createColorStateList(
                    COUIContextUtil.resolveThemeColor(
                            context, AppResourceIds.attr.couiTintControlNormal, 0),
                    getResources().getColor(AppResourceIds.color.coui_seekbar_progress_color_disabled));
        }
        progressRadius = a.getDimensionPixelSize(AppResourceIds.styleable.COUISectionSeekBar_couiSectionSeekBarProgressRadius,
                (int) dpToPx(1.f));
        backgroundColor = a.getColorStateList(AppResourceIds.styleable.COUISectionSeekBar_couiSectionSeekBarBackgroundColor);
        backgroundRadius = a.getDimensionPixelSize(AppResourceIds.styleable.COUISectionSeekBar_couiSectionSeekBarBackgroundRadius,
                (int) dpToPx(1.f));
        backgroundHighlightColor = a.getColor(AppResourceIds.styleable.COUISectionSeekBar_couiSectionSeekBarBackgroundHighlightColor,
                getResources().getColor(AppResourceIds.color.coui_seekbar_background_highlight_color));
        thumbShadowRadius = a.getDimensionPixelOffset(AppResourceIds.styleable.COUISectionSeekBar_couiSectionSeekBarThumbShadowRadius,
                (int) dpToPx(14.f));
        thumbShadowColor = a.getColor(AppResourceIds.styleable.COUISectionSeekBar_couiSectionSeekBarThumbShadowColor,
                getResources().getColor(AppResourceIds.color.coui_seekbar_thumb_shadow_color));
        markEnable = a.getBoolean(AppResourceIds.styleable.COUISectionSeekBar_couiSectionMarkEnable, false);
        tickMarkColor = a.getColorStateList(AppResourceIds.styleable.COUISectionSeekBar_couiSectionSeekBarTickMarkColor);
        supportProgressHighlight = a.getBoolean(AppResourceIds.styleable.COUISectionSeekBar_couiSectionSeekBarSupportProgressHighlight,
                getResources().getBoolean(AppResourceIds.bool.is_seek_bar_support_progress_highlight));
        a.recycle();

        // Idle state: thumb as small as the progress radius, track at its normal half-height, no
        // shadow.
        animatedThumbRadius = progressRadius;
        animatedBackgroundRadius = backgroundRadius;
        animatedShadowRadius = 0;

        // Movement beyond this many pixels turns a touch into a drag; smaller movements end as a
        // tap on release.
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);

        accessibilityHelper = new SectionSeekBarAccessibilityHelper(this);
        ViewCompat.setAccessibilityDelegate(this, accessibilityHelper);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ViewCompat.setImportantForAccessibility(this,
                    ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
        accessibilityHelper.invalidateRoot();

        initAnimators();
    }

    /**
     * Both radius animators last 115 ms and 87 ms with the second delayed by 115 ms, so together
     * they cover the same 202 ms as the shadow animator, and all three run under one interpolator.
     */
    private void initAnimators() {
        Interpolator interpolator = PathInterpolatorCompat.create(0.3f, 0f, 0.1f, 1f);
        thumbMoveAnimatorSet.setInterpolator(interpolator);
        //背景圆形规划范围动画
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(backgroundRadius, backgroundRadius * 2f);
        // Over the first 115 ms the track half-height goes from backgroundRadius to twice that,
        // and the thumb grows by the same fraction to 1.722 times progressRadius, e.g. 3 px to
        // about 5.17 px.
        valueAnimator.setDuration(115L);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animatedBackgroundRadius = (float) animation.getAnimatedValue();
                float fraction = animation.getAnimatedFraction();
                animatedThumbRadius = progressRadius + fraction * (progressRadius * 1.722f -
                        progressRadius);
                invalidate();
            }
        });
        ValueAnimator radiusFadeAnimator = ValueAnimator.ofFloat(backgroundRadius * 2f, backgroundRadius);
        radiusFadeAnimator.setStartDelay(115L);
        radiusFadeAnimator.setDuration(87L);
        radiusFadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                // In the second phase only the fraction is used: the thumb shrinks from 1.722
                // times progressRadius to progressScaleRadius while the track stays at the doubled
                // height it reached.
                animatedThumbRadius = progressScaleRadius + (1f - fraction) * (progressRadius * 1.722f - progressScaleRadius);
                invalidate();
            }
        });
        //阴影动画
        ValueAnimator shadowAnimator = ValueAnimator.ofInt(0, thumbShadowRadius);
        // This listener does not invalidate; the shadow is redrawn by the two radius animators,
        // which invalidate on every frame of the same 202 ms.
        shadowAnimator.setDuration( 101 * 2L);
        shadowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animatedShadowRadius = (int) animation.getAnimatedValue();
            }
        });
        thumbMoveAnimatorSet.play(valueAnimator).with(radiusFadeAnimator).with(shadowAnimator);
    }

    /**
     * Uses the left padding whatever the layout direction; getEnd likewise always uses the right
     * padding.
     */
    private int getStart() {
        return getPaddingLeft();
    }

    private int getEnd() {
        return getPaddingRight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        int widthSize;
        int heightSize;
        // Without an exact width the view asks for 252 dp; without an exact height it asks for the
        // shadow diameter plus vertical padding, so the enlarged shadow fits.
        if (widthSpecMode != MeasureSpec.EXACTLY) {
            widthSize = dpToPxInt(252);
        } else {
            widthSize = widthSpecSize;
        }

        if (heightSpecMode != MeasureSpec.EXACTLY) {
            heightSize = (thumbShadowRadius << 1) + getPaddingBottom() + getPaddingTop();
        } else {
            heightSize = heightSpecSize;
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * 绘制函数
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // A thumbX of -1 (initial, or after a configuration change) is resolved here once the
        // width is known, and the snap bookkeeping is reset to match.
        if (thumbX == -1) {
            updateThumbPosition();
            // snapTargetX、lastThumbX 与 thumbX 同步
            snapTargetX = lastThumbX = thumbX;
        }
        // Vertical centre of the content area between top and bottom padding.
        int centerY = getPaddingTop() + ((getHeight() - getPaddingBottom() - getPaddingTop()) >> 1);
        // The track extends backgroundRadius past each end of the thumb's travel so that its
        // rounded caps are centred on the first and last stops.
        int leftX = getStart() + thumbShadowRadius - backgroundRadius;
        int rightX = getWidth() - getEnd() - thumbShadowRadius + backgroundRadius;
        //背景矩形范围
        trackRect.set(leftX, centerY - animatedBackgroundRadius, rightX, centerY + animatedBackgroundRadius);
        //绘制非高亮背景
        mPaint.setColor(SeekBarHelper.resolveDefaultColor(this, backgroundColor));


        // Ticks are drawn into an offscreen layer over the track so that the SRC mode replaces
        // track pixels with the tick colour.
        if (markEnable) {
            //开启markEnable时，绘制背景条与刻度
            int saoveLayerId = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
            canvas.drawRoundRect(trackRect, animatedBackgroundRadius, animatedBackgroundRadius, mPaint);
            mPaint.setXfermode(srcXfermode);
            for (int i = 0; i <= mNumber; i++) {
                // With highlighting, ticks up to the current index take the progress colour
                // (mirrored in RTL), then any tick beyond the thumb's present pixel position falls
                // back to the background colour, so ticks change colour as the thumb passes them
                // during animations.
                if (supportProgressHighlight) {
                    if (isRtlLayout()) {
                        if (i < mNumber - thumbIndex) {
                            mPaint.setColor(SeekBarHelper.resolveDefaultColor(this, backgroundColor));
                        } else {
                            mPaint.setColor(SeekBarHelper.resolveColor(this, progressColor, SeekBarHelper.darkGrayColor));
                        }
                    } else {
                        if (i > thumbIndex) {
                            mPaint.setColor(SeekBarHelper.resolveDefaultColor(this, backgroundColor));
                        } else {
                            mPaint.setColor(SeekBarHelper.resolveColor(this, progressColor, SeekBarHelper.darkGrayColor));
                        }
                    }
                    if (isRtlLayout()) {
                        if (getStart() + thumbShadowRadius + thumbX > (i * trackRect.width() / mNumber) + leftX) {
                            mPaint.setColor(SeekBarHelper.resolveDefaultColor(this, backgroundColor));
                        }
                    } else {
                        if (getStart() + thumbShadowRadius + thumbX < (i * trackRect.width() / mNumber) + leftX) {
                            mPaint.setColor(SeekBarHelper.resolveDefaultColor(this, backgroundColor));
                        }
                    }
                }
                // Tick i sits at leftX plus i/mNumber of the full track rectangle width, which
                // includes the two cap extensions.
                canvas.drawCircle(leftX + (i * trackRect.width() / mNumber),
                        centerY,
                        getResources().getDimensionPixelSize(AppResourceIds.dimen.coui_section_seekbar_tick_mark_radius),
                        mPaint);
            }
            mPaint.setXfermode(null);
            canvas.restoreToCount(saoveLayerId);
        } else {
            //如果是关闭态就使用drawRoundRect直接绘制
            canvas.drawRoundRect(trackRect, animatedBackgroundRadius, animatedBackgroundRadius, mPaint);
        }
        //绘制高亮进度
        int left = leftX + backgroundRadius;
        // The highlighted part runs from the start stop to the thumb in LTR, and from the thumb to
        // the right end in RTL.
        if (supportProgressHighlight) {
            float progressLeft;
            float progressRight;
            if (isRtlLayout()) {
                // Right end of travel: left plus getSeekBarWidth(), the same point the RTL cap
                // below is centred on.
                progressRight = left + (float) (getWidth() - getEnd() - (thumbShadowRadius << 1) -
                        getStart());
                progressLeft = left + thumbX;
            } else {
                progressLeft = left;
                progressRight = left + thumbX;
            }

            mPaint.setColor(SeekBarHelper.resolveColor(this, progressColor, SeekBarHelper.darkGrayColor));
            progressRect.set(progressLeft, centerY - animatedBackgroundRadius,
                    progressRight, centerY + animatedBackgroundRadius);
            canvas.drawRect(progressRect, mPaint);
            if (isRtlLayout()) {
                mTempRect.set(rightX - backgroundRadius - animatedBackgroundRadius,
                        progressRect.top,
                        rightX - backgroundRadius + animatedBackgroundRadius,
                        progressRect.bottom);
                // Left and right half-circles (start angles -90 and 90, sweep 180) give the
                // highlight a rounded cap at its fixed end; the thumb covers the moving end.
                canvas.drawArc(mTempRect, -90f, 180f, true, mPaint);
            } else {
                mTempRect.set(progressLeft - animatedBackgroundRadius,
                        progressRect.top,
                        progressLeft + animatedBackgroundRadius,
                        progressRect.bottom);
                canvas.drawArc(mTempRect, 90f, 180f, true, mPaint);
            }
        }

        //绘制Thumb
        mPaint.setColor(thumbShadowColor);
        // Shadow first, then the thumb over it; the thumb falls back to the progress colour when
        // no thumb colour is set.
        canvas.drawCircle(left + thumbX,
                centerY,
                (float) animatedShadowRadius,
                mPaint);
        mPaint.setColor(SeekBarHelper.resolveColor(this, thumbColor != null ? thumbColor : progressColor,
                SeekBarHelper.darkGrayColor));
        canvas.drawCircle(left + thumbX,
                centerY,
                animatedThumbRadius,
                mPaint);
        // animateThumbToSection starts from this value, so its animation begins where the thumb
        // was last shown rather than where thumbX has already jumped.
        drawnThumbX = thumbX; // 记录已画位置
    }

    /**
     * 触摸时只需要快速点击对应区域即可，滑动和点击均可触发滚动效果
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Disabled views consume no touches.
        if (!isEnabled()) {
            return false;
        }
        int action = event.getAction();
        float x = 0;
        int lastDragIdea = 0;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // 如果正在执行 pendingStopTouch 的动画，立即执行 stopTrackingTouch
                if (pendingStopTouch) {
                    // A new touch closes the seek cycle still waiting for its snap animation, so
                    // listeners never see two onSeekStart calls without an onSeekStop between
                    // them.
                    pendingStopTouch = false;
                    onStopTrackingTouch();
                }
                // All touch positions are converted to thumb offsets clamped to
                // 0..getSeekBarWidth().
                mTouchDownX = getTouchX(event);
                break;
            case MotionEvent.ACTION_MOVE:  // 拖动
                x = getTouchX(event);
                if (isTracking) {
                    // Direction of this move relative to the previous event: 1 right, -1 left, 0
                    // when unchanged.
                    float diff = x - mLastX;
                    if (diff > 0) {
                        lastDragIdea = 1;
                    } else {
                        if (x - mLastX < 0) {
                            lastDragIdea = -1;
                        }
                    }
                    // -------------------------------- 反向拖拽时打断之前的动画 --------------------------------
                    if (lastDragIdea == -lastDragDirection) {
                        // On reversal the anchor moves to the stop the thumb now belongs to, and
                        // any snap in flight is cancelled, so the new direction is measured from
                        // that stop and not from where the drag began.
                        lastDragDirection = lastDragIdea;
                        // ✅ 修正突变偏移，使触点在吸附目标位置
                        if (touchSectionIndex != thumbIndex) {
                            touchSectionIndex = thumbIndex;
                            touchStartX = sectionIndexToPosition(thumbIndex);
                            snapFraction = 0f;
                        }
                        if (thumbSnapAnimator != null) {
                            thumbSnapAnimator.cancel();
                        }
                    }
                    // -------------------------------- 反向拖拽时打断之前的动画 --------------------------------
                    updateDragPosition(x);
                } else {
                    // Before the slop is exceeded, a move outside the view is not consumed.
                    if (SeekBarHelper.isTouchInside(event, this)) {
                        if (Math.abs(x - mTouchDownX) > mTouchSlop) {
                            // Once past the slop: start tracking, play the press animation, jump
                            // the thumb to the stop nearest the touch-down point, and then apply
                            // the distance already moved from that stop.
                            beginDrag();
                            startThumbMoveAnimation();  // thumb变大，背景条扩展的动画
                            // 捕获突变时的触摸点
                            touchSectionIndex = positionToSectionIndex(mTouchDownX);
                            setThumbIndexInternal(touchSectionIndex);
                            touchStartX = sectionIndexToPosition(touchSectionIndex);
                            snapFraction = 0f;
                            thumbX = touchStartX;
                            invalidate();
                            // 处理触摸点与锚点差值
                            updateDragPosition(x);
                            // Start direction is taken from the total movement since touch-down,
                            // so the first reversal check has a reference.
                            lastDragDirection = (x - mTouchDownX > 0) ? 1 : -1;
                        }
                    } else {
                        return false;
                    }
                }
                // mLastX is the last move position; cancel and the deferred re-snap both release
                // from it.
                mLastX = x;
                break;
            case MotionEvent.ACTION_UP:
                x = getTouchX(event);
                handleTouchRelease(x,event);
                break;
            // A cancelled drag is released as if lifted at the last move position; a cancelled
            // non-drag touch does nothing.
            case MotionEvent.ACTION_CANCEL:
                if (isTracking) {
                    handleTouchRelease(mLastX,event);
                }
                break;

        }

        return true;
    }

    /**
     * After a drag it snaps to a stop (deferred if a snap is still running) and plays the release
     * animation. Without a drag it treats an inside release as a tap: onSeekStart is sent, a
     * zero-length snap moves thumbX and the index to the nearest stop, and animateThumbToSection
     * then animates the visible thumb there.
     */
    private void handleTouchRelease(float x, MotionEvent event) {
        if (isTracking) {
            if (thumbSnapAnimator != null && thumbSnapAnimator.isRunning()) {
                pendingRestartTouch = true; // 记录动画结束后需要重新吸附
            }
            if (!pendingRestartTouch) {
                startSnapAnimation(x,true);
            }
            setPressed(false);
            startReleaseAnimation();
        } else {
            // 仅处理落在控件范围内的点击
            if (SeekBarHelper.isTouchInside(event, this)) {
                onStartTrackingTouch();
                // Tracking is cleared at once so startSnapAnimation rounds to the nearest stop
                // instead of truncating.
                isTracking = false;
                startSnapAnimation(x, false);
                animateThumbToSection();
            }
        }
    }

    /**
     * Any section animation in progress is cancelled and replaced, so only one runs at a time.
     */
    private void animateThumbToSection() {
        if (sectionAnimatorSet == null) {
            sectionAnimatorSet = new AnimatorSet();
        }
        sectionAnimatorSet.cancel();
        sectionAnimatorSet = new AnimatorSet();
        // Both ends are cast to int, so the animated thumb moves in whole pixels.
        int startX = (int) drawnThumbX;
        int endX = (int) thumbX;
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startX, endX);
        valueAnimator.setInterpolator(PathInterpolatorCompat.create(0.33f, 0f, 0.67f, 1f));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                thumbX = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        // Duration scales with distance: the full travel takes 400 ms, e.g. 200 of 300 px gives
        // about 266 ms, with a floor of 150 ms for short moves.
        long duration = (long) (((float) Math.abs(endX - startX) / getSeekBarWidth()) * 400f);
        if (duration < 150L) {
            duration = 150L; // 最短动画时间
        }

        sectionAnimatorSet.setDuration(duration);
        sectionAnimatorSet.play(valueAnimator);
        sectionAnimatorSet.start();
    }

    /**
     * Hover events go to the accessibility helper first, so explore-by-touch can focus the virtual
     * view.
     */
    @Override
    protected boolean dispatchHoverEvent(MotionEvent event) {
        if (accessibilityHelper.dispatchHoverEvent(event)) {
            return true;
        }
        return super.dispatchHoverEvent(event);
    }

    /**
     * If the first feedback constant is not performed, the second one is tried.
     */
    private void performSectionHaptic() {
        if (!performHapticFeedback(308)) {
            performHapticFeedback(302);
        }
    }

    /**
     * Snaps from the current index's stop to the stop reached by x. A drag release truncates, e.g.
     * 140 px past with 100 px sections gives one section; a tap rounds, so 160 px gives two.
     * sensitive selects a 100 ms animation, otherwise 0 ms, which makes the snap animator jump
     * straight to its end value.
     */
    private void startSnapAnimation(float x,boolean sensitive) {
        // 原本相对临时锚点现在转为相对原绝对锚点
        float refPosition = sectionIndexToPosition(thumbIndex);
        // The difference is taken from decimal string forms of both floats, so it holds no binary
        // rounding left over from the subtraction.
        float diff = subtractFloats(x, refPosition);
        float sectionWidth = getSectionWidth();
        int snapTarget;
        if (isTracking) {
            snapTarget = (int) (diff / sectionWidth);
        } else {
            snapTarget = Math.round(diff / sectionWidth);
        }

        // -------------------------------- 连续反向拖拽时的优化 --------------------------------
        // 相同的异步动画过程不再执行
        if ((thumbSnapAnimator != null && thumbSnapAnimator.isRunning()) &&
                snapTargetX == (snapTarget * sectionWidth + refPosition)) {
            // Nothing is restarted when the running snap already heads for the same stop.
            return;
        }
        // -------------------------------- 连续反向拖拽时的优化 --------------------------------

        dragOffset = sectionWidth * snapTarget;

        // Because dragOffset is set to the whole snap distance, the animation ends exactly at
        // refPosition + dragOffset, as 0.4 * dragOffset + 0.6 * dragOffset = dragOffset.
        lastThumbX = refPosition;
        // 过程中连续反向拖拽时需要使用目标位置
        snapTargetX = refPosition;
        // The animation starts from the thumb's present offset from the stop, which keeps the
        // thumb from jumping back to the stop first.
        float initialOffset = thumbX - refPosition;
        // Set before animateThumbTo, which may close the seek cycle at once when no animation is
        // needed.
        pendingStopTouch = true;
        // 将差值传给动画
        animateThumbTo(refPosition,refPosition + dragOffset, initialOffset, sensitive ? 100 : 0);
    }

    private float subtractFloats(float a, float b) {
        BigDecimal bigA = new BigDecimal(Float.toString(a));
        BigDecimal bigB = new BigDecimal(Float.toString(b));
        return bigA.subtract(bigB).floatValue();
    }

    /**
     * Marks the view pressed, opens a seek cycle and keeps parents from taking over the gesture.
     */
    private void beginDrag() {
        setPressed(true);
        onStartTrackingTouch();
        // 请求父布局不拦截触摸事件
        requestParentNoIntercept();
    }

    /**
     * 获取触摸点位置
     */
    private float getTouchX(MotionEvent event) {
        float x = event.getX();
        // Moves into thumb coordinates, where 0 is the first stop; the result is clamped to the
        // travel range.
        float v = x - getPaddingLeft() - thumbShadowRadius;

        float max = Math.max(0, v);
        return Math.min(max, getSeekBarWidth());
    }

    /**
     * 基于相对临时锚点进行计算和判断
     */
    private void updateDragPosition(float x) {
        //相对与触摸锚点的差值
        float diff = subtractFloats(x, touchStartX);
        //一个facet占据的宽度
        float sectionWidth = getSectionWidth();
        // divide keeps the scale of diff before FLOOR applies and the cast then truncates toward
        // zero: 130.0 / 100.0 gives 1.3, so 1, and -30.0 / 100.0 gives -0.3, so 0. A full section
        // must be crossed in either direction before the count changes.
        BigDecimal diffBig = new BigDecimal(Float.toString(diff));
        BigDecimal sectionWidthBig = new BigDecimal(Float.toString(sectionWidth));
        //滑动了几个facet
        int snapCount = (int) diffBig.divide(sectionWidthBig, RoundingMode.FLOOR).floatValue();
        //滑动了多少距离
        float snapOffset = snapCount * sectionWidth;

        //左右滑动逻辑取反
        int signedCount = isRtlLayout() ? -snapCount : snapCount;

        // The full finger distance is kept, so the snap blend and the direct formula below give
        // the same position: with anchor 100, sections of 100 and diff 130, both give 100 + 100 +
        // 0.6 * 30 = 218.
        dragOffset = diff;
        // 动态调跟手系数，滑过才开启补间动画
        if (Math.abs((touchSectionIndex + signedCount) - thumbIndex) > 0) {
            // 真实逻辑位置改变才开启
            animateThumbTo(touchStartX,touchStartX + snapOffset, snapFraction,100);
        } else {
            // Within one section the thumb follows 0.6 of the finger's distance from the anchored
            // stop, e.g. diff 70 puts it 42 px past the anchor.
            thumbX = touchStartX + snapOffset + ((dragOffset - snapOffset) * .6f);
            invalidate();
        }
    }

    /**
     * Animates thumbX from startX toward targetX by running a value from startFraction to targetX
     * - startX in pixels and adding 0.4 of it plus 0.6 of dragOffset to startX. Updates also
     * derive thumbIndex from thumbX, so the index changes while the thumb moves.
     */
    private void animateThumbTo(float startX,float targetX, float startFraction, int duration) {
        if (thumbX == targetX || (thumbSnapAnimator != null && thumbSnapAnimator.isRunning()
                && snapTargetX == targetX)) {
            // 相同的异步动画过程不再执行
            if (pendingStopTouch) {
                // When no animation is needed, a pending seek stop is sent now, because no end
                // callback will come.
                onStopTrackingTouch();
                pendingStopTouch = false;
            }
            return;
        }
        // 记录动画目标
        snapTargetX = targetX;
        // The listeners read snapStartX and snapTargetX each frame, so they must be set before the
        // animator starts.
        snapStartX = startX;
        // The animator and its listeners are built once; later calls only change duration and
        // values.
        if (thumbSnapAnimator == null) {
            thumbSnapAnimator = new ValueAnimator();
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                thumbSnapAnimator.setInterpolator(PathInterpolatorCompat.create(0f, 0f, 0.25f, 1f));
            }
            thumbSnapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    snapFraction = (float) animation.getAnimatedValue();
                    // 动画值与拖动偏移按 0.4 / 0.6 混合
                    thumbX = snapStartX + ((snapFraction * .4f) + (dragOffset * .6f));
                    // Kept equal to the animated thumb position.
                    lastThumbX = thumbX;
                    invalidate();
                    int newIndex = thumbIndex;
                    boolean isMoving = true;
                    // Moving right the index is the section the thumb is in (floor); moving left
                    // it is rounded up; start equal to target keeps the current index.
                    if (snapTargetX - snapStartX > 0) {
                        newIndex = (int) (thumbX / getSectionWidth());
                    } else if (snapTargetX - snapStartX < 0) {
                        newIndex = (int) Math.ceil((int) thumbX / getSectionWidth());
                    } else {
                        isMoving = false;
                    }
                    // RTL offsets grow from the left edge while indices grow from the right, so
                    // the derived index is mirrored, e.g. 1 becomes 2 with mNumber 3.
                    if (isRtlLayout() && isMoving) {
                        newIndex = mNumber - newIndex;
                    }
                    setThumbIndexInternal(newIndex);
                }
            });
            thumbSnapAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }
                @Override
                public void onAnimationEnd(Animator animation) {
                    // A snap started on release closes the seek cycle when it finishes.
                    if (pendingStopTouch) {
                        onStopTrackingTouch();
                        pendingStopTouch = false;
                    }
                    // A release that came during a running snap snaps again now, from the last
                    // move position.
                    if (pendingRestartTouch) {
                        pendingRestartTouch = false;
                        startSnapAnimation(mLastX,true);
                    }

                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // A cancelled snap still closes a pending seek cycle.
                    if (pendingStopTouch) {
                        onStopTrackingTouch();
                        pendingStopTouch = false;
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        // The previous run is cancelled before the new duration and values are set; its cancel
        // callback can send a pending onSeekStop.
        thumbSnapAnimator.cancel();
        if(!thumbSnapAnimator.isRunning()) {
            thumbSnapAnimator.setDuration(duration);
            // Animated values are pixel offsets relative to startX, not fractions from 0 to 1.
            thumbSnapAnimator.setFloatValues(startFraction, targetX - startX);
            thumbSnapAnimator.start();
        }
    }

    /**
     * 请求父布局不拦截触摸事件
     */
    private void requestParentNoIntercept() {
        // Only a ViewGroup parent can be asked not to intercept.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * 输入dp返回int
     */
    private int dpToPxInt(int dpValue) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dpValue,
                metrics);
    }

    /**
     * 输入dp返回float
     */
    private float dpToPx(float dp) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    /**
     * Maps a thumb offset to the nearest stop, e.g. 160 of 300 px with 3 sections gives round(1.6)
     * = 2; in RTL the offset is mirrored first, giving round(1.4) = 1. The result is clamped to
     * 0..mNumber.
     */
    private int positionToSectionIndex(float x) {
        // ✅ 使用实际的内部拖拽宽度计算
        int trackWidth = getSeekBarWidth();

        if (isRtlLayout()) {
            x = trackWidth - x;
        }
        // 确保除法使用浮点运算
        int index = Math.round(x * mNumber / trackWidth);
        // Keeps out-of-range offsets at the end stops.
        return Math.max(0, Math.min(index, mNumber));
    }

    /**
     * Inverse of positionToSectionIndex: stop 1 of 3 on 300 px is offset 100, or 200 in RTL.
     */
    private float sectionIndexToPosition(int index) {
        // ✅ 使用实际的内部拖拽宽度计算
        int trackWidth = getSeekBarWidth();
        // 确保除法使用浮点运算
        float x = (float) (index * trackWidth) / mNumber;

        // 确保范围在有效区间内
        x = Math.max(0, Math.min(x, trackWidth));

        if (isRtlLayout()) {
            x = trackWidth - x;
        }
        return x;
    }

    /**
     * Package-visible hooks that open and close a seek cycle and notify the listener.
     */
    void onStartTrackingTouch() {
        isTracking = true;
        if (changeListener != null) {
            changeListener.onSeekStart(this);
        }
    }

    /**
     * 背景粗细动画
     */
    private void startThumbMoveAnimation() {
        // A press while the animation still runs restarts it from the beginning.
        if (thumbMoveAnimatorSet.isRunning()) {
            thumbMoveAnimatorSet.cancel();
        }
        thumbMoveAnimatorSet.start();
    }

    /**
     * Shrinks the thumb, shadow and track from wherever the press animation left them back to idle
     * in 120 ms. On the last frame the index is set to the stop nearest thumbX, which settles the
     * index after the snap.
     */
    private void startReleaseAnimation() {
        thumbMoveAnimatorSet.cancel();
        if (releaseAnimator == null) {
            releaseAnimator = new ValueAnimator();
            releaseAnimator.setDuration(120L);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                releaseAnimator.setInterpolator(PathInterpolatorCompat.create(0f, 0, 0.2f, 1f));
            }
            releaseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    animatedThumbRadius = (float) animation.getAnimatedValue("radiusOut");
                    animatedShadowRadius = (int) animation.getAnimatedValue("thumbShadowRadius");
                    animatedBackgroundRadius = (float) animation.getAnimatedValue("backgroundRadius");
                    invalidate();
                    if (animation.getAnimatedFraction() == 1) {
                        int newIndex = positionToSectionIndex(thumbX);
                        setThumbIndexInternal(newIndex);
                    }
                }
            });
        }

        // Start values are read at release time, so an interrupted press animation shrinks from
        // its current sizes without a jump.
        PropertyValuesHolder animatedThumbRadiusHolder = PropertyValuesHolder.ofFloat("radiusOut",
                animatedThumbRadius, progressRadius);
        PropertyValuesHolder thumbShadowRadiusHolder = PropertyValuesHolder.ofInt("thumbShadowRadius",
                animatedShadowRadius, 0);

        PropertyValuesHolder backgroundRadiusHolder = PropertyValuesHolder.ofFloat("backgroundRadius",
                animatedBackgroundRadius, backgroundRadius);
        releaseAnimator.setValues(animatedThumbRadiusHolder, thumbShadowRadiusHolder, backgroundRadiusHolder);
        releaseAnimator.start();
    }

    /**
     * Places thumbX exactly on the current stop with integer arithmetic, e.g. 300 * 2 / 3 = 200,
     * mirrored in RTL.
     */
    private void updateThumbPosition() {
        int seekBarWidth = getSeekBarWidth();
        thumbX = seekBarWidth * thumbIndex / mNumber;
        if (isRtlLayout()) {
            thumbX = seekBarWidth - thumbX;
        }
    }


    void onStopTrackingTouch() {
        isTracking = false;
        if (changeListener != null) {
            changeListener.onSeekStop(this);
        }
    }

    /**
     * 返回trackbar的滑动长度
     */
    private int getSeekBarWidth() {
        // Travel range of the thumb centre: the width minus both paddings and the shadow radius at
        // each end.
        return getWidth() - getStart() - getEnd() - (thumbShadowRadius << 1);
    }

    /**
     * 返回trackbar总长度除以facet的个数
     */
    private float getSectionWidth() {
        // ✅ 使用实际的内部拖拽宽度计算
        int trackWidth = getSeekBarWidth();
        // 确保除法使用浮点运算
        return (float) trackWidth / mNumber;
    }

    /**
     * Index reported to the listener and to accessibility, in 0..mNumber.
     */
    public int getThumbIndex() {
        return thumbIndex;
    }

    public void setThumbIndex(int thumbIndex) {
        setThumbIndex(thumbIndex, false);
    }

    /**
     * Out-of-range indices are ignored. With animation the thumb slides from its last drawn
     * position; without it thumbX is placed at once, but only after layout, as before that onDraw
     * derives it from the index.
     */
    public void setThumbIndex(int thumbIndex, boolean animation) {
        if (thumbIndex < 0 || thumbIndex > mNumber) {
            return;
        }
        if (animation) {
            setThumbIndexInternal(thumbIndex);
            updateThumbPosition();
            animateThumbToSection();
        } else {
            //重新计算 thumb 的位置
            setThumbIndexInternal(thumbIndex);
            // Before layout the width is 0 and no position can be computed.
            if (getWidth() != 0) {
                updateThumbPosition();
                // thumbIndex 同步到 lastThumbX
                snapTargetX = lastThumbX = thumbX;
                invalidate();
            }
        }
    }

    /**
     * Controls whether tick marks are drawn on the track.
     */
    public void setMarkEnable(boolean mark) {
        markEnable = mark;
        invalidate();
    }

    /**
     * Values below 1 become 1, which keeps the section maths from dividing by zero. A thumb index
     * beyond the new range moves to the last stop, with the usual listener callback.
     */
    public void setNumber(int number) {
        if (number < 1) number = 1;
        mNumber = number;
        if (thumbIndex > number) {
            setThumbIndexInternal(number);
        }
        //重新计算 thumb 的位置
        if (getWidth() != 0) {
            updateThumbPosition();
            invalidate();
        }
    }

    /**
     * Receives index changes during drags, taps and accessibility actions, plus the start and stop
     * of each seek cycle.
     */
    public void setOnSectionSeekBarChangeListener(OnSectionSeekBarChangeListener l) {
        this.changeListener = l;
    }

    /**
     * Text announced after each accessibility action changes the index.
     */
    public void setProgressContentDescription(String s) {
        progressContentDescription = s;
    }

    public interface OnSectionSeekBarChangeListener {
        void onThumbIndexChanged(COUISectionSeekBar seekBar, int newIndex);

        void onSeekStop(COUISectionSeekBar seekBar);

        void onSeekStart(COUISectionSeekBar seekBar);
    }

    /**
     * getLayoutDirection exists only from API 17, so older versions are treated as LTR.
     */
    public boolean isRtlLayout() {
        return Build.VERSION.SDK_INT > 16 && getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Exposes the whole bar as one virtual view with id 0, reports its range and index, and maps
     * scroll and set-progress actions to setThumbIndex without animation.
     */
    private final class SectionSeekBarAccessibilityHelper extends ExploreByTouchHelper {

        private Rect mTempRect = new Rect();

        public SectionSeekBarAccessibilityHelper(View forView) {
            super(forView);
        }

        @Override
        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
            super.onInitializeAccessibilityNodeInfo(host, info);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SET_PROGRESS);
            }
            // Range is reported as integers from 0 to mNumber with the current index as value.
            info.setRangeInfo(AccessibilityNodeInfoCompat.RangeInfoCompat
                    .obtain(AccessibilityNodeInfoCompat.RangeInfoCompat.RANGE_TYPE_INT,
                            0, mNumber, getThumbIndex()));
            // Scroll actions are offered only in directions the thumb can still move.
            if (isEnabled()) {
                if (thumbIndex > 0) {
                    info.addAction(AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD);
                }

                if (thumbIndex < mNumber) {
                    info.addAction(AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD);
                }
            }
        }

        @Override
        protected int getVirtualViewAt(float x, float y) {
            // Any point inside the view maps to the single virtual view.
            if (x >= 0 && x <= getWidth() && y >= 0 && y <= getHeight()) {
                return 0;
            }
            return -1;
        }

        @Override
        protected void getVisibleVirtualViews(List<Integer> virtualViewIds) {
            for (int i = 0; i < 1; i++) {
                virtualViewIds.add(i);
            }
        }

        @Override
        protected void onPopulateEventForVirtualView(int virtualViewId, AccessibilityEvent event) {
            // The event text is the helper's simple class name, followed by the section count and
            // current index.
            String contentDescription = this.getClass().getSimpleName();
            event.getText().add(contentDescription);
            event.setItemCount(mNumber);
            event.setCurrentItemIndex(thumbIndex);
        }

        @Override
        public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
            super.onPopulateAccessibilityEvent(host, event);
        }

        @Override
        protected void onPopulateNodeForVirtualView(int virtualViewId,
                                                    AccessibilityNodeInfoCompat node) {
            // The virtual view covers the whole bar and has an empty description.
            String contentDescription = "";
            node.setContentDescription(contentDescription);
            node.setClassName(COUISectionSeekBar.class.getName());
            Rect bounds = getVirtualViewBounds(virtualViewId);
            node.setBoundsInParent(bounds);
        }

        @Override
        public boolean performAccessibilityAction(View host, int action, Bundle arguments) {
            // Actions handled by ExploreByTouchHelper, such as accessibility focus, take
            // precedence.
            if (super.performAccessibilityAction(host, action, arguments)) {
                return true;
            }
            if (!isEnabled()) {
                return false;
            }

            switch (action) {
                case AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD: {
                    setThumbIndex(getThumbIndex() - 1, false);
                    announceForAccessibility(progressContentDescription);
                    return true;
                }
                case AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD: {
                    setThumbIndex(getThumbIndex() + 1, false);
                    announceForAccessibility(progressContentDescription);
                    return true;
                }
                // The requested value is rounded to the nearest index; setThumbIndex ignores
                // out-of-range results, but the action still reports success.
                case android.R.id.accessibilityActionSetProgress: {
                    if (arguments == null || !arguments.containsKey(
                            AccessibilityNodeInfoCompat.ACTION_ARGUMENT_PROGRESS_VALUE)) {
                        return false;
                    }
                    setThumbIndex(Math.round(arguments.getFloat(
                            AccessibilityNodeInfoCompat.ACTION_ARGUMENT_PROGRESS_VALUE)), false);
                    announceForAccessibility(progressContentDescription);
                    return true;
                }
            }
            return false;
        }

        @Override
        protected boolean onPerformActionForVirtualView(int virtualViewId, int action, Bundle arguments) {
            // Virtual view actions only send a selection event and report that nothing was
            // handled.
            sendEventForVirtualView(virtualViewId, AccessibilityEvent.TYPE_VIEW_SELECTED);
            return false;
        }

        /**
         * Reuses one Rect for the bounds, covering the full view.
         */
        private Rect getVirtualViewBounds(int virtualViewId) {
            mTempRect.left = 0;
            mTempRect.top = 0;
            mTempRect.right = getWidth();
            mTempRect.bottom = getHeight();
            return mTempRect;
        }
    }

    /**
     * Listener calls and haptic feedback happen only when the index really changes, so repeated
     * values during an animation cause nothing.
     */
    private void setThumbIndexInternal(int newIndex) {
        if (thumbIndex != newIndex) {
            thumbIndex = newIndex;
            if (changeListener != null) {
                changeListener.onThumbIndexChanged(this, thumbIndex);
            }
            performSectionHaptic();
        }
    }

    /**
     * 配置变化后重新计算thumb位置
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forces onDraw to recompute the thumb from the index, since width or direction may have
        // changed.
        thumbX = -1;
    }

    /**
     * Colour setters compare by reference and redraw only when a different object is set.
     */
    public void setThumbColor(ColorStateList thumbColor) {
        if (this.thumbColor != thumbColor) {
            this.thumbColor = thumbColor;
            invalidate();
        }
    }

    public void setProgressColor(ColorStateList progressColor) {
        if (this.progressColor != progressColor) {
            this.progressColor = progressColor;
            invalidate();
        }
    }

    public void setSeekBarBackgroundColor(ColorStateList seekbarBackgroundColor) {
        if (this.backgroundColor != seekbarBackgroundColor) {
            this.backgroundColor = seekbarBackgroundColor;
            invalidate();
        }
    }

    public void setThumbShadowColor(int thumbShadowColor) {
        if (this.thumbShadowColor != thumbShadowColor) {
            this.thumbShadowColor = thumbShadowColor;
            invalidate();
        }
    }

    /**
     * Stores the tick mark colour list.
     */
    public void setTickMarkColor(ColorStateList tickMarkColor) {
        if (this.tickMarkColor != tickMarkColor) {
            this.tickMarkColor = tickMarkColor;
        }
    }

}
