/*
 * Online tab: builds a MemberAdapter over the cached online members, whose item action opens a
 * remove confirm dialog; confirming calls the view model's forbidMember. When the view model later
 * publishes the removed member, the adapter drops it. The new row count then goes to onlineCount,
 * which the activity uses for the first tab's title.
 */
package com.galvonex.meeting.live.busi.member;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.meeting.common.model.ConnectMember;
import com.galvonex.meeting.live.LiveResources;
import com.galvonex.ui.dialog.MeetingDialogFragment;

/**
 * <p>Description: 在线成员 Fragment<br/>
 */

public class OnlineFragment extends BaseMemberFragment {

    /**
     * Created in createAdapter during the base class's onViewCreated, before the observer below
     * can fire.
     */
    MemberAdapter adapter;

    public static OnlineFragment newInstance() {
        Bundle args = new Bundle();
        OnlineFragment fragment = new OnlineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public RecyclerView.Adapter<?> createAdapter() {
        // Reads the cache directly, unlike the invited tab, which waits for the split lists from
        // memberDiff.
        adapter = new MemberAdapter(getActivity(), MemberListCache.getInstance().getOnlineMembers(),
                new MemberAdapter.MemberActionListener() {
                    @Override
                    public void onItemAction(int position, final ConnectMember connectMember) {
                        new MeetingDialogFragment.Builder()
                                         .setTitle(ResourceUtils.getStringFormatted(LiveResources.LiveStrings.meeting_dialog_format_remove,
                                                 connectMember.getPersonDetail().name))
                                         .setTip(LiveResources.LiveStrings.meeting_dialog_remove_tip)
                                         .setOnRightClickListener(new MeetingDialogFragment.Builder.OnRightClickListener() {
                                             @Override
                                             public void onClick2(MeetingDialogFragment fragment) {
                                                 // Runs only on the dialog's right button; the member
                                                 // leaves the list only after the view model
                                                 // publishes it.
                                                 viewModel.forbidMember(connectMember);
                                             }
                                         })
                                         .create()
                                         .show(getChildFragmentManager(), MeetingDialogFragment.TAG);
                    }
                });
        // Publishes the initial count so the first tab has a title before any removal.
        viewModel.getOnlineCountData().setValue(adapter.getItemCount());
        return adapter;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel.getRemovedMemberData().observe(this, new Observer<ConnectMember>() {
            @Override
            public void onChanged(@Nullable ConnectMember connectMember) {
                // The count is republished only when removeMember reports a change.
                if (adapter.removeMember(connectMember)) {
                    viewModel.getOnlineCountData().setValue(adapter.getItemCount());
                }
            }
        });
    }
}
