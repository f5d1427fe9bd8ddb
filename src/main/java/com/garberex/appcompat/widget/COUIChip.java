/*
 * COUIChip is a Material Chip that shrinks while pressed and, when checkable, fades its background
 * and text colour between checked and unchecked colours as a tap is released. On each touch,
 * onTouchEvent starts the press scale animation on down, and on release or cancel it runs the
 * colour fade and then the scale back to full size. The colour fade writes an animated colour into
 * one slot of a two-state background list and a three-state text list, and rebuilds the
 * ColorStateList on every frame. When a fade ends on a resting colour, both lists are rebuilt from
 * the five configured colours. The public setters change those colours and reapply the lists at
 * once.
 */
package com.garberex.appcompat.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import com.garberex.appcompat.util.DarkModeUtils;
import com.google.android.material.chip.Chip;

import coui.appcompat.res.AppResourceIds;

public class COUIChip extends Chip {

    /**
     * Both sets require state_enabled, so a disabled chip matches neither and falls through to
     * disabledStateSet in the text list; the background list has no disabled entry.
     */
    private static final int[] checkedStateSet = {android.R.attr.state_checked, android.R.attr.state_enabled};
    private static final int[] uncheckedStateSet = {-android.R.attr.state_checked, android.R.attr.state_enabled};

    private static final int[] disabledStateSet = {-android.R.attr.state_enabled};

    /**
     * The last value the scale animator produced, in the range 0.9 to 1; a release animation
     * starts from it so an interrupted press shrinks back smoothly.
     */
    private float mCurrentScale = 1.0f;
    private int mStyle;

    //Animation
    private Interpolator scaleInterpolator;
    private Interpolator colorInterpolator;
    private ValueAnimator scaleAnimator;
    private ValueAnimator backgroundColorAnimator;
    private ValueAnimator textColorAnimator;
    /**
     * current values track the colour on screen as the fade runs; target values are the end points
     * passed to the next fade.
     */
    private int currentBackgroundColor;
    private int targetBackgroundColor;
    private int currentTextColor;
    private int targetTextColor;
    /**
     * Set when a release arrives before the press animation has played 80% of its time; the
     * release is then deferred rather than cutting the shrink short.
     */
    private boolean scaleAnimatorCancelled;

    //backgroundColor
    private int[][] backgroundStates;
    /**
     * Index 0 pairs with uncheckedStateSet and index 1 with checkedStateSet; the fade overwrites
     * one entry in place.
     */
    private int[] backgroundColors;
    private int uncheckedBackgroundColor;
    private int checkedBackgroundColor;

    //textColor
    private int[][] textStates;
    private int[] textColors;
    private int uncheckedTextColor;
    private int checkedTextColor;
    private int disabledTextColor;

    private Context mContext;
    private boolean animationEnabled;
    /**
     * A reused buffer for getLocationOnScreen, so no array is allocated on each touch release.
     */
    private int[] locationOnScreen = new int[2];

    public COUIChip(Context context) {
        this(context, null);
    }

    public COUIChip(Context context, AttributeSet attrs) {
        this(context, attrs, AppResourceIds.Attr.couiChipStyle);
    }

    public COUIChip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The style resource from the layout is used when one is given, otherwise the default
        // style attribute.
        if(attrs != null && attrs.getStyleAttribute() != 0) {
            mStyle = attrs.getStyleAttribute();
        }else {
            mStyle = defStyleAttr;
        }

        mContext = context;

        DarkModeUtils.setForceDarkAllowed(this,false);

        // Colours missing from the layout and style fall back to the library colour resources;
        // animation is on unless the attribute turns it off.
        final TypedArray a = context.obtainStyledAttributes(attrs, AppResourceIds.Styleable.COUIChip, defStyleAttr, 0);

        animationEnabled = a.getBoolean(AppResourceIds.Styleable.COUIChip_chipAnimationEnable, true);

