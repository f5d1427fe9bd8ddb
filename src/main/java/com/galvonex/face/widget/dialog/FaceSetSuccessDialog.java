/*
 * Confirmation dialog that shows when the face was registered, formatted as a date, and closes on
 * its acknowledge button.
 */
package com.galvonex.face.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.util.DateUtils2;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.ui.utils.DateUtils;
import com.galvonex.module.face.R;

import java.util.Date;

public class FaceSetSuccessDialog extends FaceDialogBase implements View.OnClickListener {

    private TextView registerTimeView;

    private long registerTime;

    public FaceSetSuccessDialog(Context context) {

        super(context);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

    }

    @Override
    public int getLayoutId() {

        return R.layout.dialog_set_face_succ;

    }

    @Override
    public void initViews() {

        TextView knownTV = findViewById(R.id.btn_know);

        knownTV.setOnClickListener(this);

        registerTimeView = findViewById(R.id.tv_register_time);

        // The time is read once while the views are built, so setRegisterTime must be called
        // before the dialog is first shown; a value of 0 or below leaves the layout's own text.
        if (registerTime > 0) {
            registerTimeView.setText(ResourceUtils.getStringFormatted((R.string.face_register_success_time),
                    DateUtils.formatWithPattern(new Date(registerTime), DateUtils2.DATE_FORMAT)));
        }

    }

    @Override
    public void onClick(View v) {

        int vid = v.getId();

        // Only dismisses; this dialog reports nothing to a listener.
        if (vid == R.id.btn_know) {

            dismiss();

        }

    }

    /**
     * Milliseconds since the epoch, as taken by the Date constructor.
     */
    public void setRegisterTime(long value) {

        this.registerTime = value;

    }

}
