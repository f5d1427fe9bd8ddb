/*
 * Extends the platform OverScroller with its own per-axis motion model for flings, bounces back to
 * a bound, and timed scrolls. The outer class picks a mode, starts both axes together, and on each
 * computeScrollOffset call either interpolates both axes by elapsed time (scroll mode) or advances
 * each axis one fixed step (fling mode). In fling mode an AxisScroller moves through three states:
 * a damped spring fling (0), a curved bounce toward a target (1), and a decay past an edge (2).
 * When update reports that a state has ended, continueMotion either chains into the next state or
 * the axis is finished. Screen height and maximum fling velocity are static, so every instance
 * shares them.
 */
package com.garberex.appcompat.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

import androidx.core.view.animation.PathInterpolatorCompat;

public class COUIOverScroller extends OverScroller {
    /**
     * Scales the fling speed inside getLogDeceleration.
     */
    private static final float inflexion = 0.35f;

    private static final int TAP_MOVE_DURATION = 250;

    /**
     * Size of the deceleration used for bounces and edge timing; getDecelerationForDirection
     * supplies the sign.
     */
    private static final float mDeceleration = 2000f;

    private static final int MSEC_IN_SEC = 1000;

    // Input scale of the default viscous fluid interpolator
    private static final float VISCOUS_FLUID_SCALE = 8.0f;
    // Ratio passed to the viscous fluid curve used while decaying past an edge
    private static final float VISCOUS_FLUID_RATIO = 14.0f;

    /**
     * Used only in scroll mode; the fling states use their own curves.
     */
    private Interpolator mInterpolator;

    private final AxisScroller mHorizontal;
    private final AxisScroller mVertical;

    /**
     * When true, a fling started while motion is still running adds the running velocity, if both
     * axes keep their direction.
     */
    private final boolean mPreserveMomentum;

    /**
     * Indicates what we are scrolling with
     */
    private static final int MODE_SCROLL_OR_OVER_SCROLL = 0;
    private static final int MODE_FLING = 1;

    /**
     * Starts at 0, which is MODE_SCROLL_OR_OVER_SCROLL; fling and springBack switch it to
     * MODE_FLING.
     */
    private int mMode;

    /**
     * Static, so the constructor of the most recently built instance sets these values for all
     * instances.
     */
    private static int screenHeight;
    private static int maxFlingVelocity;

    /**
     * Holds one axis's position, timing and state; the outer class keeps one instance for each
     * axis and drives both in the same way.
     */
    static class AxisScroller {
        /**
         * About 2.358, so decelMinusOne is about 1.358 in the spline formulas.
         */
        private static final float sDecayRatio = (float) (Math.log(0.78) / Math.log(0.9));
        private static final int SPLINE_SIZE = 100;
        private static final float[] splinePositions = new float[SPLINE_SIZE + 1];
        private static final float[] splineTimes = new float[SPLINE_SIZE + 1];

        private int mStart;
        private int mFinal;
        private int mCurrentPosition;
        private int mVelocity;
        private int mTargetPosition;
        private int mSplineDistance;

        private long mStartTime;
        private int mDuration;

        private float mDeceleration;

        /**
         * Starts true, so a new scroller reports itself finished until a scroll, fling or bounce
         * begins.
         */
        private boolean mFinished = true;
        private boolean mNeedsAdjust;

        /**
         * Set by fling2 to the spline distance and used as the spring's rest point in update state
         * 0.
         */
        private double mSpringTarget;

        private float mFriction;

        private float mPhysicalCoeff;

        /**
         * Frame counter; motion in states 0 to 2 is timed as mTick times 16 ms, not by the clock.
         */
        private int mTick = 1;

        /**
         * 0 is the spring fling, 1 a bounce toward mFinal, 2 a decay past an edge; continueMotion
         * uses it to choose the next step.
         */
        private int mState;

        /**
         * Allowed travel past an edge; startDecay caps the decay distance to it and then replaces
         * it with the distance used.
         */
        private int mOverDistance;

        /**
         * Static and reset by every AxisScroller constructor; every instance computes the same
         * value.
         */
        private static float sViscousNormalize;

