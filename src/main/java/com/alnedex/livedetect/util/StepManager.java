/*
 * Keeps the liveness check's action list (blink and mouth-open, shuffled) and shows each action in
 * one of two TextViews stacked at the same spot near the bottom of the root layout. initViews must
 * run before resetSteps, showStep or onDestroy can affect views. loadSteps fills the list, and
 * each showStep advances currentStepIndex and alternates between the two views. faceFrontal is
 * only stored here for callers.
 */
package com.alnedex.livedetect.util;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnedex.livedetect.R;
import com.megvii.livenessdetection.Detector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The liveness actions in a random order and the two step views that show them in turn.
 */
public class StepManager {
    /** The actions to do, filled by loadSteps; null before. */
    public volatile List<Detector.DetectionType> detectionSteps;
    /**
     * Null until initViews; resetSteps and showStep assume it is filled.
     */
    public View[] stepViews;
    /**
     * Starts at -1 so the first showStep lands on index 0. resetSteps returns it here.
     */
    public int currentStepIndex = -1;
    private final Activity activity;
    private final RelativeLayout rootLayout;
    private boolean faceFrontal;

    public StepManager(Activity activity, RelativeLayout rootLayout) {
        this.activity = activity;
        this.rootLayout = rootLayout;
    }

    public void initViews() {
        stepViews = new View[2];
        for (int i = 0; i < stepViews.length; i++) {
            TextView view = new TextView(activity);
            view.setTextColor(Color.BLACK);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            view.setGravity(Gravity.CENTER);
            view.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // Both views sit one eighth of the screen height above the bottom, in the same place,
            // so only the visible one is seen.
            params.bottomMargin = activity.getResources().getDisplayMetrics().heightPixels / 8;
            rootLayout.addView(view, params);
            stepViews[i] = view;
        }
    }

    public void loadSteps() {
        List<Detector.DetectionType> steps = new ArrayList<>();
        steps.add(Detector.DetectionType.BLINK);
        steps.add(Detector.DetectionType.MOUTH);
        // With two actions, each of the two orders comes out with equal chance.
        Collections.shuffle(steps);
        // The finished list is published in one assignment to the volatile field, so a reader on
        // another thread never sees it half built.
        detectionSteps = steps;
    }

    public void resetSteps() {
        currentStepIndex = -1;
        for (View view : stepViews) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /** Shows the action in the next step view, hiding the other one. */
    public void showStep(Detector.DetectionType type, long timeout) {
        currentStepIndex++;
        // Alternates the two views: index 0 shows view 0 and hides view 1; index 1 shows view 1
        // and hides view 0; and so on.
        View shown = stepViews[currentStepIndex % stepViews.length];
        View hidden = stepViews[(currentStepIndex + 1) % stepViews.length];
        hidden.setVisibility(View.INVISIBLE);
        ((TextView) shown).setText(stepText(type));
        shown.setVisibility(View.VISIBLE);
    }

    private int stepText(Detector.DetectionType type) {
        switch (type) {
            case BLINK:
                return R.string.meglive_eye_blink;
            case MOUTH:
                return R.string.meglive_mouth_open;
            default:
                // Any other action type falls back to the keep-still prompt.
                return R.string.meglive_keep_still;
        }
    }

    public void setFaceFrontal(boolean frontal) {
        faceFrontal = frontal;
    }

    public boolean isFaceFrontal() {
        return faceFrontal;
    }

    public void onDestroy() {
        // Guards the case where initViews never ran.
        if (stepViews != null) {
            for (View view : stepViews) {
                rootLayout.removeView(view);
            }
        }
    }
}
