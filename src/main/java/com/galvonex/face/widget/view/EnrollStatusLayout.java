/*
 * Shows the face-enrollment stages (scanning, success and failure) in one layout by switching a
 * Lottie animation, a status icon, message and reason text, and two caller-owned views. setViews
 * must be called, and the layout inflated so onFinishInflate has found its children, before any
 * show or dismiss method runs. Each show method rewrites the icon, reason, hint and button state,
 * so the stages can follow one another in any order. For a failure, getFailureReason turns the
 * error code into the reason text.
 */
package com.galvonex.face.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.face.module.R;

public class EnrollStatusLayout extends RelativeLayout {

    private TextView actionButton;

    private TextView hintView;

    private LottieAnimationView animationView;

    private ImageView statusIcon;
    private TextView messageView;
    private TextView reasonView;

    public EnrollStatusLayout(Context context) {
        super(context);
    }

    public EnrollStatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnrollStatusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Stores caller-owned views that are shared with the other enroll layouts; they are not
     * null-checked here.
     */
    public void setViews(TextView buttonView, TextView hintView) {
        this.actionButton = buttonView;
        this.hintView = hintView;
    }

    /**
     * Hides the icon, reason and button while scanning, so nothing from an earlier success or
     * failure stays on screen.
     */
    public void showEnrolling() {
        setVisibility(VISIBLE);

        animationView.setVisibility(VISIBLE);
        animationView.setAnimation("facerecognize/face_scanning.json");
        animationView.playAnimation();

        statusIcon.setVisibility(GONE);
        messageView.setText(R.string.face_enroll_wait_tip);
        reasonView.setVisibility(GONE);
        hintView.setVisibility(VISIBLE);
        actionButton.setVisibility(GONE);
    }

    public void showEnrollSuccess() {
        setVisibility(VISIBLE);

        animationView.setVisibility(GONE);
        animationView.cancelAnimation();

        statusIcon.setVisibility(VISIBLE);
        statusIcon.setImageResource(R.drawable.face_register_suc);
        messageView.setText(R.string.face_enroll_suc_tip);
        reasonView.setVisibility(GONE);
        hintView.setVisibility(VISIBLE);
        actionButton.setVisibility(GONE);
    }

    /**
     * The reason line is a formatted string with the text from getFailureReason filled in. The
     * button is shown again with the capture-again label so the user can retry.
     */
    public void showEnrollFailure(int errCode) {
        setVisibility(VISIBLE);

        animationView.setVisibility(GONE);
        animationView.cancelAnimation();

        statusIcon.setVisibility(VISIBLE);
        statusIcon.setImageResource(R.drawable.face_register_fail);
        messageView.setText(R.string.face_enroll_failed_msg);
        reasonView.setVisibility(VISIBLE);
        reasonView.setText(ResourceUtils.getStringFormatted(R.string.face_enroll_fail_reason, getFailureReason(errCode)));
        hintView.setVisibility(VISIBLE);
        actionButton.setVisibility(VISIBLE);
        actionButton.setText(R.string.face_btn_capture_again);
    }

    /**
     * Starts from reason_1 and replaces it only for three codes: 1001001 gives reason_2, 1001002
     * gives reason_4 and 1001004 gives reason_3. Any other code, for example 1001003 or 0, keeps
     * reason_1.
     */
    public String getFailureReason(int errCode) {
        String reason = ResourceUtils.getStringById(R.string.face_enroll_failed_reason_1);
        if (errCode == 1001001) {
            reason = ResourceUtils.getStringById(R.string.face_enroll_failed_reason_2);
        } else if (errCode == 1001002) {
            reason = ResourceUtils.getStringById(R.string.face_enroll_failed_reason_4);
        } else if (errCode == 1001004) {
            reason = ResourceUtils.getStringById(R.string.face_enroll_failed_reason_3);
        }
        return reason;
    }

    /**
     * Hides this layout and puts the shared button back to capture-register, matching the state
     * that EnrollGuideLayout.dismiss leaves.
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
        // These lookups fill the fields that every show method uses, so they must run before the
        // first show call.
        animationView = findViewById(R.id.lottieProgressView);
        statusIcon = findViewById(R.id.statusIV);
        messageView = findViewById(R.id.msgTV);
        reasonView = findViewById(R.id.reasonTV);
    }
}
