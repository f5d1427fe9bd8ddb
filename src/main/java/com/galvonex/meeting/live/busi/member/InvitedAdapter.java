/*
 * Adapter for the invited tab that shows two lists back to back in one RecyclerView: members from
 * invitedList first, then members from pendingList. Rows of the first group show no overlay and no
 * action. Rows of the second group show the overlay and a call icon whose click hands that member
 * to the InviteAgainListener. updateData replaces both lists, while removeItem takes members out
 * of the first group only.
 */
package com.galvonex.meeting.live.busi.member;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.meeting.common.model.ConnectMember;
import com.galvonex.meeting.live.LiveResources;
import com.galvonex.utils.ViewClickUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description: 已邀请成员 Adapter<br/>
 */

public class InvitedAdapter extends RecyclerView.Adapter<MemberViewHolder> {

    private Context context;

    /**
     * Own lists: updateData copies into these, so later changes to the caller's lists do not reach
     * the adapter.
     */
    private List<ConnectMember> invitedList;
    private List<ConnectMember> pendingList;

    private InviteAgainListener listener;

    public InvitedAdapter(Context context, InviteAgainListener listener) {
        this.context  = context;
        this.listener = listener;
        invitedList = new ArrayList<>();
        pendingList = new ArrayList<>();
    }

    /**
     * Both arguments must be non-null, since addAll throws on null; a full notifyDataSetChanged is
     * used because both groups may change at once.
     */
    public void updateData(List<ConnectMember> invitedList, List<ConnectMember> pendingList) {
        this.invitedList.clear();
        this.invitedList.addAll(invitedList);
        this.pendingList.clear();
        this.pendingList.addAll(pendingList);
        notifyDataSetChanged();
    }

    /**
     * Searches only invitedList, by equals. Because that group fills positions 0 to size-1, the
     * found index is also the adapter position to animate. Returns false when the member is absent
     * or only pending.
     */
    boolean removeItem(ConnectMember member) {
        int index = invitedList.indexOf(member);
        if (index >= 0) {
            invitedList.remove(index);
            notifyItemRemoved(index);
            return true;
        }
        return false;
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MemberViewHolder holder = new MemberViewHolder(LayoutInflater.from(context).inflate(MemberViewHolder.LAYOUT_ID, parent, false),
                context);
        // Every row uses the same icon, so it is set once per holder rather than on each bind.
        holder.setActionIcon(LiveResources.LiveIcons.meeting_invite_call);
        return holder;
    }

    @Override
    public void onBindViewHolder(MemberViewHolder holder, int position) {
        ConnectMember member;
        if (position < invitedList.size()) {
            member = invitedList.get(position);
            holder.setForegroundVisible(true);
            holder.setActionVisibility(View.GONE);
        } else {
            // Pending rows follow the invited ones: with 2 invited and 3 pending, position 3 maps
            // to pending index 1.
            member = pendingList.get(position - invitedList.size());
            holder.setForegroundVisible(false);
            holder.setActionVisibility(View.VISIBLE);
            final ConnectMember pendingMember = member;
            holder.setActionClick(new ViewClickUtils.OnClickCallback() {
                @Override
                public void onClick() {
                    listener.onInviteAgain(pendingMember);
                }
            });
        }
        holder.bind(member);
    }

    @Override
    public int getItemCount() {
        return invitedList.size() + pendingList.size();
    }

    public interface InviteAgainListener {
        void onInviteAgain(ConnectMember member);
    }
}
