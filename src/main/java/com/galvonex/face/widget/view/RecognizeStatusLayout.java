/*
 * Shows face-recognition progress, success or failure in one layout by switching between a Lottie
 * scanning animation and a status icon with a message. onFinishInflate looks up the three child
 * views, so the layout must be inflated from XML before any show method is called. Unlike the
 * enroll layouts, it touches no views outside itself.
 */
package com.galvonex.face.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.galvonex.face.module.R;

public class RecognizeStatusLayout extends RelativeLayout {

    private LottieAnimationView animationView;

    private ImageView statusIcon;
    private TextView messageView;

    public RecognizeStatusLayout(Context context) {
        super(context);
    }

    public RecognizeStatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecognizeStatusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Hides the icon so that a result from an earlier attempt is not shown on top of the
     * animation.
     */
    public void showRecognizing() {
        setVisibility(VISIBLE);

        animationView.setVisibility(VISIBLE);
        animationView.setAnimation("facerecognize/face_scanning.json");
        animationView.playAnimation();

        statusIcon.setVisibility(GONE);
        messageView.setText(R.string.face_recognizing);
    }

    /**
     * Cancelling the animation, not only hiding it, stops it running while it is not visible.
     */
    public void showRecognizeSuccess() {
        setVisibility(VISIBLE);

        animationView.setVisibility(GONE);
        animationView.cancelAnimation();

        statusIcon.setVisibility(VISIBLE);
        statusIcon.setImageResource(R.drawable.face_recog_suc);
        messageView.setText(R.string.face_recognize_ok);
    }

    public void showRecognizeFailure() {
        setVisibility(VISIBLE);

        animationView.setVisibility(GONE);
        animationView.cancelAnimation();

        statusIcon.setVisibility(VISIBLE);
        statusIcon.setImageResource(R.drawable.face_recog_fail);
        messageView.setText(R.string.face_recognize_failed);
    }

    /**
     * Only hides the layout; the animation and the icon keep whatever state the last show call
     * left.
     */
    public void dismiss() {
        setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        animationView = findViewById(R.id.lottieProgressView);
        statusIcon = findViewById(R.id.statusIV);
        messageView = findViewById(R.id.msgTV);
    }
}
