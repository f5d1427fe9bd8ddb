/*
 * Preview dialog that shows the captured face image and lets the user retake it (104) or submit it
 * (103) through a ResultListener.
 */
package com.galvonex.face.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoader;
import com.galvonex.common.ui.widget.RoundImageView;
import com.galvonex.module.face.R;
import com.galvonex.face.callback.ResultListener;

public class FaceUploadAlertDialog extends FaceDialogBase implements DialogInterface.OnDismissListener, View.OnClickListener {


    private ResultListener listener;

    private String imageUrl;

    public FaceUploadAlertDialog(Context context) {

        super(context);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setCancelable(true);
        // Back press can cancel, which reports nothing; an outside touch is ignored so a stray tap
        // does not discard the capture.
        setCanceledOnTouchOutside(false);

    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    public int getLayoutId() {

        return R.layout.dialog_face_upload_alert;

    }

    /**
     * Must be set before the dialog is first shown, since initViews reads it only once.
     */
    public void setImageUrl(String value) {

        this.imageUrl = value;

    }

    @Override
    public void initViews() {

        TextView recordAgainTV = findViewById(R.id.btn_cancel);
        TextView submitRecordTV = findViewById(R.id.btn_commit);
        RoundImageView updateFaceIV = findViewById(R.id.updateFaceIV);

        // With an empty path the image view keeps its layout content; otherwise the local file is
        // loaded with the common person image as placeholder.
        if (!TextUtils.isEmpty(imageUrl)) {

            ImageLoader.loadFileImage(getContext(), imageUrl, updateFaceIV, R.drawable.common_img_people, false);

        }

        recordAgainTV.setOnClickListener(this);
        submitRecordTV.setOnClickListener(this);

    }

    public void setListener(ResultListener listener) {

        this.listener = listener;

    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();

        // btn_cancel is the retake button and reports 104; btn_commit submits and reports 103.
        if (vid == R.id.btn_cancel) {

            // Dismissing first lets the listener start the next step without this dialog on
            // screen.
            dismiss();

            if (listener != null) {
                listener.onCheckResult(104);
            }

        } else if (vid == R.id.btn_commit) {

            dismiss();

            if (listener != null) {
                listener.onCheckResult(103);
            }

        }
    }
}
