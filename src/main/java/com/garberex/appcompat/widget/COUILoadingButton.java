/*
 * Draws a loading indicator over a button while buttonState is 1. The indicator is either three
 * circles or a loading text followed by a dots string. In the text case, each character of the
 * dots string is clipped out and drawn with its own alpha. The constructor reads styled attributes
 * and dimensions, adds a text watcher that stores and clears any text set during loading, and
 * builds one AnimatorSet whose listeners write three alpha fields and invalidate. onDraw reads
 * those fields. The set restarts itself on end while loading, starts on attach and is canceled on
 * detach.
 */
package com.garberex.appcompat.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import coui.appcompat.res.AppResourceIds;

/**
 * Button with a loading status
 */
public class COUILoadingButton extends COUIButton {

    /**
     * Every loading check in this class compares this field against 1; it starts at 0.
     */
    private int buttonState = 0;
    private boolean showLoadingText;
    private String loadingText = "";
    /**
     * Drawn as text; only its first three characters are split into separate dots by the bounds
     * calls in onDraw.
     */
    private final String mDots;
    private LoadingStateChangeListener loadingStateListener;
    /**
     * Holds the label read at construction, replaced by any non-empty text set while loading.
     */
    private String originalText;
    private final Rect dotsBounds = new Rect();

    private AnimatorSet animatorSet;
    /**
     * The alphas start at 51 of 255, the same value each animation begins and ends at.
     */
    private int firstDotAlpha = 51;
    private int secondDotAlpha = 51;
    private int thirdDotAlpha = 51;
    
    /**
     * Pixel offsets read from dimension resources, so they are whole numbers stored as floats.
     */
    private final float circleRadius;
    private final float circleSpacing;
    /**
     * Three diameters plus two gaps; radius 3 and spacing 4 give 6*3 + 2*4 = 26.
     */
    private final float dotsTotalWidth;

    public COUILoadingButton(Context context) {
        this(context, null);
    }

    public COUILoadingButton(Context context, AttributeSet attrs) {
        this(context, attrs, AppResourceIds.attr.buttonStyle);
    }

    public COUILoadingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The loading text is read only when the flag is true; otherwise loadingText stays the
        // empty string.
        TypedArray a = context.obtainStyledAttributes(attrs, AppResourceIds.styleable.COUIButton, defStyleAttr, 0);
        showLoadingText = a.getBoolean(AppResourceIds.styleable.COUIButton_isShowLoadingText, false);
        if (showLoadingText) {
            loadingText = a.getString(AppResourceIds.styleable.COUIButton_loadingText);
            // getString gives null when the attribute is absent; the empty string keeps
            // measureText in onDraw from receiving null.
            if (loadingText == null) {
                loadingText = "";
            }
        }
        a.recycle();

