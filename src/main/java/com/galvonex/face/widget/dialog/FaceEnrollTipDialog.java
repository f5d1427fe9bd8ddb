/*
 * Welcome dialog that plays an animation and offers to enroll now or later, reporting the choice
 * through a ResultListener.
 */
package com.galvonex.face.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.galvonex.module.face.R;
import com.galvonex.face.callback.ResultListener;

public class FaceEnrollTipDialog extends FaceDialogBase implements View.OnClickListener {

    private ResultListener listener;

    public FaceEnrollTipDialog(Context context) {

        super(context);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Cancelling by back press or outside touch dismisses without calling the listener, so the
        // caller gets neither code.
        setCancelable(true);
        setCanceledOnTouchOutside(true);

    }

    @Override
    public int getLayoutId() {

        return R.layout.dialog_tip_face_enroll;

    }

    @Override
    public void initViews() {
        TextView nextEnroll = findViewById(R.id.btn_right);
        TextView enrollNow = findViewById(R.id.btn_left);

        // The animation is loaded by its asset path and starts as soon as the views are built.
        LottieAnimationView lottieView = findViewById(R.id.lottieView);
        lottieView.setAnimation("facerecognize/face_welcome.json");
        lottieView.playAnimation();

        enrollNow.setOnClickListener(this);
        nextEnroll.setOnClickListener(this);

    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {

        int vid = v.getId();

        // btn_left is the enroll-now button and reports 102; btn_right is the later button and
        // reports 101.
        if (vid == R.id.btn_left) {

            // The dialog is dismissed before the listener runs, so the listener can open another
            // dialog or screen without this one on top.
            dismiss();

            if (listener != null) {
                listener.onCheckResult(102);
            }

        } else if (vid == R.id.btn_right) {

            dismiss();

            if (listener != null) {
                listener.onCheckResult(101);
            }

        }

    }

}