        private float mInitialVelocity = 0;
        private double mLastVelocity;
        private double mLastDelta = 0;
        /**
         * Once the speed from the previous spring step has a magnitude below this, the fling
         * stops.
         */
        private int mThreshold = 20;
        /**
         * At 0 the spring term drops out and state 0 only damps velocity, by about a factor of
         * 0.944 per 16 ms step for a damping of 3.6.
         */
        private float mStiffness = 0;
        private float mDamping = 3.6f;

        /**
         * While false, continueMotion ends a spring fling without a decay, and fling2 with a
         * nonzero over range goes straight to state 2.
         */
        private boolean mOverEdge = false;
        /**
         * Set when fling2 starts outside the bounds; with mOverEdge it ends state 2 at once.
         */
        private boolean mStartedAfterEdge = false;
        private int mLastPosition;
        private float mCurrVelocity;

        private Interpolator mPathInterpolator;

        /**
         * fling2's over-range path sets 3 and startDecay sets 4; update animates state 2 only in
         * phase 4.
         */
        private int mPhase;

        AxisScroller(Context cxt) {
            mFriction = ViewConfiguration.getScrollFriction();
            // Pixels per inch, taken from the display density at 160 dpi per density unit.
            float ppi = cxt.getResources().getDisplayMetrics().density * 160.0f;
            mPhysicalCoeff = ppi
                    * 386.0878f // gravity (inch/s^2)
                    * 0.84f;
            // Must be set to 1 first, so that the call below returns the raw value at x = 1; its
            // reciprocal then scales later results so that x = 1 maps to 1.
            sViscousNormalize = 1.0f;
            sViscousNormalize = 1.0f / computeViscousFluid(1.0f, VISCOUS_FLUID_RATIO);

            // Cubic curve used by bounce state 1 to ease the position toward mFinal.
            mPathInterpolator = PathInterpolatorCompat.create(0f, 0.17f, 0.25f, 0.85f);
        }

        void interpolatePosition(float progress) {
            // For example, start 100, final 300 and progress 0.25 give 100 + round(50) = 150.
            mCurrentPosition = mStart + Math.round(progress * (mFinal - mStart));
        }

        /**
         * Sets up a timed move of delta pixels; computeScrollOffset interpolates it using the
         * horizontal axis's start time and duration for both axes.
         */
        void startScroll2(int start, int delta, int duration) {
            mFinished = false;

            mCurrentPosition = mStart = start;
            mFinal = start + delta;
            mStartTime = AnimationUtils.currentAnimationTimeMillis();
            mDuration = duration;

            mDeceleration = 0.0f;
            mVelocity = 0;
        }

        void finish() {
            mCurrentPosition = mFinal;
            mFinished = true;
        }

        boolean springBack2(int start, int min, int max) {
            // Stays finished unless startBounce runs, so the return value tells whether start lay
            // outside [min, max]; inside the bounds nothing moves.
            mFinished = true;
            mCurrentPosition = mStart = mFinal = start;
            mVelocity = 0;
            mStartTime = AnimationUtils.currentAnimationTimeMillis();
            mDuration = 0;
            if (start < min) {
                startBounce(start, min, 0);
            } else if (start > max) {
                startBounce(start, max, 0);
            }

            return !mFinished;
        }

        /**
         * Moves back from start to end in state 1; update times it with mTick and the path curve,
         * not with mDuration.
         */
        private void startBounce(int start, int end, int initialVelocity) {
            mTick = 1;
            mFinished = false;
            mState = 1;
            mCurrentPosition = mStart = start;
            mFinal = end;

            // For start 120 and end 100 this is 20, so the deceleration is -2000, mVelocity is -20
            // and mOverDistance is 20.
            final int velocity = start - end;
            mDeceleration = getDecelerationForDirection(velocity);
            mVelocity = -velocity;
            mOverDistance = Math.abs(velocity);
            // With the numbers above: sqrt(20 * -2 / -2000) * 1000 gives about 141 ms.
            mDuration = (int) (Math.sqrt(velocity * -2.0 / mDeceleration) * 1000.0);
        }

