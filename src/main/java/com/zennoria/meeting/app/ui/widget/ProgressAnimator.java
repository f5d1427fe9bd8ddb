/*
 * Drives an int property on a target object so a progress value jumps or climbs to a new level and
 * then decays back to 0. setProgressSmooth is the entry point. A smooth update animates from the
 * holder's current value up to the new one and then down. A non-smooth update sets the value at
 * once through the holder and animates only the fall. Both paths cancel the running animator
 * first, and cancel or detachFromWindow stop it. useObjectAnimator chooses between one keyframed
 * ObjectAnimator and an AnimatorSet that plays two animators in sequence.
 */
package com.zennoria.meeting.app.ui.widget;

import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.util.Log;

import com.galvonex.log.Logger2;

public class ProgressAnimator {
    private static final String TAG = ProgressAnimator.class.getSimpleName();
    private Object target;
    /**
     * ObjectAnimator resolves this name to a setter on target by capitalizing it and prefixing
     * set, so "Progress" drives setProgress(int).
     */
    private String propertyName;
    private ProgressHolder callback;

    private boolean useObjectAnimator = true;

    private AnimatorSet animatorSet = new AnimatorSet();
    /**
     * A single reused animator: setValues replaces its values holder on each run, so only one
     * progress animation runs at a time.
     */
    private ObjectAnimator objectAnimator = new ObjectAnimator();

    public ProgressAnimator(Object target, String propertyName, ProgressHolder progressCallback) {
        this.target = target;
        this.propertyName = propertyName;
        this.callback = progressCallback;

        objectAnimator.setTarget(target);
    }

    public void setProgressSmooth(int newProgress, boolean smooth) {
        Logger2.debug(TAG, "setProgressSmooth: " + newProgress + " | " + smooth);
        // An equal value is ignored, so repeating the same level neither restarts nor cancels
        // anything.
        if (callback.getProgress() == newProgress) {
            return;
        }
        if (smooth) {
            int progress = callback.getProgress();
            // For example, with the holder at 60 mid-animation, a new value of 40 is dropped,
            // while 80 restarts the climb from 60.
            if (newProgress <= progress && isAnimating()) {
                // 当前处于动画状态且新值不大于当前值，不再执行动画
                return;
            }
            animateProgress(progress, newProgress);
        } else {
            downProgress(newProgress);
        }
    }

    public void detachFromWindow() {
        Logger2.debug(TAG, "detachedFromWindow: ");
        cancel();
    }

    public void cancel() {
        stopAnimators();
    }

    private boolean isAnimating() {
        if (useObjectAnimator) {
            return objectAnimator.isRunning();
        } else {
            return animatorSet.isRunning();
        }
    }

    private void stopAnimators() {
        if (useObjectAnimator) {
            if (objectAnimator.isRunning()) {
                objectAnimator.cancel();
            }
        } else {
            if (animatorSet.isRunning()) {
                animatorSet.cancel();
            }
        }
    }

    private void animateProgress(int oldProgress, int newProgress) {
        Logger2.debug(TAG, "animProgress: " + oldProgress + " | " + newProgress);
        stopAnimators();
        if (useObjectAnimator) {
            // Over 1000 ms the value rises from old to new in the first 20% (200 ms), then falls
            // to 0 over the remaining 800 ms, the same timing as the AnimatorSet branch.
            Keyframe frameOld = Keyframe.ofInt(0f, oldProgress);
            Keyframe frameNew = Keyframe.ofInt(0.2f, newProgress);
            Keyframe frameZero = Keyframe.ofInt(1f, 0);
            PropertyValuesHolder holder =
                    PropertyValuesHolder.ofKeyframe(propertyName, frameOld, frameNew, frameZero);
            objectAnimator.setValues(holder);
            objectAnimator.setDuration(1000);
            objectAnimator.start();
        } else {
            ObjectAnimator a1 =
                    ObjectAnimator.ofInt(target, propertyName, oldProgress, newProgress)
                            .setDuration(200);
            ObjectAnimator a2 =
                    ObjectAnimator.ofInt(target, propertyName, newProgress, 0)
                            .setDuration(800);

            animatorSet.playSequentially(a1, a2);
            animatorSet.start();
        }
    }

    private void downProgress(int progress) {
        Log.d(TAG, "downProgress: " + progress);
        stopAnimators();

        // The value is applied at once through the holder, so it shows before any animation; a
        // value of 0 needs no fall, so it returns here.
        callback.setProgress(progress);

        if (progress == 0) {
            return;
        }

        if (useObjectAnimator) {
            // Falls from the new value to 0 over 800 ms, the same fall time as the smooth path.
            PropertyValuesHolder holder =
                    PropertyValuesHolder.ofInt(propertyName, progress, 0);
            objectAnimator.setValues(holder);
            objectAnimator.setDuration(800);
            objectAnimator.start();
        } else {
            ObjectAnimator a1 =
                    ObjectAnimator.ofInt(target, propertyName, progress, 0).setDuration(800);
            animatorSet.playSequentially(a1);
            animatorSet.start();
        }
    }

    /**
     * getProgress is read before each update to decide whether to animate and where to start;
     * setProgress applies a value directly on the non-smooth path.
     */
    public interface ProgressHolder {
        int getProgress();

        void setProgress(int progress);
    }

}
