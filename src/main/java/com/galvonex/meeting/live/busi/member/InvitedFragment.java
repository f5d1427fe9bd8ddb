/*
 * Invited tab: builds an InvitedAdapter whose re-invite click opens a confirm dialog that calls
 * the view model's inviteAgain, then keeps the list and the tab count in step with the view model.
 * Member lists arrive as a pair from memberDiff, removals arrive from removedMember, and toast
 * text comes from toastData. After each list change the total row count is written to
 * invitedCount, which the activity turns into the tab title.
 */
package com.galvonex.meeting.live.busi.member;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.galvonex.meeting.common.model.ConnectMember;
import com.galvonex.meeting.live.LiveResources;
import com.galvonex.ui.dialog.MeetingDialogFragment;

import java.util.List;

/**
 * <p>Description: 已邀请成员 fragment<br/>
 */

public class InvitedFragment extends BaseMemberFragment {

    private InvitedAdapter adapter;

    public static InvitedFragment newInstance() {
        Bundle bundle = new Bundle();
        InvitedFragment fragment = new InvitedFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public RecyclerView.Adapter<?> createAdapter() {
        adapter = new InvitedAdapter(getActivity(), new InvitedAdapter.InviteAgainListener() {
            @Override
            public void onInviteAgain(final ConnectMember member) {
                new MeetingDialogFragment.Builder()
                                         .setTitle(ResourceUtils.getStringFormatted(LiveResources.LiveStrings.meeting_dialog_format_invite_again,
                                                 member.getPersonDetail().name))
                                         .setOnRightClickListener(new MeetingDialogFragment.Builder.OnRightClickListener() {
                                             @Override
                                             public void onClick2(MeetingDialogFragment fragment) {
                                                 // Runs only when the dialog's right button is
                                                 // pressed; the view model sends the request and
                                                 // reports success through toastData.
                                                 viewModel.inviteAgain(member);
                                             }
                                         }).create()
                                         .show(getChildFragmentManager(), MeetingDialogFragment.TAG);
            }
        });
        // The adapter starts empty, so this first publishes 0 until the memberDiff observer fills
        // it.
        viewModel.getInvitedCountData().setValue(adapter.getItemCount());
        return adapter;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The super call creates the adapter, so the observers below can use it.
        super.onViewCreated(view, savedInstanceState);

        viewModel.getToastData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                SafeToast.showShortToast(getActivity(), s);
            }
        });

        viewModel.getRemovedMemberData().observe(this, new Observer<ConnectMember>() {
            @Override
            public void onChanged(@Nullable ConnectMember connectMember) {
                // removeItem looks only at the first group, so the count is republished only when
                // a member was actually taken out.
                if (adapter.removeItem(connectMember)) {
                    viewModel.getInvitedCountData().setValue(adapter.getItemCount());
                }
            }
        });

        viewModel.getMemberDiffData().observe(this, new Observer<Pair<List<ConnectMember>, List<ConnectMember>>>() {
            @Override
            public void onChanged(@Nullable Pair<List<ConnectMember>, List<ConnectMember>> listListPair) {
                // first holds members both online and invited, shown without overlay; second holds
                // invited members not online, shown as pending with a re-invite action.
                adapter.updateData(listListPair.first, listListPair.second);
                viewModel.getInvitedCountData().setValue(adapter.getItemCount());
            }
        });
    }
}