        /**
         * Natural log of |velocity| * 0.35 divided by (mPhysicalCoeff * 0.006); velocity 0 would
         * give negative infinity, and fling2 avoids that case.
         */
        private double getLogDeceleration(int velocity) {
            final double l =
                    Math.log(
                            (Math.abs(velocity) * inflexion) / (mPhysicalCoeff * 0.006f));
            return l;
        }

        /**
         * Equals mFriction * mPhysicalCoeff * exp(l * sDecayRatio / (sDecayRatio - 1)), so
         * distance grows with about the 1.74th power of speed.
         */
        private double getSplineFlingDistance(int velocity) {
            final double l = getLogDeceleration(velocity);
            final double decelMinusOne = sDecayRatio - 1.0;
            return mFriction
                    * mPhysicalCoeff
                    * Math.exp(sDecayRatio / decelMinusOne * l);
        }

        /**
         * Equals 1000 * exp(l / (sDecayRatio - 1)), in milliseconds, truncated to an int.
         */
        private int getSplineFlingDuration(int velocity) {
            final double l = getLogDeceleration(velocity);
            final double decelMinusOne = sDecayRatio - 1.0;
            return (int) (1000.0 * Math.exp(l / decelMinusOne));
        }

        /**
         * A positive direction gets -2000 and zero or a negative direction gets +2000, so the
         * deceleration always opposes the direction given.
         */
        private static float getDecelerationForDirection(int direction) {
            return direction > 0
                    ? -COUIOverScroller.mDeceleration
                    : COUIOverScroller.mDeceleration;
        }

        /**
         * Starts a fling on one axis. A start outside [min, max] goes to startAfterEdge; otherwise
         * the spline gives the distance and duration and state 0 begins.
         */
        void fling2(int start, int velocity, int min, int max, int over) {
            mTick = 1;
            mOverDistance = over;
            mFinished = false;
            // For example, 12000 with a limit of 9000 becomes 9000; -12000 becomes -9000.
            if (velocity > COUIOverScroller.maxFlingVelocity || velocity < -COUIOverScroller.maxFlingVelocity) {
                velocity = (int) Math.signum(velocity) * COUIOverScroller.maxFlingVelocity;
            }
            mCurrVelocity = velocity;
            mVelocity = velocity;
            mDuration = 0;
            mStartTime = AnimationUtils.currentAnimationTimeMillis();
            mCurrentPosition = mStart = start;
            mInitialVelocity = velocity;
            mLastPosition = start;
            mStartedAfterEdge = false;
            // if the start is outside the bounds, let fling start from the edge directly
            if (start > max || start < min) {
                mStartedAfterEdge = true;
                startAfterEdge(start, min, max, velocity);
                return;
            }
            mState = 0;
            double totalDistance = 0.0;
            if (velocity != 0) {
                // The 100 ms added here only affects later state 2 timing; the spring steps in
                // state 0 do not read mDuration.
                mDuration = getSplineFlingDuration(velocity) + 100;
                totalDistance = getSplineFlingDistance(velocity);
                mSpringTarget = totalDistance;
                mLastVelocity = velocity;
            }
            // The distance from the spline is never negative, so the sign of the initial velocity
            // gives the direction.
            mSplineDistance = (int) (totalDistance * Math.signum(mInitialVelocity));
            mFinal = mCurrentPosition + mSplineDistance;
            // Clamp to a valid final position
            if (mFinal < min) {
                mFinal = min;
            }
            if (mFinal > max) {
                mFinal = max;
            }
            // A nonzero over range with mOverEdge false replaces the fling: state 2 in phase 3, so
            // the next update ends it at once and continueMotion bounces toward mStart, which is
            // 0.
            if (over != 0) {
                if (!mOverEdge) {
                    mFinal = mStart;
                    // Caps mFinal to one screen height in the fling's direction.
                    if (mFinal > screenHeight || mFinal < -screenHeight) {
                        mFinal = screenHeight * (int) Math.signum(mInitialVelocity);
                    }
                    mStart = 0;
                    mPhase = 3;
                    mState = 2;
                }
            }
        }

