/*
 * A bottom-sheet dialog that lets the user choose between automatic mode and host mode. It reads
 * the current mode from the shared MeetingViewModel to mark one option as selected. It writes a
 * new mode only when the choice differs, and it closes after a choice or a cancel.
 */
package com.zennoria.meeting.app.ui.main.audio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvonex.utils.ViewClickUtils;
import com.zennoria.meeting.app.R2;
import com.zennoria.meeting.app.ui.MeetingViewModel;
import com.zennoria.meeting.app.ui.main.MeetingBottomSheetDialogFragment;
import com.zennoria.meeting.app.ui.widget.ModeLayout;

public class ModeDialogFragment extends MeetingBottomSheetDialogFragment {
    public static final String TAG = "ModeDialogFragment";

    public static ModeDialogFragment newInstance() {
        return new ModeDialogFragment();
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R2.layout.meeting_dialog_mode, container, false);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view model is fetched here, and the click callbacks below depend on it being set by
        // this point.
        meetingViewModel = MeetingViewModel.getInstance(getActivity());
        ModeLayout layoutAuto = view.findViewById(R2.id.meeting_dialog_mode_auto);
        ModeLayout layoutHost = view.findViewById(R2.id.meeting_dialog_mode_host);
        // Exactly one option shows as selected, with auto as the inverse of host mode.
        layoutAuto.setSelected(!meetingViewModel.isHostMode());
        layoutHost.setSelected(meetingViewModel.isHostMode());
        // Taps are taken on each ModeLayout's icon view rather than on the whole layout.
        ViewClickUtils.setOnClick(layoutAuto.getIconView(), new ViewClickUtils.OnClickCallback() {
            @Override
            public void onClick() {
                // setHostMode is called only when the mode actually changes, so picking the
                // current mode just closes the dialog.
                if (meetingViewModel.isHostMode()) {
                    meetingViewModel.setHostMode(false);
                }
                // dismissAllowingStateLoss lets the dialog close even after the host's state has
                // been saved, where a plain dismiss would throw.
                dismissAllowingStateLoss();
            }
        });
        ViewClickUtils.setOnClick(layoutHost.getIconView(), new ViewClickUtils.OnClickCallback() {
            @Override
            public void onClick() {
                if (!meetingViewModel.isHostMode()) {
                    meetingViewModel.setHostMode(true);
                }
                dismissAllowingStateLoss();
            }
        });
        ViewClickUtils.setOnViewClick(view, R2.id.meeting_dialog_mode_cancel, new ViewClickUtils.OnClickCallback() {
            @Override
            public void onClick() {
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public int getTheme() {
        return R2.style.MeetingFcu1NavigationDialogStyle;
    }
}