        // Read after super so it holds the text set from the layout attributes.
        originalText = getText().toString();
        mDots = context.getString(AppResourceIds.string.loading_button_dots);
        // Load circle radius and spacing from resources
        circleRadius = context.getResources().getDimensionPixelOffset(
                AppResourceIds.dimen.coui_loading_btn_circle_radius);
        circleSpacing = context.getResources().getDimensionPixelOffset(
                AppResourceIds.dimen.coui_loading_btn_circle_spacing);
        dotsTotalWidth = circleRadius * 6 + circleSpacing * 2;
        setupTextWatcher();
        setupAnimators();
    }

    private void setupTextWatcher() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // While loading, non-empty text is saved and replaced with empty text so it never
                // shows under the indicator. The inner setText("") calls back in with an empty
                // string, which the equals check skips, ending the recursion.
                if (buttonState == 1 && !s.toString().equals("")) {
                    originalText = s.toString();
                    setText("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable e) {
            }
        });
    }

    /**
     * Builds the staggered alpha animation of the three dots: each dot fades
     * 51 -> 127.5 -> 255 and back. The set restarts itself while loading.
     */
    private void setupAnimators() {
        // Dot 1 animators
        ValueAnimator.AnimatorUpdateListener dot1Listener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                firstDotAlpha = (int) alpha;
                invalidate();
            }
        };
        
        // Each dot rises 51 to 127.5 in 133ms, then to 255 in 67ms, holds near 255, then falls
        // back in 67ms and 133ms. Dot 2 runs 333ms later and dot 3 666ms later. The (int) cast
        // truncates, so 127.5 is drawn as 127.
        ValueAnimator dot1Anim1 = createDotAnimator(51f, 127.5f, 133, 0, dot1Listener);    // 0-133ms
        ValueAnimator dot1Anim2 = createDotAnimator(127.5f, 255f, 67, 133, dot1Listener);  // 133-200ms
        ValueAnimator dot1Anim3 = createDotAnimator(255f, 127.5f, 67, 467, dot1Listener);  // 467-534ms
        ValueAnimator dot1Anim4 = createDotAnimator(127.5f, 51f, 133, 533, dot1Listener);  // 533-666ms

        // Dot 2 animators
        ValueAnimator.AnimatorUpdateListener dot2Listener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                secondDotAlpha = (int) alpha;
                invalidate();
            }
        };
        
        ValueAnimator dot2Anim1 = createDotAnimator(51f, 127.5f, 133, 333, dot2Listener);   // 333-466ms
        ValueAnimator dot2Anim2 = createDotAnimator(127.5f, 255f, 67, 466, dot2Listener);   // 466-533ms
        ValueAnimator dot2Anim3 = createDotAnimator(255f, 127.5f, 67, 800, dot2Listener);   // 800-867ms
        ValueAnimator dot2Anim4 = createDotAnimator(127.5f, 51f, 133, 866, dot2Listener);   // 866-999ms

        // Dot 3 animators
        ValueAnimator.AnimatorUpdateListener dot3Listener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                thirdDotAlpha = (int) alpha;
                invalidate();
            }
        };
        
        ValueAnimator dot3Anim1 = createDotAnimator(51f, 127.5f, 133, 666, dot3Listener);   // 666-799ms
        ValueAnimator dot3Anim2 = createDotAnimator(127.5f, 255f, 67, 799, dot3Listener);   // 799-866ms
        ValueAnimator dot3Anim3 = createDotAnimator(255f, 127.5f, 67, 1133, dot3Listener);  // 1133-1200ms
        ValueAnimator dot3Anim4 = createDotAnimator(127.5f, 51f, 133, 1199, dot3Listener);  // 1199 -1332ms

        // playTogether starts all twelve at once, so the start delays place them on one timeline;
        // the set ends when dot3Anim4 finishes at 1332ms.
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(dot1Anim1, dot1Anim2, dot1Anim3, dot1Anim4,
                dot2Anim1, dot2Anim2, dot2Anim3, dot2Anim4,
                dot3Anim1, dot3Anim2, dot3Anim3, dot3Anim4);
        // Setting the interpolator on the set applies it to every child animator.
        animatorSet.setInterpolator(new LinearInterpolator());
        
        animatorSet.addListener(new AnimatorListenerAdapter() {
            // Tracks whether the current run was canceled, because onAnimationEnd also fires after
            // cancel.
            private boolean canceled;

            @Override
            public void onAnimationStart(Animator animation) {
                canceled = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also fires after cancel(), so the restart only happens when the
                // set was not canceled and buttonState is still 1.
                if (!canceled && animatorSet != null && buttonState == 1) {
                    animatorSet.start();
                }
            }
        });
    }

    /**
     * Each call gives a float animator from startAlpha to endAlpha that reports every frame to the
     * shared per-dot listener.
     */
    private ValueAnimator createDotAnimator(float startAlpha, float endAlpha, 
                                             long duration, long delay,
                                             ValueAnimator.AnimatorUpdateListener listener) {
        ValueAnimator animator = ValueAnimator.ofFloat(startAlpha, endAlpha);
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        animator.addUpdateListener(listener);
        return animator;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // super.onDraw draws the background and the now empty text; the indicator is painted on
        // top only in the loading state.
        if (buttonState == 1) {
            TextPaint textPaint = getPaint();
            if (textPaint == null) {
                return;
            }
            // Saved because the dot drawing overwrites the paint alpha; without the restore below,
            // later text would draw at the last dot's alpha.
            int alpha = textPaint.getAlpha();

            int restoreCount = canvas.save();
            // Shifts by the scroll offset so the indicator stays in the visible area when the view
            // is scrolled.
            canvas.translate(getScrollX(), getScrollY());

            if (showLoadingText) {
                float textWidth = textPaint.measureText(loadingText);
                float dotsWidth = textPaint.measureText(mDots);

                // If text plus dots would not fit in the padded width, only the three circles are
                // drawn.
                if (textWidth + dotsWidth > getMeasuredWidth() - getPaddingStart() - getPaddingEnd()) {
                    drawDots(canvas, textPaint);
                } else {
                    Paint.FontMetrics fm = textPaint.getFontMetrics();
                    float realTextHeight = fm.bottom - fm.top;
                    // Centers text and dots together: width 300, text 100 and dots 20 give start
                    // 90.
                    float start = (getMeasuredWidth() - textWidth - dotsWidth) / 2;
                    // Vertically centers the font box: height 100, top -30 and bottom 8 give 38,
                    // and y = (100 + 38) / 2 - 8 = 61.
                    float y = (getMeasuredHeight() + realTextHeight) / 2 - fm.bottom;
                    
                    canvas.drawText(loadingText, start, y, textPaint);
                    
                    float dotsStart = start + textWidth;
                    // Draw first dot
                    textPaint.getTextBounds(mDots, 0, 1, dotsBounds);
                    // Every dot call draws the whole dots string at dotsStart; the clip keeps only
                    // the span of one character, here from dotsStart to the right edge of the
                    // first character.
                    drawDotClipped(canvas, dotsStart, dotsBounds.right + dotsStart, 
                            dotsStart, y, textPaint, firstDotAlpha);
                    // Draw second dot
                    float secondDotStart = dotsBounds.right + dotsStart;
                    // The bounds of the first two characters end the second dot's span; the third
                    // dot runs from there to dotsStart + dotsWidth.
                    textPaint.getTextBounds(mDots, 0, 2, dotsBounds);
                    drawDotClipped(canvas, secondDotStart, dotsBounds.right + dotsStart, 
                            dotsStart, y, textPaint, secondDotAlpha);
                    // Draw third dot
                    drawDotClipped(canvas, dotsBounds.right + dotsStart, dotsStart + dotsWidth, 
                            dotsStart, y, textPaint, thirdDotAlpha);
                }
            } else {
                drawDots(canvas, textPaint);
            }

            // Restore the paint's original alpha
            textPaint.setAlpha(alpha);
            canvas.restoreToCount(restoreCount);
        }
    }

    /**
     * Draw the dots string clipped horizontally to [start, end] with the given alpha.
     */
    private void drawDotClipped(Canvas canvas, float start, float end, float x, float y, TextPaint textPaint, int currentAlpha) {
        textPaint.setAlpha(currentAlpha);
        // Saving and restoring around clipRect keeps each dot's clip from narrowing the next one.
        int saveCount = canvas.save();
        canvas.clipRect(start, 0, end, getHeight());
        canvas.drawText(mDots, x, y, textPaint);
        canvas.restoreToCount(saveCount);
    }

    /**
     * Draw the three circles loading indicator, centered in the button.
     */
    private void drawDots(Canvas canvas, TextPaint textPaint) {
        float centerY = getMeasuredHeight() / 2f;
        // startX is the first circle's centre: width 300, total 26 and radius 3 give 137 + 3 =
        // 140, then 150 and 160 with spacing 4.
        float startX = (getMeasuredWidth() - dotsTotalWidth) / 2f + circleRadius;
        
        // First dot
        textPaint.setAlpha(firstDotAlpha);
        // The circles use the text paint, so they share the text color, with only the alpha
        // changed.
        canvas.drawCircle(startX, centerY, circleRadius, textPaint);
        
        // Second dot
        startX += circleRadius * 2 + circleSpacing;
        textPaint.setAlpha(secondDotAlpha);
        canvas.drawCircle(startX, centerY, circleRadius, textPaint);
        
        // Third dot
        startX += circleRadius * 2 + circleSpacing;
        textPaint.setAlpha(thirdDotAlpha);
        canvas.drawCircle(startX, centerY, circleRadius, textPaint);
    }

    /**
     * Set whether to show loading state text.
     */
    public void setShowLoadingText(boolean showLoadingText) {
        // Only stores the flag and does not redraw. setLoadingText checks this flag, so set it
        // first.
        this.showLoadingText = showLoadingText;
    }

    /**
     * Get whether to show loading state text.
     */
    public boolean getShowLoadingText() {
        return showLoadingText;
    }

    /**
     * Set the loading state text.
     */
    public void setLoadingText(String loadingText) {
        // Null, or any call while showLoadingText is false, leaves the current loading text
        // unchanged.
        if (loadingText != null && showLoadingText) {
            this.loadingText = loadingText;
        }
    }

    /**
     * Get the loading state text.
     */
    public String getLoadingText() {
        return loadingText;
    }

    /**
     * Set the listener for loading state changes.
     */
    public void setOnLoadingStateChangeListener(LoadingStateChangeListener listener) {
        this.loadingStateListener = listener;
    }

    /**
     * Get the state of the loading button.
     */
    public int getButtonState() {
        return buttonState;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes the animation when a loading button is reattached, unless it is already running.
        if (buttonState == 1 && animatorSet != null && !animatorSet.isRunning()) {
            animatorSet.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (buttonState == 1) {
            // The cancel sets the listener's canceled flag, so the end callback does not restart
            // the set.
            animatorSet.cancel();
        }
    }

    /**
     * Has no methods; an instance is only stored by setOnLoadingStateChangeListener.
     */
    public interface LoadingStateChangeListener {

    }
}
