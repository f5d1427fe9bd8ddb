/*
 * Shows a dialog that lists connected, requesting and finished members for the live session and
 * turns row taps into view-model calls. initView builds the list with divider and sticky-header
 * decorations and subscribes to the view model's live status, so each update refills the adapter
 * and toggles the empty view. The window size is the display size minus fixed margins, both when
 * the dialog is set up and on configuration changes. Unread connect messages are cleared on open
 * and again on dismiss, and the invite button opens InviteConnectActivity and closes the dialog.
 */
package com.galvonex.meeting.live.busi.inviteconnect;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.KingdeeDialogFragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.ResourceUtils;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.galvonex.common.ui.decoration.sticky.StickyDecoration;
import com.galvonex.meeting.common.model.ConnectMember;
import com.galvonex.meeting.common.trace.TraceLoggers;
import com.galvonex.meeting.live.LiveResources;
import com.galvonex.meeting.live.busi.ing.home.vm.IConnectPeople;
import com.galvonex.meeting.live.busi.ing.home.vm.ILiveViewModel;
import com.galvonex.meeting.live.busi.ing.home.vm.LiveViewModelImpl;
import com.galvonex.utils.ViewClickUtils;

public class MicConnectManagerDialog extends KingdeeDialogFragment {

    private ILiveViewModel viewModel;

    private View rootView;
    LinearLayout emptyView;
    RecyclerView recyclerView;
    private MicConnectManagerAdapter adapter;

    /**
     * Arguments are an empty Bundle; nothing is read back from them.
     */
    public static MicConnectManagerDialog newInstance() {
        Bundle args = new Bundle();
        MicConnectManagerDialog fragment = new MicConnectManagerDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        // Width is screen width minus the horizontal margin on both sides, e.g. a 1080 px display
        // with a 48 px margin gives 984 px; height is worked out the same way from the vertical
        // margin.
        layoutParams.width = ResourceUtils.DimenValueRes.getDisplayMetrics().widthPixels
                - getResources().getDimensionPixelOffset(LiveResources.dimen.meeting_mic_connect_dialog_horizontal_margin) * 2;
        layoutParams.height = ResourceUtils.DimenValueRes.getDisplayMetrics().heightPixels
                - getResources().getDimensionPixelOffset(LiveResources.dimen.meeting_mic_connect_dialog_vertical_margin) * 2;
        window.setAttributes(layoutParams);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this call
        // must stay ahead of it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootView = LayoutInflater.from(getActivity()).inflate(LiveResources.layout.meeting_dialog_mic_manager, null);
        dialog.setContentView(rootView);

        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // initView looks up views under rootView, so it must run after the layout is inflated.
        initView();
        return dialog;
    }

    private void initView() {
        // The view model is fetched through the hosting activity.
        viewModel = LiveViewModelImpl.get(getActivity());
        viewModel.cleanUnReadConnectMsg();
        emptyView = rootView.findViewById(LiveResources.id.meeting_dialog_mic_manager_empty);
        recyclerView = rootView.findViewById(LiveResources.id.meeting_dialog_mic_manager_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Three of the four actions log a trace event before calling the view model; ignoreOver
        // calls it directly.
        adapter = new MicConnectManagerAdapter(getActivity(), new MicConnectManagerAdapter.ConnectActionListener() {
            @Override
            public void ignoreRequest(ConnectMember connectMember) {
                TraceLoggers.creatorTrace().trace("MeetingLive_IgnoreConnect_CnManager");
                viewModel.ignoreRequest(connectMember);
            }

            @Override
            public void ignoreOver(ConnectMember connectMember) {
                viewModel.ignoreOver(connectMember);
            }

            @Override
            public void agree(ConnectMember connectMember) {
                TraceLoggers.creatorTrace().trace("MeetingLive_AgreeConnect_CnManager");
                viewModel.agreeRequest(connectMember);
            }

            @Override
            public void disconnect(ConnectMember connectMember) {
                TraceLoggers.creatorTrace().trace("MeetingLive_ClaimDisconnect_CnManager");
                viewModel.disconnect(connectMember);
            }
        });
        // The adapter implements every provider interface, so these casts always succeed and one
        // object drives all divider styling.
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .visibilityProvider((FlexibleDividerDecoration.VisibilityProvider) adapter).marginProvider((HorizontalDividerItemDecoration.MarginProvider) adapter)
                .colorProvider((FlexibleDividerDecoration.ColorProvider) adapter)
                .sizeProvider((FlexibleDividerDecoration.SizeProvider) adapter).build());

        // Header text comes from the adapter's getGroupName, so section boundaries follow its
        // position split.
        recyclerView.addItemDecoration(StickyDecoration.Builder.init(adapter)
                .setGroupTextSize(getResources().getDimensionPixelOffset(LiveResources.dimen.meeting_sp_12_zt6))
                .setGroupTextColor(ContextCompat.getColor(getContext(), LiveResources.color.meeting_1d1d1d_ys8))
                .setGroupHeight(getResources().getDimensionPixelOffset(LiveResources.dimen.meeting_dp_24))
                .setTextPadding(getResources().getDimensionPixelOffset(LiveResources.dimen.meeting_dp_16))
                .setGroupBackground(ContextCompat.getColor(getContext(), LiveResources.color.meeting_01dbca_ys1_20)).build());
        recyclerView.setAdapter(adapter);
        // The adapter is still empty at this point, so the empty view shows until the first
        // live-status value arrives.
        updateVisibility();

        // The observer is tied to this fragment's lifecycle. Each change replaces all three
        // sections at once and expects a non-null IConnectPeople.
        viewModel.getLiveDataInstance().getLiveStatus().observe(this, new Observer<IConnectPeople>() {
            @Override
            public void onChanged(IConnectPeople iConnectPeople) {
                adapter.updateData(iConnectPeople.getOnMicMembers(), iConnectPeople.getApplicants(), iConnectPeople.getFinished());
                updateVisibility();
            }
        });

        ViewClickUtils.setOnClickById(rootView, LiveResources.id.meeting_dialog_mic_manager_invite, new ViewClickUtils.OnClickCallback() {
                @Override
                public void onClick() {
                    // Passes the max video count, the current on-mic members, the invited members
                    // and the joined members, then dismisses so the activity is not covered by
                    // this dialog.
                    InviteConnectActivity.start(getActivity(), viewModel.getLiveCtoModel().getMaxVideoCount(),
                            viewModel.getConnectPeople().getOnMicMembers(),
                            viewModel.getConnectPeople().getInvited(),
                            viewModel.getAllPeople().getJoinedMembers());
                    dismiss();
                }
            });
    }

    private void updateVisibility() {
        // Exactly one of the list and the empty view is visible, based on the adapter's total item
        // count.
        recyclerView.setVisibility(adapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Display metrics can change with the configuration, so the window is resized with the
        // same margin formula used in setupDialog.
        updateLayout(getDialog());
    }

    private void updateLayout(Dialog dialog) {
        dialog.getWindow().setLayout(ResourceUtils.DimenValueRes.getDisplayMetrics().widthPixels
                        - getResources().getDimensionPixelOffset(LiveResources.dimen.meeting_mic_connect_dialog_horizontal_margin) * 2,
                ResourceUtils.DimenValueRes.getDisplayMetrics().heightPixels
                        - getResources().getDimensionPixelOffset(LiveResources.dimen.meeting_mic_connect_dialog_vertical_margin) * 2);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clearing before super runs keeps messages that arrived while the dialog was open from
        // counting as unread.
        viewModel.cleanUnReadConnectMsg();
        super.onDismiss(dialog);
    }
}
