/*
 * Shows the face-enrollment welcome step, a Lottie animation with an action button, and hides it
 * again. setViews must hand in the shared button and hint views before showEnrollGuide or dismiss
 * runs, because both use them without null checks. The animation view is looked up in
 * onFinishInflate, so the layout has to be inflated from XML with a child of that id.
 */
package com.galvonex.face.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.galvonex.face.module.R;

public class EnrollGuideLayout extends RelativeLayout {

    private TextView actionButton;

    private TextView hintView;

    private LottieAnimationView animationView;

    public EnrollGuideLayout(Context context) {
        super(context);
    }

    public EnrollGuideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnrollGuideLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The button and hint views are owned by the caller, so the same views can also be driven by
     * other layouts.
     */
    public void setViews(TextView buttonView, TextView hintView) {
        this.actionButton = buttonView;
        this.hintView = hintView;
    }

    public void showEnrollGuide() {
        setVisibility(VISIBLE);

        animationView.setVisibility(VISIBLE);
        animationView.setAnimation("facerecognize/face_welcome.json");
        animationView.playAnimation();

        actionButton.setVisibility(VISIBLE);
        actionButton.setText(R.string.face_btn_enroll_now);
    }

    /**
     * Leaves the shared button visible and relabelled for capture-register, so the next step can
     * use it after this layout is gone.
     */
    public void dismiss() {
        setVisibility(GONE);
        hintView.setVisibility(VISIBLE);
        actionButton.setVisibility(VISIBLE);
        actionButton.setText(R.string.face_btn_capture_register);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only inflation sets animationView; if the layout is built in code, it stays null.
        animationView = findViewById(R.id.lottieProgressView);
    }
}
