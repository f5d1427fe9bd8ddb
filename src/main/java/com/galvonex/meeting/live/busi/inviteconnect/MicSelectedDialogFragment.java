/*
 * Shows a bottom sheet of actions for one video source, identified by the identifier and source
 * type stored in its arguments. The switch action makes that source the master and the disconnect
 * action disconnects it; both log a trace event and close the sheet. The disconnect button and its
 * divider are hidden when the identifier belongs to the creator. The sheet is expanded whenever
 * the fragment starts.
 */
package com.galvonex.meeting.live.busi.inviteconnect;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.galvonex.meeting.av.widget.VideoParams;
import com.galvonex.meeting.common.trace.TraceLoggers;
import com.galvonex.meeting.live.LiveResources;
import com.galvonex.meeting.live.busi.ing.home.vm.ILiveViewModel;
import com.galvonex.meeting.live.busi.ing.home.vm.LiveViewModelImpl;
import com.galvonex.utils.ViewClickUtils;

public class MicSelectedDialogFragment extends BottomSheetDialogFragment{
    public static final String TAG = "MicSelectedDialogFragment";

    private View rootView;

    private ILiveViewModel viewModel;
    private BottomSheetBehavior mBehavior;

    /**
     * The argument keys written here must match those read back in initView.
     */
    public static MicSelectedDialogFragment newInstance(VideoParams videoParams) {
        Bundle bundle = new Bundle();
        bundle.putString("IDENTIFIER", videoParams.getIdentifier());
        bundle.putInt("SRC_TYPE", videoParams.getSrcType());
        MicSelectedDialogFragment micSelectedDialogFragment = new MicSelectedDialogFragment();
        micSelectedDialogFragment.setArguments(bundle);
        return micSelectedDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        rootView = View.inflate(getContext(), LiveResources.layout.meeting_live_dialog_select_mic, null);
        dialog.setContentView(rootView);

        initView();

        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The behavior is taken from rootView's parent, which exists only after setContentView, so
        // this line must follow it.
        mBehavior = BottomSheetBehavior.from((View) rootView.getParent());
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ((View)rootView.getParent()).setBackgroundColor(Color.TRANSPARENT);
            }
        });
        return dialog;
    }

    private void initView() {
        viewModel = LiveViewModelImpl.get(getActivity());
        final String identifier = getArguments().getString("IDENTIFIER");
        final int srcType = getArguments().getInt("SRC_TYPE");

        ViewClickUtils.setOnClickById(rootView, LiveResources.id.meeting_live_dialog_select_mic_cut, new ViewClickUtils.OnClickCallback() {
            @Override
            public void onClick() {
                TraceLoggers.creatorTrace().trace("MeetingLive_SwitchMaster");
                viewModel.updateMaster(identifier, srcType);
                // dismissAllowingStateLoss still closes the sheet if state was already saved; the
                // cancel button uses plain dismiss.
                dismissAllowingStateLoss();
            }
        });

        // For the creator no disconnect handler is attached, and the button is hidden, so the
        // creator cannot be disconnected from this sheet.
        if (viewModel.isCreator(identifier)) {
            rootView.findViewById(LiveResources.id.meeting_live_dialog_select_mic_divider).setVisibility(View.GONE);
            rootView.findViewById(LiveResources.id.meeting_live_dialog_select_mic_disconnect).setVisibility(View.GONE);
        } else {
            ViewClickUtils.setOnClickById(rootView, LiveResources.id.meeting_live_dialog_select_mic_disconnect, new ViewClickUtils.OnClickCallback() {
                @Override
                public void onClick() {
                    TraceLoggers.creatorTrace().trace("MeetingLive_ClaimDisconnect_Widget");
                    viewModel.disconnect(identifier, srcType);
                    dismissAllowingStateLoss();
                }
            });
        }

        ViewClickUtils.setOnClickById(rootView, LiveResources.id.meeting_live_dialog_select_mic_cancel, new ViewClickUtils.OnClickCallback() {
            @Override
            public void onClick() {
                dismiss();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // mBehavior is assigned in onCreateDialog, which runs before onStart, so it is non-null
        // here; the sheet opens fully each time the fragment starts.
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