        /**
         * Moves the start time and velocity back to the moment the motion would have crossed the
         * edge. Example: start 1050, edge 1000, velocity 0, deceleration -2000 gives durationSec =
         * sqrt(50 * 2 / 2000), about 0.224.
         */
        private void updateDurationForEdge(int start, int edge, int velocity) {
            float deceleration = mDeceleration;
            // time in seconds until the velocity reaches zero
            float durationSec = (float) Math.sqrt((velocity * velocity / 2.0f / Math.abs(deceleration)
                    + Math.abs(edge - start)) * 2.0 / Math.abs(mDeceleration));
            // adjust startTime to correspond to the edge we just hit
            mStartTime -= (int) ((durationSec - (-velocity) / deceleration) * 1000f);
            mStart = edge;
            mVelocity = (int) (-mDeceleration * durationSec);
        }

        private void startAfterEdgeFling(int start, int edge, int velocity) {
            mTargetPosition = start;
            // velocity could be 0, so fall back to the direction towards the edge
            mDeceleration = getDecelerationForDirection(velocity == 0 ? start - edge : velocity);
            updateDurationForEdge(start, edge, velocity);
            startDecay();
        }

        private void startAfterEdge(int start, int min, int max, int velocity) {
            // notifyEdgeReached passes min == max, so this check never triggers for it.
            if (start > min && start < max) {
                Log.e("OverScroller", "startAfterEdge called from a valid position");
                mFinished = true;
                return;
            }
            // The bound that was crossed becomes the edge; overDistance is positive above max and
            // negative below min.
            final boolean positive = start > max;
            final int edge = positive ? max : min;
            final int overDistance = start - edge;
            // Example: start 1050, max 1000, velocity 300 keeps going past the edge; velocity -300
            // heads back inside.
            boolean keepScrolling = overDistance * velocity >= 0; // overshoot and velocity point the same way

            if (keepScrolling) {
                startAfterEdgeFling(start, edge, velocity);
            } else {
                // Heading back: if the spline distance would carry past the edge, refling with
                // start itself as the outer bound, so fling2 sees an in-range start and does not
                // come back here.
                double totalDistance = getSplineFlingDistance(velocity);
                if (totalDistance > Math.abs(overDistance)) {
                    fling2(start, velocity, positive ? min : start, positive ? start : max,
                            mOverDistance);
                } else {
                    // Too slow to reach the edge by itself, so bounce back to it.
                    startBounce(start, edge, velocity);
                }
            }
        }

        /**
         * Acts only while the axis is in spring state 0; mState changes to 1 here, so later calls
         * do nothing until a new fling resets it.
         */
        void notifyEdgeReached(int start, int end, int over) {
            // mState is used to detect successive notifications
            if (mState == 0) {
                mOverDistance = over;
                mStartTime = AnimationUtils.currentAnimationTimeMillis();
                mState = 1;
                // The last spring velocity is divided by 1000 before it is used as the edge
                // velocity.
                startAfterEdge(start, end, end, (int) (mCurrVelocity / 1000.f));
            }
        }

        /**
         * Sets up state 2 past an edge. Example: velocity 100 gives a distance of 10000 / 1600 =
         * 6.25 and a duration of 125 ms.
         */
        private void startDecay() {
            float sign = Math.signum(mVelocity);
            int velocity = mVelocity;
            float distance = velocity * velocity / 1600.0f;
            int overDistance = mOverDistance;
            // limit the decay to the allowed over distance
            if (distance > overDistance) {
                // With over distance 5 and velocity 100, the deceleration becomes -10000 / 10 =
                // -1000 and the distance is capped to 5.
                mDeceleration = -sign * velocity * velocity / (overDistance * 2.0f);
                distance = overDistance;
            }
            mTick = 1;
            mOverDistance = (int) distance;
            mState = 2;
            // Truncated toward zero, so 6.25 moves mFinal 6 pixels from mStart.
            mFinal = mStart + (int) (velocity <= 0 ? -distance : distance);
            // Integer arithmetic: the result is |velocity| * 1000 / 800, rounded down, so velocity
            // 0 gives 0.
            mDuration = -(velocity * MSEC_IN_SEC / (velocity > 0 ? -800 : 800));
            mPhase = 4;
            // Lets the first state 2 update check whether one extra tick lands closer to
            // mTargetPosition.
            mNeedsAdjust = true;
        }

