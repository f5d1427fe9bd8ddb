/*
 * Shows a confirmation dialog from the mydialog_meeting_large layout with a ring option the user
 * can toggle. Tapping the ring row flips the ring image's selected state. The left button only
 * dismisses the dialog, while the right button dismisses it and then passes whether the ring image
 * is selected to the OnConfirmListener given at construction.
 */
package com.galvonex.meeting.reservation.ui;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnedex.im.R;
import com.galvonex.utils.dialog.MyDialogBase;

public class ReminderDialog extends MyDialogBase {

    private ImageView ringImage;
    private OnConfirmListener listener;
    protected TextView leftButton;
    protected TextView rightButton;

    public ReminderDialog(Context context, OnConfirmListener listener) {
        super(context);
        this.listener = listener;
    }

    public interface OnConfirmListener {
        void onConfirm(boolean ring);
    }

    @Override
    public void initViews() {
        // contentView is inherited from MyDialogBase; ScrollingMovementMethod lets long text
        // scroll inside the TextView.
        contentView = (TextView) findViewById(R.id.mydialog_metting_large_content);
        contentView.setMovementMethod(new ScrollingMovementMethod());
        leftButton = (TextView) this.findViewById(R.id.mydialog_metting_large_btn_left);
        rightButton = (TextView) this.findViewById(R.id.mydialog_metting_large_btn_right);
        ringImage = (ImageView) findViewById(R.id.mydialog_metting_large_iv_ring);
        ((LinearLayout) findViewById(R.id.mydialog_metting_large_ll_ring)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image's selected state is itself the stored choice, and it is read back when
                // the right button confirms.
                ringImage.setSelected(!ringImage.isSelected());
            }
        });

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The listener is called without a null check, so the constructor must receive a
                // non-null one.
                listener.onConfirm(ringImage.isSelected());
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.mydialog_meeting_large;
    }

}
