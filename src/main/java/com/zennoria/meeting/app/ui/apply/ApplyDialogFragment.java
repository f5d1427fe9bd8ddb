/*
 * Shows a dialog where the user agrees or disagrees with an attendee's request held in a
 * MeetingUserStatusModel, showing the requester's avatar and name. newInstance keeps the model
 * only in a field, so onCreateDialog checks for it before building any views. Agree and disagree
 * pass the model to the attendee action view model of the activity's MeetingViewModel and then
 * close the dialog, while cancel only closes it. onStart then sets the window to a fixed width
 * from a dimension resource and a wrap-content height.
 */
package com.zennoria.meeting.app.ui.apply;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.KingdeeDialogFragment;

import com.melvenix.android.image.ImageLoader;
import com.galvonex.common.AppContext;
import com.galvonex.utils.ViewClickUtils;
import com.zennoria.meeting.app.R2;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.MeetingViewModel;

public class ApplyDialogFragment extends KingdeeDialogFragment {

    public static final String TAG = ApplyDialogFragment.class.getSimpleName();

    /**
     * Not saved in fragment arguments or saved state, so a fragment rebuilt by the system has a
     * null model here.
     */
    private MeetingUserStatusModel model;

    public static ApplyDialogFragment newInstance(MeetingUserStatusModel model) {
        ApplyDialogFragment fragment = new ApplyDialogFragment();
        fragment.model = model;
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (model == null) {
            // Recreated by the system without a model, so there is nothing to show.
            dismissAllowingStateLoss();
            return dialog;
        }
        // Must run before setContentView below, since window features can't be requested once
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = LayoutInflater
                .from(getActivity())
                .inflate(R2.layout.meeting_dialog_apply, null);

        ImageView imageView = rootView.findViewById(R2.id.meeting_dialog_apply_avatar);
        ImageLoader.loadAvatar(getContext(), ImageLoader.appendSpecParam(model.getPersonAvatar(), 180), imageView);

        TextView tvName = rootView.findViewById(R2.id.meeting_dialog_apply_name);
        tvName.setText(getString(R2.string.meeting_audio_apply_format_name, model.getPersonName()));

        // Fetched once and captured by the agree and disagree callbacks.
        MeetingViewModel viewModel = MeetingViewModel.getInstance(getActivity());

        ViewClickUtils.setOnViewClick(rootView, R2.id.meeting_dialog_apply_cancel, new ViewClickUtils.OnClickCallback() {
            @Override
            public void onClick() {
                dismissAllowingStateLoss();
            }
        });

        ViewClickUtils.setOnViewClick(rootView, R2.id.meeting_dialog_apply_disagree, new ViewClickUtils.OnClickCallback() {
            @Override
            public void onClick() {
                // The request is forwarded before dismissing, so the model is handed over even
                // though the dialog closes right after.
                viewModel.getAttendeeActionViewModel().disagreeApplyMike(model);
                dismissAllowingStateLoss();
            }
        });

        ViewClickUtils.setOnViewClick(rootView, R2.id.meeting_dialog_apply_agree, new ViewClickUtils.OnClickCallback() {
            @Override
            public void onClick() {
                viewModel.getAttendeeActionViewModel().agreeApplyMike(model);
                dismissAllowingStateLoss();
            }
        });
        dialog.setContentView(rootView);
        return dialog;

    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();

        // Both the dialog and its window are checked, so sizing is skipped when either is missing.
        if (null != dialog && null != dialog.getWindow()) {
            // getDimension returns a float in pixels, which the cast truncates toward zero.
            dialog.getWindow().setLayout(
                    (int) AppContext.getApplication().getResources().getDimension(R2.dimen.meeting_apply_dialog_width),
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