        /**
         * Runs after update returns false; true means a follow-up state has started and already
         * taken one step, false means the axis should finish.
         */
        boolean continueMotion() {
            switch (mState) {
                case 0:
                    if (!mOverEdge) {
                        return false;
                    }

                    if (mOverDistance != 0) {
                        mCurrentPosition = mFinal;
                        mStart = mCurrentPosition;
                        // The cast applies before the division, so 1234.7 becomes 1234 and then
                        // 123.
                        mVelocity = (int) mCurrVelocity / 10;
                        mTargetPosition = 0;
                        startDecay();
                        break;
                    } else {
                        return false;
                    }

                case 1:
                    return false;

                case 2:
                    // Moves the clock by the decay time, then bounces from where the decay ended
                    // back toward mStart.
                    mStartTime += mDuration;
                    startBounce(mFinal, mStart, 0);
                    break;

            }
            update();
            return true;
        }

        /**
         * Advances one 16 ms step and returns false when the current state has ended, leaving
         * continueMotion to choose what follows.
         */
        boolean update() {
            AnimationUtils.currentAnimationTimeMillis();
            // Step time comes from the tick count, so the motion advances the same amount per call
            // whatever the real frame interval is.
            final int currentTime = (int) (mTick * 16.0f);
            double distance = 0;
            switch (mState) {
                case 0:
                    // one fourth-order Runge-Kutta step of 16 ms on the spring
                    double pos = mLastPosition;
                    double mv = mLastVelocity;
                    double a1 = mStiffness * (mSpringTarget - pos) - mDamping * mv;
                    double v2 = mv + a1 * 0.016 / 2.0;
                    double a2 = mStiffness * (mSpringTarget - (mv * 0.016 / 2.0 + pos)) - mDamping * v2;
                    double v3 = a2 * 0.016 / 2.0 + mv;
                    double a3 = mStiffness * (mSpringTarget - (pos + v2 * 0.016 / 2.0)) - mDamping * v3;
                    double a4 = mStiffness * (mSpringTarget - (pos + v3 * 0.016)) - mDamping * (mv + a3 * 0.016);
                    float velocity = (float) (mv + (a1 + (a2 + a3) * 2.0 + a4) * 0.1666666716337204 * 0.016);
                    double v = velocity;
                    double deltaV = v * 0.016;
                    double absDelta = Math.abs(deltaV);
                    boolean isDeltaIncreasing = absDelta > mLastDelta;
                    // Stops when the step size starts growing after the first tick, or when the
                    // previous velocity is within ±20; mCurrVelocity has not yet been updated at
                    // this point.
                    if (isDeltaIncreasing && mTick > 1 || (mCurrVelocity > -mThreshold
                            && mCurrVelocity < mThreshold)) {
                        mFinal = mCurrentPosition;
                        finish();

                        return false;
                    }
                    int delta = (int) Math.round(deltaV);
                    // A step smaller than half a pixel still moves one pixel in its direction; a
                    // step of exactly zero gives NaN, which casts to 0.
                    if (delta == 0) {
                        delta = (int) (absDelta / deltaV);
                    }
                    mCurrentPosition = mLastPosition + delta;
                    mLastDelta = absDelta;
                    mLastPosition = mCurrentPosition;
                    mTick++;
                    mCurrVelocity = velocity;
                    mLastVelocity = v;

                    Log.d("TestColorScroller", "update: " + mCurrVelocity);
                    // When mOverEdge is true, the spring stops on reaching or passing mFinal and
                    // snaps to it.
                    if (mOverEdge && (delta > 0 && mCurrentPosition >= mFinal
                            || (delta < 0 && mCurrentPosition <= mFinal))) {
                        mCurrentPosition = mFinal;
                        return false;
                    }
                    return true;

                case 1:
                    // The curve runs over 600 ms of ticks; for example, tick 10 gives 160 ms and t
                    // of about 0.267.
                    float t = Math.min(currentTime * 0.0016666667f, 1.0f);
                    float progress = mPathInterpolator.getInterpolation(t);
                    distance = progress * (mFinal - mStart);
                    mCurrentPosition = mStart + (int) Math.round(distance);

                    // Ends once the rounded position equals the target; at t = 1 the curve reaches
                    // its end.
                    if (mCurrentPosition == mFinal) {
                        mCurrentPosition = mFinal;
                        finish();
                        return false;
                    }
                    break;

                case 2:
                    // Other phases, or a fling that began past the edge while mOverEdge is true,
                    // freeze mFinal at the current position and end state 2.
                    if (mPhase != 4 || (mOverEdge && mStartedAfterEdge)) {
                        mFinal = mCurrentPosition;
                        return false;
                    } else {
                        // Fraction of the decay duration that has passed at this tick, fed to the
                        // viscous curve to get the fraction of mFinal - mStart covered.
                        float timeIndex = (16 * mTick) * (1.0f / mDuration);
                        progress = computeViscousFluid(timeIndex, VISCOUS_FLUID_RATIO);
                        distance = progress * (mFinal - mStart);
                        // Skips ticks whose position has not yet passed mTargetPosition, up to the
                        // end of the curve. The direction is taken from the sign of mFinal.
                        while (((mFinal < 0 && mStart + distance >= mTargetPosition) || (mFinal > 0
                                && mStart + distance <= mTargetPosition)) && !mOverEdge
                                && timeIndex < 1.0f) {
                            // The loop skips ticks that have not yet passed mTargetPosition, with
                            // the direction taken from the sign of mFinal, stopping at the end of
                            // the curve.
                            timeIndex = (16 * (++mTick)) * (1.0f / mDuration);
                            progress = computeViscousFluid(timeIndex, VISCOUS_FLUID_RATIO);
                            distance = progress * (mFinal - mStart);
                            mNeedsAdjust = true;
                        }
                        // Moves one extra tick when the next step is larger than the remaining gap
                        // to mTargetPosition, in the direction given by mFinal's sign.
                        if (mNeedsAdjust) {
                            timeIndex = (16 * (mTick + 1)) * (1.0f / mDuration);
                            progress = computeViscousFluid(timeIndex, VISCOUS_FLUID_RATIO);
                            double nextDistance = progress * (mFinal - mStart);
                            if ((mFinal < 0 && (nextDistance - distance
                                    < distance - mTargetPosition)) || (mFinal > 0
                                            && (nextDistance - distance > distance
                                                    - mTargetPosition))) {
                                mTick++;
                                distance = nextDistance;
                            }
                            mNeedsAdjust = false;
                        }
                        if ((mFinal < 0 && mCurrentPosition <= mFinal) || (mFinal > 0
                                && mCurrentPosition >= mFinal) || (progress > 0.91f)
                                || (Math.round(distance) == 0)) {
                            // Ends the decay by snapping mFinal to the position reached, so the
                            // bounce from continueMotion starts from there.
                            mFinal = mStart + (int) Math.round(distance);
                            return false;
                        }
                    }
                    break;
            }

            // Shared tail for states 1 and 2 while they continue: advance the tick and place the
            // position at mStart plus the rounded distance.
            mTick++;
            mCurrentPosition = mStart + (int) Math.round(distance);
            return true;
        }

