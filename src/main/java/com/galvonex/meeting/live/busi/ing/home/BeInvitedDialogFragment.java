/*
 * Shows the invitation prompt that asks the user to agree or refuse an invitation to start
 * sharing, and closes it automatically after 15 seconds. onCreateDialog builds the content, starts
 * a countdown that updates the remaining-time text, and binds the two buttons to the live view
 * model; onDismiss stops that countdown.
 */
package com.galvonex.meeting.live.busi.ing.home;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galvonex.meeting.live.R;
import com.galvonex.meeting.live.busi.ing.home.vm.ILiveViewModel;
import com.galvonex.meeting.live.busi.ing.home.vm.LiveViewModelImpl;
import com.galvonex.ui.dialog.NormalDialogFragment;
import com.galvonex.utils.CountdownHelper;
import com.galvonex.utils.ViewClickUtils;

/**
 * 被邀请开启分享页面
 *
 */

public class BeInvitedDialogFragment extends NormalDialogFragment {
    /**
     * Used by callers as the FragmentManager tag when showing this dialog.
     */
    public static final String TAG = BeInvitedDialogFragment.class.getSimpleName();
    /**
     * Created in onCreateDialog and stopped in onDismiss, so it may be null if the dialog is
     * dismissed before creation.
     */
    private CountdownHelper timerHelper;

    /**
     * Arguments are an empty bundle; the dialog needs no input.
     */
    public static BeInvitedDialogFragment newInstance() {
        Bundle args = new Bundle();
        BeInvitedDialogFragment fragment = new BeInvitedDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The base dialog is reused, and only its content view is replaced with the invitation
        // layout.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        View contentView = inflateLayout(R.layout.meeting_dialog_be_invited);
        TextView timeTv = (TextView) contentView.findViewById(R.id.meeting_dialog_be_invited_time);
        TextView open = (TextView) contentView.findViewById(R.id.corefoundation_dialog_right);
        open.setText(R.string.meeting_dialog_be_invited_open);
        dialog.setContentView(contentView);
        // The view model is looked up from the host activity, so both buttons act on the same live
        // session the activity drives.
        ILiveViewModel liveViewModel = LiveViewModelImpl.get(getActivity());
        // The initial text of 15 matches the 15000 ms countdown below, so the label is correct
        // before the first tick arrives.
        timeTv.setText(String.valueOf(15));
        timerHelper = new CountdownHelper();
        timerHelper.setCountDown(true);
        timerHelper.startCountdown(15000L,true);
        timerHelper.setListener(new CountdownHelper.CountdownListener() {
            @Override
            public void onTick(long est, String timeStr) {
                super.onTick(est, timeStr);
                timeTv.setText(timeStr);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // When the countdown runs out, the invitation is dropped by dismissing without
                // calling agree or reject.
                BeInvitedDialogFragment.this.dismiss();
            }
        });

        // The left button refuses the invitation and then closes the dialog.
        ViewClickUtils.bindClick(contentView, R.id.corefoundation_dialog_left, new ViewClickUtils.OnClickCallback() {
            @Override
            public void onClick() {
                //拒绝
                liveViewModel.rejectInvite();
                BeInvitedDialogFragment.this.dismiss();
            }
        });
        // The right button, relabelled as "open" above, accepts the invitation and then closes the
        // dialog.
        ViewClickUtils.setOnClick(open, new ViewClickUtils.OnClickCallback() {
            @Override
            public void onClick() {
                //允许开启
                liveViewModel.agreeInvite();
                BeInvitedDialogFragment.this.dismiss();
            }
        });
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Stopping here covers every way of closing: a button, timeout or outside dismissal. This
        // keeps the countdown from running on after the dialog is gone.
        super.onDismiss(dialog);
        if (timerHelper != null)
            timerHelper.stop();
    }
}
