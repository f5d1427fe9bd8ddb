/*
 * Timeout notice with a single acknowledge button that dismisses the dialog and reports 100 to the
 * listener.
 */
package com.galvonex.face.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galvonex.module.face.R;
import com.galvonex.face.callback.ResultListener;

public class FaceOpTimeoutDialog extends FaceDialogBase implements View.OnClickListener {

    private ResultListener listener;

    public FaceOpTimeoutDialog(Context context) {

        super(context);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Back press can cancel but an outside touch cannot; a cancel never calls the listener, so
        // only the button reports 100.
        setCancelable(true);
        setCanceledOnTouchOutside(false);

    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {

        return R.layout.dialog_op_timeout;

    }

    @Override
    public void initViews() {
        TextView knownTV = findViewById(R.id.btn_know);

        knownTV.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        int vid = v.getId();

        // Only btn_know has this dialog as its click listener.
        if (vid == R.id.btn_know) {

            dismiss();

            if (listener != null) {
                listener.onCheckResult(100);
            }

        }

    }

}