        /**
         * Exponential ease toward 1 driven by x times ratio; the sViscousNormalize factor makes x
         * = 1 map to 1.
         */
        private static float computeViscousFluid(float x, float ratio) {
            float offset = 1.0f - (float) Math.log(1.5819768f);
            float mShiftCoefficient = offset / ratio + x;

            return ((1.0f - (float) Math.exp(1.0f - mShiftCoefficient * ratio))
                    * 0.63212055f + 0.36787945f)
                    * sViscousNormalize;
        }
    }

    /**
     * Default curve for scroll mode: slow growth up to a scaled input of 1, then an exponential
     * tail, scaled so that input 1 maps to about 1.
     */
    static class ViscousFluidInterpolator implements Interpolator {
        private static float viscousFluid(float x) {
            x *= VISCOUS_FLUID_SCALE;
            // The scaled input is x times 8, so the first branch covers input below 0.125; for
            // example, input 0.5 goes to the tail and ends near 0.969 after scaling.
            if (x < 1.0f) {
                x -= (1.0f - (float) Math.exp(-x));
            } else {
                float start = 0.36787945f;
                x = 1.0f - (float) Math.exp(1.0f - x);
                x = x * 0.63212055f + start;
            }
            return x;
        }

        /**
         * Depends on VISCOUS_FLUID_SCALE, which is a compile-time constant, so it is already set
         * when this initializer runs.
         */
        private static final float mNormalize = 1.0f / viscousFluid(1.0f);
        private static final float mOffset = 1.0f - mNormalize * viscousFluid(1.0f);