        checkedBackgroundColor = a.getColor(AppResourceIds.Styleable.COUIChip_checkedBackgroundColor, getResources().getColor(AppResourceIds.Color.chip_checked_background_color));
        uncheckedBackgroundColor = a.getColor(AppResourceIds.Styleable.COUIChip_uncheckedBackgroundColor, getResources().getColor(AppResourceIds.Color.chip_unchecked_background_color));
        checkedTextColor = a.getColor(AppResourceIds.Styleable.COUIChip_checkedTextColor, getResources().getColor(AppResourceIds.Color.chip_checked_text_color));
        uncheckedTextColor = a.getColor(AppResourceIds.Styleable.COUIChip_uncheckedTextColor, getResources().getColor(AppResourceIds.Color.chip_unchecked_text_color_choice));
        disabledTextColor = a.getColor(AppResourceIds.Styleable.COUIChip_disabledTextColor, getResources().getColor(AppResourceIds.Color.chip_disabled_text_color));
        a.recycle();

        // The colour state lists and colorInterpolator are created here if the chip is checkable
        // when it is constructed, otherwise on the first touch release in updateColorsForTouch.
        if (animationEnabled) {
            // Ease-out curve for both the press and the release scale.
            scaleInterpolator = new PathInterpolator(0.4f, 0f, 0.2f, 1f);
            if (isCheckable()) {
                updateBackgroundColors();
                updateTextColors();

                // The fade starts from the resting colours of the chip's current state.
                currentBackgroundColor = isChecked() ? checkedBackgroundColor : uncheckedBackgroundColor;
                currentTextColor = isChecked() ? checkedTextColor : uncheckedTextColor;

                colorInterpolator = new PathInterpolator(0.33f, 0f, 0.67f, 1f);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Read before super.onTouchEvent handles the release, so this is the state from before the
        // tap.
        boolean checked = isChecked();
        if (isEnabled() && animationEnabled) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    animateScale(true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Colours are faded only for checkable chips; the scale animation runs for
                    // every enabled chip with animation on.
                    if (isCheckable()) {
                        updateColorsForTouch(event,checked);
                    }
                    animateScale(false);
                    break;
            }
        }
        // The base Chip still receives every event, so clicks and checking work the same whether
        // or not animation is enabled.
        return super.onTouchEvent(event);
    }

    private void animateScale(boolean pressed) {
        scaleAnimatorCancelled = false;
        // This may set scaleAnimatorCancelled, in which case the running press animation is left
        // to finish and hands over to the release itself.
        cancelRunningAnimations(pressed);
        if (scaleAnimatorCancelled) {
            return;
        }

        if (scaleAnimator == null) {
            // A press always runs from 1 to 0.9; a release runs from wherever the scale stopped,
            // for example 0.95, back to 1.
            scaleAnimator = ValueAnimator.ofFloat(pressed ? 1f : mCurrentScale, pressed ? 0.9f : 1f);
        } else {
            scaleAnimator.setFloatValues(pressed ? 1f : mCurrentScale, pressed ? 0.9f : 1f);
        }

        scaleAnimator.setInterpolator(scaleInterpolator);
        // Press takes 200 ms and release 340 ms, so the deferral point at 80% of a press is 160
        // ms.
        scaleAnimator.setDuration(pressed ? 200 : 340);
        // The previous listener is removed before a new one is added, so a reused animator holds
        // one listener.
        scaleAnimator.removeAllUpdateListeners();
        scaleAnimator.addUpdateListener(animation -> {
            mCurrentScale = (float)animation.getAnimatedValue();
            // With a release deferred, the press listener waits until play time passes 80% of the
            // duration, then cancels itself and starts the release, which clears the flag first.
            // For example, a release at 100 ms starts the return at the first frame after 160 ms.
            if (scaleAnimatorCancelled && pressed && animation.getCurrentPlayTime() > animation.getDuration() * 0.8f) {
                animation.cancel();
                animateScale(false);
            } else {
                setScale(mCurrentScale);
            }
        });
        scaleAnimator.start();
    }