        @Override
        public float getInterpolation(float input) {
            final float interpolated = mNormalize * viscousFluid(input);
            // The offset is added only to positive values, so input 0 still maps to 0.
            if (interpolated > 0) {
                return interpolated + mOffset;
            }
            return interpolated;
        }
    }

    /**
     * Creates an OverScroller with a viscous fluid scroll interpolator.
     *
     * @param context The context of this application.
     */
    public COUIOverScroller(Context context) {
        this(context, null);
    }

    /**
     * Creates an OverScroller with the given interpolator that keeps the momentum of a fling
     * in progress.
     *
     * @param context The context of this application.
     * @param interpolator A custom interpolator which may be used to modify the effect of
     * scroll animations.
     */
    public COUIOverScroller(Context context, Interpolator interpolator) {
        this(context, interpolator, true);
    }

    /**
     * Creates an OverScroller with the given interpolator.
     *
     * @param context The context of this application.
     * @param interpolator A custom interpolator which may be used to modify the effect of
     * scroll animations.
     * @param flywheel If set, the velocity of a fling in progress is added to a new fling in
     * the same direction.
     */
    public COUIOverScroller(Context context, Interpolator interpolator, boolean flywheel) {
        // The parent gets the same interpolator, but this class steps its own axes and uses the
        // field below for scroll mode.
        super(context, interpolator);
        if (interpolator == null) {
            mInterpolator = new ViscousFluidInterpolator();
        } else {
            mInterpolator = interpolator;
        }
        mPreserveMomentum = flywheel;
        mHorizontal = new AxisScroller(context);
        mVertical = new AxisScroller(context);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        // Both values are static, so building a scroller on another display changes them for every
        // instance.
        screenHeight = displayMetrics.heightPixels;
        // For example, density 3 gives 7500 and density 4 gives 10000, which the check below caps
        // to 9000.
        maxFlingVelocity = (int) (displayMetrics.density * 2500);

        if (maxFlingVelocity > 9000) {
            maxFlingVelocity = 9000;
        }
    }

    /**
     * @return True if the scroller has finished scrolling on both axes.
     */
    public boolean isScrollFinished() {
        // Both axes start finished, so this is true before any motion begins.
        return mHorizontal.mFinished && mVertical.mFinished;
    }

    @Override
    public float getCurrVelocity() {
        // Euclidean length of the two axis velocities; only fling2 and spring steps set them, so
        // scrolls and bounces leave the last value in place.
        return (float) Math
                .sqrt(mHorizontal.mCurrVelocity * mHorizontal.mCurrVelocity + mVertical.mCurrVelocity
                        * mVertical.mCurrVelocity);
    }

    @Override
    public boolean computeScrollOffset() {
        // Returns false only when this call finds both axes already done; the call that finishes
        // them still returns true.
        if (isScrollFinished()) {
            return false;
        }

        switch (mMode) {
            case MODE_SCROLL_OR_OVER_SCROLL:
                final long systemClock = AnimationUtils.currentAnimationTimeMillis();
                // Both axes share the horizontal axis's start time and duration, since
                // startScroll2 is called on both with the same duration.
                final long timePassed = systemClock - mHorizontal.mStartTime;

                if (timePassed < mHorizontal.mDuration) {
                    float progress = (float) timePassed / mHorizontal.mDuration;
                    float interpolatedProgress = mInterpolator.getInterpolation(progress);

                    mHorizontal.interpolatePosition(interpolatedProgress);
                    mVertical.interpolatePosition(interpolatedProgress);
                } else {
                    // Snaps both axes to their final positions.
                    abortAnimation();
                }
                break;

            case MODE_FLING:
                // Each axis steps on its own; an axis whose state ends and has no follow-up motion
                // is finished and stays at mFinal.
                if (!mHorizontal.mFinished) {
                    if (!mHorizontal.update()) {
                        if (!mHorizontal.continueMotion()) {
                            mHorizontal.finish();
                        }
                    }
                }

                if (!mVertical.mFinished) {
                    if (!mVertical.update()) {
                        if (!mVertical.continueMotion()) {
                            mVertical.finish();
                        }
                    }
                }

                break;

            default:
                break;
        }

        return true;
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY,
            int minX, int maxX, int minY, int maxY) {
        // Passes an over range of zero, which keeps fling2 off its over-range path.
        fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
    }

    /**
     * Start scrolling based on a fling gesture. The distance traveled will depend on the initial
     * velocity of the fling.
     *
     * @param startX Starting point of the scroll (X)
     * @param startY Starting point of the scroll (Y)
     * @param velocityX Initial velocity of the fling (X) measured in pixels per second.
     * @param velocityY Initial velocity of the fling (Y) measured in pixels per second
     * @param minX Minimum X value.
     * @param maxX Maximum X value.
     * @param minY Minimum Y value.
     * @param maxY Maximum Y value.
     * @param overX Overfling range (X).
     * @param overY Overfling range (Y).
     */
    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY,
            int minX, int maxX, int minY, int maxY, int overX, int overY) {
        // Continue a scroll or fling in progress
        if (mPreserveMomentum && !isScrollFinished()) {
            // Only the axes' last spring velocities are used, so a scroll or bounce in progress
            // adds whatever velocity an earlier fling left behind.
            final float oldVelocityX = mHorizontal.mCurrVelocity;
            final float oldVelocityY = mVertical.mCurrVelocity;
            // Both axes must keep their sign; for example, an old vx of 1500 and a new one of 2000
            // give 3500, which fling2 then caps to maxFlingVelocity.
            if (Math.signum(velocityX) == Math.signum(oldVelocityX)
                    && Math.signum(velocityY) == Math.signum(oldVelocityY)) {
                velocityX += oldVelocityX;
                velocityY += oldVelocityY;
            }
        }

        mMode = MODE_FLING;
        // Both axes start from the same call, so their spring steps stay in step tick by tick.
        mHorizontal.fling2(startX, velocityX, minX, maxX, overX);
        mVertical.fling2(startY, velocityY, minY, maxY, overY);
    }

    @Override
    public void notifyHorizontalEdgeReached(int startX, int finalX, int overX) {
        // Hands the edge to the horizontal axis, which acts only while its spring fling is
        // running.
        mHorizontal.notifyEdgeReached(startX, finalX, overX);
    }

    @Override
    public void notifyVerticalEdgeReached(int startY, int finalY, int overY) {
        mVertical.notifyEdgeReached(startY, finalY, overY);
    }

    @Override
    public boolean isOverScrolled() {
        // True while any unfinished axis is bouncing or decaying, that is, in state 1 or 2.
        return ((!mHorizontal.mFinished && mHorizontal.mState != 0)
                || (!mVertical.mFinished && mVertical.mState != 0));
    }

    @Override
    public void abortAnimation() {
        // Sets each axis to its mFinal, which may be a clamped or adjusted target rather than
        // where it was heading.
        mHorizontal.finish();
        mVertical.finish();
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // Uses a fixed 250 ms duration.
        startScroll(startX, startY, dx, dy, TAP_MOVE_DURATION);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        mMode = MODE_SCROLL_OR_OVER_SCROLL;
        // Sets up both axes for the timed interpolation that computeScrollOffset runs in scroll
        // mode.
        mHorizontal.startScroll2(startX, dx, duration);
        mVertical.startScroll2(startY, dy, duration);
    }

    @Override
    public boolean springBack(int startX, int startY, int minX, int maxX, int minY, int maxY) {
        // Bounces run in fling mode, so computeScrollOffset steps them with update.
        mMode = MODE_FLING;

        // Make sure both methods are called before returning
        // (both methods may have external side effects)
        final boolean spingbackX = mHorizontal.springBack2(startX, minX, maxX);
        final boolean spingbackY = mVertical.springBack2(startY, minY, maxY);

        return spingbackX || spingbackY;
    }
}