    /**
     * Builds the colour lists on the first release if the chip was not checkable at construction,
     * then picks the fade end points by whether the finger is still over the chip.
     */
    private void updateColorsForTouch(MotionEvent event, boolean checked) {
        boolean isInView, hasAnimated;
                if (colorInterpolator == null) {
                    updateBackgroundColors();
                    updateTextColors();
                    currentBackgroundColor = checked ? checkedBackgroundColor : uncheckedBackgroundColor;
                    currentTextColor = checked ? checkedTextColor : uncheckedTextColor;
                    colorInterpolator = new PathInterpolator(0.33f, 0f, 0.67f, 1f);
                }
                // The raw event coordinates are screen coordinates, so the view's screen position
                // is needed to test them; the strict comparisons count a touch exactly on an edge
                // as outside.
                getLocationOnScreen(locationOnScreen);
                isInView = event.getRawX() > locationOnScreen[0] && event.getRawX() < locationOnScreen[0] + getWidth() &&
                        event.getRawY() > locationOnScreen[1] && event.getRawY() < locationOnScreen[1] + getHeight();
                // True when any current colour equals a resting colour, which is the case unless a
                // fade was stopped part way, for example when a new press cancelled it.
                hasAnimated = currentBackgroundColor == checkedBackgroundColor ||
                        currentBackgroundColor == uncheckedBackgroundColor ||
                        currentTextColor == checkedTextColor ||
                        currentTextColor == uncheckedTextColor;
                if (isInView) {
                    // From rest, both colours are reset to the old state's resting values so the
                    // fade starts cleanly; otherwise the fade continues from the colour it stopped
                    // at.
                    if (hasAnimated) {
                        if (checked) {
                            currentBackgroundColor = checkedBackgroundColor;
                            targetBackgroundColor = uncheckedBackgroundColor;
                            currentTextColor = checkedTextColor;
                            targetTextColor = uncheckedTextColor;
                        } else {
                            currentBackgroundColor = uncheckedBackgroundColor;
                            targetBackgroundColor = checkedBackgroundColor;
                            currentTextColor = uncheckedTextColor;
                            targetTextColor = checkedTextColor;
                        }
                    } else {
                        if (checked) {
                            targetBackgroundColor = uncheckedBackgroundColor;
                            targetTextColor = uncheckedTextColor;
                        } else {
                            targetBackgroundColor = checkedBackgroundColor;
                            targetTextColor = checkedTextColor;
                        }
                    }
                    //animate background color and text color
                    animateBackgroundColor(checked);
                    animateTextColor(checked);
                } else {
                    //Return to original
                    if (!hasAnimated) {
                        if (checked) {
                            targetBackgroundColor = checkedBackgroundColor;
                            targetTextColor = checkedTextColor;
                        } else {
                            targetBackgroundColor = uncheckedBackgroundColor;
                            targetTextColor = uncheckedTextColor;
                        }
                        //animate background color and text color
                        animateBackgroundColor(!checked);
                        animateTextColor(!checked);
                    }
                }
    }
    /**
     * Reuses one animator, replacing its values and listeners on each call so only the latest
     * fade's callbacks run.
     */
    private void animateBackgroundColor(boolean checked) {
        if (backgroundColorAnimator == null) {
            backgroundColorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(),currentBackgroundColor,targetBackgroundColor);
        } else {
            backgroundColorAnimator.setIntValues(currentBackgroundColor,targetBackgroundColor);
        }
        backgroundColorAnimator.setInterpolator(colorInterpolator);
        backgroundColorAnimator.setDuration(200);
        backgroundColorAnimator.removeAllUpdateListeners();
        backgroundColorAnimator.removeAllListeners();
        backgroundColorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentBackgroundColor = (int) animation.getAnimatedValue();
                // checked is the state from before the tap; when it was true, slot 0, the
                // unchecked entry, is rewritten, so the colour goes into the slot of the opposite
                // state.
                backgroundColors[checked ? 0 : 1] = currentBackgroundColor;
                setChipBackgroundColor(new ColorStateList(backgroundStates,backgroundColors));
            }
        });
        backgroundColorAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Landing exactly on a resting colour restores both list entries to their
                // configured values, undoing the slot rewritten during the fade; a fade that was
                // stopped part way leaves the list as it was.
                if (currentBackgroundColor == uncheckedBackgroundColor ||
                        currentBackgroundColor == checkedBackgroundColor) {
                    updateBackgroundColors();
                }
            }
        });
        backgroundColorAnimator.start();
    }

    private void animateTextColor(boolean checked) {
        if (textColorAnimator == null) {
            textColorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), currentTextColor,targetTextColor);
        } else {
            textColorAnimator.setIntValues(currentTextColor,targetTextColor);
        }
        textColorAnimator.setInterpolator(colorInterpolator);
        textColorAnimator.setDuration(200);
        textColorAnimator.removeAllUpdateListeners();
        textColorAnimator.removeAllListeners();
        textColorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentTextColor = (int) animation.getAnimatedValue();
                // The same slot rule as the background applies here; index 2, the disabled colour,
                // is never animated.
                textColors[checked ? 0 : 1] = currentTextColor;
                setTextColor(new ColorStateList(textStates,textColors));
            }
        });
        textColorAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only a fade that ends on a resting colour rebuilds the three-entry list, as with
                // the background.
                if (currentTextColor == uncheckedTextColor ||
                        currentTextColor == checkedTextColor) {
                    updateTextColors();
                }
            }
        });
        textColorAnimator.start();
    }

    private void cancelRunningAnimations(boolean pressed) {
        if (scaleAnimator != null && scaleAnimator.isRunning()) {
            // A new press always cancels a running scale animation; a release cancels it only if
            // the press has passed 80% of its time, otherwise it is deferred.
            scaleAnimatorCancelled = !pressed && scaleAnimator.getCurrentPlayTime() < scaleAnimator.getDuration() * 0.8f;
            if (!scaleAnimatorCancelled) {
                scaleAnimator.cancel();
            }
        }
        if (isCheckable()) {
            // Colour fades are stopped only by a new press, leaving the current colours mid-way
            // for the next release to continue from.
            if (backgroundColorAnimator != null && backgroundColorAnimator.isRunning() && pressed) {
                backgroundColorAnimator.cancel();
            }
            if (textColorAnimator != null && textColorAnimator.isRunning() && pressed) {
                textColorAnimator.cancel();

            }
        }
    }

    private void setScale(float scale) {
        // Clamps to the 0.9 to 1 range the animations use, so the chip is never drawn smaller than
        // 90% or larger than full size.
        scale = Math.max(0.9f,Math.min(1f, scale));
        setScaleX(scale);
        setScaleY(scale);
        invalidate();
    }

    /**
     * The state and colour arrays are allocated once and then refilled, so the fade listeners keep
     * writing into the same arrays.
     */
    private void updateBackgroundColors() {
        if (backgroundStates == null) {
            backgroundStates = new int[2][];
        }
        if (backgroundColors == null) {
            backgroundColors = new int[backgroundStates.length];
        }
        backgroundStates[0] = uncheckedStateSet;
        backgroundStates[1] = checkedStateSet;
        backgroundColors[0] = uncheckedBackgroundColor;
        backgroundColors[1] = checkedBackgroundColor;
        setChipBackgroundColor(new ColorStateList(backgroundStates,backgroundColors));
    }

    private void updateTextColors() {
        if (textStates == null) {
            textStates = new int[3][];
        }
        if (textColors == null) {
            textColors = new int[textStates.length];
        }
        textStates[0] = uncheckedStateSet;
        textStates[1] = checkedStateSet;
        // The disabled entry comes last; since the first two entries require state_enabled, a
        // disabled chip matches only this one.
        textStates[2] = disabledStateSet;
        textColors[0] = uncheckedTextColor;
        textColors[1] = checkedTextColor;
        textColors[2] = disabledTextColor;
        setTextColor(new ColorStateList(textStates,textColors));
    }

    /**
     * Each setter reapplies the list only when the colour really changes, and applies it straight
     * away even when animation is disabled or the chip is not checkable.
     */
    public void setCheckedBackgroundColor(int checkedBackgroundColor) {
        if (checkedBackgroundColor != this.checkedBackgroundColor) {
            this.checkedBackgroundColor = checkedBackgroundColor;
            updateBackgroundColors();
        }
    }

    public void setUncheckedBackgroundColor(int uncheckedBackgroundColor) {
        if (uncheckedBackgroundColor != this.uncheckedBackgroundColor) {
            this.uncheckedBackgroundColor = uncheckedBackgroundColor;
            updateBackgroundColors();
        }
    }

    public void setCheckedTextColor(int checkedTextColor) {
        if (checkedTextColor != this.checkedTextColor) {
            this.checkedTextColor = checkedTextColor;
            updateTextColors();
        }
    }

    public void setUncheckedTextColor(int uncheckedTextColor) {
        if (uncheckedTextColor != this.uncheckedTextColor) {
            this.uncheckedTextColor = uncheckedTextColor;
            updateTextColors();
        }
    }

    public void setDisabledTextColor(int disabledTextColor) {
        if (disabledTextColor != this.disabledTextColor) {
            this.disabledTextColor = disabledTextColor;
            updateTextColors();
        }
    }
}
